/*
 * Each test calls CrashCatcher.uncaughtException directly on the test thread, with a RingLogWriter
 * and a delegate handler that only records the throwable. It then checks the report file, the
 * activity started on the app and what reached the delegate. The external storage state set
 * through ShadowEnvironment decides the expected outcome: mounted gives both the file and the mail
 * chooser, removed gives neither.
 */
package net.dalmevia.android.libs.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import net.dalmevia.android.clockworktomato.backup.FileHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A crash writes crashlog.csv and asks for the e-mail with the file attached (the settings'
 * send_mail item: SettingsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private Application app;
    private Throwable delegated;
    /**
     * Keeps the throwable in delegated for assertSame and does not rethrow, so the test thread
     * goes on.
     */
    private final Thread.UncaughtExceptionHandler delegate = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            delegated = e;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes getNextStartedActivity see only what this test starts; the no-storage test expects
        // it to be null.
        shadowOf(app).clearNextStartedActivities();
    }

    private File crashFile() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/debug/crashlog.csv");
    }

    @Test
    public void crashWritesTheReportAndAsksForTheMail() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RingLogWriter ring = new RingLogWriter();
        Logger.addWriter(ring);
        RuntimeException crash = new RuntimeException("boom in test");

        // Called directly rather than by throwing, so the test thread lives on and the delegate
        // has already run before the asserts.
        new CrashCatcher(app, ring, delegate).uncaughtException(Thread.currentThread(), crash);

        File report = crashFile();
        assertTrue(report.exists());
        assertTrue(FileHelper.readText(report.getAbsolutePath()).contains("boom in test"));

        // The mail arrives wrapped in a chooser, so the send intent is taken from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Uri.parse("file://" + report.getAbsolutePath()), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("bugs@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // the crash still reaches the handler that was there before
        assertSame(crash, delegated);
    }

    @Test
    public void eachLineIsTaggedWithTheClassThatLoggedIt() {
        RingLogWriter ring = new RingLogWriter();
        Logger.addWriter(ring);

        new CrashCatcher(app, ring, delegate).uncaughtException(Thread.currentThread(), new RuntimeException("tagged"));

        // The expected tag is the simple class name followed by a run of underscores, with the
        // message in parentheses after the next comma.
        assertTrue(ring.toString().contains(", CrashCatcher___________, (Uncaught exception)"));
    }

    @Test
    public void withoutStorageNoFileAndNoMailButTheCrashGoesOn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        RuntimeException crash = new RuntimeException("no storage");

        new CrashCatcher(app, new RingLogWriter(), delegate).uncaughtException(Thread.currentThread(), crash);

        assertFalse(crashFile().exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(crash, delegated);
    }
}
