/*
 * Shows one match at the top of the match screen and keeps it current. setMatch first unregisters
 * the previous match, then fills in the teams and the tournament line once. It draws the score,
 * status and clock through refresh, and registers for changes of the live flag and the status,
 * each of which calls refresh again. updateMatchTime re-runs refresh and updateTimeline moves the
 * progress bar, each only when called. cleanup unregisters from the match and drops the listener.
 */
package ag.sportradar.android.livescore.matchdetails;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.PanelBuilder;
import ag.sportradar.android.livescore.base.TabbedHeaderLayout;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.common.MatchHelper;
import ag.sportradar.android.livescore.common.TeamUtils;
import ag.sportradar.android.livescore.views.CrestView;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.enums.SRConstMatchStatuses;
import ag.sportradar.sdk.enums.SRConstSports;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchTennis;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.propertychange.ISRTrackableProperty;
import ag.sportradar.sdk.propertychange.SRMatchProperties;
import ag.sportradar.sdk.propertychange.SRPropertyChange;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Header of the match screen: both teams with crests, the score, status and clock, and the tabs.
 * A team tap goes to the listener. The score and status are read again on every tick of
 * updateMatchTime and on each tracked change, so a live match keeps moving.
 */
public class MatchHeader extends TabbedHeaderLayout {

    /**
     * Used both for registering and for unregistering, so the two calls always name the same
     * properties.
     */
    private static final ISRTrackableProperty[] TRACKED = {
            SRMatchProperties.OnlyTrackable.LiveMatch, SRMatchProperties.OnlyTrackable.Status
    };

    private CrestView team1Crest;
    private CrestView team2Crest;
    private TextView team1Name;
    private TextView team2Name;
    private TextView tournamentText;
    private TextView scoreText;
    private TextView statusText;
    private TextView timeText;
    private ProgressBar timeline;

    private SRMatchBase match;
    private MatchHeaderListener listener;
    /**
     * Created on first need in refresh and then reused, with the configured locale.
     */
    private SimpleDateFormat startDateFormat;

    /**
     * The callback registered with the current match, kept so that the very same object can be
     * unregistered; null when nothing is registered.
     */
    private Callback<SRPropertyChange> trackingCallback;

    public interface MatchHeaderListener {
        void teamClicked(SRTeamBase team);
    }

    public MatchHeader(Context context) {
        super(context);
    }

    public MatchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUI() {
        inflateHeader(R.layout.header_layout_match);
        team1Crest = (CrestView) findViewById(R.id.team1_crest);
        team2Crest = (CrestView) findViewById(R.id.team2_crest);
        team1Name = (TextView) findViewById(R.id.team1_name);
        team2Name = (TextView) findViewById(R.id.team2_name);
        tournamentText = (TextView) findViewById(R.id.match_tournament);
        scoreText = (TextView) findViewById(R.id.match_score);
        statusText = (TextView) findViewById(R.id.match_status);
        timeText = (TextView) findViewById(R.id.match_time);
        timeline = (ProgressBar) findViewById(R.id.match_timeline);

        // The match is read at tap time, so these listeners, set once, follow later setMatch
        // calls.
        findViewById(R.id.team1_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTeamClicked(match != null ? match.getTeam1() : null);
            }
        });
        findViewById(R.id.team2_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTeamClicked(match != null ? match.getTeam2() : null);
            }
        });
    }

    public void setListener(MatchHeaderListener listener) {
        this.listener = listener;
    }

    public void setMatch(SRMatchBase match) {
        // Runs before the field is replaced, so the callback is removed from the old match and not
        // from the new one.
        stopTracking();
        this.match = match;
        if (match == null) {
            return;
        }

        bindTeam(match.getTeam1(), team1Name, team1Crest);
        bindTeam(match.getTeam2(), team2Name, team2Crest);

        String tournament = match.getTournament() != null ? match.getTournament().getName() : "";
        // Only the part before the first comma is shown, e.g. "A, B" shows "A"; a category is put
        // in front, giving "Cat - A".
        if (tournament != null && tournament.contains(",")) {
            tournament = tournament.split(",")[0].trim();
        }
        String category = match.getCategory() != null ? match.getCategory().getName() : null;
        tournamentText.setText(category != null && !category.isEmpty() ? category + " - " + tournament : tournament);

        refresh();

        trackingCallback = new Callback<SRPropertyChange>() {
            @Override
            public void onSuccess(SRPropertyChange change) {
                refresh();
            }

            @Override
            public void onError(Throwable error) {
            }
        };
        // Registered after the first refresh, so the view is filled even if no change ever
        // arrives.
        match.trackProperties(trackingCallback, TRACKED);
    }

    /**
     * Rewrites the score, status and clock from the match.
     */
    public void updateMatchTime() {
        refresh();
    }

    /**
     * Moves the bar showing how much of the regular playing time has passed; it shows only for a
     * live match of a sport with a fixed playing time.
     */
    public void updateTimeline() {
        if (match == null) {
            return;
        }
        int regularMinutes = getRegularMinutes(match.getSportId());
        // A match that is not live hides the bar, and so does a sport with no fixed time, for
        // which getRegularMinutes gives 0.
        if (!match.isLiveMatch() || regularMinutes <= 0) {
            timeline.setVisibility(GONE);
            return;
        }
        timeline.setVisibility(VISIBLE);
        timeline.setMax(regularMinutes * 60);
        // For soccer the maximum is 90 × 60 = 5400; a clock of 1:05:30 gives 3930, and any time
        // past 5400 stays clamped at a full bar.
        long seconds = match.getMatchTime().getHours() * 3600L + match.getMatchTime().getMinutes() * 60L + match.getMatchTime().getSeconds();
        timeline.setProgress((int) Math.min(seconds, regularMinutes * 60L));
    }

    /**
     * One tab per panel with the panel's icon, tinted with the theme's accent colour.
     */
    public void inflateTabs(Activity activity, ViewPager viewPager, List<PanelBuilder> panelBuilders) {
        TabLayout tabLayout = getTabLayout();
        tabLayout.setupWithViewPager(viewPager);
        // Stops at whichever is shorter, the tabs from the pager or the panel list.
        for (int i = 0; i < tabLayout.getTabCount() && i < panelBuilders.size(); i++) {
            ImageView imageView = new ImageView(activity);
            // mutate gives this tab its own drawable state, so the tint is not shared with other
            // uses of the same icon resource.
            Drawable drawable = ContextCompat.getDrawable(activity, panelBuilders.get(i).getPanelIcon()).mutate();
            TypedValue typedValue = new TypedValue();
            // The tint is applied only when the theme defines colorAccent; otherwise the icon
            // keeps its own colours.
            if (activity.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true)) {
                drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN);
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            imageView.setImageDrawable(drawable);
            tabLayout.getTabAt(i).setCustomView(imageView);
        }
    }

    @Override
    public void cleanup() {
        // The match itself is kept; only its callback and the listener go.
        stopTracking();
        listener = null;
    }

    private void stopTracking() {
        if (match != null && trackingCallback != null) {
            match.stopTracking(trackingCallback, TRACKED);
        }
        trackingCallback = null;
    }

    private void onTeamClicked(SRTeamBase team) {
        if (team != null && listener != null) {
            listener.teamClicked(team);
        }
    }

    private void bindTeam(SRTeamBase team, TextView name, CrestView crest) {
        if (team == null) {
            name.setText("");
            return;
        }
        name.setText(TeamUtils.getTeamDisplayName(team, TeamUtils.isTeamNameMultiline(team), getResources()));
        crest.loadLargeLightCrest(team);
    }

    private void refresh() {
        if (match == null) {
            return;
        }

        // A missing status counts as not started. The score is shown only for a started match that
        // MatchHelper reports as played; otherwise the view shows dashes.
        boolean notStarted = match.getStatus() == null || match.getStatus().getId() == SRConstMatchStatuses.MATCHSTATUS_NOT_STARTED;
        if (!notStarted && MatchHelper.wasMatchPlayed(match)) {
            scoreText.setText(String.format("%d : %d", match.getResult().getTeam1Int(), match.getResult().getTeam2Int()));
        } else {
            scoreText.setText("- : -");
        }

        statusText.setText(MatchHelper.getPeriodName(match.getStatus(), getContext()).toUpperCase());

        String time = "";
        // A match that has not started shows its start as day.month.year hours:minutes, a live
        // match shows its clock, and any other match leaves the time blank.
        if (notStarted) {
            if (startDateFormat == null) {
                startDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Configuration.getInstance().getLocale());
            }
            time = startDateFormat.format(match.getMatchDate());
        } else if (match.isLiveMatch()) {
            time = getClockText();
        }
        timeText.setText(time);
    }

    /**
     * The running clock of a live match: for sports played in periods it runs while a period is
     * on; a tennis break shows the break label.
     */
    private String getClockText() {
        // For the four sports listed, the clock counts as running whenever a period is set,
        // whatever the match time's own flag says; other sports use that flag.
        boolean running = match.getMatchTime().isRunning();
        switch (match.getSportId()) {
            case SPORT_SOCCER:
            case SPORT_AMERICAN_FOOTBALL:
            case SPORT_RUGBY:
            case SPORT_ICE_HOCKEY:
                running = match.getCurrentPeriod() != null;
                break;
            default:
                break;
        }
        // The tennis break label is checked before the running state, so it shows even while the
        // clock is stopped.
        if (match instanceof SRMatchTennis && ((SRMatchTennis) match).isBreakTimeInProgress()) {
            return getResources().getString(R.string.tennis_break);
        }
        return running ? match.getMatchTime().toCountingString() : "";
    }

    /**
     * Minutes of regular play for each sport; 0 means no fixed time, which hides the timeline.
     */
    private static int getRegularMinutes(SRConstSports sport) {
        if (sport == null) {
            return 0;
        }
        switch (sport) {
            case SPORT_SOCCER:
                return 90;
            case SPORT_RUGBY:
                return 80;
            case SPORT_HANDBALL:
            case SPORT_ICE_HOCKEY:
            case SPORT_AMERICAN_FOOTBALL:
                return 60;
            case SPORT_BASKETBALL:
                return 48;
            case SPORT_FUTSAL:
                return 40;
            default:
                return 0;
        }
    }
}
