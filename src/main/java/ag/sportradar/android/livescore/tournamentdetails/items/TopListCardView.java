package ag.sportradar.android.livescore.tournamentdetails.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.tournamentdetails.TopListDataItem;

import android.view.View;
import android.widget.TextView;

/**
 * Top list row for cards: the total of cards, and the yellow, yellow-red and red cards beside it.
 */
public class TopListCardView extends TopListView {

    // assigned in initUI, which runs inside the super constructor, so no initializers here
    private TextView yellowCards;
    private TextView yellowRedCards;
    private TextView redCards;

    public TopListCardView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initUI(View itemView) {
        super.initUI(itemView);
        yellowCards = itemView.findViewById(R.id.playerYellowCards);
        yellowRedCards = itemView.findViewById(R.id.playerYellowRedCards);
        redCards = itemView.findViewById(R.id.playerRedCards);
    }

    @Override
    protected void populateTopListValue(TopListDataItem topListDataItem) {
        super.populateTopListValue(topListDataItem);
        setCount(yellowCards, topListDataItem.yellowCards);
        setCount(yellowRedCards, topListDataItem.yellowRedCards);
        setCount(redCards, topListDataItem.redCards);
    }

    private static void setCount(TextView view, int count) {
        if (view != null) {
            view.setText(String.valueOf(count));
        }
    }
}
