package ag.sportradar.android.livescore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.internal.sdk.gcm.RegistrationIntentService;
import ag.sportradar.android.livescore.base.LivescoreApplication;
import ag.sportradar.android.livescore.base.SRLivescore;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.managers.FavoritesManager;
import ag.sportradar.sdk.Callback;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.manager.SRNotificationManager;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests of the details screens, pushes and the watch share: the app started against the
 * stand-in server as its launch does (SDK, favourites), waiting with the main thread's clock
 * running, and reading the rows of a list.
 */
public final class DetailsTestSupport {

    /**
     * The app key with a push sender id in its settings.
     */
    public static final String PUSH_APP_KEY = "push-app-key";

    private DetailsTestSupport() {
    }

    /**
     * Starts the SDK and the favourites through the app, with a new installation.
     */
    public static SRLivescore startApp(String appKey) throws Exception {
        TestSupport.server();
        TestSupport.resetSdk();
        FavoritesManager.stop();
        System.setProperty(LivescoreApplication.APP_KEY_PROPERTY, appKey);
        SRLivescore app = (SRLivescore) RuntimeEnvironment.getApplication();
        final AtomicReference<Object> answer = new AtomicReference<>();
        app.initSRSDK(new Callback<SROperationResponse>() {
            @Override
            public void onSuccess(SROperationResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(Throwable error) {
                answer.set(error);
            }
        }, true);
        await(() -> answer.get() != null);
        if (answer.get() instanceof Throwable) {
            throw new AssertionError("app start failed", (Throwable) answer.get());
        }
        // as the splash does once the SDK is started
        SRLivescoreSettings.getInstance().setup(SRSDK.getInstance().getApplicationSettings());
        return app;
    }

    /**
     * Runs the push registration the SDK start asked for, as the system would run the service.
     */
    public static void registerPushToken() throws Exception {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && RegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(RegistrationIntentService.class, started).create().startCommand(0, 1);
                await(() -> SRNotificationManager.getInstance().deviceTokenInstalled());
                return;
            }
        }
        fail("no push registration started");
    }

    /**
     * Lets the main thread's clock run (100 ms a step, 10 s of real time at most) until the
     * condition holds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, null);
    }

    /**
     * As await(condition); on a time-out the failure tells what the state is.
     */
    public static void await(Callable<Boolean> condition, Callable<String> state) throws Exception {
        await(condition, state, 10000);
    }

    /**
     * As await(condition, state), waiting at most the given real time.
     */
    public static void await(Callable<Boolean> condition, Callable<String> state, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out" + (state != null ? ": " + state.call() : ""));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Lets the main thread's clock run for the time.
     */
    public static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * The texts of each row of the list, joined with "|" per row (rows are bound off screen).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView));
        }
        return rows;
    }

    /**
     * Taps the row at the position, the list laid out on a screen of 1080 x 1920 pixels.
     */
    public static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The texts of the visible text views under the view, joined with "|".
     */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * The first view of the type under the view, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first view under the view whose content description is the text, or null.
     */
    public static View findByDescription(View view, String description) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }
}
