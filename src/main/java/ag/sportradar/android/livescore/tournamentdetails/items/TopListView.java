/*
 * Binds one toplist entry to a row: it fills the name, team, rank and statistic text, and picks
 * the crest image. A player's image URL is tried first. When that URL is missing or empty, the
 * team's large image is loaded; without a team, a default crest is drawn. When the player image
 * request ends, successfully or not, the ImageView's drawable is checked and the row falls back to
 * the nationality flag or to a default crest with the player's name. populateView relies on the
 * view fields that initUI looks up.
 */
package ag.sportradar.android.livescore.tournamentdetails.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.adapters.GenericListAdapter;
import ag.sportradar.android.livescore.base.adapters.items.GenericListItem;
import ag.sportradar.android.livescore.base.adapters.items.GenericViewItem;
import ag.sportradar.android.livescore.common.ImageLoader;
import ag.sportradar.android.livescore.tournamentdetails.TopListDataItem;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeamBase;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View handling the top list list item display
 */

public class TopListView extends GenericViewItem {

    private TextView playerName;
    private TextView playerTeam;
    private TextView playerStat;
    private TextView playerIndex;
    private CrestView teamCrest;

    public TopListView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initUI(View itemView) {
        playerIndex = itemView.findViewById(R.id.playerIdx);
        playerName = itemView.findViewById(R.id.playerName);
        playerTeam = itemView.findViewById(R.id.playerTeam);
        playerStat = itemView.findViewById(R.id.playerStat);
        teamCrest = itemView.findViewById(R.id.teamCrest);
    }

    @Override
    public void populateView(GenericListAdapter.GenericListItem data) {

        if (data instanceof GenericListItem) {

            TopListItem itemData = (TopListItem) data;
            if (itemData.getData() instanceof TopListDataItem) {

                final TopListDataItem dataItem = (TopListDataItem) itemData.getData();
                SRTeamBase team = dataItem.team;
                String imageUrl = null;
                if (dataItem.player != null) {
                    // check that the player has an image
                    imageUrl = dataItem.player.playerImageURL();
                }
                // An empty URL is treated like a missing one, so the row falls through to the team
                // crest or the default crest.
                if (imageUrl != null && !imageUrl.equals("")) {
                    // the player has an image
                    ImageLoader.loadImage(teamCrest.teamCrest, imageUrl, new ImageLoader.ImageLoadedCallback() {
                        @Override
                        public void onSuccess() {
                            // Success alone does not prove the row got a usable image, so both
                            // outcomes run the same drawable check.
                            checkIfPlayerImageIsLoaded(dataItem.player);
                        }

                        @Override
                        public void onError() {
                            checkIfPlayerImageIsLoaded(dataItem.player);
                        }
                    });

                } else if (team != null) {
                    teamCrest.loadLargeImage(team);
                } else {
                    teamCrest.drawDefaultCrest(false, teamCrest.teamCrest, "");
                }

                // A recycled row is cleared of the previous entry's team and player.
                playerTeam.setText(team != null ? team.getName() : "");
                playerName.setText(dataItem.player != null ? dataItem.player.getFullname() : "");

                // TopListFragment.requestData numbers entries from 1 in list order, so the third
                // entry shows "#3". A value of zero or less hides the rank.
                if (dataItem.playerIndex > 0) {
                    playerIndex.setVisibility(View.VISIBLE);
                    playerIndex.setText(String.format("#%d", dataItem.playerIndex));
                } else {
                    playerIndex.setVisibility(View.GONE);
                }

                populateTopListValue(dataItem);
            }
        }
    }

    protected void populateTopListValue(TopListDataItem topListDataItem) {
        // With PERCENTAGE, a value of 45 shows as "45 %". Any other display type shows the value
        // as plain text.
        if (topListDataItem.displayType == TopListDataItem.DisplayType.PERCENTAGE) {
            playerStat.setText(topListDataItem.value + " %");
        } else {
            playerStat.setText("" + topListDataItem.value);
        }
    }

    private void checkIfPlayerImageIsLoaded(SRPlayer player) {
        // The fallback runs only when the ImageView lacks a real image, so a loaded player photo
        // is never replaced.
        if (!isImageLoaded(teamCrest.teamCrest)) {
            // this means that image failed
            // try to show national flag
            if (player.getNationality() != null) {
                teamCrest.loadCountryFlag(player.getNationality(), teamCrest.teamCrest, player.getFullname(), false);
            } else if (player.getNationality() == null) {
                teamCrest.drawDefaultCrest(false, teamCrest.teamCrest, player.getFullname());
            }
        }
    }

    private boolean isImageLoaded(ImageView img) {
        // Drawable.getIntrinsicWidth returns -1 when there is no intrinsic size. That case, and a
        // 1-pixel placeholder, both count as not loaded.
        return img.getDrawable() != null && img.getDrawable().getIntrinsicWidth() > 1 && img.getDrawable().getIntrinsicHeight() > 1;
    }
}
