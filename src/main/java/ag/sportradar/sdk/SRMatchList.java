package ag.sportradar.sdk;

import ag.sportradar.sdk.interfaces.ISRMatchListCallback;
import ag.sportradar.sdk.interfaces.ISRMatchListFilter;
import ag.sportradar.sdk.internal.cache.CachableSRMatchList;
import ag.sportradar.sdk.internal.cache.SRCacheManager;
import ag.sportradar.sdk.internal.itf.SRITFInfoHolder;
import ag.sportradar.sdk.internal.requests.SRFullFeedRequest;
import ag.sportradar.sdk.models.SREvent;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRTournamentBase;
import ag.sportradar.sdk.responses.SRFullFeedResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * First ensure that SDK is started using <code>SRDataManager.start()</code>.
 *
 * The match list delivers full and partial updates of the matches for the requested day range
 * through its callback.
 */
public class SRMatchList {

    private static final Logger logger = LoggerFactory.getLogger(SRMatchList.class);

    private ISRMatchListCallback mCallback;
    private ISRMatchListCallback mInternalCallback;

    private int mStartDay = 0;

    private int mEndDay = 0;

    private List<SRMatchBase> matchesRequestsCache = new ArrayList<>();
    private List<SRTournamentBase> tournamentsRequestsCache = new ArrayList<>();
    private int remainingRequests;
    private ISRMatchListFilter mMatchFilter;
    private List<SRNetworkCall<SRFullFeedResponse>> requests = new ArrayList<>();

    /**
     * Constructor
     *
     * @param callback    - callback receiving the full and partial updates.
     * @param matchFilter - optional parameter. If set for each partial or full update, this filter will be invoked for each
     *                      new match being received. and in case return true is returned, the match will be added for the update
     * @param start       the start
     * @param end         the end
     */
    public SRMatchList(ISRMatchListCallback callback, ISRMatchListFilter matchFilter, int start, int end) {
        mCallback = callback;
        mMatchFilter = matchFilter;
        mStartDay = start;
        mEndDay = end;

        mInternalCallback = new ISRMatchListCallback() {

            @Override
            public void partialUpdateReceived(List<SRMatchBase> matches, List<SREvent> events, Throwable exception) {
                // An update that leaves no match after filtering is dropped.
                List<SRMatchBase> filteredMatches = SRMatchList.this.filterMatches(matches);
                if (filteredMatches.size() < 1) {
                    logger.info("Partial update filter didn't return any matches, ignoring partial update request.");
                    return;
                }

                mCallback.partialUpdateReceived(filteredMatches, events, exception);
            }

            @Override
            public void fullUpdateReceived(List<SRMatchBase> matches, List<SRTournamentBase> tournaments, Throwable exception) {
                // Results are aggregated until every requested day has reported, then delivered
                // once. The exception passed on is the one from the last report.
                remainingRequests--;
                matchesRequestsCache.addAll(matches);
                tournamentsRequestsCache.addAll(tournaments);

                if (remainingRequests <= 0) {
                    // The copies matter because filterMatches returns its input when there is no
                    // filter. Without them, the clears below would empty the lists handed to the
                    // callback.
                    mCallback.fullUpdateReceived(filterMatches(new ArrayList<>(matchesRequestsCache)), new ArrayList<>(tournamentsRequestsCache), exception);
                    matchesRequestsCache.clear();
                    tournamentsRequestsCache.clear();
                    remainingRequests = 0;
                }
            }
        };
        // Swaps the bounds so start <= end, e.g. (3, 1) becomes days 1..3.
        if (mStartDay > mEndDay) {
            int oldEndDay = mEndDay;
            mEndDay = mStartDay;
            mStartDay = oldEndDay;
        }

        makeFullUpdateRequest();
    }

    /**
     * Used for making one call to download matches list for day specified.
     *
     * @param day the day
     * @return call
     */
    public static SRCall<SRFullFeedResponse> getForDay(int day) {
        return new SRNetworkCall<>(new SRFullFeedRequest(day));
    }

    /**
     * Call when disappearing.
     */
    public void destroy() {
        SRDataManager sdkManager = SRDataManager.getInstance();
        if (sdkManager != null) {
            sdkManager.unsubscribeFromData(mInternalCallback);
        }
        for (SRNetworkCall<SRFullFeedResponse> request : requests) {
            if (request != null) {
                request.cancel();
            }
        }
        // If the range covers today, the cache is kept because the manager's polling still updates
        // it. Otherwise every cached match, tournament and day list in the range is evicted.
        boolean hasToday = sdkManager != null && mStartDay <= sdkManager.getToday() && sdkManager.getToday() <= mEndDay;
        SRCacheManager cacheManager;
        if (!hasToday) {
            cacheManager = SRCacheManager.getInstance();
            for (int day = mStartDay; day <= mEndDay; day++) {
                CachableSRMatchList cachedMatchList = cacheManager.get(CachableSRMatchList.class, day);
                if (cachedMatchList != null) {
                    if (cachedMatchList.getMatches() != null) {
                        Iterator<SRMatchBase> iterator = cachedMatchList.getMatches().iterator();
                        while (iterator.hasNext()) {
                            SRMatchBase match = iterator.next();
                            cacheManager.remove(SRMatchBase.class, match.getMatchId());
                            if (BuildConfig.ITF_TARGET) {
                                SRITFInfoHolder.getInstance().remove(match);
                            }
                        }
                    }
                    if (cachedMatchList.getTournaments() != null) {
                        for (SRTournamentBase tournament : cachedMatchList.getTournaments()) {
                            cacheManager.remove(SRTournamentBase.class, tournament.getTournamentId());
                        }
                    }
                    cacheManager.remove(CachableSRMatchList.class, day);
                }
            }
        }
    }


    /**
     * Returns the input list itself when there is no filter or the input is null.
     */
    private List<SRMatchBase> filterMatches(List<SRMatchBase> matches) {
        List<SRMatchBase> filteredMatches = matches;
        if (matches != null && mMatchFilter != null) {
            filteredMatches = new ArrayList<>();
            for (SRMatchBase m : matches) {
                if (mMatchFilter.filterMatch(m)) {
                    filteredMatches.add(m);
                }
            }
        }
        return filteredMatches;
    }

    private void makeFullUpdateRequest() {
        this.matchesRequestsCache.clear();
        this.tournamentsRequestsCache.clear();
        // One fullUpdateReceived is expected per day, e.g. days -1..1 gives 3.
        this.remainingRequests = mEndDay - mStartDay + 1;
        SRDataManager sdkManager = SRDataManager.getInstance();
        for (int day = mStartDay; day <= mEndDay; day++) {
            if (sdkManager != null) {
                requests.add(sdkManager.subscribeToDataAndGetRequest(mInternalCallback, day));
            } else {
                // Without a started manager, each day reports at once with an empty list and
                // INVALID_RESPONSE, so the aggregate still completes.
                mInternalCallback.fullUpdateReceived(new ArrayList<SRMatchBase>(), new ArrayList<SRTournamentBase>(), SRException.INVALID_RESPONSE);
            }
        }
    }
}
