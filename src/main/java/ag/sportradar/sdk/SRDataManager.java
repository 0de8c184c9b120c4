/*
 * Keeps one shared manager that fetches whole-day match feeds, polls partial updates for today and
 * hands match lists to callbacks registered per day. start builds the singleton, and with live
 * tracking the constructor asks for today's full feed. fullFeedReceived merges that feed into the
 * cache, records its dob and schedules the first partial update. From then on each update response
 * or failure schedules the next single run, or restarts with a full feed once the dob gap grows
 * too large. mPolling and task are shared by startPolling, stopPolling and the response callbacks,
 * and handleEnteredBackground and handleEnteredForeground stop and resume this chain.
 */
package ag.sportradar.sdk;

import ag.sportradar.sdk.enums.SRConstMatchOddType;
import ag.sportradar.sdk.interfaces.ISRDataManager;
import ag.sportradar.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.sdk.internal.backend.SRExtConfiguration;
import ag.sportradar.sdk.internal.bridge.interfaces.BridgeProvider;
import ag.sportradar.sdk.internal.cache.CachableSRMatchList;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.common.SRConfigManager;
import ag.sportradar.sdk.internal.requests.SRBettingOddsRequest;
import ag.sportradar.sdk.internal.requests.SRFullFeedRequest;
import ag.sportradar.sdk.internal.requests.SRFullFeedUpdateRequest;
import ag.sportradar.sdk.models.SRCategory;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRMatchOdd;
import ag.sportradar.sdk.models.SRSport;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.responses.SRBettingOddsResponse;
import ag.sportradar.sdk.responses.SRFullFeedResponse;
import ag.sportradar.sdk.responses.SRFullFeedUpdateResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles polling of full feed updates and partial update feed.
 * <p>
 * Application entering background or foreground has to be handled by using {@link SRDataManager#handleEnteredBackground()} and {@link SRDataManager#handleEnteredForeground()}
 * <p>
 * SRDataManager.stop() - call when no match list is in use anymore
 * <p>
 * Pvr flow:
 * SRDataManager.getInstance().setPvrOffsetBasedOnEvent(event) - put offset based on time difference between system current time and event created time
 * to reset pvr offset, call SRDataManager.getInstance().resetPvrOffset(match) - it then will clear existing offset
 */
public class SRDataManager implements ISRDataManager {

    /**
     * Returning to the foreground after at least this many ms (20 s) in the background forces a
     * fresh full feed; shorter absences only resume partial updates.
     */
    private static final long FULL_FEED_AFTER_APP_BACKGROUND_TIME = 20000;
    /**
     * Delay in ms between one partial update's response or failure and the next request.
     */
    private static final int PARTIAL_UPDATE_TIME = 10000;

    private static final Logger logger = LoggerFactory.getLogger(SRDataManager.class);

    /**
     * Singleton shared by start, getInstance and stop; stop sets it to null so a later start
     * builds a new manager with fresh subscriptions.
     */
    private static SRDataManager mInstance;
    /**
     * With ITF_TARGET false this is 5 * 1000 * 60 = 300000 ms; fullFeedUpdateReceived compares it
     * with the dob gap minus the feed's maxAge.
     */
    private static final long FULL_FEED_TIMEOUT = (BuildConfig.ITF_TARGET ? 2 : 5) * 1000 * 60; //5 minutes, 2 minutes for ITF target

    /**
     * Keyed by day number; each value is a synchronized list of that day's subscribers, and a
     * day's entry is dropped once unsubscribeFromData empties its list.
     */
    private Map<Integer, List<ISRMatchListCallback>> mFullFeedCallbacks;

    /**
     * Event ids of the last events seen in the previous partial update, used so each new last
     * event is reported once.
     */
    private Map<Long, SREvent> mLastEvents;
    private final boolean liveMatchTracking;
    /**
     * Day key of today's feed: year * 10000 + month * 100 + day when ITF_TARGET computes it,
     * otherwise 0. Only a full feed for this key sets mDob and starts the partial chain.
     */
    private int mToday = 0;
    /**
     * Server time in ms of today's full feed (its dob seconds * 1000); stays -1 until that feed
     * arrives, which makes the first update's gap large enough to force a full feed.
     */
    private long mDob = -1;
    /**
     * maxAge of the latest full feed; it is multiplied by 1000 before being compared with ms, so
     * it is treated as seconds.
     */
    private long fullFeedMaxAge = 0;
    private long mEnteredBackgroundTime;

    /**
     * PVR offset in seconds, since setPvrOffsetBasedOnEvent divides a ms difference by 1000.
     */
    private long pvrOffset;

    /**
     * One worker thread, and requestPartialUpdate schedules a single run at a time, so partial
     * update requests never overlap.
     */
    private ScheduledExecutorService mPartialUpdateExecutor;
    private Runnable mPartialUpdateRunnable;
    /**
     * True while the partial chain should keep going; every callback checks it, so a response
     * arriving after stopPolling schedules nothing.
     */
    private boolean mPolling = false;

    /**
     * The most recently scheduled partial update, kept so stopPolling can cancel it.
     */
    private ScheduledFuture<?> task;
    private final BridgeProvider bridgeProvider;

    private Callback<SRFullFeedResponse> fullFeedCallback = new Callback<SRFullFeedResponse>() {
        @Override
        public void onSuccess(SRFullFeedResponse fullFeedResponse) {
            fullFeedReceived(fullFeedResponse);
        }

        @Override
        public void onError(Throwable t) {
            // Without today's feed the partial update chain starts anyway; its first update still
            // measures from no or an old dob, so it asks for today's full feed again.
            if (mPolling) {
                stopPolling();
                startPolling(false);
            }
        }
    };

    private Callback<SRFullFeedUpdateResponse> fullFeedUpdateCallback = new Callback<SRFullFeedUpdateResponse>() {
        @Override
        public void onSuccess(SRFullFeedUpdateResponse fullFeedUpdateResponse) {
            fullFeedUpdateReceived(fullFeedUpdateResponse);
        }

        @Override
        public void onError(Throwable t) {
            // A failed update schedules the next one, as a received update does.
            if (mPolling) {
                requestPartialUpdate();
            }
        }
    };

    /**
     * Builds the callback map, the scheduler and its runnable before startPolling, because the
     * chain needs both; without live tracking no polling starts here or on foreground.
     */
    private SRDataManager(SRExtConfiguration config,
                          BridgeProvider bridgeProvider,
                          boolean liveMatchTracking) {
        this.bridgeProvider = bridgeProvider;

        mFullFeedCallbacks = new ConcurrentHashMap<>();

        this.liveMatchTracking = liveMatchTracking;
        mLastEvents = new LinkedHashMap<>();

        if (BuildConfig.ITF_TARGET) {
            Calendar today = Calendar.getInstance(config.getTimezone());
            today.set(Calendar.MILLISECOND, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.HOUR_OF_DAY, 0);
            int todayYear = today.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the + 1; e.g. month index 2 and day 7 give 307,
            // plus year * 10000.
            int todayMonth = today.get(Calendar.MONTH) + 1;
            int todayDay = today.get(Calendar.DAY_OF_MONTH);

            mToday = todayMonth * 100 + todayDay + todayYear * 10000;
        }

        mPartialUpdateExecutor = Executors.newScheduledThreadPool(1);
        mPartialUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // Each scheduled run sends exactly one update request and relies on
                // fullFeedUpdateCallback to schedule the next.
                SRNetworkCall<SRFullFeedUpdateResponse> call = new SRNetworkCall<>(new SRFullFeedUpdateRequest());
                call.enqueue(fullFeedUpdateCallback);
            }
        };

        if (liveMatchTracking) {
            startPolling(true);
        }
    }

    /**
     * Start {@link SRDataManager}.
     *
     * @param config       - sdk configuration.
     * @param extensionProvider  - bridge provider used to store the PVR offset.
     * @param polling      - should full feed, and so on created matches be polled
     */
    public static SRDataManager start(SRExtConfiguration config,
                                      BridgeProvider extensionProvider,
                                      boolean polling) {

        // Double-checked locking; once an instance exists, the arguments of later calls are
        // ignored.
        if (mInstance == null) {
            synchronized (SRDataManager.class) {
                if (mInstance == null) {
                    mInstance = new SRDataManager(config, extensionProvider, polling);
                }
            }
        }
        return mInstance;
    }

    public void stop() {
        logger.info("{} stop() called", ISRDataManager.class.getSimpleName());
        // Polling is stopped before the singleton is cleared so no pending update reschedules
        // itself on the discarded instance.
        stopPolling();
        mInstance = null;
        logger.info("{} stoped", ISRDataManager.class.getSimpleName());
    }

    /**
     * Gets instance if available
     *
     * @return instance, or null in case manager has not started
     */
    public static SRDataManager getInstance() {
        logger.info("{} getInstance() called", ISRDataManager.class.getSimpleName());
        if (mInstance == null) {
            logger.warn("{} is not started, returning null.", ISRDataManager.class.getSimpleName());
            return null;
        }
        return mInstance;
    }

    private void startPolling(boolean forceFullFeed) {
        // Makes repeated starts a no-op, so two partial chains never run at once.
        if (mPolling) {
            return;
        }
        mPolling = true;

        // A forced start requests today's full feed. The partial chain begins when that feed
        // arrives in fullFeedReceived, or when the request fails.
        if (forceFullFeed) {
            // In PVR or ITF builds a forced start sends no request, so nothing is scheduled from
            // here.
            if (!BuildConfig.PVR_MODE && !BuildConfig.ITF_TARGET) {
                new SRNetworkCall<>(new SRFullFeedRequest(mToday)).enqueue(fullFeedCallback);
            }
        } else {
            // An unforced start resumes the partial chain directly, using the dob kept from the
            // last full feed.
            requestPartialUpdate();
        }
    }

    private void stopPolling() {
        mPolling = false;

        if (task != null) {
            // cancel(false) lets a run already in progress finish; its callback then sees mPolling
            // false and stops the chain.
            task.cancel(false);
        }
    }

    private void requestPartialUpdate() {
        // Schedules a single run after 10000 ms. The chain continues only because each update
        // response or failure schedules the next one.
        if (mPolling && !BuildConfig.PVR_MODE) {
            task = mPartialUpdateExecutor.schedule(mPartialUpdateRunnable, PARTIAL_UPDATE_TIME, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns false only when the day has subscribers but no cached match list, telling
     * subscribeToDataAndGetRequest to fetch; with no subscribers, or after delivering, it returns
     * true. Synchronized so deliveries for different days don't interleave.
     */
    private synchronized boolean triggerFullCallbacks(int day, Throwable exception) {
        if (mFullFeedCallbacks.containsKey(day)) {
            List<ISRMatchListCallback> callbacksList = mFullFeedCallbacks.get(day);
            List<SRMatchBase> matches = null;
            // The list is the one fullFeedReceived stores under the same day key before it
            // triggers callbacks.
            CachableSRMatchList matchList = SRCacheManager.getInstance().get(CachableSRMatchList.class, day);
            if (matchList != null) {
                matches = matchList.getMatches();
            }

            if (matches == null) {
                return false;
            }

            synchronized (callbacksList) {
                Iterator<ISRMatchListCallback> i = callbacksList.iterator();
                while (i.hasNext()) {
                    ISRMatchListCallback callback = i.next();
                    callback.fullUpdateReceived(matches, matchList.getTournaments(), exception);
                }
            }
        }
        return true;
    }

    /**
     * Registers the callback for the day and, if the cache already holds that day, delivers it at
     * once to all of the day's subscribers. Otherwise it requests the feed, unless the day is
     * today, which the polling chain fetches, or the build is PVR or ITF. Returns that call, or
     * null, so the caller can cancel it.
     */
    public SRNetworkCall<SRFullFeedResponse> subscribeToDataAndGetRequest(ISRMatchListCallback callback, int day) {
        List<ISRMatchListCallback> callbacks;
        Integer key = day;
        if (mFullFeedCallbacks.containsKey(key)) {
            callbacks = mFullFeedCallbacks.get(key);
        } else {
            callbacks = Collections.synchronizedList(new ArrayList<ISRMatchListCallback>());
        }

        synchronized (callbacks) {
            callbacks.add(callback);
        }

        // Storing after the add keeps a newly created list; re-storing an existing list changes
        // nothing.
        mFullFeedCallbacks.put(key, callbacks);
        SRNetworkCall<SRFullFeedResponse> call = null;

        if (!triggerFullCallbacks(day, null) && day != mToday && !BuildConfig.PVR_MODE && !BuildConfig.ITF_TARGET) {
            call = new SRNetworkCall<>(new SRFullFeedRequest(day));
            call.enqueue(fullFeedCallback);
        }
        return call;
    }

    @Override
    public void subscribeToData(ISRMatchListCallback callback, int day) {
        subscribeToDataAndGetRequest(callback, day);
    }

    @Override
    public void unsubscribeFromData(ISRMatchListCallback callback) {
        // Every day is checked because one callback may be subscribed to several days; removing a
        // day's last callback drops its key, so later feeds for it notify no one.
        Iterator<Map.Entry<Integer, List<ISRMatchListCallback>>> i = mFullFeedCallbacks.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Integer, List<ISRMatchListCallback>> entry = i.next();
            List<ISRMatchListCallback> callbacks = entry.getValue();
            if (callbacks.contains(callback)) {
                synchronized (callbacks) {
                    callbacks.remove(callback);
                    if (callbacks.isEmpty()) {
                        i.remove();
                    }
                }
            }
        }
    }

    @Override
    public void handleEnteredBackground() {
        stopPolling();
        mEnteredBackgroundTime = System.currentTimeMillis();
    }

    @Override
    public void handleEnteredForeground() {
        // Example: 25000 ms away gives 25000 >= 20000, a forced full feed; 5000 ms only resumes
        // partial updates. If the app never entered background, the time is 0 and the gap forces a
        // full feed.
        boolean forceFullFeed = System.currentTimeMillis() - mEnteredBackgroundTime >= FULL_FEED_AFTER_APP_BACKGROUND_TIME;
        if (liveMatchTracking) {
            startPolling(forceFullFeed);
        }
    }

    private void fullFeedReceived(final SRFullFeedResponse fullFeedResponse) {
        // Existing cached sports, categories, tournaments and matches are merged in place before
        // the day's list is replaced.
        mergeAll(fullFeedResponse.sports, fullFeedResponse.categories, fullFeedResponse.tournaments, fullFeedResponse.matches);
        fullFeedMaxAge = fullFeedResponse.maxAge;
        // Only today's feed sets mDob and starts the partial chain; other days are cached and
        // delivered only.
        if (fullFeedResponse.day == mToday) {
            mDob = fullFeedResponse.dob * 1000L;
            if (mPolling) {
                requestPartialUpdate();
            }
        }
        // Cached before any callback runs, because triggerFullCallbacks reads the day's list from
        // the cache.
        SRCacheManager.getInstance().put(fullFeedResponse.day, new CachableSRMatchList(fullFeedResponse.matches, fullFeedResponse.tournaments, fullFeedResponse.day));

        // With a pre-match odds bookmaker configured, delivery waits for the odds; if they fail,
        // subscribers still get the cached list together with the error.
        if (fullFeedResponse.day >= 0 && SRConfigManager.getInstance().getConfiguration().getPreMatchOddsBookmaker() != null) {
            SRNetworkCall<SRBettingOddsResponse> call = new SRNetworkCall<>(new SRBettingOddsRequest(fullFeedResponse.day));
            call.enqueue(new Callback<SRBettingOddsResponse>() {
                @Override
                public void onSuccess(SRBettingOddsResponse bettingOddsResponse) {
                    Map<Integer, Map<SRConstMatchOddType, SRMatchOdd>> matchesOdds = bettingOddsResponse.preMatchesOdds;
                    List<SRMatchBase> matches = null;
                    CachableSRMatchList cachableSRMatchList = SRCacheManager.getInstance().get(CachableSRMatchList.class, fullFeedResponse.day);
                    if (cachableSRMatchList != null) {
                        matches = cachableSRMatchList.getMatches();
                    }
                    if (matches != null) {
                        for (SRMatchBase match : matches) {
                            // Odds are keyed by match id; a match with no entry keeps its current
                            // odds.
                            Map<SRConstMatchOddType, SRMatchOdd> odds = matchesOdds.get(match.getMatchId());
                            if (odds != null) {
                                match.setPreMatchOdds(odds);
                            }
                        }
                    }
                    triggerFullCallbacks(fullFeedResponse.day, null);
                }

                @Override
                public void onError(Throwable t) {
                    triggerFullCallbacks(fullFeedResponse.day, t);
                }
            });
        } else {
            triggerFullCallbacks(fullFeedResponse.day, null);
        }
    }

    private void fullFeedUpdateReceived(SRFullFeedUpdateResponse fullFeedUpdateResponse) {
        mergeAll(null, null, null, fullFeedUpdateResponse.matches);
        // Example: mDob 1000000 ms, update dob 1400 s gives 1400000 and offset 400000; with maxAge
        // 60, 400000 - 60000 = 340000 >= 300000, so polling restarts with a full feed.
        long serverTime = fullFeedUpdateResponse.dob * 1000L;
        long offset = serverTime - mDob;
        if (offset - fullFeedMaxAge * 1000 >= FULL_FEED_TIMEOUT) {
            // Stopping first is required, since startPolling returns at once while mPolling is
            // true.
            stopPolling();
            startPolling(true);
        } else {
            if (mPolling) {
                requestPartialUpdate();
            }
        }

        // The next update is already scheduled above, so a null match list does not end the chain.
        if (fullFeedUpdateResponse.matches == null) {
            logger.warn("{} null received instead of list of matches, ignoring this response.", SRDataManager.class.getSimpleName());
        } else {
            List<SRMatchBase> newMatches = new ArrayList<>();
            Map<Long, SREvent> newEvents = new HashMap<>();

            for (SRMatchBase m : fullFeedUpdateResponse.matches) {
                SREvent event;
                // Matches without a last event are neither reported nor remembered.
                if ((event = m.getLastEvent()) != null) {
                    Long key = (long) event.getEventId();
                    newEvents.put(key, event);
                    // only matches whose last event wasn't seen in the previous update are reported
                    if (!mLastEvents.containsKey(key)) {
                        newMatches.add(m);
                    }
                }
            }
            // Replaced, not accumulated: only ids from the immediately preceding update suppress a
            // report. An event in updates n and n+1 is reported once; if it is missing from n+1,
            // it is reported again in n+2.
            mLastEvents.clear();
            mLastEvents.putAll(newEvents);

            if (newMatches.size() == 0) {
                return;
            }
            // Partial updates go only to subscribers of today's key.
            if (mFullFeedCallbacks.containsKey(mToday)) {
                List<ISRMatchListCallback> callbacks = mFullFeedCallbacks.get(mToday);
                for (ISRMatchListCallback callback : callbacks) {
                    callback.partialUpdateReceived(newMatches, fullFeedUpdateResponse.events, null);
                }
            }
        }
    }

    /**
     * Each list may be null. Updates only objects already in the cache; unknown ids are skipped,
     * not added.
     */
    private void mergeAll(List<SRSport> sports, List<SRCategory> categories, List<SRTournamentBase> tours, List<SRMatchBase> matches) {
        if (sports != null) {
            for (SRSport sport : sports) {
                SRSport cached = SRCacheManager.getInstance().get(SRSport.class, sport.getSportId());
                if (cached != null) {
                    cached.merge(sport);
                }
            }
        }
        if (categories != null) {
            for (SRCategory cat : categories) {
                SRCategory cached = SRCacheManager.getInstance().get(SRCategory.class, cat.getCategoryId());
                if (cached != null) {
                    cached.merge(cat);
                }
            }
        }
        if (tours != null) {
            for (SRTournamentBase tour : tours) {
                SRTournamentBase cached = SRCacheManager.getInstance().get(SRTournamentBase.class, tour.getTournamentId());
                if (cached != null) {
                    cached.merge(tour);
                }
            }
        }
        if (matches != null) {
            // The set makes each tournament recount once per call, e.g. five matches from two
            // tournaments give two recounts.
            Set<Integer> tournamentIds = new HashSet<>();
            for (SRMatchBase m : matches) {
                SRMatchBase cached = SRCacheManager.getInstance().get(SRMatchBase.class, m.getMatchId());
                if (cached != null) {
                    cached.merge(m);
                }
                tournamentIds.add(m.getTournamentId());
            }
            // The tournaments of the merged matches recount their live matches.
            for (Integer tournamentId : tournamentIds) {
                SRTournamentBase tournament = SRCacheManager.getInstance().get(SRTournamentBase.class, tournamentId);
                if (tournament != null) {
                    tournament.updateNumberOfLiveMatches();
                }
            }
        }
    }

    public int getToday() {
        return mToday;
    }

    public long getPvrOffset() {
        return pvrOffset;
    }

    /**
     * Sets pvr offset directly.
     *
     * @param offset the offset
     */
    public void setPvrOffset(long offset) {
        this.pvrOffset = offset;
    }

    /**
     * Sets pvr offset based on event, calculating difference between event created date time and current date time and put it as pvr offset.
     *
     * @param event the event
     */
    public void setPvrOffsetBasedOnEvent(SREvent event) {
        if (BuildConfig.PVR_MODE) {
            // Example: now minus created time 30010 ms gives (30010 - 10) / 1000 = 30 s; an
            // existing offset of 15 makes it 45. Integer division truncates.
            long offset = (new Date().getTime() -  event.getCreatedDateTime().getTime() - 10) / 1000;
            if (pvrOffset != 0) {
                offset += pvrOffset;
            }
            pvrOffset = offset;

            if (event != null && event.getMatch() != null) {
                SRMatchBase cachedMatch = SRCacheManager.getInstance().get(SRMatchBase.class, event.getMatch().getMatchId());
                if (cachedMatch != null) {
                    cachedMatch.invalidate();
                }
            }

            // The new offset is stored under the key "offset" through the bridge provider.
            bridgeProvider.putLong("offset", pvrOffset);
        }
    }

    /**
     * Removes pvr offset.
     *
     * @param match the match to be invalidated
     */
    public void resetPvrOffset(SRMatchBase match) {
        // Does nothing unless the offset is set; otherwise it zeroes it and invalidates the given
        // match.
        if (BuildConfig.PVR_MODE && pvrOffset != 0) {
            pvrOffset = 0;
            match.invalidate();
        }
    }
}
