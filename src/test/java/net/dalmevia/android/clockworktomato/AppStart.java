/*
 * Robolectric test with native graphics that starts the app and follows the chain of activities
 * each one starts, pausing, stopping and destroying the old ones in the platform's order.
 * waitForStartedActivity drives the main looper until an activity starts another or gives up, and
 * launch turns each intent into a fully set-up controller. After the chain settles, the decor view
 * of the last activity is drawn into a bitmap and written as a PNG, whose path and the activity's
 * class are printed.
 */
package net.dalmevia.android.clockworktomato;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Boots the app as the launcher would: the manifest's launcher intent, each activity it starts
 * followed until one stays, then a screenshot of the activity shown.
 * Run with: mvn -q test -Dtest=AppStart [-Dscreenshot=/path/to/shot.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user grants the storage permissions that the first run asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // the device's default notification sound, as a phone has one
        NewProcess.notificationSound(Settings.System.DEFAULT_NOTIFICATION_URI);

        // getLaunchIntentForPackage returns the package's main launcher intent with its component
        // set, which launch needs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = launch(intent);
        // At most 10 hops, so activities that keep starting each other cannot loop forever.
        for (int hops = 0; hops < 10; hops++) {
            Intent next = waitForStartedActivity(controller.get());
            if (next == null) {
                break;
            }
            // Android pauses the current activity, shows the new one, then stops (and, when it
            // finished, destroys) the old one.
            ActivityController<? extends Activity> previous = controller;
            previous.pause();
            controller = launch(next);
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        // One more simulated second on the main looper lets delayed posts run before the
        // screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity shown = controller.get();
        View decor = shown.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xhdpi, two pixels per dp, so the bitmap is
        // about 720 by 1280 pixels; a zero-sized decor would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory unless -Dscreenshot is given; made absolute so
        // getParentFile is not null for a bare file name.
        File png = new File(System.getProperty("screenshot", "target/app-start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Screenshot: " + png.getPath());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // The intent must name its component; the cast is unchecked, so a class that is not an
        // Activity is not caught here.
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs the main looper (and lets background tasks end) until the activity starts another. */
    private static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        // Up to 200 rounds of about 50 ms each, so the wait ends after roughly 10 seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // An activity that finishes without starting another ends the wait after 21 rounds,
            // about a second, which gives it time to start one late.
            if (activity.isFinishing() && i > 20) {
                return null;
            }
            // A real sleep, not looper time, so work on background threads can finish and post
            // back.
            Thread.sleep(50);
        }
        return null;
    }
}
