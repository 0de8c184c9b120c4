package ag.sportradar.android.livescore.base;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.config.Configuration;
import ag.sportradar.android.livescore.base.dataproviders.AppDataProvider;
import ag.sportradar.android.livescore.base.dataproviders.MatchDetailsScreenDataProvider;
import ag.sportradar.android.livescore.base.dataproviders.MatchListDataProvider;
import ag.sportradar.android.livescore.base.dataproviders.PlayerDetailsScreenDataProvider;
import ag.sportradar.android.livescore.common.Consts;
import ag.sportradar.android.livescore.common.ThemeManager;
import ag.sportradar.android.livescore.data.media.news.RssDataProvider;
import ag.sportradar.android.livescore.data.media.video.IVideosDataProvider;
import ag.sportradar.android.livescore.managers.BackgroundManager;
import ag.sportradar.android.livescore.managers.FavoritesManager;
import ag.sportradar.android.livescore.matchdetails.MatchDetailsDataProvider;
import ag.sportradar.android.livescore.matchlist.BaseMatchListDataProvider;
import ag.sportradar.android.livescore.menu.BaseMenu;
import ag.sportradar.android.livescore.menu.SportsMenu;
import ag.sportradar.android.livescore.menu.dataproviders.SportsMenuDataProvider;
import ag.sportradar.android.livescore.menu.interfaces.MenuDataProvider;
import ag.sportradar.android.livescore.playerdetails.PlayerDetailsDataProvider;
import ag.sportradar.android.livescore.teamdetails.TeamDetailsDataProvider;
import ag.sportradar.android.livescore.views.FontManager;
import ag.sportradar.android.livescore.wear.SendMatchDetails;
import ag.sportradar.android.livescore.wear.SendMatches;
import ag.sportradar.android.livescore.wear.SendMessage;
import ag.sportradar.android.livescore.welcomescreen.WelcomeStep;
import ag.sportradar.sdk.BuildConfig;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.SRConfiguration;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.interfaces.ISRConnectionStateListener;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournament;
import ag.sportradar.sdk.responses.SRObjectResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.impl.HandroidLoggerAdapter;

public abstract class SRLivescore extends Application implements BackgroundManager.Listener, Callback<SROperationResponse> {
    public static final String LOG_TAG = "SRLiveScore";
    public static final int USER_EVENT_SPORT_CHANGED = 10;
    public static final int USER_EVENT_TOURNAMENT_CHANGED = 20;

    private MixpanelAPI mixpanel;
    private GoogleApiClient googleApiClient;
    //default app language
    private Locale defaultLocale;
    //data provider
    protected AppDataProvider appDataProvider;

    /**
     * Any locale change ends the process, so the next launch reloads resources and defaultLocale.
     */
    private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // on locale change, restart app
            System.exit(0);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Must run here, before onCreate, so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        HandroidLoggerAdapter.DEBUG = false;

        FontManager.FontConfig fontConfig = getFontConfig();
        if (fontConfig != null) {
            FontManager.setFontConfig(fontConfig);
        }

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    // Starts workers that queueWorker held back while disconnected. The queue is
                    // cleared so no Thread is started twice, since a second start throws
                    // IllegalThreadStateException.
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        // start the workers queued while disconnected
                        for (Thread worker : wearQueue) {
                            worker.start();
                        }
                        wearQueue.clear();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {

                    }
                })
                .addApi(Wearable.API)
                .build();
        // Connecting is asynchronous. Wear sends made before onConnected wait in wearQueue.
        googleApiClient.connect();

        ThemeManager.start(getBaseContext());

        // default locale
        defaultLocale = loadDefaultLocale();
        Configuration.getInstance().setLocale(defaultLocale);

        List<Kit> kits = new ArrayList<>();
        if (isCrashlyticsEnabled()) {
            kits.add(new Crashlytics());
            kits.add(new Answers());
        }

        // With Crashlytics enabled, Fabric starts with Crashlytics and Answers. Otherwise a bare
        // Fabric start happens only when Mopub is enabled. If neither applies, Fabric is not
        // started. The trackUserAction methods check isCrashlyticsEnabled before touching Answers.
        if (kits.size() > 0) {
            Fabric.with(this, kits.toArray(new Kit[kits.size()]));
        } else if (isMopubEnabled()){
            Fabric.with(this);
        }

        // A null token leaves mixpanel null. trackAnalyticsData and the identify step check for
        // that.
        if (getMixpanelToken() != null) {
            // Mixpanel initialization
            mixpanel = MixpanelAPI.getInstance(this, getMixpanelToken());
            Log.d("SRLivescoreLog", "Mixpanel initialized!");
        }

        // Initialize background manager for listening to app state (background/foreground)
        BackgroundManager bgManager = BackgroundManager.init(this);
        bgManager.addListener(this);
    }

    // background manager listeners
    @Override
    public void onBecameForeground() {
        // Enter foreground, notify data manager and listen to connection state
        isInForeground = true;
        // The SDK instance may be null before initSRSDK succeeds. Then nothing is registered here.
        // The listener is added on foreground and removed on background, so connection toasts
        // appear only while in foreground.
        SRSDK srsdk = SRSDK.getInstance();
        if (srsdk != null) {
            if (srsdk.getDataManager() != null) srsdk.getDataManager().handleEnteredForeground();
            srsdk.addConnectionStateListener(connectionStateChangeListener);
        }
    }

    @Override
    public void onBecameBackground() {
        // Enter background, report and reset data usage, notify data manager
        isInForeground = false;
        SRSDK srsdk = SRSDK.getInstance();
        if (srsdk != null) {
            if (srsdk.getDataUsageTracker() != null) {
                // Reports bytes counted since the last reset, then resets the count. Each report
                // therefore covers the time since the previous move to background.
                trackUserActionNumber("Data usage", srsdk.getDataUsageTracker().getBytesTransferred());
                srsdk.getDataUsageTracker().reset();
            }
            if (srsdk.getDataManager() != null) srsdk.getDataManager().handleEnteredBackground();
            srsdk.removeConnectionStateListener(connectionStateChangeListener);
        }
    }

    @Override
    public void onTerminate() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        if (localeChangeReceiver != null) {
            unregisterReceiver(localeChangeReceiver);
        }

        FavoritesManager.stop();

        super.onTerminate();
    }

    /**
     * @return true if Crashlytics and Answers should be started
     */
    protected abstract boolean isCrashlyticsEnabled();

    /**
     * @return true if Fabric should be started for Mopub
     */
    protected abstract boolean isMopubEnabled();

    /**
     * @return mixpanel authorization token, or null to disable mixpanel
     */
    protected abstract String getMixpanelToken();

    /**
     * Mixpanel tracking.
     *
     * @param activity  current activity in focus (not used)
     * @param eventName name of the event (must not be null)
     * @param attributes map of attribute name - value pairs
     */
    public void trackAnalyticsData(@Nullable Activity activity, @NonNull String eventName, Map<String, String> attributes) {
        // On a JSONException the event is not sent.
        if (mixpanel != null) {
            try {
                JSONObject obj = new JSONObject();
                if (attributes != null) {
                    for (String key : attributes.keySet()) {
                        obj.put(key, attributes.get(key));
                    }
                }
                mixpanel.track(eventName, obj);
            } catch (JSONException e) {
            }
        }
    }

    protected void activityResumes(Activity activity) {
    }

    protected void activityPauses(Activity activity) {
    }

    public void trackUserActionString(String eventName, Map<String, String> attributes) {
        if (isCrashlyticsEnabled()) {

            CustomEvent event = new CustomEvent(eventName);
            if (attributes != null) {
                for (String key : attributes.keySet()) {
                    event.putCustomAttribute(key, attributes.get(key));
                }
            }
            Answers.getInstance().logCustom(event);
        }
    }

    public void trackUserActionNumber(String eventName, Map<String, Long> attributes) {
        if (isCrashlyticsEnabled()) {
            CustomEvent event = new CustomEvent(eventName);
            if (attributes != null) {
                for (String key : attributes.keySet()) {
                    // Null keys are skipped here, unlike in trackUserActionString.
                    if (key != null)
                        event.putCustomAttribute(key, attributes.get(key));
                }
            }
            Answers.getInstance().logCustom(event);
        }
    }

    public void trackUserActivity(int activityType, Map<String, String> attributes) {
    }

    // Get default locale which is then loaded on subsequent app starts - implemented by subclasses
    protected abstract Locale loadDefaultLocale();

    public void setActiveMatchId(int activeMatchId) {
        this.activeMatchId = activeMatchId;
    }

    public int getActiveMatchId() {
        return activeMatchId;
    }

    // --- Welcome screen steps ---
    private List<WelcomeStep> welcomeSteps = null;

    /**
     * Built from createWelcomeSteps on first call. Later calls return the same list.
     */
    public final List<WelcomeStep> getWelcomeSteps() {
        if (welcomeSteps == null) {
            synchronized (SRLivescore.class) {
                if (welcomeSteps == null) {
                    welcomeSteps = createWelcomeSteps();
                }
            }
        }

        return welcomeSteps;
    }

    /**
     * Override this method to add/replace welcome screen steps.
     *
     * @return list of {@link WelcomeStep} objects.
     */
    protected List<WelcomeStep> createWelcomeSteps() {
        return new ArrayList<>();
    }

    protected FontManager.FontConfig getFontConfig() {
        return null;
    }

    // --- Sportradar SDK ---
    protected boolean SDKInitInProgress = false;

    /**
     * @return Splash screen drawable res. id.
     */
    public abstract int getSplashScreen();

    /**
     * @return background accent color of Welcome screen (you may use transparency)
     */
    @ColorRes
    public int getWelcomeBackground() {
        return R.color.app_primary;
    }

    /**
     * @return title of Match List screen
     */
    public String getTitleMatchList() {
        return "";
    }

    /**
     * Prepare SR SDK configuration object.
     *
     * @return SRConfiguration this application uses
     */
    public abstract SRConfiguration getSRSDKConfiguration();

    /**
     * Starts SDK initialization
     *
     * @param callback - you can pass the callback (SROperationResponse) if you need to know whether the operation successfully finished
     * @param liveMatchTracking - passed on to the SDK start
     */
    public void initSRSDK(final Callback<SROperationResponse> callback, boolean liveMatchTracking) {
        // Sportradar SDK init
        if (!SRSDK.isInitialized()) {
            // Set only when a start is actually attempted. The success handler clears it.
            SDKInitInProgress = true;
        }
        // don't try to init SDK again if it is already initialized
        if (!SRSDK.isInitialized()) {
            SRSDK.start(getApplicationContext(), getSRSDKConfiguration(), liveMatchTracking).enqueue(new Callback<SRObjectResponse<SRSDK>>() {
                @Override
                public void onSuccess(SRObjectResponse<SRSDK> srsdkSRObjectResponse) {
                    SDKInitInProgress = false;
                    if (mixpanel != null && SRSDK.getInstance().getInstallationId() != null) {
                        mixpanel.identify(SRSDK.getInstance().getInstallationId());
                        mixpanel.getPeople().identify(SRSDK.getInstance().getInstallationId());
                    }

                    // Listen to connection state change within foreground
                    if (isInForeground) SRSDK.getInstance().addConnectionStateListener(connectionStateChangeListener);

                    // init FavoritesManager on SDK initialized
                    FavoritesManager.start(getBaseContext(), getAppDataProvider().getInitialFavoriteTeams(), getAppDataProvider().getInitialFavoriteTournaments(), new FavoritesManager.OnFavoritesManagerListener() {
                        @Override
                        public void favoritesManagerInitialized() {
                            if (callback != null) {
                                callback.onSuccess(new SROperationResponse(SRSDK.isInitialized()));
                            }
                        }
                    });
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onError(throwable);
                    }
                }
            });
        } else {
            // Already initialized: success is reported at once, and FavoritesManager is not
            // started again.
            if (callback != null) {
                callback.onSuccess(new SROperationResponse(true));
            }
        }
    }

    /**
     * @return application version text
     */
    public String getVersion() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Staging builds get a prefix: versionName "3.1" becomes "SAPI 3.1" before it is
            // formatted into menu_version. If the package lookup fails, an empty version is still
            // formatted.
            if (ag.sportradar.sdk.BuildConfig.SAPI_STAGING) {
                version = "SAPI" + " " + version;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("SRLivescoreLog", "Exception in SRLivescore.getVersion, details: " + e.getMessage());
        }

        return String.format(getResources().getString(R.string.menu_version), version);
    }

    /**
     * Do some additional work before "action receiver and specific fragment starts"
     *
     * @param activity from which action receiver is called
     * @param callback called to trigger that specific action flow
     * @return true if additional work should be done (see callback), false otherwise
     */
    public boolean doAdditionalWork(Activity activity, IAdditionalWorkCallback callback) {
        return false;
    }

    /**
     * Method provides information if the device is currently attached to some kind of network - wi-fi, 3g, etc.
     *
     * @return true if device is connected to network, false otherwise.
     */
    public boolean isConnectedToNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("SRLivescoreData", Context.MODE_PRIVATE);
    }

    /**
     * @return mixpanel analytics instance
     */
    public MixpanelAPI getMixpanel() {
        return mixpanel;
    }

    /**
     * @return default, base locale
     */
    public Locale getDefaultLocale() {
        return defaultLocale;
    }

    /**
     * Show Google play alert
     */
    public void showGooglePlayAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.gpe_missing_title)
                .setMessage(R.string.gpe_missing_description)
                .setPositiveButton(R.string.gpe_install,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // Tries the market: scheme first. If no activity handles it,
                                    // the web store page is opened instead.
                                    context.startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=com.google.android.gms")));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")
                                    ));
                                }
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing.
                            }
                        }
                )
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public boolean isSdkInitialized() {
        return SRSDK.isInitialized();
    }

    // Connection state changed listener (ISRConnectionStateListener)
    private ISRConnectionStateListener connectionStateChangeListener = new ISRConnectionStateListener() {
        @Override
        public void connectionStateChange(boolean available) {
            // Only loss of connection shows a toast. Regaining it is silent.
            if (!available) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading_error), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * @return true if the app is in foreground
     */
    public boolean isInForeground() {
        return isInForeground;
    }

    /**
     * Path of a custom font in assets, replacement for Typeface.DEFAULT font.<br>
     * By default it's <tt>null</tt>, so it is ignored.
     * @return if in assets, path to custom font
     */
    public String getCustomFontPath() {
        return null;
    }

    // whether dark crests are used instead of the default ones
    public boolean isDarkCrest() {
        return false;
    }

    // sports menu view
    @NonNull
    public BaseMenu getMenu() {
        return new SportsMenu();
    }

    @Nullable
    public MenuDataProvider getMenuDataProvider() {
        return new SportsMenuDataProvider(this);
    }

    protected AppDataProvider createAppDataProvider() {
        return new LivescoreAppDataProvider(this);
    }

    /**
     * Created lazily, once. The getter is final, so subclasses supply their own provider through
     * createAppDataProvider.
     */
    @NonNull
    public final AppDataProvider getAppDataProvider() {
        if (appDataProvider == null) {
            appDataProvider = createAppDataProvider();
        }
        return appDataProvider;
    }

    /**
     * @return custom video data provider implementation
     */
    @Nullable
    public IVideosDataProvider getVideoDataProvider() {
        return null;
    }

    /**
     * @return custom news RSS data provider implementation
     */
    @Nullable
    public RssDataProvider getNewsDataProvider() {
        return null;
    }

    /**
     * Override if you need custom match details screen data.
     *
     * @return match details screen data provider
     */
    @NonNull
    public MatchDetailsScreenDataProvider getMatchDetailsDataProvider() {
        return new MatchDetailsDataProvider();
    }

    /**
     * Override if you need custom team details screen data.
     *
     * @return team details data provider
     */
    @NonNull
    public TeamDetailsDataProvider getTeamDetailsDataProvider() {
        return new TeamDetailsDataProvider();
    }

    /**
     * Override if you need custom player details screen data.
     *
     * @return player details data provider
     */
    @NonNull
    public PlayerDetailsScreenDataProvider getPlayerDetailsDataProvider() {
        return new PlayerDetailsDataProvider();
    }

    /**
     * Override if you need custom root screen (match) data.
     *
     * @return root screen (match) data provider
     */
    @NonNull
    public MatchListDataProvider getMatchListDataProvider() {
        return new BaseMatchListDataProvider();
    }

    // YouTube API key
    public abstract String getYouTubeAPIKey();

    /**
     * Stays false until the first foreground callback.
     */
    private boolean isInForeground = false;
    /**
     * Stays -1 until setActiveMatchId is called.
     */
    private int activeMatchId = -1;

    // --- wear ---

    /**
     * Send the given matches to the wear device
     * @param matches matches to send
     */
    public void syncWearMatches(List<SRMatchBase> matches) {
        queueWorker(new SendMatches(googleApiClient, matches, getBaseContext()));
    }

    /**
     * Send a message to the wear device
     */
    public void sendWearMessage(String path, String message) {
        queueWorker(new SendMessage(path, message, googleApiClient));
    }

    /**
     * Send the details of a match to the wear device
     */
    public void sendWearMatch(SRMatchBase data) {
        queueWorker(new SendMatchDetails(googleApiClient, data, getBaseContext()));
    }

    private List<Thread> wearQueue = new ArrayList<>();

    // starts the worker now if connected, otherwise once the client connects
    private void queueWorker(Thread worker) {
        // Before onCreate builds the client, a worker is neither queued nor started.
        if(googleApiClient != null) {
            if (! googleApiClient.isConnected()) {
                wearQueue.add(worker);
            } else {
                worker.start();
            }
        }
    }

    // -------- Sportradar api callback -----
    @Override
    public void onSuccess(SROperationResponse srOperationResponse) {

    }

    @Override
    public void onError(Throwable throwable) {
    }

    /**
     * Get the IDs of any favorited match/team/tournaments
     *
     * @return The IDs of any favorited match/team/tournaments
     */
    public List<Long> getFavoriteMatches() {
        // Returns an empty list until FavoritesManager has been started by initSRSDK.
        return FavoritesManager.getInstance() == null ? new ArrayList<Long>() : FavoritesManager.getInstance().listFavorites(Consts.SR_LIVESCORE_FAVORITE_MATCH);
    }

    public List<Long> getFavoriteTournaments() {
        return FavoritesManager.getInstance() == null ? new ArrayList<Long>() : FavoritesManager.getInstance().listFavorites(Consts.SR_LIVESCORE_FAVORITE_TOURNAMENT);
    }

    public List<Long> getFavoriteTeams() {
        return FavoritesManager.getInstance() == null ? new ArrayList<Long>() : FavoritesManager.getInstance().listFavorites(Consts.SR_LIVESCORE_FAVORITE_TEAM);
    }

    public boolean toggleTournament(long dataId, SRTournament tournament) {
        // Returns false until FavoritesManager has been started.
        if (FavoritesManager.getInstance() == null)
            return false;
        return FavoritesManager.getInstance().toggleFavorites(Consts.SR_LIVESCORE_FAVORITE_TOURNAMENT, dataId, tournament);
    }
}
