/*
 * Drives the host app's start from its launcher activity under Robolectric. It covers the
 * agreement dialog, a privacy answer with an error and its retry, the plugin's download and entry,
 * and the offer to install a newer host. The static await and awaitDialog poll a condition while
 * running the main looper, and other test classes use them as well. RecordingPluginManager is put
 * into the application's plugin manager field by reflection. It passes each call on to the real
 * manager and keeps what enter received, so a test can check the extras and the outcome.
 */
package com.tencent.gamematrix.mc.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamematrix.mc.host.data.net.services.resp.HostVersion;
import com.tencent.gamematrix.mc.host.download.McHostDownloadManager;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.mc.host.download.interfaces.IDownLoadCallback;
import com.tencent.gamematrix.mc.host.home.McHostHomeActivity;
import com.tencent.gamematrix.mc.host.manager.Shadow;
import com.tencent.shadow.dynamic.host.EnterCallback;
import com.tencent.shadow.dynamic.host.InstallPluginCallback;
import com.tencent.shadow.dynamic.host.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import start.Device;

/** The host's start from the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HostStartTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void forgetAgreement() {
        // the key-value store outlives a test's application: each test starts with no agreement
        // and no plugin installed before (another test's download moves the current slot)
        McHostIOApi.putKVasString("gmmc.key.is.private.cache", "");
        McHostIOApi.putKVasString(".gmmc.key.current.plugin.path",
                RuntimeEnvironment.getApplication().getFilesDir() + "/PluginA");
        McHostIOApi.putKVasString(".gmmc.key.current.plugin.version", "");
    }

    @After
    public void resetServer() {
        // privacyCode 0 lets the privacy answer pass, and this host version is the one under which
        // no update is offered, the case that most tests rely on.
        StandInServer.privacyCode = 0;
        StandInServer.hostVersion = "5.2.4.6000104";
    }

    /** Runs the main looper while the background work (HTTP, downloads) goes on. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 30 seconds; past it the test fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Work posted to the main looper from background threads runs only when the looper is
            // idled here. The 20 ms sleep gives those threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static Dialog awaitDialog(int viewId) throws InterruptedException {
        // A dialog counts only when it is the latest one, is showing and contains the view, so an
        // earlier dialog without that view keeps the wait going.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Records what the host hands to the plugin manager it loads itself, which does the work. */
    public static class RecordingPluginManager implements PluginManager {
        /**
         * volatile, so that await's polling on the test thread sees the values written by enter
         * and its callback on whichever thread runs them.
         */
        public volatile Bundle enterExtras;
        public volatile String enterResult;

        @Override
        public void enter(Context context, long fromId, Bundle extras, EnterCallback callback) {
            enterExtras = extras;
            // The callback is wrapped so that each event is still passed on to the host's own
            // callback after being recorded.
            real().enter(context, fromId, extras, new EnterCallback() {
                @Override
                public void onShowLoadingView(View view, int progress) {
                    callback.onShowLoadingView(view, progress);
                }

                @Override
                public void onCloseLoadingView(String versionName) {
                    callback.onCloseLoadingView(versionName);
                }

                @Override
                public void onEnterComplete(String versionName) {
                    // enterResult is "entered " plus the version on success, or "error: " plus the
                    // message.
                    enterResult = "entered " + versionName;
                    callback.onEnterComplete(versionName);
                }

                @Override
                public void onEnterError(String errorMsg) {
                    enterResult = "error: " + errorMsg;
                    callback.onEnterError(errorMsg);
                }
            });
        }

        @Override
        public void installPlugin(Context context, String zipPath, String hash, boolean odex, InstallPluginCallback callback) {
            real().installPlugin(context, zipPath, hash, odex, callback);
        }

        private static PluginManager real() {
            // The real manager is looked up on every call, from the plugin manager file that the
            // PluginHelper singleton holds.
            return Shadow.getPluginManager(PluginHelper.getInstance().pluginManagerFile);
        }
    }

    public static RecordingPluginManager recordPluginManager() throws Exception {
        RecordingPluginManager manager = new RecordingPluginManager();
        // mPluginManager is private on GmMcHostApplication. Replacing it on the running
        // application makes the host call the recorder.
        Field field = GmMcHostApplication.class.getDeclaredField("mPluginManager");
        field.setAccessible(true);
        field.set(GmMcHostApplication.getApp(), manager);
        return manager;
    }

    @Test
    public void launcherAgreesDownloadsPluginAndEntersIt() throws Exception {
        RecordingPluginManager manager = recordPluginManager();
        McHostHomeActivity activity = Robolectric.buildActivity(McHostHomeActivity.class).setup().get();

        // awaitDialog waits for the dialog that has the agree button, so the test does not race
        // the privacy request.
        Dialog agreement = awaitDialog(R.id.btn_ok_protocol);
        assertEquals("用户协议与隐私保护",
                ((TextView) agreement.findViewById(R.id.tv_mc_dialog_title_protocol)).getText().toString());
        Device.tap(agreement.findViewById(R.id.btn_ok_protocol), "btn_ok_protocol");
        // idle runs only tasks that are already due. idleFor also moves the looper clock 1.1
        // seconds forward, so delayed work posted after the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // no plugin in the assets: the server's plugin is downloaded, installed and entered
        await(() -> manager.enterExtras != null);
        assertEquals("com.tencent.gamematrix.mc.app.home.GmMcHomeActivity",
                manager.enterExtras.getString("KEY_ACTIVITY_CLASSNAME"));
        assertEquals("1.2.3", manager.enterExtras.getString("KEY_PLUGIN_PART_UUID_NAME"));
        // @Before put the current plugin in PluginA, so the download lands in the other slot,
        // PluginB.
        assertTrue(manager.enterExtras.getString("pluginZipPath").endsWith("PluginB/"
                + PluginHelper.sPluginZip));
        assertEquals("1.2.3", McHostIOApi.getKVasString(".gmmc.key.current.plugin.version", ""));
        // Agreeing is stored as true under the protocol key.
        assertTrue(McHostIOApi.getKVasBoolean("gmmc.key.greed.user.protocol", false));
    }

    @Test
    public void privacyAnswerWithErrorCodeOffersRetry() throws Exception {
        // A non-zero code in the privacy answer makes the host show the error dialog with its
        // retry button.
        StandInServer.privacyCode = 1003;
        Robolectric.buildActivity(McHostHomeActivity.class).setup();

        Dialog retry = awaitDialog(R.id.btn_ok);
        assertEquals("异常", ((TextView) retry.findViewById(R.id.tv_mc_dialog_title)).getText().toString());
        // The code is cleared before the retry, so the second request passes and the agreement
        // dialog follows.
        StandInServer.privacyCode = 0;
        Device.tap(retry.findViewById(R.id.btn_ok), "btn_ok");
        awaitDialog(R.id.btn_ok_protocol);
    }

    @Test
    public void newerHostIsOfferedDownloadedAndInstalled() throws Exception {
        // A version above the default 5.2.4.6000104 makes the host offer an update.
        StandInServer.hostVersion = "5.3.0.6000200";
        Robolectric.buildActivity(McHostHomeActivity.class).setup();
        Device.tap(awaitDialog(R.id.btn_ok_protocol).findViewById(R.id.btn_ok_protocol), "btn_ok_protocol");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        Dialog update = awaitDialog(R.id.btn_ok);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_version_update_title),
                ((TextView) update.findViewById(R.id.tv_mc_dialog_title)).getText().toString());
        Device.tap(update.findViewById(R.id.btn_ok), "btn_ok");

        Intent[] install = new Intent[1];
        // Each poll takes the next started activity and keeps it only if it is ACTION_VIEW; other
        // started activities are skipped. The one-element array lets the lambda store the intent.
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNotNull(install[0].getData());
    }

    @Test
    public void preparingTheHostUpdateAgainKeepsItsOneTask() throws Exception {
        McHostDownloadManager downloads = McHostDownloadManager.getInstance();
        HostVersion version = new HostVersion("https://api.example/download/host.apk", 1, "", 1f, 0, "5.3.0.6000200");
        IDownLoadCallback callback = new IDownLoadCallback() {
            @Override
            public void downLoadCallback(DownLoadStateInfo info) {
            }

            @Override
            public void onPreParedReady(DownLoadStateInfo info) {
            }
        };
        // mHostDownloadController is private. Reading it before and after the second prepare shows
        // whether a new task object was made.
        Field task = McHostDownloadManager.class.getDeclaredField("mHostDownloadController");
        task.setAccessible(true);
        downloads.prepareMcHostVersionDownload(version, callback);
        Object first = task.get(downloads);
        downloads.prepareMcHostVersionDownload(version, callback);
        // assertSame checks identity: a second prepare for the same version keeps the first
        // controller and builds no other.
        assertSame(first, task.get(downloads));
    }
}
