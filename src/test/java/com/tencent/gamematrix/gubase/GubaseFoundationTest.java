/*
 * Checks four base services under Robolectric. Log lines reach both the log files and the upload
 * zip, and storage keeps values apart by id and can also write to SharedPreferences. Main-thread
 * work runs at once on the main thread but waits in the looper when posted from a worker, and
 * every event posted from a worker arrives. The tests that use other threads drive the main looper
 * by hand, through await or an explicit idle.
 */
package com.tencent.gamematrix.gubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.api.GULogConfig;
import com.tencent.gamematrix.gubase.log.api.GULogTask;
import com.tencent.gamematrix.gubase.storage.GUStorageConfig;
import com.tencent.gamematrix.gubase.storage.GUStorageManager;
import com.tencent.gamematrix.gubase.storage.GUStorageUtils;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.host.HostStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class GubaseFoundationTest {

    @Test
    public void logLinesGoToTheLogFilesAndIntoTheUploadZip() throws Exception {
        GULogTask.getInstance().initConfig(new GULogConfig.Builder(RuntimeEnvironment.getApplication())
                .setUid("tester").setIsDebug(true).build());
        String filesDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // The wait ends once the log path lies under the application's files directory, the folder
        // whose files are read below.
        HostStartTest.await(() -> GULog.getXlogPath().startsWith(filesDir));
        GULog.i("GubaseFoundationTest", "a line to find");
        // The line is flushed so that it is on disk before the files are read.
        GULog.logFlush(true);

        StringBuilder files = new StringBuilder();
        // Every file in the log folder is read and joined, since the line may be in any of them.
        for (File file : new File(GULog.getXlogPath()).listFiles()) {
            files.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(files.toString().contains("a line to find"));

        StringBuilder zipped = new StringBuilder();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(GULog.getZipLogPath()).toPath()))) {
            // Each zip entry is read in turn: readAllBytes on a ZipInputStream stops at the end of
            // the current entry.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                zipped.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertTrue(zipped.toString().contains("a line to find"));
    }

    @Test
    public void storageKeepsValuesPerIdAndSharedPreferencesModeWritesPreferences() {
        GUStorageManager manager = GUStorageManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        GUStorageUtils storage = manager.getStorageUtils("foundation");
        storage.put("count", 3);
        storage.put("name", "mc");
        assertEquals(3, manager.getStorageUtils("foundation").getInt("count", 0));
        assertEquals("mc", manager.getStorageUtils("foundation").getString("name", ""));
        // A different id sees none of the keys put under "foundation".
        assertFalse(manager.getStorageUtils("other").containsStorage("name"));

        GUStorageUtils sp = manager.getStorageUtils(
                new GUStorageConfig.Builder(GUStorageConfig.MODE_SHARED_PREFERENCES).setName("sp-only").build());
        sp.put("flag", true);
        // Mode 0 is MODE_PRIVATE. Reading the preferences file named by setName directly shows
        // that the value went to SharedPreferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sp-only", 0).getBoolean("flag", false));
    }

    @Test
    public void runOnMainThreadRunsAtOnceOnMainAndQueuesFromOtherThreads() throws Exception {
        List<String> ran = new ArrayList<>();
        LibraryHelper.runOnMainThread(() -> ran.add("main"));
        assertEquals(List.of("main"), ran);

        Thread worker = new Thread(() -> LibraryHelper.runOnMainThread(() -> ran.add(Thread.currentThread().getName())));
        worker.start();
        worker.join();
        // The runnable posted by the worker has not run yet, so only "main" is in the list until
        // the looper is idled.
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the second entry is the main thread's name, so the runnable ran there and
        // not on the worker.
        assertEquals(Looper.getMainLooper().getThread().getName(), ran.get(1));
    }

    @Test
    public void eventsPostedFromAnotherThreadAllReachTheObserver() throws Exception {
        List<Object> heard = new ArrayList<>();
        LibraryHelper.observeEventForever("foundation.events", heard::add);
        Thread worker = new Thread(() -> {
            LibraryHelper.postEvent("foundation.events", "first");
            LibraryHelper.postEvent("foundation.events", "second");
        });
        worker.start();
        worker.join();
        // Both posts from the worker wait on the main looper. Idling delivers them in posting
        // order, and the observer hears each of them, not just the last.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("first", "second"), heard);
    }
}
