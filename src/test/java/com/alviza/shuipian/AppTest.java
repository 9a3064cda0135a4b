package com.alviza.shuipian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static Throwable seenByPrevious;

    /**
     * Runs before the app is created, so CrashGuard chains to this handler. Robolectric creates the
     * Application again for every test, so this class keeps to one test: one install, as in a process.
     */
    @BeforeClass public static void previousHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seenByPrevious = e);
    }

    @Test public void uncaughtExceptionWritesReportThenReachesPreviousHandler() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        RuntimeException boom = new RuntimeException("boom");
        Thread worker = new Thread(() -> { throw boom; }, "worker-7");
        worker.start();
        worker.join();

        File[] files = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "crash").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("crash-\\d+\\.txt"));
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.contains("线程: worker-7\n版本: 1.0\n"));
        assertTrue(report, report.contains("java.lang.RuntimeException: boom"));
        assertSame(boom, seenByPrevious);
    }
}
