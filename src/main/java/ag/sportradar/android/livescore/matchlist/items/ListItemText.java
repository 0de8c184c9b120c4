/*
 * Row holder that shows its item's data as plain text; it tracks nothing, so setup and cleanup do
 * nothing.
 */
package ag.sportradar.android.livescore.matchlist.items;

import ag.sportradar.android.livescore.R;

import android.view.View;
import android.widget.TextView;

public class ListItemText extends ListItemBase
{
    private TextView text;

    public ListItemText(View layout)
    {
        super(layout);
        text = (TextView) layout.findViewById(R.id.txtText);
    }

    @Override
    public void populateView(DataItem data) {
        // Any data object works, displayed through its toString.
        text.setText(data.getData().toString());
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void setup() {
    }
}
