package ag.sportradar.android.livescore.notifications;

import ag.sportradar.android.livescore.managers.FavoritesManager;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.SRCall;
import ag.sportradar.sdk.backend.ISRNotificationSubscribable;
import ag.sportradar.sdk.enums.SRConstEventTypes;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.models.SRObject;
import ag.sportradar.sdk.responses.SRObjectResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Notifications tab of one object that can be followed (a match, a team). The subclass gets the
 * object (set it, or load it with {@link #loadFollowed}) and names its favourite type and id. A
 * subscription with any event type on makes the object a favourite of that type, one with none
 * takes it off the favourites; either is reported to Mixpanel as a follow of the subclass's type.
 */
public abstract class FavoriteNotificationPanel<T extends SRObject & ISRNotificationSubscribable> extends NotificationPanel {

    private T followed;

    /**
     * FavoritesManager's type code of the followed object.
     */
    protected abstract int getFavoriteType();

    /**
     * The id the favourites keep the object under.
     */
    protected abstract long getFavoriteId(T followed);

    protected abstract FollowType getFollowType();

    /**
     * Puts the object's own entries (its id, its sport) into the data reported with a follow.
     */
    protected abstract void putAnalyticsData(T followed, Map<String, Object> additionalData);

    /**
     * @return the followed object, null until it has been received
     */
    protected T getFollowed() {
        return followed;
    }

    protected void setFollowed(T followed) {
        this.followed = followed;
    }

    /**
     * Gets the followed object with the call; once it is there the data is asked for again if the
     * view exists. A failed call leaves the tab waiting.
     */
    protected void loadFollowed(SRCall<SRObjectResponse<T>> call) {
        call.enqueue(new Callback<SRObjectResponse<T>>() {
            @Override
            public void onSuccess(SRObjectResponse<T> response) {
                followed = response.getObject();
                if (getView() != null) {
                    requestData();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    @Override
    protected boolean isModelReceived() {
        return followed != null;
    }

    @Override
    protected ISRNotificationSubscribable getSubscribableData() {
        return followed;
    }

    @Override
    protected void manageResponse(ISRNotificationSubscribable notificationData, Map<SRConstEventTypes, Boolean> notifyEvents, SRException exception, boolean subscribed) {
        if (exception != null || followed == null) {
            return;
        }

        FavoritesManager favoritesManager = FavoritesManager.getInstance();
        if (favoritesManager != null) {
            long id = getFavoriteId(followed);
            boolean favorite = favoritesManager.listFavorites(getFavoriteType()).contains(id);
            if (subscribed && !favorite) {
                favoritesManager.addToFavorites(getFavoriteType(), id, followed);
            } else if (!subscribed && favorite) {
                favoritesManager.removeFromFavorites(getFavoriteType(), id);
            }
        }

        Map<String, Object> additionalData = new HashMap<>();
        putAnalyticsData(followed, additionalData);
        saveAnalyticsData(livescore.getMixpanel(), getFollowType(), notifyEvents, additionalData);
    }
}
