package ag.sportradar.android.livescore.managers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (an activity of it starts while none
 * was started) and when it goes to the background (no activity of it has been started for
 * {@link #BACKGROUND_DELAY} ms; the delay lets one screen replace another, or a screen be
 * recreated, without a background-foreground round).
 */
public class BackgroundManager implements Application.ActivityLifecycleCallbacks {

    public static final long BACKGROUND_DELAY = 1000;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static BackgroundManager instance;

    private final Application application;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int startedActivities = 0;
    private boolean inForeground = false;

    private final Runnable becameBackground = new Runnable() {
        @Override
        public void run() {
            if (startedActivities == 0 && inForeground) {
                inForeground = false;
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }
    };

    private BackgroundManager(Application application) {
        this.application = application;
    }

    /**
     * Starts watching the application's activities; later calls for the same application return
     * the same manager.
     */
    public static synchronized BackgroundManager init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new BackgroundManager(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        handler.removeCallbacks(becameBackground);
        if (!inForeground) {
            inForeground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        if (startedActivities == 0) {
            handler.removeCallbacks(becameBackground);
            handler.postDelayed(becameBackground, BACKGROUND_DELAY);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
