/*
 * Base scoreboard view for one match: the caller supplies the match through setMatch, then setup
 * or refresh runs updateScores and calls exactly one of three abstract hooks, for a live, not
 * started or ended match, with the status text in upper case. Subclasses build their views in
 * initUI and can read the clock text from getScoreboardTime.
 */
package ag.sportradar.android.livescore.views.components;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchTennis;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/**
 * Widget for match scoreboard.
 */
public abstract class MatchScoreBoardLayout extends RelativeLayout {

    protected SRMatchBase match;
    /**
     * Sports where the clock counts as running whenever the match has a current period, whatever
     * the match time itself reports.
     */
    private final Integer[] SPORTS_WITH_PERIODS = {
            SRConstSports.SPORT_SOCCER.getSportId(),
            SRConstSports.SPORT_AMERICAN_FOOTBALL.getSportId(),
            SRConstSports.SPORT_RUGBY.getSportId(),
            SRConstSports.SPORT_ICE_HOCKEY.getSportId()};

    /**
     * 24-hour start time in the configured locale, so a 6:05 pm kickoff shows as 18:05.
     */
    protected SimpleDateFormat matchTimeFormat = new SimpleDateFormat("HH:mm", Configuration.getInstance().getLocale());

    /**
     * Both shorter constructors chain here, so initUI runs once per view, after this class's
     * fields are set but before any subclass's own field initializers have run.
     */
    public MatchScoreBoardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    public MatchScoreBoardLayout(Context context) {
        this(context, null);
    }

    public MatchScoreBoardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMatch(SRMatchBase match) {
        this.match = match;
    }

    public void setup() {
        if (match != null) {
            refresh();
        }
    }

    public void refresh() {
        if (match != null) {
            updateScores();

            if (match.isLiveMatch()) {
                setMatchLiveStatus(getMatchStatus().toUpperCase());
            } else {
                // A match that is neither live nor not started is shown as ended.
                if (match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED) {
                    setMatchNotStarted(matchTimeFormat.format(match.getMatchDate()), getMatchStatus().toUpperCase());
                } else {
                    setMatchEnded(getMatchStatus().toUpperCase());
                }
            }
        }
    }

    public void cleanup() {
        if (match != null) {
        }
    }

    protected abstract void initUI();
    protected abstract void updateScores();
    protected abstract void setMatchNotStarted(String startTime, String status);
    protected abstract void setMatchLiveStatus(String status);
    protected abstract void setMatchEnded(String status);
    protected String getMatchStatus() {
        return match.getStatus() != null? MatchHelper.getPeriodName(match.getStatus(), getContext()) : "";
    }

    /**
     * Returns null without a match time, the break label for tennis between sets, the counting
     * string when the clock runs, and otherwise an empty string. A soccer match with a current
     * period counts as running even if its match time says it is stopped.
     */
    protected String getScoreboardTime() {
        String matchTime = null;
        if (match.getMatchTime() != null) {
            matchTime = "";

            boolean isTimeRunning = match.getMatchTime().isRunning();
            if (Arrays.asList(SPORTS_WITH_PERIODS).contains(match.getSportId().getSportId())) {
                isTimeRunning = (match.getCurrentPeriod() != null);
            } else if ((match instanceof SRMatchTennis)
                && (((SRMatchTennis) this.match).isBreakTimeInProgress())) {
                // for tennis, display "Break" label during break between sets
                isTimeRunning = false;
                matchTime = getResources().getString(R.string.tennis_break);
            }

            if (isTimeRunning) {
                matchTime = match.getMatchTime().toCountingString();
            }
        }

        return matchTime;
    }

}
