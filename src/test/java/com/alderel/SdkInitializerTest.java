/*
 * Checks two start-up steps of the SDK under Robolectric: that overlapping init calls run one
 * background task whose queued callbacks fire on the main thread, and that
 * CoreLibInstaller.extract copies only the jar entries with the requested prefix and suffix. The
 * first test replaces the AsyncTask executor with a paused one, so it controls when the background
 * work runs.
 */
package com.alderel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initRunsOneTaskThatFiresEachQueuedCallbackOnceOnTheMainThread() {
        Context context = RuntimeEnvironment.getApplication();
        PausedExecutorService executor = new PausedExecutorService();
        // Queued AsyncTasks now wait until runAll, so the test can count how many tasks each init
        // call started.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        List<Thread> fired = new ArrayList<>();
        InitCallback callback = () -> fired.add(Thread.currentThread());
        SdkInitializer.addCallback(callback);
        // The test expects the null entry to fire nothing and not to stop the two real callbacks
        // from firing.
        SdkInitializer.addCallback(null);
        SdkInitializer.addCallback(callback);
        new SdkInitializer().init(context);
        new SdkInitializer().init(context);
        // Only one task ran, so the second init call, made while the first was still pending,
        // started no task of its own.
        assertEquals(1, executor.runAll());
        // The callbacks are posted to the main looper, so fired stays empty until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fired.size());
        assertTrue(fired.stream().allMatch(thread -> thread == Looper.getMainLooper().getThread()));
        assertTrue(SdkInitializer.callbacks.isEmpty());
        assertFalse(SdkInitializer.initializing);
        new SdkInitializer().init(context);
        // An init call after the first run has finished starts a new task, but fired stays at 2
        // because the callback queue was emptied.
        assertEquals(1, executor.runAll());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fired.size());
    }

    @Test
    public void extractCopiesOnlyTheMatchingEntries() throws Exception {
        File jar = folder.newFile("corex.jar"), libs = new File(folder.getRoot(), "libs");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            for (String name : new String[] {"lib/ehoopay_a.so", "ehoopay.txt", "other.so"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        // The libs directory does not exist yet, so extract must create it or list() would return
        // null.
        CoreLibInstaller.extract(libs.getPath(), "ehoopay", ".so", jar.getPath());
        // The entry path is flattened to its file name; "ehoopay.txt" fails the suffix check and
        // "other.so" fails the prefix check.
        assertArrayEquals(new String[] {"ehoopay_a.so"}, libs.list());
    }
}
