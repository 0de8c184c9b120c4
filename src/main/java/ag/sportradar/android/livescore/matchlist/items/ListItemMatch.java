/*
 * Binds a match row with team names, crests, aggregate score, red cards and a score board, on top
 * of the prematch odds handled by ListItemMatchBase. populateView first lets the base class set
 * the match, then reuses or lazily creates the score board from the application's match list data
 * provider, hands it the match and starts it, and then fills the team views. setup and cleanup
 * only start and stop the score board, so they rely on populateView having created it. Losing
 * teams are dimmed to about half opacity.
 */
package ag.sportradar.android.livescore.matchlist.items;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.common.Utils;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.android.livescore.views.components.MatchScoreBoardLayout;
import ag.sportradar.sdk.models.SRMatchSoccer;
import ag.sportradar.sdk.models.SRTeamBase;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ListItemMatch extends ListItemMatchBase
{
    protected final TextView homeTeamName;
    protected final TextView awayTeamName;
    protected final CrestView homeTeamCrest;
    protected final CrestView awayTeamCrest;
    protected final RelativeLayout homeCardsHolder;
    protected final RelativeLayout awayCardsHolder;
    protected final TextView aggregateScoreText;
    protected final RelativeLayout scoreboardContainer;
    /**
     * Created on the first bind and kept for the life of the holder; later binds reuse it.
     */
    protected MatchScoreBoardLayout scoreBoard;
    // Passed on to the score board layout when it is created.
    private final boolean showStatus;

    public ListItemMatch(boolean prematchOddsEnabled, View view, boolean showStatus)
    {
        super(prematchOddsEnabled, view);

        this.showStatus = showStatus;
        homeTeamName = (TextView) view.findViewById(R.id.home_team_name);
        awayTeamName = (TextView) view.findViewById(R.id.away_team_name);
        homeTeamCrest = (CrestView) view.findViewById(R.id.home_team_crest);
        awayTeamCrest = (CrestView) view.findViewById(R.id.away_team_crest);
        homeCardsHolder = (RelativeLayout) view.findViewById(R.id.home_cards_holder);
        awayCardsHolder = (RelativeLayout) view.findViewById(R.id.away_cards_holder);
        aggregateScoreText = (TextView) view.findViewById(R.id.aggregate_score);
        scoreboardContainer = (RelativeLayout) view.findViewById(R.id.score_board_container);
    }

    @Override
    public void populateView(DataItem data) {
        super.populateView(data);

        // On a rebind the board is cleaned up from its previous match before it receives the new
        // one.
        if (scoreBoard != null) {
            scoreBoard.cleanup();
        } else {
            // The application object must be an SRLivescore; the layout returned depends on the
            // match and showStatus, but it is chosen only once, for the first match bound to this
            // holder.
            scoreBoard = ((SRLivescore)
                    itemView.getContext().getApplicationContext()).getMatchListDataProvider()
                    .getScoreBoardLayout(match, itemView.getContext(), showStatus);
            scoreboardContainer.addView(scoreBoard);
        }

        // setMatch comes before setup so the board is set up with the current match.
        scoreBoard.setMatch(match);
        scoreBoard.setup();

        populateTeamView(match.getTeam1(), homeTeamName, homeTeamCrest);
        populateTeamView(match.getTeam2(), awayTeamName, awayTeamCrest);
        aggregateScore();
        renderCards();

        // Crests load after the team views are filled; populateTeamView only sets their alpha.
        homeTeamCrest.loadLargeImage(match.getTeam1());
        awayTeamCrest.loadLargeImage(match.getTeam2());
    }

    @Override
    public void cleanup() {
        // Relies on populateView having created the score board.
        scoreBoard.cleanup();
    }

    @Override
    public void setup() {
        scoreBoard.setup();
    }

    protected void aggregateScore() {
        // Cleared first, and hidden without an aggregate, so a reused row shows nothing from the
        // previous match.
        aggregateScoreText.setText("");
        if (match.getAggregateResult() != null) {
            aggregateScoreText.setVisibility(View.VISIBLE);
            // Formats the localized label followed by both aggregate results, e.g. team1 3 and
            // team2 2 give "<label> 3 : 2".
            aggregateScoreText.setText(
                    String.format("%s %d : %d",
                    itemView.getContext().getResources()
                            .getString(R.string.matchlist_aggregate),
                    match.getAggregateResult().getTeam1Int(),
                    match.getAggregateResult().getTeam2Int()));
        } else {
            aggregateScoreText.setVisibility(View.GONE);
        }
    }

    protected void populateTeamView(SRTeamBase team, TextView teamNameView, CrestView teamCrestView)
    {
        String teamName = TeamUtils.getTeamDisplayName(team, homeTeamName.getResources());
        teamNameView.setText(teamName);
        // A name with a space may wrap: "Real Madrid" splits into two words and gets up to two
        // lines, while a single word such as "Arsenal" stays on one line.
        if (teamName.split(" ").length != 1) {
            teamNameView.setSingleLine(false);
            teamNameView.setMaxLines(2);
        }
        else {
            teamNameView.setSingleLine(true);
        }

        // Dim the name and crest of the losing team.
        int alpha;
        if (hasTeamLost(team, match)) {
            // Math.round(127.5F) gives 128, so a losing team is drawn at about half opacity and
            // every other team at full 255.
            alpha = Math.round(0.5F * 255F);
        } else {
            alpha = 255;
        }
        // withAlpha keeps the color of each view state and replaces only its alpha.
        teamNameView.setTextColor(teamNameView.getTextColors().withAlpha(alpha));
        teamCrestView.setCrestAlpha(alpha);
    }

    protected void renderCards() {
        // Only soccer matches show red cards; for other sports both holders are emptied, since a
        // reused row may hold cards from an earlier soccer match.
        if (!(match instanceof SRMatchSoccer)) {
            clearCardsHolder(homeCardsHolder);
            clearCardsHolder(awayCardsHolder);
            return;
        }

        SRMatchSoccer footballMatch = (SRMatchSoccer) match;

        // A missing card count or zero red cards empties and hides the home holder.
        if (footballMatch.getTeam1CardsCount() != null
                && footballMatch.getTeam1CardsCount().getRedCount() > 0) {
            homeCardsHolder.setVisibility(View.VISIBLE);
            addCardIcons(homeCardsHolder, footballMatch.getTeam1CardsCount().getRedCount(), true);
        } else {
            clearCardsHolder(homeCardsHolder);
        }

        if (footballMatch.getTeam2CardsCount() != null
                && footballMatch.getTeam2CardsCount().getRedCount() > 0) {
            awayCardsHolder.setVisibility(View.VISIBLE);
            addCardIcons(awayCardsHolder, footballMatch.getTeam2CardsCount().getRedCount(), false);
        } else {
            clearCardsHolder(awayCardsHolder);
        }
    }

    private void clearCardsHolder(RelativeLayout holder) {
        holder.removeAllViews();
        holder.setVisibility(View.GONE);
    }

    private void addCardIcons(RelativeLayout holder, int cardsCount, boolean isHomeTeam) {

        // Sizes are in dp and converted to pixels: each card is 10 by 12, with a 2 dp step between
        // stacked cards.
        int marginBetweenCards = Utils.convertDpToPixels(2, homeTeamName.getResources());
        int cardIconWidth = Utils.convertDpToPixels(10, homeTeamName.getResources());
        int cardIconHeight = Utils.convertDpToPixels(12, homeTeamName.getResources());

        // A reused row may still hold the cards of its previous match.
        holder.removeAllViews();
        for (int i = 0; i < cardsCount; ++i) {
            ImageView redCard = new ImageView(itemView.getContext());
            redCard.setImageDrawable(
                    ContextCompat.getDrawable(itemView.getContext(), R.drawable.ico_card_r));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cardIconWidth, cardIconHeight);
            // Away cards stack from the right edge, home cards from the left.
            if (!isHomeTeam) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // Each card moves i steps down and inward so they fan out: three home cards sit at 0,
            // 2 and 4 dp from the left and top, in pixels.
            params.setMargins(
                    isHomeTeam ? i * marginBetweenCards : 0,
                    i * marginBetweenCards,
                    isHomeTeam ? 0 : i * marginBetweenCards,
                    0);

            redCard.setLayoutParams(params);
            // Inserting at index 0 puts each new card before the earlier ones, so the first card,
            // with no offset, ends last in drawing order and appears on top.
            holder.addView(redCard, 0);
        }
    }
}
