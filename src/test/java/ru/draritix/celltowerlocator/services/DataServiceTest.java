/*
 * Builds DataService under Robolectric in two cases. In the first, a timer tick run after a
 * screen-off broadcast must not throw. In the second, the service stops itself on create under
 * this test's setup. It also leaves a CrashHandler as the default handler, which writes the crash
 * and its cause to a trace file and then hands the same throwable to the handler set before it.
 */
package ru.draritix.celltowerlocator.services;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ru.draritix.celltowerlocator.TestSupport;
import ru.draritix.celltowerlocator.utils.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * The service installs a process-wide default handler, so the one in place before each test is
     * put back after it.
     */
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.phoneReady();
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        TestSupport.resetSingletons();
    }

    @Test
    public void aTimerTickAfterTheTimerStoppedPostsNothing() {
        DataService service = Robolectric.buildService(DataService.class).create().get();
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the screen-off broadcast before the private timer
        // runnable is run by reflection; the test passes if that run throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.<Runnable>get(DataService.class, service, "mTimerRunnable").run();
    }

    @Test
    public void withoutTheLicenceValueTheServiceClosesItselfAndACrashIsWrittenThenPassedOn() throws Exception {
        final Throwable[] passedOn = new Throwable[1];
        // This is installed before the service is created, so the CrashHandler set up later passes
        // crashes on to it, as the assertSame at the end checks.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn[0] = throwable);

        DataService service = Robolectric.buildService(DataService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        RuntimeException crash = new RuntimeException("boom", new IllegalStateException("cause"));
        handler.uncaughtException(Thread.currentThread(), crash);

        File trace = new File(service.getExternalFilesDir(null), "DataService_stack.trace");
        String text = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("java.lang.RuntimeException: boom"));
        assertTrue(text.contains("java.lang.IllegalStateException: cause"));
        assertSame(crash, passedOn[0]);
    }
}
