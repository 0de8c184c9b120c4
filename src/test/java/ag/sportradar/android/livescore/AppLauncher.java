package ag.sportradar.android.livescore;

import static org.robolectric.Shadows.shadowOf;

import ag.sportradar.TestSupport;
import ag.sportradar.android.livescore.base.LivescoreApplication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app's start here, with Robolectric as the device (see the README). It starts the
 * stand-in server, opens the app's launcher intent and each activity that the app starts in turn
 * (pressing only the welcome wizard's done button), lets it run for -Dlaunch.seconds (30), then
 * saves the screen to target/app-screen.png and prints the texts that it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LivescoreApplication.class, qualifiers = AppListsTestSupport.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        System.out.println("stand-in server: " + TestSupport.server().getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<?> shown = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        long seconds = Long.getLong("launch.seconds", 30);
        long end = System.currentTimeMillis() + seconds * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                ActivityController<?> previous = shown;
                shown = start(next);
                previous.pause().stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
        }

        View screen = shown.get().getWindow().getDecorView();
        AppListsTestSupport.layout(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(shown.get().getClass().getSimpleName() + " after " + seconds + " s, saved to " + file + "; its texts:");
        for (TextView text : shownTexts(screen, new ArrayList<TextView>())) {
            System.out.println("  " + text.getText());
        }
    }

    /**
     * Creates, starts and resumes the activity that the intent names, as the system would, and
     * presses the welcome wizard's done button if the activity shows it.
     */
    private static ActivityController<?> start(Intent intent) throws Exception {
        System.out.println("starting " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
        String done = controller.get().getString(R.string.welcome_done);
        for (TextView text : shownTexts(controller.get().getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (text.getText().toString().equals(done)) {
                text.performClick();
            }
        }
        return controller;
    }

    /**
     * The text views under the view with a text, that are seen on the screen.
     */
    private static List<TextView> shownTexts(View view, List<TextView> result) {
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            result.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), result);
        }
        return result;
    }
}
