/*
 * Tests the host's agreement links, its config page and a download that resumes after a lost
 * network, driving real activities under Robolectric against StandInServer. The helpers await and
 * awaitDialog from HostStartTest run the main looper between checks, so background HTTP and
 * downloads can finish while the test polls. StandInServer starts once for the class. A test may
 * set its dropDownloads flag, and that flag is cleared after every test. The agreement key is
 * reset before each test because the key-value store outlives each test's application.
 */
package com.tencent.gamematrix.mc.host;

import static com.tencent.gamematrix.mc.host.HostStartTest.await;
import static com.tencent.gamematrix.mc.host.HostStartTest.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamematrix.mc.host.config.McHostConfigActivity;
import com.tencent.gamematrix.mc.host.home.McHostHomeActivity;
import com.tencent.gamematrix.mc.host.utils.HtmlURlSpan;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;
import start.Device;

/** The host's other pages and its network receiver. */
@RunWith(RobolectricTestRunner.class)
public class HostPagesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void forgetAgreement() {
        McHostIOApi.putKVasString("gmmc.key.is.private.cache", "");
    }

    @After
    public void resetServer() {
        // Runs even when a test fails partway, so a later test's downloads are never dropped.
        StandInServer.dropDownloads = false;
    }

    @Test
    public void agreementLinkOpensTheNativeWebPage() throws Exception {
        // The controller is kept so the home activity can later be sent through stop and restart.
        ActivityController<McHostHomeActivity> home = Robolectric.buildActivity(McHostHomeActivity.class).setup();
        TextView content = awaitDialog(R.id.btn_ok_protocol).findViewById(R.id.tv_mc_dialog_message_protocol);
        Spanned text = (Spanned) content.getText();
        HtmlURlSpan[] links = text.getSpans(0, text.length(), HtmlURlSpan.class);
        // The message must carry exactly two links, and only the first one is followed here.
        assertEquals(2, links.length);
        links[0].onClick(content);

        // Clicking the span only records a start request under Robolectric, so the page is built
        // by hand from the recorded intent.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(McHostNativeWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getExtras().toString().contains("https://web.example/privacy_guide.shtml"));
        // Built from the recorded intent so its extras reach the activity; setup takes it to
        // resumed, so the WebView has loaded by the next line.
        McHostNativeWebPageActivity web = Robolectric.buildActivity(McHostNativeWebPageActivity.class, page).setup().get();
        assertEquals("https://web.example/privacy_guide.shtml",
                shadowOf((WebView) web.findViewById(R.id.id_wv)).getLastLoadedUrl());

        // back from the page, the agreement still asks once
        home.pause().stop().restart().start().resume();
        // Gives 1.5 s of wall time, with await idling the looper meanwhile, so a second agreement
        // dialog would have time to appear.
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        // distinct() counts a dialog listed more than once only once; a count other than 1 fails,
        // so the restart must neither hide nor duplicate the agreement.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.btn_ok_protocol) != null).distinct().count());
    }

    @Test
    public void configPageSavesTheChosenChannelAndSwitches() throws Exception {
        McHostConfigActivity config = Robolectric.buildActivity(McHostConfigActivity.class).setup().get();
        LinearLayout channels = config.findViewById(R.id.ll_config_area);
        // The channel list fills in asynchronously; await idles the looper until both rows exist,
        // and the second row's label is t-1001.
        await(() -> channels.getChildCount() == 2);
        assertEquals("t-1001", ((TextView) channels.getChildAt(1).findViewById(R.id.channel)).getText().toString());
        // Device.tap dispatches real touch events, so the row must be visible and laid out.
        Device.tap(channels.getChildAt(1), "the channel");
        config.findViewById(R.id.id_sw_dump_video).performClick();
        Device.tap(config.findViewById(R.id.bt_id_confirm_config), "bt_id_confirm_config");

        // The saved id is the row's label without its prefix: the row reading t-1001 saves 1001.
        assertEquals("1001", McHostHelper.getChannelId());
        assertTrue(McHostIOApi.getKVasBoolean(".gmmc.key.enable.dump.video", false));
        // Confirming also sets this key and then starts McHostHomeActivity.
        assertTrue(McHostIOApi.getKVasBoolean("gmmc.key.test.package.config.id", false));
        assertEquals(McHostHomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadCutOffWithoutNetworkResumesWhenTheNetworkReturns() throws Exception {
        // Installed before the home activity starts, so the host's enter after the download goes
        // through the recorder.
        HostStartTest.RecordingPluginManager manager = HostStartTest.recordPluginManager();
        Robolectric.buildActivity(McHostHomeActivity.class).setup();
        Dialog agreement = awaitDialog(R.id.btn_ok_protocol);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be put back later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Replaces the active network with a disconnected Wi-Fi one, so the host sees no network
        // when the download fails.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // Set before the tap, so the download it triggers is dropped.
        StandInServer.dropDownloads = true;
        Device.tap(agreement.findViewById(R.id.btn_ok_protocol), "btn_ok_protocol");
        // Moves the looper clock 1.1 s ahead, so work the tap posts with a delay runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // Waiting for the host's network-loss toast proves that the download was cut off rather
        // than still running.
        await(() -> "网络断开，下载中断，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.dropDownloads = false;
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The connectivity broadcast tells the host's receiver that the network came back;
        // downloads are allowed again first, so the resumed one can complete.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        await(() -> manager.enterExtras != null);
        // This is the same version the full download in HostStartTest yields, so the resumed
        // download reached the plugin and entered it.
        assertEquals("1.2.3", manager.enterExtras.getString("KEY_PLUGIN_PART_UUID_NAME"));
    }
}
