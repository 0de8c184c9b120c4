/*
 * Hosts the match list screen: a toolbar with its own title and subtitle text views, a side drawer
 * holding the menu fragment, a banner ad, and a content area that shows one main content fragment
 * at a time. Menu selections either swap that content fragment through refreshContent, keeping the
 * toolbar heading in step through updateTitle, or open team details in another activity. Match and
 * odds clicks from the list open match details or an odds deep link. Most user actions also send
 * tracking events through the inherited livescore object.
 */
package ag.sportradar.android.livescore.matchlist;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.ads.AdLayout;
import ag.sportradar.android.livescore.base.BaseFragment;
import ag.sportradar.android.livescore.base.SDKActivity;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.matchdetails.MatchDetailsActivity;
import ag.sportradar.android.livescore.matchlist.fragments.MatchListFragment;
import ag.sportradar.android.livescore.matchlist.fragments.containers.MainContentFragment;
import ag.sportradar.android.livescore.matchlist.fragments.containers.SportMatchesContainerFragment;
import ag.sportradar.android.livescore.matchlist.fragments.containers.TournamentMatchesContainerFragment;
import ag.sportradar.android.livescore.media.fragments.RssFragment;
import ag.sportradar.android.livescore.media.fragments.VideosFragment;
import ag.sportradar.android.livescore.menu.interfaces.OnMenuGlobalListener;
import ag.sportradar.android.livescore.menu.items.MenuItem;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsActivity;
import ag.sportradar.sdk.models.SRLiveTableItem;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchOdd;
import ag.sportradar.sdk.models.SRMatchOddOutcome;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTeamBase;
import ag.sportradar.sdk.models.SRTournamentBase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MatchesActivity extends SDKActivity implements MatchListFragment.MatchListFragmentDelegate, OnMenuGlobalListener, BaseFragment.FragmentTitleCallback, MainContentFragment.MatchesContainerDelegate {

    /**
     * Tag under which the current main content fragment is registered, so refreshContent can find
     * and remove it before adding the next one.
     */
    private static final String MAIN_CONTENT_FRAGMENT_TAG = "mainContentFragment";
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private TextView titleText;
    private TextView subtitleText;
    private AdLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matches);

        // Ad view container
        adLayout = (AdLayout) findViewById(R.id.ad_view);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked; the title and subtitle text views below show the
        // heading instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        titleText = (TextView) findViewById(R.id.toolbar_sport_title);
        subtitleText = (TextView) findViewById(R.id.toolbar_sport_subtitle);
        // The subtitle starts as the activity title until a menu selection or a fragment calls
        // updateTitle.
        subtitleText.setText(getTitle());

        // Opening the drawer hides the soft keyboard of whatever view has focus, then logs a
        // menu-shown analytics event with no parameters.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.menu_drawer_open, R.string.menu_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                livescore.trackAnalyticsData(MatchesActivity.this, "Menu Shown", new HashMap<String, String>());
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Aligns the toolbar's drawer indicator with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // The menu fragment is only added when none is registered under its tag, so a fragment
        // manager that restored the menu after recreation keeps it rather than getting a second
        // copy.
        Fragment menu = getSupportFragmentManager().findFragmentByTag("livescore_menu");
        if (menu == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, livescore.getMenu(), "livescore_menu").commit();
        }
        initAdView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view's resources when the activity is destroyed.
        if (adLayout != null)
            adLayout.cleanup();
    }

    @Override
    public void onBackPressed() {
        invalidateOptionsMenu();
        // Back first closes an open drawer and stops there; only with the drawer closed does it
        // fall through to the default handling, which pops the content back stack or finishes the
        // activity.
        if (!closeDrawer()) {
            super.onBackPressed();
        }
    }

    /**
     * Closes menu drawer if open
     *
     * @return True if menu was closed
     */
    private boolean closeDrawer() {
        boolean closed = false;
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            closed = true;
        }
        return closed;
    }

    /**
     * Replaces MainContentFragment in fragment content area with new MainContentFragment
     *
     * @param newContentFragment New main content fragment
     */
    private void refreshContent(MainContentFragment newContentFragment) {
        // Implementations that are not Fragments are ignored, since only a Fragment can be placed
        // in the content container.
        if (newContentFragment instanceof Fragment) {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            Fragment existingMainContent = getSupportFragmentManager().findFragmentByTag(MAIN_CONTENT_FRAGMENT_TAG);
            if (existingMainContent != null) {
                transaction.remove(existingMainContent);
            }

            transaction.replace(R.id.content, (Fragment) newContentFragment, MAIN_CONTENT_FRAGMENT_TAG);
            // Only a replacement goes on the back stack, never the first content. Example: show A,
            // then B; back returns to A, and a second back falls through to finishing the
            // activity.
            if (existingMainContent != null) {
                transaction.addToBackStack(null);
            }

            transaction.commit();
            // Lets the options menu be rebuilt for the new content.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void updateTitle(String title, String subtitle) {
        titleText.setText(title);

        subtitleText.setText(subtitle);
        // A null or empty subtitle hides its text view; any other value shows it.
        subtitleText.setVisibility((subtitle == null || "".equals(subtitle)) ? View.GONE : View.VISIBLE);
    }

    private void initAdView() {
        String mopubAdUnitID = SRLivescoreSettings.getInstance().getMopubBannerMatchList();
        String publisherAdUnitID = SRLivescoreSettings.getInstance().getDoubleClickPubBannerMatchList();
        // A MoPub unit id wins over a DoubleClick one; with neither set, the ad layout gets no
        // unit id.
        if (mopubAdUnitID != null && !mopubAdUnitID.isEmpty()) {
            adLayout.setMoPubId(mopubAdUnitID);
        } else if (publisherAdUnitID != null && !publisherAdUnitID.isEmpty()) {
            adLayout.setDoubleClickId(publisherAdUnitID);
        }
    }

    @Override
    public void matchClicked(SRMatchBase match) {
        // Both tracking events are sent only when tournament and sport are known; the map is
        // reused, so it is cleared between them and the second event carries only sport_name.
        if (match.getTournament() != null && match.getSport() != null) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("tournament_name", match.getTournament().getName());
            livescore.trackUserActivity(SRLivescore.USER_EVENT_TOURNAMENT_CHANGED, eventParams);

            eventParams.clear();
            eventParams.put("sport_name", match.getSport().getName());
            livescore.trackUserActivity(SRLivescore.USER_EVENT_SPORT_CHANGED, eventParams);
        }

        Intent matchDetails = new Intent(getBaseContext(), MatchDetailsActivity.class);
        matchDetails.putExtra("sr_args_match_id", match.getMatchId());
        matchDetails.putExtra("sr_args_sportid", match.getSportId().getSportId());

        // Match details is opened for a result, with the shared constant passed as the request
        // code.
        startActivityForResult(matchDetails, Consts.MATCH_DETAILS_ACTIVITY_RESULT_CODE);
    }

    @Override
    public void matchOddsClicked(SRMatchBase match, SRMatchOdd matchOdd, SRMatchOddOutcome oddOutcome) {
        // Only a click on a concrete outcome of a concrete odd counts as an odds click; otherwise
        // the click is handled like a plain match click.
        if (oddOutcome != null && matchOdd != null) {
            Map<String, String> params = new HashMap<>();
            params.put("match", match.getTeam1().getName() + " - " + match.getTeam2().getName());
            params.put("matchId", "" + match.getMatchId());
            params.put("option", oddOutcome.getName());
            params.put("tbid", oddOutcome.getTbid());

            livescore.trackUserActionString("Match list odds", params);

            Map<String, String> analyticsArgs = new HashMap<>();
            analyticsArgs.put("Sport ID", "" + match.getSportId().getSportId());
            analyticsArgs.put("Tournament ID", "" + match.getTournamentId());
            analyticsArgs.put("Match ID", "" + match.getMatchId());
            analyticsArgs.put("Odds Option", oddOutcome.getName());
            livescore.trackAnalyticsData(MatchesActivity.this, "Match List Odds Clicked", analyticsArgs);

            String deepLinkURL = SRLivescoreSettings.getInstance().getPrematchOddsDeeplink();
            // The configured deep link is opened only if it is a valid URL, after its
            // {bookmaker_id} placeholder is filled with the odd's bookmaker bet id; otherwise the
            // click is only tracked.
            if (URLUtil.isValidUrl(deepLinkURL)) {
                deepLinkURL = deepLinkURL.replace("{bookmaker_id}", "" + matchOdd.getBookmakerBetId());

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(deepLinkURL));
                startActivity(i);
            }
        } else {
            matchClicked(match);
        }
    }

    @Override
    public void onMenuHeaderClicked() {

    }

    @Override
    public void onMenuVersionClicked() {
        livescore.getAppDataProvider().imprintClicked(this);
    }

    /**
     * Menu items with a click listener let that listener build the content fragment; its arguments
     * get a title defaulted to the item title, the toolbar is updated from them, and the fragment
     * replaces the content. Items without a listener are dispatched by data type, except group
     * items, which do nothing and leave the drawer open.
     */
    @Override
    public void onMenuItemSelected(MenuItem item) {
        // This fresh bundle serves as the arguments for the news and videos fragments below.
        Bundle args = new Bundle();
        if (item.getClickListener() != null) {
            BaseFragment fragment = item.getClickListener().handleClick(item, this);
            if (fragment != null) {
                args = fragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }

                // A title already supplied by the listener's fragment is kept.
                if (args.get("title") == null) {
                    args.putString("title", item.getTitle());
                }

                updateTitle(args.getString("title", null), args.getString("subtitle", null));

                fragment.setArguments(args);

                refreshContent(fragment);
            }
            // The drawer closes even when the listener returned no fragment.
            closeDrawer();

        } else if (item.getViewType() != MenuItem.ViewType.GROUP) {
            Map<String, String> eventParams = new HashMap<>();
            switch (item.getDataType()) {
                case MATCHES:
                    SRSport sport = (SRSport) item.getData();
                    // A sport lacking id or name loads nothing and sends no event, though the
                    // drawer still closes.
                    if (sport != null && sport.getSportId() != null && sport.getName() != null) {
                        refreshContent(SportMatchesContainerFragment.newInstance(sport.getSportId().getSportId(), sport.getName(), item.isSetSubtitle()));
                        eventParams.put("sport_name", sport.getName());
                        livescore.trackUserActivity(SRLivescore.USER_EVENT_SPORT_CHANGED, eventParams);
                    }
                    break;

                case TOURNAMENT:
                    SRTournamentBase tournament = (SRTournamentBase) item.getData();

                    refreshContent(TournamentMatchesContainerFragment.newInstance(tournament));

                    Map<String, String> analyticsArgs = new HashMap<>();
                    analyticsArgs.put("Sport ID", "" + tournament.getSportId());
                    analyticsArgs.put("Tournament ID", "" + tournament.getTournamentId());
                    livescore.trackAnalyticsData(MatchesActivity.this, "Menu Tournament Selected", analyticsArgs);

                    eventParams.put("tournament_name", tournament.getName());
                    livescore.trackUserActivity(SRLivescore.USER_EVENT_TOURNAMENT_CHANGED, eventParams);
                    break;

                case TEAM:
                    // Team entries carry a live table item; the team opens in its own activity and
                    // the current content stays as it is.
                    SRTeamBase team = ((SRLiveTableItem) item.getData()).getTeam();

                    if (team != null) {
                        Intent teamDetails = new Intent(getBaseContext(), TeamDetailsActivity.class);
                        teamDetails.putExtra("sr_args_team", team);
                        teamDetails.putExtra("sr_args_team_id", team.getTeamUid());

                        startActivity(teamDetails);

                    } else {
                        // Without a team the method returns before closing the drawer, so the
                        // drawer stays open.
                        return;
                    }
                    break;

                case NEWS:
                    // News and videos get their title only through their arguments; the toolbar is
                    // not updated here.
                    args.putString("title", getResources().getString(R.string.menu_news));
                    RssFragment rss = new RssFragment();
                    rss.setArguments(args);
                    refreshContent(rss);
                    break;

                case VIDEOS:
                    args.putString("title", getResources().getString(R.string.menu_videos));
                    VideosFragment videos = new VideosFragment();
                    videos.setArguments(args);
                    refreshContent(videos);
                    break;
            }
            closeDrawer();
        }
    }

    @Override
    public void onTitleChanged(String title, String subtitle) {
        // Fragments report title changes here, and they reach the toolbar the same way menu
        // selections do.
        updateTitle(title, subtitle);
    }
}
