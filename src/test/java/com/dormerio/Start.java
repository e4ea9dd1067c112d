/*
 * Runs the app under Robolectric from a launcher intent through its first screens, prints the
 * visible texts of each screen and saves a PNG of the last one. A local ApiServer serves the data
 * file, and its URL is set in the api.server property before the first activity is built.
 * Robolectric records started activities instead of launching them, so open builds each next one
 * from its recorded intent. The main looper is idled between steps so that posted work runs.
 */
package com.dormerio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher icon does, against the server stand-in, prints each screen and
 * writes target/start.png: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and url() then reports the port that was
        // bound.
        ApiServer server = new ApiServer(0, "stubs/server/data.json");
        server.start();
        System.setProperty("api.server", server.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        print(activity);
        // Runs main-looper tasks due within the next three seconds, so that a delayed start of the
        // next activity is already recorded when open reads it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity = open(activity);
        print(activity);
        activity.findViewById(R.id.start).performClick();
        activity = open(activity);
        // Polls at most 200 times at 50 ms each, about ten seconds, while loadingBox is shown.
        // Sleeping gives work off the main thread time to finish, and idle runs what it posts
        // back.
        for (int i = 0; i < 200 && activity.findViewById(R.id.loadingBox).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity);
        View screen = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size, and NATIVE graphics mode makes the canvas
        // hold real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
        server.stop();
    }

    /**
     * The host's part: starts the activity that the given one asked for.
     */
    private static Activity open(Activity from) throws Exception {
        // Takes the oldest recorded start. If there is none, intent is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView()));
    }

    // The texts of the visible views, a line each
    static String texts(View view) {
        // A view that is invisible or gone drops its whole subtree. A TextView adds its own text,
        // and a ViewGroup then adds its children's texts in order.
        if (view.getVisibility() != View.VISIBLE) return "";
        String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
