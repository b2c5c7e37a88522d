/*
 * Boots a chosen activity under Robolectric as a device would, renders its window to a PNG and
 * prints its visible texts. Links are seeded before the activity is built, each service it asked
 * to start is created and started, and the looper runs a second before the first render; a wait
 * setting adds a real-time phase and more renders.
 */
package run;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.elderex.melvavo.MainStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts one activity under Robolectric as its host, writes a screenshot of it and prints the
 * texts on its screen. Run by the README's start command:
 * mvn test -Dtest=ScreenRun -Dscreen=com.elderex.melvavo.Main [-Dlinks=N: N downloads put
 * into the links database first]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRun {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("screen", "com.elderex.melvavo.Main");
        // Class.forName throws for an unknown name and asSubclass throws ClassCastException when
        // the class is not an Activity, so a bad -Dscreen fails at once.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger gives 0 when -Dlinks is absent or not a number.
        MainStartTest.putLinks(app, Integer.getInteger("links", 0));
        // setup() runs create, start, post-create, resume and visible, so services started in any
        // of those are queued for the loop below.
        Activity activity = Robolectric.buildActivity(type, new Intent()).setup().get();
        // the services the screen started run as on a device
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; )
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        show(activity);
        // -Dscreen.wait=SECONDS keeps the main looper running (e.g. for a server's answers), then shows
        // the activity that the screen started, if any, and the screen again
        int wait = Integer.getInteger("screen.wait", 0);
        if (wait > 0) {
            // Each round idles the main looper and sleeps 100 ms of wall time, so work posted from
            // other threads, such as network answers, gets run; -Dscreen.wait=5 gives about 50
            // rounds.
            for (long end = System.currentTimeMillis() + 1000L * wait; System.currentTimeMillis() < end; Thread.sleep(100)) {
                ShadowLooper.idleMainLooper();
            }
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent without a component cannot name a class to build, so it is skipped.
            if (next != null && next.getComponent() != null) {
                show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                ShadowLooper.idleMainLooper();
            }
            show(activity);
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getName();
        View root = activity.getWindow().getDecorView();
        // The exact 480 by 800 measure and layout match the bitmap size, so every run draws the
        // same full frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named by simple class name, so the second render of the same activity
        // overwrites the first.
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen " + name + " written to " + out.getAbsolutePath());
        print(root, "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped with its whole subtree; each nesting level adds two spaces of
        // indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
