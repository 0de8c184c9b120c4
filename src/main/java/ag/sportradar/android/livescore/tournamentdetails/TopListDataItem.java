package ag.sportradar.android.livescore.tournamentdetails;

import ag.sportradar.android.livescore.tournamentdetails.items.TopListItem;
import ag.sportradar.sdk.models.SRPlayer;
import ag.sportradar.sdk.models.SRTeamBase;

/**
 * One entry of a top list: a player (with his team) or a team, and its value. Entries of a card
 * list (view type TopListItem.VIEW_ITEM_TOPLIST_CARDS) also carry the cards by colour.
 */
public class TopListDataItem {

    public enum DisplayType {
        NUMBER,
        PERCENTAGE
    }

    public SRPlayer player;
    public SRTeamBase team;
    /**
     * Rank in the list, from 1; set by the list.
     */
    public int playerIndex;
    public int viewType = TopListItem.VIEW_ITEM_TOPLIST;
    public DisplayType displayType = DisplayType.NUMBER;
    public int value;

    public int yellowCards;
    public int yellowRedCards;
    public int redCards;

    public TopListDataItem(SRPlayer player, SRTeamBase team) {
        this.player = player;
        this.team = team;
    }
}
