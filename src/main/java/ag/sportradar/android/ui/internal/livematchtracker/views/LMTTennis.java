/*
 * Draws a tennis court for the live match tracker and builds tennis-specific event cards,
 * game-opportunity labels and a break statistics panel on top of the service-position view it
 * extends. afterSetMatch stores the tennis match, then fills in the opportunity labels and the
 * statistics renderers. Later property changes reach onSuccess or onPropertiesLoaded and refresh
 * the same two things. getPropertiesToTrack adds GameOpportunities to the tracked properties so
 * that onSuccess receives those changes. On each frame, onPostEventRender decides whether the
 * break panel is drawn.
 */
package ag.sportradar.android.ui.internal.livematchtracker.views;

import ag.sportradar.android.ui.R;
import ag.sportradar.android.ui.components.EventRenderer;
import ag.sportradar.android.ui.interfaces.OnEventRendererCallback;
import ag.sportradar.android.ui.internal.common.EventUtils;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.ScoreEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.SimpleEventRenderer;
import ag.sportradar.android.ui.internal.livematchtracker.renderers.StatisticsRenderer;
import ag.sportradar.sdk.enums.SRConstGameOpportunity;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SREventTennisScore;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchTennis;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class LMTTennis extends LMTServicePositions {

    /**
     * Holds x0, y0, x1, y1 for one canvas.drawLines segment; calculateDimensions fills it and
     * drawPitch draws it.
     */
    protected float[] centerServiceLine = new float[4];
    /**
     * Fraction of half the outer court width used as the service line offset, e.g. width 400 gives
     * (int)(0.538 * 200) = 107.
     */
    protected float serviceLineFactor = 0.538f;

    protected SRMatchTennis matchTennis;

    private String tennisGamePointString;
    private String tennisBreakPointString;
    private String tennisMatchPointString;
    private String tennisSetPointString;

    private StatisticsRenderer breakStatisticsRenderer;
    /**
     * Records whether the break renderer has been started, so init/show and stop run once per
     * change of state and not on every frame.
     */
    private boolean breakStatisticRendererShown = false;

    public LMTTennis(Context context) {
        super(context);
    }

    public LMTTennis(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPitch();
    }

    protected void initPitch() {
        super.initPitch();

        // The null check keeps one renderer across repeated initPitch calls, while the four
        // opportunity strings are reloaded from resources on every call.
        if (breakStatisticsRenderer == null) {
            breakStatisticsRenderer = new StatisticsRenderer(this, null);
            breakStatisticsRenderer.setTitle(getResources().getString(R.string.match_status_paused));
        }

        tennisGamePointString = getResources().getString(R.string.tennis_game_point);
        tennisBreakPointString = getResources().getString(R.string.tennis_break_point);
        tennisMatchPointString = getResources().getString(R.string.tennis_match_point);
        tennisSetPointString = getResources().getString(R.string.tennis_set_point);
    }

    /**
     * A match that is not SRMatchTennis is only logged: matchTennis keeps its earlier value and
     * super.afterSetMatch still runs.
     */
    protected void afterSetMatch(SRMatchBase match) {
        if (match instanceof SRMatchTennis) {
            matchTennis = (SRMatchTennis) match;
            updateGameOpportunities();
            updateBreakStatisticRenderers();
        } else {
            Log.e("LMT", "match set to LMTTennis must be an instance of SRMatchTennis");
        }

        super.afterSetMatch(match);
    }

    @Override
    protected void calculateDimensions() {
        // The super call must run first because it sets outerLine, the single lines and centerY,
        // which are read below.
        super.calculateDimensions();

        // Service lines sit at a fixed fraction of the half court width from the center
        int serviceLineOffset = (int) (serviceLineFactor * (outerLine.width() / 2));
        placeAcrossLines(leftServiceLine, rightServiceLine, serviceLineOffset, topSingleLine[1], bottomSingleLine[1]);

        // The center line spans from the left to the right service line at the court's vertical
        // center.
        centerServiceLine[0] = leftServiceLine[0];
        centerServiceLine[1] = centerY;
        centerServiceLine[2] = rightServiceLine[0];
        centerServiceLine[3] = centerY;
    }

    protected void drawPitch(Canvas canvas, boolean isRTL) {
        super.drawPitch(canvas, isRTL);

        // Drawn after the superclass pitch so it sits on top of the base court lines.
        canvas.drawLines(centerServiceLine, _pLines);
    }

    protected int getServiceIconResourceId() {
        return R.drawable.ico_tennis;
    }

    protected void updateServicePositions(boolean animate) {
        // Moves the boxes to the side given by the service's current position.
        moveBoxesToServeSide(matchService.getServicePosition(), animate);
    }

    @Override
    public EventRenderer createDefaultEventRenderer(SREvent event) {
        // A superclass renderer is kept unless it is null or a ScoreEventRenderer; in those two
        // cases the tennis switch below builds the renderer.
        EventRenderer eventRenderer = super.createDefaultEventRenderer(event);
        if (eventRenderer != null && !(eventRenderer instanceof ScoreEventRenderer)) {
            return eventRenderer;
        }

        switch (event.getTypeId()) {
            case EVENTTYPE_MATCH_ENDED:
            case EVENTTYPE_MATCH_STARTED:
            case EVENTTYPE_PERIOD_STARTED:
            case EVENTTYPE_TENNIS_FIRST_SERVE_FAULT:
            case EVENTTYPE_TENNIS_SERVICE_TAKEN:
                eventRenderer = new SimpleEventRenderer(this, event, true);
                break;
            case EVENTTYPE_TENNIS_SCORE_CHANGED:
                // This cast assumes every EVENTTYPE_TENNIS_SCORE_CHANGED event is an
                // SREventTennisScore.
                SREventTennisScore scoreEvent = (SREventTennisScore) event;
                ScoreEventRenderer scoreEventRenderer = new ScoreEventRenderer(this, scoreEvent);

                String secondText = EventUtils.getEventSubtitle(event);
                String mainText = getResources().getString(R.string.tennis_point);

                // Only ACE and DOUBLE_FAULT change the default point title; for a double fault the
                // subtitle becomes the serving team's name.
                switch (scoreEvent.getScoreType()) {
                    case ACE:
                        mainText = getResources().getString(R.string.tennis_ace);
                        break;

                    case DOUBLE_FAULT:
                        mainText = getResources().getString(R.string.tennis_double_fault);
                        secondText = scoreEvent.getService().getName();
                        break;
                }

                final List<SRConstGameOpportunity> wonOpportunities = scoreEvent.getWonOpportunities();

                String team1 = "";
                String team2 = "";

                // With an advantage, that side shows the advantage text and the other side shows
                // its numeric game score.
                switch (scoreEvent.getGamePoints().getAdvantage()) {
                    case ADVANTAGE_TEAM1:
                        team1 = getResources().getString(R.string.score_tennis_advantage);
                        team2 = scoreEvent.getGamePoints().getTeam2Score() + "";
                        break;

                    case ADVANTAGE_TEAM2:
                        team1 = scoreEvent.getGamePoints().getTeam1Score() + "";
                        team2 = getResources().getString(R.string.score_tennis_advantage);
                        break;

                    default:
                        team1 = scoreEvent.getGamePoints().getTeam1Score() + "";
                        team2 = scoreEvent.getGamePoints().getTeam2Score() + "";
                        break;
                }

                // The four checks run in order and each one overwrites the previous values, so the
                // last matching one wins. For example, a list with GAME_POINT and SET_POINT shows
                // the set-won title with the set score.
                if (wonOpportunities.contains(SRConstGameOpportunity.GAME_POINT)) {
                    mainText = getResources().getString(R.string.tennis_game_won);
                    team1 = scoreEvent.getGameScore().getTeam1Int() + "";
                    team2 = scoreEvent.getGameScore().getTeam2Int() + "";
                }

                if (wonOpportunities.contains(SRConstGameOpportunity.BREAK_POINT)) {
                    mainText = getResources().getString(R.string.tennis_break_won);
                    team1 = scoreEvent.getGameScore().getTeam1Int() + "";
                    team2 = scoreEvent.getGameScore().getTeam2Int() + "";
                }

                if (wonOpportunities.contains(SRConstGameOpportunity.SET_POINT)) {
                    mainText = getResources().getString(R.string.tennis_set_won);
                    team1 = scoreEvent.getSetScore().getTeam1Int() + "";
                    team2 = scoreEvent.getSetScore().getTeam2Int() + "";
                }

                if (wonOpportunities.contains(SRConstGameOpportunity.MATCH_POINT)) {
                    mainText = getResources().getString(R.string.tennis_match_won);
                    // For a won match point, the score shown is the overall match result and not
                    // the event's own scores.
                    team1 = matchTennis.getResult().getTeam1Int() + "";
                    team2 = matchTennis.getResult().getTeam2Int() + "";
                }

                scoreEventRenderer.setTitle(mainText);
                scoreEventRenderer.setSubtitle(secondText);
                scoreEventRenderer.setScore(team1, team2);
                eventRenderer = scoreEventRenderer;
                break;
            default:
                // Any other event type returns null, which discards a ScoreEventRenderer made by
                // the superclass.
                eventRenderer = null;
                break;
        }
        return eventRenderer;
    }

    @Override
    protected void onPostEventRender(Canvas canvas) {
        // The break panel shows only when no event renderer is active and the match reports break
        // time in progress.
        if (getCurrentRenderer() == null && matchTennis != null && matchTennis.isBreakTimeInProgress()) {
            if (!breakStatisticRendererShown) {
                breakStatisticsRenderer.init(callback, isRTL());
                breakStatisticsRenderer.show();
                breakStatisticRendererShown = true;
            }

            // While the break lasts, the fade flag is set again and the panel is rendered on every
            // frame.
            setFadeOutBreak(true);
            breakStatisticsRenderer.render(canvas);
        } else {
            if (breakStatisticRendererShown) {
                setFadeOutBreak(false);
                breakStatisticsRenderer.stop();
                breakStatisticRendererShown = false;
            }
        }

        if (matchTennis != null) {
            // The second-serve flag is refreshed on every draw, not only when a property changes.
            setSecondServe(matchTennis.isSecondServe());
        }
    }

    @Override
    protected void onPropertiesLoaded(Enum[] properties) {
        super.onPropertiesLoaded(properties);

        if (getMatch() != null) {
            // Statistics renderers are rebuilt only when the loaded properties include Statistics
            // or PeriodStatistics.
            List<Enum> propList = Arrays.asList(properties);
            if (propList.contains(SRMatchProperties.Trackable.Statistics)
                    || propList.contains(SRMatchProperties.Trackable.PeriodStatistics)) {
                updateBreakStatisticRenderers();
            }
        }
    }

    private void updateBreakStatisticRenderers() {
        // Nothing changes until the match has statistics; until then the renderer keeps its
        // earlier children.
        if (matchTennis != null && matchTennis.getMatchStatistics() != null) {
            if (breakStatisticsRenderer != null) {
                breakStatisticsRenderer.setRenderers(createStatRenderers(matchTennis));
            }
        }
    }

    protected void updateService() {
        // The result is NONE without a serving team, TEAM1 when the server equals team 1, and
        // TEAM2 otherwise. matchTennis must already be set here.
        final LMTServices.ServiceType serviceType = (matchTennis.getServiceTeam() == null) ? LMTServices.ServiceType.NONE
                : matchTennis.getServiceTeam().equals(matchTennis.getTeam1()) ? LMTServices.ServiceType.TEAM1 : LMTServices.ServiceType.TEAM2;
        setSecondServe(matchTennis.isSecondServe());
        updateServiceType(serviceType);
    }

    private void updateGameOpportunities() {
        // Clearing both sides first makes labels from earlier opportunities disappear when the
        // list no longer holds them.
        setServerReceiverEmpty();

        if (matchTennis.getServiceTeam() != null) {

            final List<SRConstGameOpportunity> opportunities = matchTennis.getGameOpportunities();

            // A game point is shown on the server's side, while break and set points go to the
            // receiver. Because the set point check comes after the break point check, it
            // overwrites the receiver text when both are present. All labels share one opportunity
            // count.
            if (opportunities.contains(SRConstGameOpportunity.GAME_POINT)) {
                setServerAdditionalText(tennisGamePointString);
                setServerAdditionalCount("" + matchTennis.getGameOpportunityCount());
            }

            if (opportunities.contains(SRConstGameOpportunity.BREAK_POINT)) {
                setReceiverAdditionalText(tennisBreakPointString);
                setReceiverAdditionalCount("" + matchTennis.getGameOpportunityCount());
            }

            if (opportunities.contains(SRConstGameOpportunity.SET_POINT)) {
                setReceiverAdditionalText(tennisSetPointString);
                setReceiverAdditionalCount("" + matchTennis.getGameOpportunityCount());
            }

            if (opportunities.contains(SRConstGameOpportunity.MATCH_POINT)) {
                String gameOpportunityString = tennisMatchPointString;
                String gameOpportunityCount = "" + matchTennis.getGameOpportunityCount();

                // Team ids decide the side for a match point, so it goes to the server only when
                // the team with the opportunity is the serving team.
                if (matchTennis.getGameOpportunityTeam().getTeamId() == matchTennis.getServiceTeam().getTeamId()) {
                    setServerAdditionalText(gameOpportunityString);
                    setServerAdditionalCount(gameOpportunityCount);
                } else {
                    setReceiverAdditionalText(gameOpportunityString);
                    setReceiverAdditionalCount(gameOpportunityCount);
                }
            }
        }
    }

    @Override
    public void onSuccess(SRPropertyChange change) {
        super.onSuccess(change);

        // The superclass handles the change first; tennis updates are skipped while no match is
        // set.
        if (getMatch() == null) {
            return;
        }

        if (change.getProperty() == SRMatchProperties.TennisTrackable.GameOpportunities) {
            updateGameOpportunities();
        } else if (change.getProperty() == SRMatchProperties.Trackable.Statistics
                || change.getProperty() == SRMatchProperties.Trackable.PeriodStatistics) {
            updateBreakStatisticRenderers();
        }
    }

    /**
     * The properties of a serve court, and the game opportunities last.
     */
    @Override
    protected ISRTrackableProperty<? super SRMatchBase>[] getPropertiesToTrack() {
        ISRTrackableProperty<? super SRMatchBase>[] serveCourt = super.getPropertiesToTrack();
        // copyOf keeps the inherited order and adds one empty last slot, which the next line
        // fills.
        ISRTrackableProperty[] properties = Arrays.copyOf(serveCourt, serveCourt.length + 1);
        properties[serveCourt.length] = SRMatchProperties.TennisTrackable.GameOpportunities;
        return properties;
    }

    /**
     * Passed to the break renderer's init; its hide notification does nothing.
     */
    private OnEventRendererCallback callback = new OnEventRendererCallback() {
        @Override
        public void onEventHidden(EventRenderer eventRenderer) {
        }
    };

}
