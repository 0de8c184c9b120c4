package ag.sportradar.android.livescore.managers;

import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.manager.ISRFavouritesManager;
import ag.sportradar.sdk.models.SRMatchBase;
import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.responses.SRModelIdsResponse;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FavoritesManager {

    /**
     * Used to synchronise multiple types of favorites: tournaments, teams and matches.
     */
    public interface OnFavoritesManagerListener {

        /**
         * Called from static {@link FavoritesManager#start} method after the {@code FavoritesManager} has synchronised
         * the local data with the remote data.
         */
        void favoritesManagerInitialized();
    }

    private static final int TOURNAMENT = 10;
    private static final int MATCH = 20;
    private static final int TEAM = 30;

    private SRLivescore app;
    private ISRFavouritesManager backendFavManager;
    private List<Long> favoriteTournaments;
    private List<Long> favoriteMatches;
    private List<Long> favoriteTeams;

    private int totalFavoriteTournaments;
    private int favoriteTournamentsCounter;
    private int totalFavoriteTeams;
    private int favoriteTeamsCounter;
    private int totalFavoriteMatches;
    private int favoriteMatchesCounter;

    private boolean savedAllTournaments;
    private boolean savedAllTeams;
    private boolean savedAllMatches;
    private boolean initialFetchFailed;

    private static FavoritesManager instance;

    /**
     * Synchronises the favorites stored by this client in {@link android.content.SharedPreferences}, if any, with the
     * favorites stored in the back-end.
     *
     * @param context   the context, for example {@code getApplicationContext}.
     * @param callback  a callback to be notified after the sync has finished.
     */
    private FavoritesManager(Context context, List<Long> initialFavoriteTeamsFromClient,
                             List<Long> initialFavoriteTournamentsFromClient,
                             @NonNull final OnFavoritesManagerListener callback) {
        // Handed out before the sync starts, as the listener may fire before this returns.
        instance = this;
        this.app = (SRLivescore) context.getApplicationContext();
        this.backendFavManager = SRSDK.getInstance().getFavouritesManager();
        this.favoriteTournaments = new ArrayList<>();
        this.favoriteMatches = new ArrayList<>();
        this.favoriteTeams = new ArrayList<>();
        this.favoriteTournamentsCounter = 0;
        this.favoriteTeamsCounter = 0;
        this.favoriteMatchesCounter = 0;
        this.savedAllTournaments = false;
        this.savedAllTeams = false;
        this.savedAllMatches = false;

        final boolean initialSetupCompleted = ((SRLivescore) context.getApplicationContext())
                .getSharedPreferences().getBoolean("SRLivescoreData_Favorite_Initial_Setup_SAPI", false);

        // Until the setup flag is stored, client favorites are merged with the server's and sent
        // back. After that, the server lists alone replace the in-memory lists. Both client lists
        // must be non-null on this path, because they are copied with the ArrayList copy
        // constructor.
        if (!initialSetupCompleted) {
            // First time the user starts the app, we combine favorites from client and SAPI
            // in order to migrate the user to SAPI and have the favorites save to the server

            final List<Long> oldFavoriteTournamentIds = new ArrayList<>(initialFavoriteTournamentsFromClient);
            final List<Long> oldFavoriteTeamIds       = new ArrayList<>(initialFavoriteTeamsFromClient);
            final List<Long> oldFavoriteMatchIds      = listFavoritesFromLocalStorage(FavoritesManager.MATCH);  // fetch from SharedPreferences

            // tournaments
            if (oldFavoriteTournamentIds.size() > 0) {
                backendFavManager.getFavouriteTournaments().enqueue(new Callback<SRModelIdsResponse>() {
                    @Override
                    public void onSuccess(SRModelIdsResponse response) {
                        // The stored list is cleared only once the server's list is in.
                        removeFavoritesFromLocalStorage(FavoritesManager.TOURNAMENT);
                        FavoritesManager.this.mergeFavorites(oldFavoriteTournamentIds,
                                response.getIdList(), FavoritesManager.TOURNAMENT, callback);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failed fetch still counts this type as finished, so a back-end error
                        // does not keep the listener from firing. The old ids stay in memory and
                        // stored, and the setup flag is not written, so the next start tries again.
                        FavoritesManager.this.initialFetchFailed = true;
                        FavoritesManager.this.favoriteTournaments = oldFavoriteTournamentIds;
                        FavoritesManager.this.mergeComplete(FavoritesManager.TOURNAMENT, callback);
                    }
                });
            } else {
                // With no local ids of this type, the server list is not fetched in this run. This
                // type's in-memory list stays empty.
                FavoritesManager.this.mergeComplete(FavoritesManager.TOURNAMENT, callback);
            }

            // teams
            if (oldFavoriteTeamIds.size() > 0) {
                backendFavManager.getFavouriteTeams().enqueue(new Callback<SRModelIdsResponse>() {
                    @Override
                    public void onSuccess(SRModelIdsResponse response) {
                        removeFavoritesFromLocalStorage(FavoritesManager.TEAM);
                        FavoritesManager.this.mergeFavorites(oldFavoriteTeamIds,
                                response.getIdList(), FavoritesManager.TEAM, callback);
                    }

                    @Override
                    public void onError(Throwable t) {
                        FavoritesManager.this.initialFetchFailed = true;
                        FavoritesManager.this.favoriteTeams = oldFavoriteTeamIds;
                        FavoritesManager.this.mergeComplete(FavoritesManager.TEAM, callback);
                    }
                });
            } else {
                FavoritesManager.this.mergeComplete(FavoritesManager.TEAM, callback);
            }

            // matches
            if (oldFavoriteMatchIds != null && oldFavoriteMatchIds.size() > 0) {
                backendFavManager.getFavouriteMatches().enqueue(new Callback<SRModelIdsResponse>() {
                    @Override
                    public void onSuccess(SRModelIdsResponse response) {
                        removeFavoritesFromLocalStorage(FavoritesManager.MATCH);
                        FavoritesManager.this.mergeFavorites(oldFavoriteMatchIds,
                                response.getIdList(), FavoritesManager.MATCH, callback);
                    }

                    @Override
                    public void onError(Throwable t) {
                        FavoritesManager.this.initialFetchFailed = true;
                        FavoritesManager.this.favoriteMatches = oldFavoriteMatchIds;
                        FavoritesManager.this.mergeComplete(FavoritesManager.MATCH, callback);
                    }
                });
            } else {
                FavoritesManager.this.mergeComplete(FavoritesManager.MATCH, callback);
            }

        } else {
            // Initial sync was performed, so fetch the data from SAPI

            savedAllTournaments = false;
            savedAllTeams = false;
            savedAllMatches = false;

            // The three requests are independent. Each marks its type finished on success or
            // error, and the listener fires after the last one reports. On error, that type's list
            // stays empty.
            backendFavManager.getFavouriteTournaments().enqueue(new Callback<SRModelIdsResponse>() {
                @Override
                public void onSuccess(SRModelIdsResponse response) {
                    // A null id list in the response gives an empty in-memory list.
                    FavoritesManager.this.updateLocalFavorites(FavoritesManager.TOURNAMENT,
                            FavoritesManager.this.integerToLongList(response.getIdList()));
                    FavoritesManager.this.mergeComplete(FavoritesManager.TOURNAMENT, callback);
                }

                @Override
                public void onError(Throwable t) {
                    // TODO - handle here and propagate upwards
                    FavoritesManager.this.mergeComplete(FavoritesManager.TOURNAMENT, callback);
                }
            });

            backendFavManager.getFavouriteTeams().enqueue(new Callback<SRModelIdsResponse>() {
                @Override
                public void onSuccess(SRModelIdsResponse response) {
                    FavoritesManager.this.updateLocalFavorites(FavoritesManager.TEAM,
                            FavoritesManager.this.integerToLongList(response.getIdList()));
                    FavoritesManager.this.mergeComplete(FavoritesManager.TEAM, callback);
                }

                @Override
                public void onError(Throwable t) {
                    // TODO - handle here and propagate upwards
                    FavoritesManager.this.mergeComplete(FavoritesManager.TEAM, callback);
                }
            });

            backendFavManager.getFavouriteMatches().enqueue(new Callback<SRModelIdsResponse>() {
                @Override
                public void onSuccess(SRModelIdsResponse response) {
                    FavoritesManager.this.updateLocalFavorites(FavoritesManager.MATCH,
                            FavoritesManager.this.integerToLongList(response.getIdList()));
                    FavoritesManager.this.mergeComplete(FavoritesManager.MATCH, callback);
                }

                @Override
                public void onError(Throwable t) {
                    // TODO - handle here and propagate upwards
                    FavoritesManager.this.mergeComplete(FavoritesManager.MATCH, callback);
                }
            });
        }
    }

    public static synchronized void start(Context context, List<Long> initialFavoriteTeamsFromClient,
                                          List<Long> initialFavoriteTournamentsFromClient,
                                          @NonNull final OnFavoritesManagerListener callback) {
        // start is synchronized so concurrent calls cannot build two instances. The constructor
        // assigns the instance before its sync starts, so getInstance may hand it out before the
        // listener fires, while its lists are still being filled. A repeated start notifies its
        // callback at once, even if the first sync is still running.
        if (instance == null) {
            // without a back-end favourites manager nothing can be synchronised
            if (SRSDK.getInstance().getFavouritesManager() == null) {
                Log.e("FavoritesManager", "SRSDK.getInstance().getFavouritesManager() returned null, cannot start");
                // The listener is still notified so startup can go on. The instance stays null, so
                // getInstance returns null and a later start tries again.
                callback.favoritesManagerInitialized();
            } else {
                instance = new FavoritesManager(context, initialFavoriteTeamsFromClient,
                        initialFavoriteTournamentsFromClient, new OnFavoritesManagerListener() {
                    @Override
                    public void favoritesManagerInitialized() {
                        callback.favoritesManagerInitialized();
                    }
                });
            }
        } else {
            // already initialised
            callback.favoritesManagerInitialized();
        }
    }

    /**
     * Stops and marks this {@code FavoritesManager} for collection.
     */
    public static void stop() {
        // Only the static reference is dropped. Callbacks already enqueued keep a reference to the
        // old instance.
        instance = null;
    }

    /**
     * Gets the instance of the {@code FavoritesManager} started with the
     * {@link FavoritesManager#start} method.
     *
     * @return the instance, or {@code null} if it was not started or was stopped.
     */
    public static FavoritesManager getInstance() {
        return instance;
    }

    /**
     * Replaces the field with the given list, then mirrors it to a Mixpanel people property.
     */
    private void updateLocalFavorites(int type, List<Long> result) {
        switch (type) {
            case FavoritesManager.TOURNAMENT:
                this.favoriteTournaments = result;
                break;
            case FavoritesManager.MATCH:
                this.favoriteMatches = result;
                break;
            case FavoritesManager.TEAM:
                this.favoriteTeams = result;
                break;
        }

        MixpanelAPI mixpanel = this.app.getMixpanel();

        // send to Mixpanel
        if (mixpanel != null && mixpanel.getPeople() != null) {
            // Any type other than MATCH or TOURNAMENT is reported under the teams key.
            String key = type == FavoritesManager.MATCH
                    ? "Matches Favoured"
                    : (type == FavoritesManager.TOURNAMENT ? "Tournaments Favoured" : "Teams Favoured");
            mixpanel.getPeople().set(key, result);
        }
    }

    private List<Long> listFavoritesFromLocalStorage(int type) {
        List<Long> result = null;
        String key = "";
        switch (type) {
            case FavoritesManager.TOURNAMENT:
                result = this.favoriteTournaments; key = "SRLivescoreData_Favorite_Tournaments";
                break;
            case FavoritesManager.MATCH:
                result = this.favoriteMatches; key = "SRLivescoreData_Favorite_Matches";
                break;
            case FavoritesManager.TEAM:
                result = this.favoriteTeams; key = "SRLivescoreData_Favorite_Teams";
                break;
        }

        // Preferences are read only while the in-memory list is null or empty. The parsed list is
        // then cached in the field, and later calls return it directly.
        if (result == null || result.isEmpty()) {
            result = new ArrayList<Long>();

            String saved = this.app.getSharedPreferences().getString(key, "");
            // An empty string means no stored favorites; removeFavoritesFromLocalStorage writes
            // exactly this value.
            if (!saved.equals("")) {
                try {
                    List<Long> removeFavIds = new ArrayList<>();
                    JSONArray favs = new JSONArray(saved);
                    for (int i = 0; i < favs.length(); i++) {
                        // getString turns numeric entries into text, so the array may hold ids
                        // either as numbers or as strings.
                        long favId = Long.parseLong(favs.getString(i));
                        result.add(favId);

                        // if match is expired, remove its expiry entry from prefs
                        if (type == FavoritesManager.MATCH) {
                            // A match with no stored expiry reads as -1, which is always earlier
                            // than now, so it counts as expired. Expired ids are still added to
                            // the result; only their expiry entries are deleted.
                            long expiredDate = this.app.getSharedPreferences()
                                    .getLong("SRLivescoreData_Favorite_Matches_Expires" + favId, -1);
                            Date now = new Date();
                            if (expiredDate < now.getTime()) {
                                removeFavIds.add(favId);
                            }
                        }
                    }

                    // All expiry entries are removed in a single editor apply after the loop.
                    if (removeFavIds.size() > 0) {
                        SharedPreferences.Editor editor = app.getSharedPreferences().edit();
                        for (Long mID : removeFavIds) {
                            editor.remove("SRLivescoreData_Favorite_Matches_Expires" + mID);
                        }
                        editor.apply();
                    }
                } catch (JSONException e) {
                    // On malformed JSON, ids parsed before the error are kept and the rest are
                    // dropped. The partial list is still cached below.
                    Log.e("SRLivescoreLog", "Error while parsing favorites for type " + type + ". Details: " + e.getMessage());
                }
            }

            switch (type) {
                case FavoritesManager.TOURNAMENT:
                    this.favoriteTournaments = result;
                    break;
                case FavoritesManager.MATCH:
                    this.favoriteMatches = result;
                    break;
                case FavoritesManager.TEAM:
                    this.favoriteTeams = result;
                    break;
            }
        }

        return result;
    }

    private void removeFavoritesFromLocalStorage(int type) {
        String key = "";
        switch (type) {
            case FavoritesManager.TOURNAMENT:
                key = "SRLivescoreData_Favorite_Tournaments";
                break;
            case FavoritesManager.MATCH:
                key = "SRLivescoreData_Favorite_Matches";
                break;
            case FavoritesManager.TEAM:
                key = "SRLivescoreData_Favorite_Teams";
                break;
        }
        SharedPreferences.Editor editor = this.app.getSharedPreferences().edit();
        // This writes an empty string instead of removing the key; listFavoritesFromLocalStorage
        // reads that as no favorites.
        editor.putString(key, "");
        editor.apply();
    }

    private void mergeFavorites(List<Long> fromLocalStore, List<Integer> fromSapi, int type,
                                @Nullable final OnFavoritesManagerListener callback) {
        // 1. Merge local and remote data
        // 2. Keep the merged data in the matching in-memory list (favoriteTournaments...)
        // 3. Save data to server (addTournamentToFavourites...)

        List<Long> result = new ArrayList<>();
        if (fromLocalStore != null) result.addAll(fromLocalStore);
        if (fromSapi != null) {
            for (Integer i : fromSapi) {
                // longValue() boxes to a Long, so contains compares like with like against the
                // Long entries. An Integer would never equal a Long, and every shared id would be
                // added twice. Local ids come first, then remote ids not yet present: local [5, 7]
                // and remote [7, 9] give [5, 7, 9].
                if (!result.contains(i.longValue())) result.add(i.longValue());
            }
        }

        if (type == FavoritesManager.TOURNAMENT) {
            this.favoriteTournaments = result;
            this.totalFavoriteTournaments = result.size();
            this.savedAllTournaments = false;
            if (this.totalFavoriteTournaments == 0) {
                this.mergeComplete(FavoritesManager.TOURNAMENT, callback);
            } else {
                // Every merged id is sent, including those the server already returned, so the
                // server receives the whole merged set. Ids are narrowed to int for the back-end
                // call.
                for (Long tid : result) {
                    SRCall<SROperationResponse> call = this.backendFavManager.addTournamentToFavourites(tid.intValue());
                    call.enqueue(new Callback<SROperationResponse>() {
                        @Override
                        public void onSuccess(SROperationResponse response) {
                            // Only successes increment the counter; a failure goes straight to
                            // mergeComplete. The counters start at zero and are never reset. With
                            // three merged tournaments, the third success (3 >= 3) reports
                            // completion. Teams and matches below follow the same pattern.
                            FavoritesManager.this.favoriteTournamentsCounter++;
                            if (FavoritesManager.this.favoriteTournamentsCounter >= FavoritesManager.this.totalFavoriteTournaments)
                                FavoritesManager.this.mergeComplete(FavoritesManager.TOURNAMENT, callback);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // TODO - handle here and propagate upwards
                            FavoritesManager.this.mergeComplete(FavoritesManager.TOURNAMENT, callback);
                        }
                    });
                }
            }
        } else if (type == FavoritesManager.TEAM) {
            this.favoriteTeams = result;
            this.totalFavoriteTeams = result.size();
            this.savedAllTeams = false;
            if (this.totalFavoriteTeams == 0) {
                this.mergeComplete(FavoritesManager.TEAM, callback);
            } else {
                for (Long tid : result) {
                    SRCall<SROperationResponse> call = this.backendFavManager.addTeamToFavourites(tid.intValue());
                    call.enqueue(new Callback<SROperationResponse>() {
                        @Override
                        public void onSuccess(SROperationResponse response) {
                            FavoritesManager.this.favoriteTeamsCounter++;
                            if (FavoritesManager.this.favoriteTeamsCounter >= FavoritesManager.this.totalFavoriteTeams)
                                FavoritesManager.this.mergeComplete(FavoritesManager.TEAM, callback);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // TODO - handle here and propagate upwards
                            FavoritesManager.this.mergeComplete(FavoritesManager.TEAM, callback);
                        }
                    });
                }
            }
        } else if (type == FavoritesManager.MATCH) {
            this.favoriteMatches = result;
            this.totalFavoriteMatches = result.size();
            this.savedAllMatches = false;
            if (this.totalFavoriteMatches == 0) {
                this.mergeComplete(FavoritesManager.MATCH, callback);
            } else {
                for (Long tid : result) {
                    SRCall<SROperationResponse> call = this.backendFavManager.addMatchToFavourites(tid.intValue());
                    call.enqueue(new Callback<SROperationResponse>() {
                        @Override
                        public void onSuccess(SROperationResponse response) {
                            FavoritesManager.this.favoriteMatchesCounter++;
                            if (FavoritesManager.this.favoriteMatchesCounter >= FavoritesManager.this.totalFavoriteMatches)
                                FavoritesManager.this.mergeComplete(FavoritesManager.MATCH, callback);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // TODO - handle here and propagate upwards
                            FavoritesManager.this.mergeComplete(FavoritesManager.MATCH, callback);
                        }
                    });
                }
            }
        }
    }

    /**
     * Null maps to an empty list; otherwise each entry is widened to long in order.
     */
    private List<Long> integerToLongList(List<Integer> integerList) {
        List<Long> longList = new ArrayList<>();
        if (integerList == null) return longList;
        for (Integer i : integerList) {
            longList.add(i.longValue());
        }
        return longList;
    }

    /***** Merge callback helper functions *****/
    private void mergeComplete(int type, @Nullable OnFavoritesManagerListener callback) {
        if (type == FavoritesManager.TOURNAMENT) this.savedAllTournaments = true;
        else if (type == FavoritesManager.TEAM) this.savedAllTeams = true;
        else if (type == FavoritesManager.MATCH) this.savedAllMatches = true;

        // The listener is notified only after all three types have reported, whether they
        // succeeded or failed; the setup flag is written then unless a first fetch failed. The
        // three flags are reset, so a late callback for one type does not notify again.
        if (this.savedAllTournaments && this.savedAllTeams && this.savedAllMatches) {
            this.savedAllTournaments = this.savedAllTeams = this.savedAllMatches = false;
            SharedPreferences.Editor editor = app.getSharedPreferences().edit();
            editor.putBoolean("SRLivescoreData_Favorite_Initial_Setup_SAPI", !this.initialFetchFailed);
            editor.apply();

            if (callback != null) callback.favoritesManagerInitialized();
        }
    }

    /**
     * Adds a product to the favorites list.
     * <p/>
     * The product is added by invoking
     * {@link ag.sportradar.sdk.manager.ISRFavouritesManager#addMatchToFavourites},
     * {@link ag.sportradar.sdk.manager.ISRFavouritesManager#addTournamentToFavourites} or
     * {@link ag.sportradar.sdk.manager.ISRFavouritesManager#addTeamToFavourites} depending on the {@code type},
     * and after the request succeeds this app's local favorites get updated.
     * <p/>
     * This method does nothing if the product is already favorite.
     *
     * @param type the type of the product.
     * @param id   the id of the product used by the back-end.
     * @param addedProductSnapshot if this is a match, an instance of {@link SRMatchBase}, its date is used to store
     *                             an expiration date for the favorite.
     */
    public void addToFavorites(int type, final long id, final SRObject addedProductSnapshot) {
        // listFavorites returns the live field, so result.add changes the in-memory favorites at
        // once, before the request. A failed request leaves the id in place. type must be
        // TOURNAMENT, MATCH or TEAM.
        final List<Long> result = this.listFavorites(type);

        // add to local list
        if (!result.contains(id)) {
            result.add(id);

            Callback<SROperationResponse> opFinishedCallback = new Callback<SROperationResponse>() {
                @Override
                public void onSuccess(SROperationResponse response) {

                    // set match expiration date
                    if (type == FavoritesManager.MATCH &&
                            addedProductSnapshot != null &&
                            addedProductSnapshot instanceof SRMatchBase) {
                        Calendar c = Calendar.getInstance(app.getDefaultLocale());
                        c.setTime(((SRMatchBase)addedProductSnapshot).getMatchDate());

                        int magicAddDays = 8;
                        long numberOfDays = c.getTimeInMillis() - Calendar.getInstance(app.getDefaultLocale()).getTimeInMillis();
                        numberOfDays = (numberOfDays/(24*60*60*1000));
                        numberOfDays = (long)magicAddDays+numberOfDays;
                        c.add(Calendar.DAY_OF_MONTH, (int)numberOfDays);

                        SharedPreferences.Editor editor = app.getSharedPreferences().edit();
                        // Stored as epoch milliseconds under a per-match key;
                        // listFavoritesFromLocalStorage compares it with the current time.
                        editor.putLong("SRLivescoreData_Favorite_Matches_Expires" + id, c.getTime().getTime());
                        editor.apply();
                    }

                    // result is the same list already changed above, so this keeps it and reports
                    // the new set to Mixpanel.
                    FavoritesManager.this.updateLocalFavorites(type, result);
                }

                @Override
                public void onError(Throwable t) {
                    // do nothing
                }
            };

            switch (type) {
                case FavoritesManager.TOURNAMENT:
                    // The long id is narrowed to int for the back-end; ids outside int range lose
                    // their high bits.
                    backendFavManager.addTournamentToFavourites((int)id).enqueue(opFinishedCallback);
                    break;
                case FavoritesManager.MATCH:
                    backendFavManager.addMatchToFavourites((int)id).enqueue(opFinishedCallback);
                    break;
                case FavoritesManager.TEAM:
                    backendFavManager.addTeamToFavourites((int)id).enqueue(opFinishedCallback);
                    break;
            }
        }
    }

    /**
     * Removes a product from the favorites list.
     * <p/>
     * The product is removed by invoking
     * {@link ag.sportradar.sdk.manager.ISRFavouritesManager#removeMatchFromFavourites},
     * {@link ag.sportradar.sdk.manager.ISRFavouritesManager#removeTournamentFromFavourites} or
     * {@link ag.sportradar.sdk.manager.ISRFavouritesManager#removeTeamFromFavourites} depending on the {@code type},
     * and after the request succeeds this app's local favorites get updated.
     * <p/>
     * This method does nothing if the product is not favorite.
     *
     * @param type the type of the product.
     * @param id   the id of the product used by the back-end.
     */
    public void removeFromFavorites(int type, long id) {
        // As in addToFavorites, the live list is changed before the request. A failed request
        // leaves the id removed.
        final List<Long> result = this.listFavorites(type);

        // remove from local list
        if (result.remove(id)) {
            Callback<SROperationResponse> opFinishedCallback = new Callback<SROperationResponse>() {
                @Override
                public void onSuccess(SROperationResponse response) {
                    FavoritesManager.this.updateLocalFavorites(type, result);
                }

                @Override
                public void onError(Throwable t) {
                    // do nothing
                }
            };

            switch (type) {
                case FavoritesManager.TOURNAMENT:
                    backendFavManager.removeTournamentFromFavourites((int)id).enqueue(opFinishedCallback);
                    break;
                case FavoritesManager.MATCH:
                    backendFavManager.removeMatchFromFavourites((int)id).enqueue(opFinishedCallback);
                    break;
                case FavoritesManager.TEAM:
                    backendFavManager.removeTeamFromFavourites((int)id).enqueue(opFinishedCallback);
                    break;
            }
        }
    }

    /**
     * Toggles a products favorite state.
     * <p/>
     * If the product is already favorite, this method removes it with
     * {@link FavoritesManager#removeFromFavorites(int, long)}, otherwise it adds it with
     * {@link FavoritesManager#addToFavorites(int, long, SRObject)}.
     *
     * @param type the type of the product.
     * @param id   the id of the product used by the back-end.
     * @param productSnapshot the product, passed on to {@link FavoritesManager#addToFavorites(int, long, SRObject)}
     *                        when it gets added.
     * @return {@code true} if the product was added to the favorite list, {@code false} if it was removed.
     */
    public boolean toggleFavorites(int type, long id, SRObject productSnapshot) {
        List<Long> result = this.listFavorites(type);
        // The decision uses the in-memory list. The return value is the requested state, not the
        // back-end outcome, which arrives later.
        boolean isFavorite = result.contains(id);

        if (!isFavorite)
            this.addToFavorites(type, id, productSnapshot);
        else
            this.removeFromFavorites(type, id);

        return !isFavorite;
    }

    /**
     * Lists the favorites ids from the given type.
     *
     * @param type the type of the product, for example used when adding to favorites.
     * @return the list of favorites ids from the given type, or {@code null} for an unknown type.
     */
    public List<Long> listFavorites(int type) {
        List<Long> result = null;
        switch (type) {
            case FavoritesManager.TOURNAMENT:
                result = this.favoriteTournaments;
                break;
            case FavoritesManager.MATCH:
                result = this.favoriteMatches;
                break;
            case FavoritesManager.TEAM:
                result = this.favoriteTeams;
                break;
        }

        // This is the live field, not a copy, so callers that change it change the manager's
        // state. Unknown types give null.
        return result;
    }
}
