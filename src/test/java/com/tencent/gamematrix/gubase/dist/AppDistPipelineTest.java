/*
 * Drives the game package download from profile to launch, as the plugin's download controller
 * does, against StandInServer and a generated package. Each test builds a profile and controller
 * through prepare and waits for the controller to stop for the user. It then calls clickDown as a
 * user's taps would: to start, pause, resume, install or launch. The observer added in prepare
 * records each state entered, so a test can compare the whole path. Reflection resets the manager
 * singleton and the FileProvider cache, so each test, and the simulated restart, begins with a new
 * manager over the same database.
 */
package com.tencent.gamematrix.gubase.dist;

import static com.tencent.gamematrix.mc.host.HostStartTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tencent.gamematrix.gubase.api.GUBaseApi;
import com.tencent.gamematrix.gubase.dist.controller.AppDistController;
import com.tencent.gamematrix.gubase.dist.controller.AppDistManager;
import com.tencent.gamematrix.gubase.dist.controller.AppDistProfile;
import com.tencent.gamematrix.gubase.dist.controller.AppDistProfileParams;
import com.tencent.gamematrix.gubase.dist.controller.IStateObserver;
import com.tencent.gamematrix.gubase.dist.database.DownFileEntry;
import com.tencent.gamematrix.gubase.dist.database.DownLoadDataBase;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.host.download.base.AppDistState;
import com.tencent.gamematrix.mc.host.download.base.McHalleyDownloadManager;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.shadow.core.runtime.ShadowApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInGame;
import standin.StandInServer;

/** The game download pipeline as the plugin's DownloadController drives it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppDistPipelineTest {
    /**
     * The controller key is DownloadController@AppGame@ plus the package. A second request under
     * the same key replaces the task held there, as the new-version test shows.
     */
    private static final String PKG = ConfigBuild.GAME_PACKAGE_NAME;
    private static final String VERSION = StandInGame.GAME_VERSION;
    private static final String KEY = "DownloadController@AppGame@" + PKG;

    private Application app;
    private AppDistManager manager;
    private AppDistProfile profile;
    private AppDistController controller;
    /**
     * A CopyOnWriteArrayList, so that the observer's appends and the test's reads need no locking.
     */
    private final List<AppDistState> states = new CopyOnWriteArrayList<>();
    /**
     * Bytes of the generated package; its length and MD5 are the size and checksum the tests
     * expect.
     */
    private byte[] apk;

    @BeforeClass
    public static void server() throws Exception {
        // The server is started once for the class. Tests toggle its static flags, and @After
        // resets them.
        StandInServer.start();
    }

    @Before
    public void pluginAndManager() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the plugin's application, as the plugin framework attaches it, is the libraries' context
        ShadowApplication plugin = new ShadowApplication();
        plugin.attachHostContext(app);
        // The same plugin application is handed to LibraryHelper and to GUBaseApi; @After clears
        // the GUBaseApi one again.
        LibraryHelper.init(plugin);
        GUBaseApi.setAppPluginContext(plugin);
        apk = StandInGame.apk(PKG, VERSION);
        forgetFileProviderRoots();
        newManager();
    }

    @After
    public void removeTask() throws Exception {
        // The flags are static and shared with other tests. @After runs even when a test fails
        // midway, so they are always reset.
        StandInGame.slow = false;
        StandInServer.dropDownloads = false;
        // profile is null when a test never called prepare. Otherwise its task is removed, which,
        // as the removal test shows, also empties the file entry list.
        if (profile != null) {
            manager.removeTask(profile.getId());
        }
        GUBaseApi.setAppPluginContext(null);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots, this test's folders, in a static cache that outlives the test. */
    public static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private. setAccessible allows reading it, and get(null) reads the static
        // field.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A new process's manager: the singletons of the last one are gone, the database stays. */
    private void newManager() throws Exception {
        Field instance = AppDistManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting the static instance to null makes the next AppDistManager.get build a new
        // manager.
        instance.set(null, null);
        DownLoadDataBase.onDestroy();
        manager = AppDistManager.get(app);
        manager.init("uid", true);
    }

    /** As DownloadController.prepareGameAppDownload: profile, controller, observers, power on. */
    private void prepare(String md5) {
        // After a restart, getProfile returns the profile restored from the database for the same
        // parameters, as the restore test asserts. The game size is given in megabytes: a
        // 524288-byte package gives 524288 / 1024 / 1024 = 0.5.
        profile = manager.getProfile(new AppDistProfileParams.Builder()
                .setDownloadUrl(StandInGame.url("api.example", PKG, VERSION))
                .setSaveName(PKG + ".apk")
                .setPackageName(PKG)
                .setApkVersion(VERSION)
                .setFileMd5(md5)
                .setGameIcon("icon")
                .setAutoInstall(false)
                .setGameSize(apk.length / 1024f / 1024f)
                .setTaskName(ConfigBuild.GAME_NAME)
                .build());
        // requestController ties the profile to KEY. A later request under the same key with
        // another profile moves the old controller to RemoveDownload.
        controller = manager.requestController(KEY, profile);
        controller.addObserver(new IStateObserver() {
            @Override
            public void onEnterState(AppDistState state, Object arg) {
                // Only a change of state is appended, so a state entered twice in a row is
                // recorded once and the expected path has no repeats.
                if (states.isEmpty() || states.get(states.size() - 1) != state) {
                    states.add(state);
                }
            }

            @Override
            public void onLeaveState(AppDistState state, Object arg) {
            }
        });
        // action starts the controller. It goes through Profiling to ProfileReady and then waits
        // for the user, which startDownload waits for.
        controller.action();
    }

    private void startDownload(String md5) throws Exception {
        prepare(md5);
        // clickDown is issued only once the controller is in ProfileReady and waiting for a user
        // event, the point where a user's tap starts the download; its true result is asserted.
        await(() -> controller.inState(AppDistState.ProfileReady) && controller.waitingForUserEvent());
        assertTrue(manager.clickDown(profile, KEY));
    }

    private String md5() throws Exception {
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads it with leading
        // zeros. A digest whose first byte is 0x0a prints as 32 digits starting "0a", not 31
        // starting "a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
    }

    @Test
    public void downloadsChecksAndInstallsTheGameThenLaunchesIt() throws Exception {
        // slow keeps the download running long enough to find the started service and its
        // notification.
        StandInGame.slow = true;
        startDownload(md5());

        // the running download keeps its notification in the foreground service
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), start.getComponent().getClassName());
        // The service is built from the recorded start intent and given a start command, so that
        // its foreground notification can be read.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(ConfigBuild.GAME_NAME, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Clearing slow lets the rest of the file arrive at full speed.
        StandInGame.slow = false;

        awaitAppFile();
        // The path runs from Profiling through Downloading and the check to AppFileReady, with
        // each state recorded once.
        assertEquals(Arrays.asList(AppDistState.Profiling, AppDistState.ProfileReady, AppDistState.Downloading,
                AppDistState.DownloadFileReady, AppDistState.Transforming, AppDistState.AppFileReady), states);
        // The received size equals the package's whole length, so no bytes were lost or counted
        // twice.
        assertEquals(apk.length, profile.receiveSize);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // no auto install: the user's click hands the package to the installer
        assertTrue(manager.clickDown(profile, KEY));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent carries the package MIME type and a content URI from the app's
        // FileProvider, whose authority is the package name plus ".fileprovider".
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());

        // the system reports the package: installed, the package file goes; a click launches it
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        installed.versionName = VERSION;
        // The package is registered with VERSION as its versionName. A launcher activity and
        // intent filter are added so that a launch intent for PKG resolves to game.
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName game = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // ACTION_PACKAGE_ADDED with a "package:" URI is the broadcast the controller awaits to
        // reach InstalledReady.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        await(() -> controller.inState(AppDistState.InstalledReady));
        assertFalse(new File(profile.apkPath).exists());
        assertTrue(manager.clickDown(profile, KEY));
        // The third click, now in InstalledReady, starts the game's launcher activity.
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void wrongMd5EndsInTheErrorStateAndRemovesTheFile() throws Exception {
        // Any 32 hex digits that differ from the package's MD5 fail the check after the download.
        startDownload("0123456789abcdef0123456789abcdef");
        await(() -> controller.inState(AppDistState.ExceptionGot));
        assertTrue(profile.exception.isMd5Error());
        // savePath, the downloaded file, is gone after the error.
        assertFalse(new File(profile.savePath).exists());
    }

    @Test
    public void aNewVersionUnderTheSameKeyRemovesTheOldTaskAndDownloads() throws Exception {
        StandInGame.slow = true;
        startDownload("0123456789abcdef0123456789abcdef");
        // Waiting for the first bytes means the old task is mid-download when the new request
        // comes.
        await(() -> profile.receiveSize > 0);
        AppDistController old = controller;
        long oldId = profile.getId();
        StandInGame.slow = false;

        // Same KEY, another MD5: startDownload prepares a second profile and controller under that
        // key.
        startDownload(md5());
        assertEquals(AppDistState.RemoveDownload, old.currentState());
        // The old id no longer has a controller once it has been replaced.
        assertNull(manager.getController(oldId));
        awaitAppFile();
    }

    @Test
    public void noNetworkWhileDownloadingWaitsAndTheNetworkResumesIt() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A DISCONNECTED Wi-Fi network info becomes the active one, and the server drops
        // downloads, so the transfer fails while the device looks offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        StandInServer.dropDownloads = true;
        startDownload(md5());
        // The controller reaches WaitResumeDownload, not ExceptionGot, so the lost network ends in
        // a wait for resumption.
        await(() -> controller.inState(AppDistState.WaitResumeDownload));

        StandInServer.dropDownloads = false;
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The connectivity broadcast is sent after the network info is restored; the download is
        // then awaited to completion.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitAppFile();
    }

    @Test
    public void pauseThenResumeContinuesFromTheBytesItHad() throws Exception {
        StandInGame.slow = true;
        startDownload(md5());
        // Waiting for half the bytes puts the pause inside the file, so the resume needs a Range.
        await(() -> profile.receiveSize >= apk.length / 2);
        assertTrue(manager.clickDown(profile, KEY));
        // A click while downloading pauses the task, and the state is DownloadPaused as soon as
        // the call returns.
        assertEquals(AppDistState.DownloadPaused, controller.currentState());

        StandInGame.slow = false;
        assertTrue(manager.clickDown(profile, KEY));
        awaitAppFile();
        assertResumedFromWhatItHad();
    }

    @Test
    public void removingARunningDownloadDeletesItsFileEntryAndNotification() throws Exception {
        StandInGame.slow = true;
        startDownload(md5());
        // The service is built from the next started service intent, so that its stop can be
        // checked after the removal.
        DownLoadService service = Robolectric.buildService(DownLoadService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        await(() -> profile.receiveSize > 0);

        // The state, the file, the entry list and the service are checked right after removeTask,
        // with no await.
        manager.removeTask(profile.getId());
        assertEquals(AppDistState.RemoveDownload, controller.currentState());
        assertFalse(new File(profile.savePath).exists());
        assertTrue(manager.getDownFileEntryList().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anUnfinishedTaskIsRestoredFromTheDatabaseAfterARestart() throws Exception {
        StandInGame.slow = true;
        startDownload(md5());
        await(() -> profile.receiveSize >= apk.length / 2);
        assertTrue(manager.clickDown(profile, KEY));
        long had = profile.receiveSize;
        // The wait ends once a single database row holds the paused size, so the restart below
        // reads the paused progress.
        await(() -> persisted().size() == 1 && persisted().get(0).receiveSize == had);
        StandInGame.slow = false;

        // the process ends: its downloader tasks go, the file and the database stay
        McHalleyDownloadManager.getInstance().removeDownloaderTask(profile.getId(), false);
        newManager();
        // The new manager's controller for the old id appears only after a wait.
        await(() -> manager.getController(profile.getId()) != null);
        AppDistProfile restored = manager.getController(profile.getId()).getProfile();
        assertEquals(had, restored.receiveSize);

        states.clear();
        prepare(md5());
        // prepare with the same parameters gets back the restored profile, not a new one, so its
        // saved byte count is kept.
        assertEquals(restored, profile);
        // A restored task comes back as DownloadPaused and waiting for the user, not in
        // ProfileReady.
        await(() -> controller.inState(AppDistState.DownloadPaused) && controller.waitingForUserEvent());
        assertTrue(manager.clickDown(profile, KEY));
        awaitAppFile();
        assertResumedFromWhatItHad();
    }

    /** The last request asked for the rest only: from the bytes on disk, more than none, less than all. */
    /** The file is ready, and the check's thread has unbound its downloader task (as a removal would, racing it). */
    private void awaitAppFile() throws Exception {
        await(() -> controller.inState(AppDistState.AppFileReady));
        // The second wait polls the download manager until it holds no task for the profile id.
        await(() -> McHalleyDownloadManager.getInstance().get(profile.getId()) == null);
    }

    private void assertResumedFromWhatItHad() {
        String range = StandInGame.lastRange;
        // The header must be an open range, "bytes=N-", asking for everything from N to the end.
        assertTrue(range, range != null && range.matches("bytes=\\d+-"));
        // For "bytes=1048576-", the substring from index 6 to just before the final "-" gives
        // 1048576.
        long from = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
        // A start of 0 would mean a full download, and apk.length would mean nothing was left to
        // fetch.
        assertTrue(range, from > 0 && from < apk.length);
    }

    /** The rows of the download database (read off the main thread, as Room wants). */
    private List<DownFileEntry> persisted() {
        // supplyAsync runs the query on the common pool, and join blocks the test thread until the
        // copied list is ready.
        return CompletableFuture.supplyAsync(() -> new ArrayList<>(
                DownLoadDataBase.getDatabase(app).getDownFileDao().getAllDownFile())).join();
    }
}
