/*
 * Binds a group header row and keeps its live-match count current. populateView reads a
 * DataItemGroup whose data is a tournament, and shows the filtered counts, the expand arrow and a
 * favorite or asset icon. setup and cleanup start and stop tracking the tournament's number of
 * live matches with one shared callback. Each update is posted to the main thread, stored in the
 * item's partial count and redrawn, so setup only has an effect after populateView has set the
 * tournament.
 */
package ag.sportradar.android.livescore.matchlist.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.common.ImageLoader;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRPropertyChange;
import ag.sportradar.sdk.propertychange.SRTournamentProperties;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ListItemGroup extends ListItemBase
{
    public final TextView title;
    public final TextView subtitle;
    public final ImageView groupIcon;
    public final TextView totalCount;
    public final TextView partialCount;
    public final ImageView expendableIcon;
    public final TextView counterDivider;
    /**
     * Loaded once per holder in the constructor and reused on every bind.
     */
    private final Drawable icoArrowUpDrawable;
    private final Drawable icoArrowDownDrawable;
    private final Drawable icoFavouriteDrawable;

    private DataItemGroup mData;
    private SRTournamentBase tournament;

    /**
     * The same callback instance goes to both trackProperties and stopTracking, so the stop call
     * names the listener that was registered.
     */
    private Callback<SRPropertyChange> trackNumberOfLiveMatchesCallback = new Callback<SRPropertyChange>()
    {
        @Override
        public void onSuccess(final SRPropertyChange srPropertyChange)
        {
            // The update may arrive off the main thread, and views may only be changed on it, so
            // the work is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    int newCount = (Integer) srPropertyChange.getNewValue();
                    // Compares with the number currently shown, and an unchanged count skips the
                    // redraw; the text parses as an integer because updatePartialCountText writes
                    // it.
                    if (Integer.parseInt(partialCount.getText().toString()) != newCount) {
                        mData.partialCount = newCount;
                        updatePartialCountText(newCount);
                    }
                }
            });

        }

        @Override
        public void onError(Throwable throwable)
        {

        }
    };

    public ListItemGroup(View view)
    {
        super(view);
        this.groupIcon = (ImageView) view.findViewById(R.id.imgGroupIcon);
        this.title = (TextView) view.findViewById(R.id.txtGroupTitle);
        this.subtitle = (TextView) view.findViewById(R.id.txtGroupSubtitle);
        this.totalCount = (TextView) view.findViewById(R.id.txtTotalCount);
        this.partialCount = (TextView) view.findViewById(R.id.txtPartialCount);
        this.counterDivider = (TextView) view.findViewById(R.id.txtCountDivider);
        this.expendableIcon = (ImageView) view.findViewById(R.id.imgExpendable);

        expendableIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.app_text_secondary));

        icoArrowUpDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ico_arrow_up);
        icoArrowDownDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ico_arrow_down);
        icoFavouriteDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.ico_favorite);
        if (icoFavouriteDrawable != null) {
            icoFavouriteDrawable.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.app_secondary), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void populateView(DataItem data)
    {
        mData = (DataItemGroup) data;
        // The item's data must be a tournament; it is kept for setup and cleanup to track.
        tournament = (SRTournamentBase) data.getData();
        title.setText(mData.title);
        // A null or empty subtitle hides the view with GONE rather than showing blank text.
        if (mData.subtitle != null && !mData.subtitle.equals("")) {
            subtitle.setText(mData.subtitle);
            subtitle.setVisibility(View.VISIBLE);
        }
        else
            subtitle.setVisibility(View.GONE);
        // Shows the filtered totals, not totalCount and partialCount.
        totalCount.setText("" + mData.totalCountFiltered);
        updatePartialCountText(mData.partialCountFiltered);

        if (mData.expandable) {
            expendableIcon.setVisibility(View.VISIBLE);
            // Up arrow when expanded, down when collapsed; a group that can't expand keeps the
            // icon's space with INVISIBLE rather than GONE.
            Drawable toDisplay = mData.isExpanded ? icoArrowUpDrawable : icoArrowDownDrawable;
            expendableIcon.setImageDrawable(toDisplay);
        }
        else
            expendableIcon.setVisibility(View.INVISIBLE);

        // ICON
        groupIcon.setVisibility(View.VISIBLE);
        if (mData.favoriteGroup) {
            // Tagging the view as favorite makes its tag differ from a normal group's imageTag, so
            // rebinding this holder to such a group reloads the asset.
            groupIcon.setTag("favorite");
            groupIcon.setImageDrawable(icoFavouriteDrawable);
        }
        else if (mData.imageTag != null) {
            // A missing tag counts as an empty string; when the tag already equals imageTag, the
            // same image is taken to be showing and loading is skipped.
            String itemTag = groupIcon.getTag() == null ? "": groupIcon.getTag().toString();
            if (!itemTag.equals(mData.imageTag))
                ImageLoader.loadAssetImage(groupIcon, mData.imageTag, Consts.SR_LIVESCORE_ASSETS_FLAG);
        }
        else {
            // With no favorite flag and no imageTag the icon is hidden and its drawable cleared,
            // so a reused holder shows no stale image.
            groupIcon.setVisibility(View.GONE);
            groupIcon.setImageDrawable(null);
        }
    }

    private void updatePartialCountText(int partialCount) {
        this.partialCount.setText("" + partialCount);

        // One visibility drives both the divider and the partial count: 0 hides both, while 3
        // shows the divider and a 3 next to the total.
        int shouldShowCounterDivider = partialCount >= 1 ? View.VISIBLE : View.GONE;
        counterDivider.setVisibility(shouldShowCounterDivider);
        this.partialCount.setVisibility(shouldShowCounterDivider);
    }

    @Override
    public void cleanup() {
        // No tournament is set before populateView, so there is nothing to stop.
        if (tournament != null) {
            tournament.stopTracking(trackNumberOfLiveMatchesCallback,
                    new ISRTrackableProperty[]{SRTournamentProperties.BaseTrackable.NumberOfLiveMatches});
        }
    }

    @Override
    public void setup() {
        // Registers the shared callback for the live match count; cleanup stops it on the same
        // tournament.
        if (tournament != null) {
            tournament.trackProperties(trackNumberOfLiveMatchesCallback,
                    new ISRTrackableProperty[]{SRTournamentProperties.BaseTrackable.NumberOfLiveMatches});
        }
    }
}
