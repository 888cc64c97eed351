/*
 * Runs the plugin app's features end to end on a Robolectric device driven by the Device helper,
 * against servers started once for the class. Set-up creates GmMcApplication on the host context
 * with QQ, WeChat and mounted storage and signs out; each test then sets static switches on
 * PluginApi, CloudGameBackend, StandInGame or LogUpload to pick what the servers answer. signIn,
 * play and openMenu bring the app to the launch page, to streaming and to the float ball's menu,
 * and page plays a web page's script by calling the _dsbridge interface with the data-mc elements
 * of the fetched HTML. close ends any session through the closure state twice and resets every
 * switch, so tests don't leak into one another.
 */
package com.tencent.gamematrix.mc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.tencent.gamematrix.gmcg.api.GmCgPlayStatus;
import com.tencent.gamematrix.gubase.dist.AppDistPipelineTest;
import com.tencent.gamematrix.gubase.storage.GUStorageManager;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.configuration.GmMcConfigActivity;
import com.tencent.gamematrix.mc.app.debug.NetDemoActivity;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcSharpnessAdapter;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.launch.GmMcLaunchFragment;
import com.tencent.gamematrix.mc.app.login.GmMcLoginActivity;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.qqenv.QqVirtualCommunicationTools;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.userCenter.GmMcUserCenterFragment;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;
import com.tencent.gamematrix.mc.host.whitelist.McHostCommunication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.webrtc.DataChannel;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CloudGameBackend;
import standin.LogUpload;
import standin.PluginApi;
import standin.StandInGame;
import standin.StandInServer;
import start.Device;

/** The plugin app's other jobs, each from where the program starts it: menu, user centre, side screen, web pages, download, share, pay, log upload, the screens started directly, the QQ environment. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

    private final Device mDevice = new Device();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** A device with QQ, WeChat and free storage; the plugin made on the host's context; signed out. */
    @Before
    public void plugin() {
        Device.install("com.tencent.mobileqq", "8.9.0");
        Device.install("com.tencent.mm", "8.0.40");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage folder gets 1 << 20 blocks in all (1,048,576) and 1 << 19 free and
        // available (524,288), so it reads as half free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        GmMcApplication plugin = new GmMcApplication();
        plugin.attachHostContext(RuntimeEnvironment.getApplication());
        plugin.onCreate();
        // Signed out, so every test reaches the launch page through the sign-in screen.
        GmMcHelper.clearLoginState();
    }

    @After
    public void close() throws Exception {
        // the user leaves, as from the closure screen: a launch or device that the test started ends with it,
        // and so does what an answer still on its way (a queue's, an allocation's) starts again; the clock
        // stays, as a quit's end of the process is due 200 ms later
        GmMcStateManager.get().updateAppState(GmMcAppState.GmMcAppStateCgClosureStart, null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        GmMcStateManager.get().updateAppState(GmMcAppState.GmMcAppStateCgClosureStart, null);
        // The device closes only after the second closure, so the last late answers land while its
        // activities still exist.
        mDevice.close();
        AppDistPipelineTest.forgetFileProviderRoots();
        StandInGame.slow = false;
        PluginApi.endPageDownloadBanner = false;
        PluginApi.assistScreenPop = false;
        PluginApi.communityGroups = false;
        PluginApi.closureNews = false;
        // loginType goes back to 2, which the tests that don't set it rely on; the other switches
        // go back to false.
        PluginApi.loginType = 2;
        PluginApi.sliceTrial = false;
        PluginApi.maintenance = false;
        PluginApi.activityCentre = false;
        PluginApi.timePackage = false;
        PluginApi.pictureActivities = false;
        PluginApi.downloadGift = false;
        LogUpload.failNext = 0;
        GmMcHelper.setServerType(0);
        ConfigBuild.FOR_TEST_USE = false;
        QqVirtualCommunicationTools.INSTANCE.setQqVirEnv(false);
        McHostCommunication.mCallBack = null;
        PluginApi.userLevel = 0;
        // queueLength goes back to 3; two tests raise it to 30 to keep the user in the queue.
        CloudGameBackend.queueLength = 3;
    }

    /**
     * Float ball, menu with the user's time, a quality: the session streams at its bitrate. The delay is refreshed again
     * after the app comes back; the network switch hides it and shows it.
     */
    @Test
    public void theFloatBallsMenuChangesTheSessionsQuality() throws Exception {
        signIn();
        play();
        // The delay view is found in the play screen's decor; a shown one ends in ms once stats
        // arrive.
        TextView delay = (TextView) Device.find(screen(), "id_tv_network_signal");
        mDevice.until("the network delay", () -> delay.isShown() && delay.getText().toString().endsWith("ms"));
        // home and back: the stream comes back, and so do its stats
        mDevice.background(() -> GmMcStateManager.get().getGmCgPlaySession().getPlayStatus() == GmCgPlayStatus.RemoteStreamStopped);
        // the device in use again (the app's state passes streaming on to the home's reload of its page data)
        mDevice.until("streaming again", () -> GmMcStateManager.get().getCurDeviceState() == GmMcDeviceState.GmMcDeviceStateUsing);
        // The text is cleared, so the next wait passes only on a value written after the return.
        delay.setText("");
        mDevice.until("the delay refreshed", () -> delay.isShown() && delay.getText().toString().endsWith("ms"));
        RecyclerView qualities = openMenu();
        Device.tap(quality(qualities, "标清"), "标清");
        // 2000 kbps is the bitrate this quality sends; qualitySent scans the frames the session
        // sent on cg_publisher.
        mDevice.until("the quality sent", () -> qualitySent(2000));
        assertEquals("标清", GmMcCgConfig.getSharpnessTag());
        // The network switch sits in the menu dialog: the first click hides the delay, and after
        // the menu is opened again the second click shows it.
        Device.click(dialog(), "id_switch_show_network");
        mDevice.until("the delay hidden", () -> !delay.isShown());
        openMenu();
        Device.click(dialog(), "id_switch_show_network");
        mDevice.until("the delay shown again", delay::isShown);
    }

    @Test
    public void aVipOnlyQualityOpensTheVipPageForANonVipUser() throws Exception {
        signIn();
        play();
        Device.tap(quality(openMenu(), "超清"), "超清");
        // Checked right after the tap: no 6500 kbps frame goes out, and a toast and the VIP web
        // page come instead.
        assertFalse(qualitySent(6500));
        assertEquals("开通畅玩卡即可畅享超清画质", toast());
        mDevice.until("the VIP page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        // loadedUrl is the last URL loaded by the id_wv web view of the top activity.
        assertTrue(loadedUrl().contains("/vip/home?"));
    }

    /** User centre from the launch page, with the user's name; its records page: the page sets the title and closes back to the user centre. */
    @Test
    public void userCentreOpensItsRecordsPage() throws Exception {
        signIn();
        Device.click(screen(), "launch_person");
        mDevice.until("the user centre", () -> mDevice.page() instanceof GmMcUserCenterFragment);
        String name = GmMcAccountProvider.get().getAccountInfo().pUserNickName;
        // The name must also be non-empty, so an empty label can't pass by matching an empty name.
        mDevice.until("the user's name", () -> !name.isEmpty() && text(screen(), "user_center_id").equals(name));
        Device.click(screen(), "user_center_record");
        mDevice.until("the records page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        assertTrue(loadedUrl().contains("/common/timelist?"));
        WebView page = webView("id_wv");
        // The page's load-time calls (button null) set the title; the 100 ms step lets the posted
        // change apply.
        page(page, loadedUrl(), null);
        mDevice.step(Duration.ofMillis(100));
        assertEquals("游戏记录", text(screen(), "toolbar_title"));
        // The page's 关闭 call closes it back to the user centre.
        page(page, loadedUrl(), "关闭");
        mDevice.step(Duration.ofMillis(100));
        assertTrue(mDevice.page() instanceof GmMcUserCenterFragment);
    }

    /** The menu's restart connects the stream again, at the quality chosen before. */
    @Test
    public void theMenusRestartStreamsAgain() throws Exception {
        signIn();
        play();
        Device.tap(quality(openMenu(), "标清"), "标清");
        mDevice.until("the quality sent", () -> qualitySent(2000));
        // The current publisher channel is kept so the wait below can tell the new stream's
        // channel from it.
        DataChannel before = DataChannel.latest("cg_publisher");
        Device.click(dialog(), "cl_home_side_dialog_game_settings_item_reboot");
        // Right after the click the app is back at the device check, before streaming starts
        // again.
        assertEquals(GmMcAppState.GmMcAppStateCgPlayCheckDevice, GmMcStateManager.get().getCurAppState());
        mDevice.until("streaming again", () -> GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateCgPlayStreaming);
        mDevice.until("the new stream's quality", () -> DataChannel.latest("cg_publisher") != before && qualitySent(2000));
        // The new channel must not carry a 3250 kbps request as well.
        assertFalse(qualitySent(3250));
    }

    /**
     * The server's pop shows the side screen at the first frame, with "not again today"; ticked, it
     * stays away that day. The menu's shop opens it; its page's close (code 3) hides it.
     */
    @Test
    public void theSideScreenClosesFromItsPage() throws Exception {
        PluginApi.assistScreenPop = true;
        GmMcIOApi.putKVasString("gmmc.key.side.screen.not.show", "");
        signIn();
        play();
        View side = Device.find(screen(), "side_screen_frame_layout");
        mDevice.until("the pop", side::isShown);
        // The not-again area shows with a pop the server sent.
        assertTrue(Device.find(screen(), "screen_not_show_area").isShown());
        Device.click(screen(), "screen_not_show_area");
        Device.click(screen(), "side_screen_hide_area");
        ((GmMcHomeActivity) mDevice.top()).showSideScreen(GmMcModel.get().getSideScreenUserVipInfoUrl(9), true);
        mDevice.step(Duration.ofMillis(200));
        assertFalse(side.isShown());

        openMenu();
        // The menu's shop shows the side screen despite the tick.
        Device.click(dialog(), "cl_home_side_dialog_game_settings_item_shop");
        mDevice.step(Duration.ofMillis(200));
        assertTrue(side.isShown());
        // The shop page's 关闭 call, played through page, hides the side screen.
        page(webView("side_screen_web_page"), GmMcModel.get().getExternalShopUrl(), "关闭");
        mDevice.step(Duration.ofMillis(200));
        assertFalse(side.isShown());
    }

    /** The help page asks the bridge for the device info: the answer reaches the page's callback. */
    @Test
    public void theJsBridgeAnswersThePage() throws Exception {
        WebView page = helpPage();
        page(page, loadedUrl(), null);
        // The bridge answers by evaluating JavaScript in the web view, so the wait is on the last
        // evaluated script.
        mDevice.until("the answer", () -> shadowOf(page).getLastEvaluatedJavascript() != null);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // The answer calls window.dscb, the callback page names through _dscbstub, carrying the
        // device info.
        assertTrue(answer, answer.startsWith("window.dscb&&window.dscb(") && answer.contains("操作系统名称"));
    }

    /** The launch page's download: the package downloads, the install notification opens GmMcInstallActivity, which hands it to the installer. */
    @Test
    public void aGameDownloadFromHomeEndsInTheInstallNotification() throws Exception {
        signIn();
        Device.click(screen(), "go_download_small");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The install notification is posted with id 1.
        mDevice.until("the install notification", () -> shadowOf(notifications).getNotification(1) != null);
        Notification install = shadowOf(notifications).getNotification(1);
        assertEquals(ConfigBuild.GAME_NAME, install.extras.getString(Notification.EXTRA_TITLE));

        // The notification's content PendingIntent is opened through its saved intent and started
        // on the device.
        Intent click = shadowOf(install.contentIntent).getSavedIntent();
        assertEquals(GmMcInstallActivity.class.getName(), click.getComponent().getClassName());
        Activity installer = mDevice.start(click);
        // GmMcInstallActivity finishes at once, having started the system installer with the
        // package-archive MIME type.
        assertTrue(installer.isFinishing());
        Intent system = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", system.getType());
    }

    @Test
    public void aPausedDownloadIsCancelledFromTheClosureScreen() throws Exception {
        StandInGame.slow = true;
        // slow keeps the download pausable; endPageDownloadBanner makes the closure screen show
        // the download banner.
        PluginApi.endPageDownloadBanner = true;
        signIn();
        DownloadController downloads = DownloadController.getInstance(RuntimeEnvironment.getApplication());
        Device.click(screen(), "go_download_small");
        mDevice.until("downloading", () -> downloads.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownLoading);
        // a click while downloading pauses it, as the download banner's button does
        downloads.startGameClickDown(false);
        mDevice.until("paused", () -> downloads.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownloadPaused);
        // the download's click started the game too
        signInToTheGame();
        mDevice.top().onBackPressed();
        // The back press asks whether to leave, and btn_ok leads to the closure screen with its
        // banner.
        mDevice.until("the exit question", () -> Device.dialog() != null && Device.find(dialog(), "btn_ok") != null);
        Device.click(dialog(), "btn_ok");
        mDevice.until("the closure screen's banner", () -> Device.dialog() != null
                && Device.find(dialog(), "banner_button_right") != null && Device.find(dialog(), "banner_button_right").isShown());
        Device.click(dialog(), "banner_button_right");
        mDevice.until("the question", () -> Device.dialog() != null && Device.find(dialog(), "btn_cancel") != null);
        // On a paused download the banner's right button asks to cancel; the button's text is
        // checked before it is pressed.
        assertEquals("取消下载", text(dialog(), "btn_cancel"));
        Device.click(dialog(), "btn_cancel");
        mDevice.until("cancelled", () -> downloads.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.NoDownLoad);
        // A cancelled download is back to no download, with progress 0.
        assertEquals(0, downloads.getGameDownLoadStateInfo().progress);
    }

    /** The menu's share to a QQ friend: QQ shares the picture, the listener says so. */
    @Test
    public void theMenusShareReachesTheListener() throws Exception {
        signIn();
        play();
        openMenu();
        Device.click(dialog(), "cl_home_side_dialog_game_settings_item_share");
        mDevice.until("the share dialog", () -> Device.dialog() != null && Device.find(dialog(), "id_area_share_qq_friend") != null);
        Device.click(dialog(), "id_area_share_qq_friend");
        // The QQ share's success shows as a toast.
        mDevice.until("the answer", () -> "分享成功".equals(toast()));
    }

    /**
     * The game asks for Midas pay: the pay answers unpaid and the result goes to the backend. Its
     * web pay opens the game's pay page, which pays nothing: in QQ (handed the page), and in the app for WeChat.
     */
    @Test
    public void aPayEventFromTheGameIsAnsweredUnpaid() throws Exception {
        signIn();
        play();
        // launchPay with empty data makes the app answer unpaid and report the result for this
        // user and device to the backend.
        payEvent("launchPay", "{}");
        String user = GmMcHelper.getUserId();
        String device = GmMcStateManager.get().getAllocatedDeviceInfo().getDeviceID();
        mDevice.until("the pay result", () -> CloudGameBackend.payResult(user, device) != null);
        assertTrue(CloudGameBackend.payResult(user, device).contains("pay cancelled"));

        // startPay with a QQ pf hands an mqqapi URI to QQ; its url_prefix parameter holds the pay
        // page's address in Base64, decoded with the default flags.
        payEvent("startPay", "{\"pf\":\"qq_m_qq\",\"openId\":\"o1\",\"openKey\":\"k1\"}");
        mDevice.until("QQ's pay page", () -> !mDevice.handedOn.isEmpty());
        Uri qq = mDevice.handedOn.get(0).getData();
        assertEquals("mqqapi", qq.getScheme());
        String page = new String(android.util.Base64.decode(qq.getQueryParameter("url_prefix"), 0), StandardCharsets.UTF_8);
        assertTrue(fetch(page).contains("不支付任何款项"));

        // With a WeChat pf the pay page opens in the app's own web page instead, pf, openid and
        // the rest carried as query parameters.
        payEvent("startPay", "{\"pf\":\"wx_m_wx\",\"openId\":\"o1\",\"openKey\":\"k1\"}");
        mDevice.until("WeChat's pay page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        assertTrue(loadedUrl(), loadedUrl().startsWith("https://pay.qq.com/h5/shop.shtml?fp=wx_m_wx&openid=o1&"));
        assertTrue(fetch(loadedUrl()).contains("订单 /order/1450000001/biz/1001?zoneid=1"));
    }

    /** The game's Midas pay event, as the cloud device sends it on cirrus. */
    private static void payEvent(String func, String data) throws Exception {
        // The pay call is JSON nested in strings: func, data and extraInfo inside the command's
        // JSON, which is the data string of a channel-data event, which is the body string of the
        // frame's text.
        String event = new JSONObject().put("type", "channel-data").put("data", new JSONObject().put("cmd", "CMD_MIDAS_PAY_EVENT_FROM_GAME")
                .put("midasPayEventFromGame", new JSONObject().put("func", func).put("data", data).put("extraInfo", "order-1")).toString()).toString();
        byte[] text = ("{\"body\":" + JSONObject.quote(event) + "}").getBytes(StandardCharsets.UTF_8);
        // The frame is 17 header bytes, one type byte and four little-endian ints (1 + 4 × 4),
        // then the text: a 300-byte text makes a 317-byte buffer.
        ByteBuffer frame = ByteBuffer.allocate(17 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        // The text length goes in twice, and flip sets the limit to what was written before the
        // channel receives it.
        frame.put((byte) 2).putInt(0x08).putInt(text.length).putInt(text.length).putInt(1).put(text).flip();
        // Delivered on the latest channel named cirrus, the way the cloud device sends it.
        DataChannel.latest("cirrus").receive(frame);
    }

    /** About: a long press on the name copies the channel, one on the icon uploads the log; the server keeps it. */
    @Test
    public void theAboutDialogUploadsTheLog() throws Exception {
        signIn();
        // UPLOADS is shared by every test, so only uploads past this count belong to this one.
        int kept = LogUpload.UPLOADS.size();
        Device.click(screen(), "launch_person");
        mDevice.until("the user centre", () -> mDevice.page() instanceof GmMcUserCenterFragment);
        Device.click(screen(), "user_center_about");
        mDevice.until("about", () -> Device.dialog() != null && Device.find(dialog(), "iv_app_icon_for_download") != null);
        Device.find(dialog(), "tv_mc_app_name").performLongClick();
        // The long press on the name copies the channel and says so in a toast.
        assertEquals("已复制渠道信息", toast());
        Device.find(dialog(), "iv_app_icon_for_download").performLongClick();
        // The upload finishes after the long press returns, so the count is awaited.
        mDevice.until("kept", () -> LogUpload.UPLOADS.size() > kept);
        LogUpload.Upload log = LogUpload.UPLOADS.get(kept);
        assertTrue(log.fileName.endsWith(".zip") && log.data.length > 0);
        // log_type 0 marks the about dialog's upload; the help page's carries 1.
        assertEquals("0", log.params.get("log_type"));
    }

    /** The help page's log upload fails twice and is retried until the server keeps it. */
    @Test
    public void aFailedLogUploadIsRetried() throws Exception {
        // failNext 2 makes the server fail the next two uploads; the page's answer comes only
        // after a third try, when failNext is back to 0 and exactly one upload is kept.
        LogUpload.failNext = 2;
        WebView page = helpPage();
        int kept = LogUpload.UPLOADS.size();
        page(page, loadedUrl(), "上传日志");
        mDevice.until("the answer", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("upload_app_log"));
        assertEquals(0, LogUpload.failNext);
        assertEquals(kept + 1, LogUpload.UPLOADS.size());
        assertEquals("1", LogUpload.UPLOADS.get(kept).params.get("log_type"));
    }

    /** Splash: the privacy protocol kept, then the sign-in screen. */
    @Test
    public void theSplashKeepsThePrivacyProtocolThenGoesOn() throws Exception {
        GUStorageManager.getInstance().getStorageUtils().put("gmmc.key.is.private.cache", "");
        mDevice.start(GmMcSplashActivity.class);
        mDevice.until("the protocol", () -> Device.dialog() != null && Device.find(dialog(), "btn_ok_protocol") != null);
        // Agreeing leads on to the sign-in screen.
        Device.click(dialog(), "btn_ok_protocol");
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        // The agreement is stored as true under gmmc.key.greed.user.protocol.
        assertTrue(GmMcIOApi.getKVasBoolean("gmmc.key.greed.user.protocol", false));
    }

    @Test
    public void refusingThePrivacyProtocolOnTheSplashEndsTheApp() throws Exception {
        GUStorageManager.getInstance().getStorageUtils().put("gmmc.key.is.private.cache", "");
        Activity splash = mDevice.start(GmMcSplashActivity.class);
        mDevice.until("the protocol", () -> Device.dialog() != null && Device.find(dialog(), "btn_cancel_protocol") != null);
        Device.click(dialog(), "btn_cancel_protocol");
        // the app's activities finish; the process would end 200 ms later, so the clock stays here
        assertTrue(splash.isFinishing());
        assertEquals("", GUStorageManager.getInstance().getStorageUtils().getString("gmmc.key.is.private.cache", ""));
    }

    /** A test build's configuration screen: a switch, the test server, a channel, then home. */
    @Test
    public void theConfigurationScreenSwitchesServerAndChannelThenGoesHome() throws Exception {
        // FOR_TEST_USE is set for this test only; @After clears it.
        ConfigBuild.FOR_TEST_USE = true;
        mDevice.start(GmMcConfigActivity.class);
        ((CompoundButton) Device.find(screen(), "id_sw_rtc_log")).setChecked(true);
        Device.click(screen(), "id_rb_server_test");
        Spinner channels = (Spinner) Device.find(screen(), "id_spinner_env_channel");
        // The spinner's last item is chosen, and its text kept to compare with the channel the
        // helper reports.
        String last = (String) channels.getAdapter().getItem(channels.getAdapter().getCount() - 1);
        channels.setSelection(channels.getAdapter().getCount() - 1);
        mDevice.step(Duration.ofMillis(100));
        // The test server choice gives server type 1; @After puts it back to 0.
        assertEquals(1, GmMcHelper.getServerType());
        assertEquals(last, GmMcHelper.getChannelName());
        Device.click(screen(), "bt_id_confirm_config");
        mDevice.step(Duration.ofMillis(100));
        // Confirming goes home, or to the sign-in screen, since the user is signed out.
        assertTrue(mDevice.top() instanceof GmMcHomeActivity || mDevice.top() instanceof GmMcLoginActivity);
        assertTrue(GmMcIOApi.getKVasBoolean(".gmmc.key.enable.rtc.event.log", false));
    }

    /** The network demo: GET, GET read as JSON, and a file POST that the upload server keeps. */
    @Test
    public void theNetworkDemoGetsAndPosts() throws Exception {
        mDevice.start(NetDemoActivity.class);
        int kept = LogUpload.UPLOADS.size();
        Device.click(screen(), "tv_get");
        Device.click(screen(), "tv_get_json");
        Device.click(screen(), "tv_post_file");
        // The two GET answers are logged under netdemo, and the file POST shows as a new upload.
        mDevice.until("the answers", () -> ShadowLog.getLogsForTag("netdemo").size() == 2 && LogUpload.UPLOADS.size() > kept);
        StringBuilder answers = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("netdemo")) {
            answers.append(item.msg).append('\n');
        }
        // One log holds the raw JSON and the other the parsed response's toString, both with
        // 127.0.0.1.
        assertTrue(answers.toString(), answers.toString().contains("{\"errCode\":0,\"result\":{\"ip\":\"127.0.0.1\"}}"));
        assertTrue(answers.toString(), answers.toString().contains("GetIpAddressResp{errCode=0, ip=127.0.0.1}"));
        assertEquals("mc1", LogUpload.UPLOADS.get(kept).params.get("app_id"));
    }

    /** The QQ environment: the host's callback gets the tools; the caller's calls reach the user's time and the queue. */
    @Test
    public void theQqEnvironmentsCallsReachTimeAndQueue() throws Exception {
        List<Object> host = new CopyOnWriteArrayList<>();
        // The host callback records the argument of every call it gets.
        McHostCommunication.mCallBack = (o, arg) -> host.add(arg);
        GmMcApplication plugin = new GmMcApplication();
        plugin.attachHostContext(RuntimeEnvironment.getApplication());
        plugin.onCreate();
        // Creating the plugin hands the host the tools' class and nothing else.
        assertEquals(List.of(QqVirtualCommunicationTools.class), host);

        QqVirtualCommunicationTools tools = QqVirtualCommunicationTools.INSTANCE;
        List<Object> queue = new CopyOnWriteArrayList<>();
        List<Object> time = new CopyOnWriteArrayList<>();
        tools.init((o, arg) -> host.add(arg));
        tools.addGameQueueCallback((o, arg) -> queue.add(arg));
        signIn();
        // After sign-in an argument of 0 has reached the host list.
        assertTrue(host.contains(0));
        tools.getUserTimeInfo((o, arg) -> time.add(arg));
        mDevice.until("the time", () -> !time.isEmpty());
        // The time answer carries leftFreeTime 3600.
        assertTrue(String.valueOf(time), String.valueOf(time.get(0)).contains("\"leftFreeTime\":3600"));
        Device.click(screen(), "button_start_game");
        mDevice.until("the queue", () -> !queue.isEmpty());
        // Starting the game reports the queueing state to the queue callback.
        assertTrue(String.valueOf(queue.get(0)).contains("ALLOCATE_DEVICE_QUEUEING"));
    }

    /**
     * A device-login user's menu offers the game's player groups: the WeChat group's code, the QQ
     * group's on its icon, and 保存图片 saves the shown code into Pictures.
     */
    @Test
    public void theMenusJoinGroupShowsTheGroupsCodesAndSavesOne() throws Exception {
        // loginType 1 makes the user a device-login one, so the home activity is started directly,
        // without the QQ sign-in.
        PluginApi.loginType = 1;
        PluginApi.communityGroups = true;
        mDevice.start(GmMcHomeActivity.class);
        mDevice.until("the launch page", () -> mDevice.page() instanceof GmMcLaunchFragment);
        play();
        openMenu();
        Device.click(dialog(), "home_side_join_group");
        // The shown code is told by its Glide request's address: group-wx- for WeChat, group-qq-
        // for QQ.
        mDevice.until("the WeChat group's code", () -> Device.find(dialog(), "group_qrcode") != null && shownCode().contains("/group-wx-"));
        Device.click(dialog(), "platform_qq");
        mDevice.until("the QQ group's code", () -> shownCode().contains("/group-qq-"));
        // the device's media store: the next picture inserted is written here
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(resolver).setNextDatabaseIdForInserts(0);
        // A ByteArrayOutputStream is registered for the media URI ending in /1, so the saved
        // picture's bytes can be counted.
        shadowOf(resolver).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
        Device.click(dialog(), "btn_ok");
        mDevice.until("the picture saved", () -> "图片已保存到相册".equals(toast()));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(resolver).getInsertStatements();
        // The last insert's values say where the picture went: its RELATIVE_PATH is Pictures.
        ContentValues saved = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(Environment.DIRECTORY_PICTURES, saved.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(picture.size() > 0);
    }

    /** The closure screen's news, when the server offers it: its page. */
    @Test
    public void theClosureScreensNewsOpensTheNewsPage() throws Exception {
        PluginApi.closureNews = true;
        signIn();
        play();
        mDevice.top().onBackPressed();
        mDevice.until("the exit question", () -> Device.dialog() != null && Device.find(dialog(), "btn_ok") != null);
        Device.click(dialog(), "btn_ok");
        // The news icon shows only when closureNews is set.
        mDevice.until("the closure screen's news", () -> Device.find(screen(), "id_iv_informer") != null && Device.find(screen(), "id_iv_informer").isShown());
        Device.click(screen(), "id_iv_informer");
        mDevice.until("the news page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        assertTrue(loadedUrl(), loadedUrl().contains("/post?relate_ufo_game_id="));
        page(webView("id_wv"), loadedUrl(), null);
        mDevice.step(Duration.ofMillis(100));
        assertEquals("游戏资讯", text(screen(), "toolbar_title"));
    }

    /** A new user (level 1) at the first launch: no launch page, straight into the queue, with its first-time text. */
    @Test
    public void aNewUsersFirstLaunchGoesStraightIntoTheQueue() throws Exception {
        PluginApi.userLevel = 1;
        // queueLength 30 keeps the user in the queue while the screen is checked.
        CloudGameBackend.queueLength = 30;
        mDevice.start(GmMcHomeActivity.class);
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        Device.click(screen(), "id_login_check");
        Device.click(screen(), "id_btn_qq_login");
        mDevice.until("the queue", () -> mDevice.page() instanceof GmMcLaunchFragment && Device.find(screen(), "id_area_queueing").isShown());
        // Level 1 skips the launch page area and shows the first-time text in the queue.
        assertFalse(Device.find(screen(), "launch_page_area").isShown());
        assertTrue(Device.find(screen(), "id_vip_speed_queue_tv").isShown());
        assertEquals("首次体验加速排队中", text(screen(), "id_vip_speed_queue_tv"));
    }

    /** A new user (level 2) on the launch page: the new-user download card, whose control queues for the game and downloads it. */
    @Test
    public void aNewUsersLaunchPageShowsTheDownloadCard() throws Exception {
        PluginApi.userLevel = 2;
        CloudGameBackend.queueLength = 30;
        signIn();
        assertTrue(Device.find(screen(), "launch_page_download_big").isShown());
        assertEquals("下载《" + ConfigBuild.GAME_NAME + "》客户端", text(screen(), "launch_download_game_name"));
        // The new-user card names the game and relabels the start button.
        assertEquals("边玩边下载", text(screen(), "button_start_game"));
        DownloadController downloads = DownloadController.getInstance(RuntimeEnvironment.getApplication());
        Device.click(screen(), "go_download");
        mDevice.until("the queue", () -> Device.find(screen(), "id_area_queueing").isShown());
        // The card does both: the queue area shows and the download finishes.
        mDevice.until("the game downloaded", () -> downloads.getGameDownLoadStateInfo().mDownLoadState == DownLoadState.DownloadReady);
    }

    /**
     * The launch page's slice trial: its question icon opens the rules; its card starts the game's download and
     * plays the slice's game, which the backend allocates; on the next visit the launch page is the usual one.
     */
    @Test
    public void theSliceCardPlaysTheSlicesGameOnce() throws Exception {
        PluginApi.sliceTrial = true;
        signIn();
        Device.click(screen(), "ic_slice_question_small");
        mDevice.until("the rules", () -> mDevice.top() instanceof GmMcWebPageActivity);
        // The rules page's URL contains /init/rule, and its load-time calls set the title.
        assertTrue(loadedUrl(), loadedUrl().contains("/init/rule"));
        page(webView("id_wv"), loadedUrl(), null);
        mDevice.step(Duration.ofMillis(100));
        assertEquals("下载规则", text(screen(), "toolbar_title"));
        mDevice.top().onBackPressed();
        mDevice.until("the launch page", () -> mDevice.top() instanceof GmMcHomeActivity);
        Device.click(screen(), "download_slice_small");
        mDevice.until("the slice's game allocated", () -> GmMcStateManager.get().getAllocatedDeviceInfo() != null);
        // The allocated device's tag is the slice's id, and the backend keeps an archive for that
        // user and id.
        assertEquals(PluginApi.SLICE_GAMEMATRIX_ID, GmMcStateManager.get().getAllocatedDeviceInfo().getDeviceTag());
        assertTrue(CloudGameBackend.hasArchive(GmMcHelper.getUserId(), PluginApi.SLICE_GAMEMATRIX_ID));
        DownloadController downloads = DownloadController.getInstance(RuntimeEnvironment.getApplication());
        // The card also started the game's download; the state is put into the message if the
        // assert fails.
        assertTrue(String.valueOf(downloads.getGameDownLoadStateInfo().mDownLoadState), downloads.getGameDownLoadStateInfo().mDownLoadState != DownLoadState.NoDownLoad);
        // Closing and starting home again is the next visit: the start button then reads 开始云游戏 and
        // the slice entry is hidden.
        mDevice.close();
        mDevice.start(GmMcHomeActivity.class);
        mDevice.until("the launch page", () -> mDevice.page() instanceof GmMcLaunchFragment && text(screen(), "button_start_game").length() > 0);
        assertEquals("开始云游戏", text(screen(), "button_start_game"));
        assertFalse(Device.find(screen(), "start_game_without_download").isShown());
    }

    /** Maintenance: start game shows the server's announcement; its button goes back to the launch page, no device allocated. */
    @Test
    public void maintenanceAnnouncesItselfInsteadOfAllocating() throws Exception {
        PluginApi.maintenance = true;
        signIn();
        Device.click(screen(), "button_start_game");
        // Start game under maintenance shows the server's announcement dialog instead of queueing.
        mDevice.until("the announcement", () -> Device.dialog() != null && Device.find(dialog(), "tv_mc_dialog_message") != null);
        assertEquals("停服维护", text(dialog(), "tv_mc_dialog_title"));
        assertEquals("游戏正在停服维护，请稍后再来", text(dialog(), "tv_mc_dialog_message"));
        assertEquals("我知道了", text(dialog(), "btn_ok"));
        Device.click(dialog(), "btn_ok");
        mDevice.until("the launch page", () -> Device.dialog() == null && Device.find(screen(), "button_start_game").isShown());
        // No device allocated and no archive for gm-1001, so the announcement stopped the
        // allocation.
        assertEquals(null, GmMcStateManager.get().getAllocatedDeviceInfo());
        assertFalse(CloudGameBackend.hasArchive(GmMcHelper.getUserId(), "gm-1001"));
    }

    /** The activity centre's time package: its 前往 shares, and the share's report grants the package's time, as the reward text says. */
    @Test
    public void theTimePackagesShareGrantsItsTime() throws Exception {
        PluginApi.activityCentre = true;
        PluginApi.timePackage = true;
        signIn();
        String user = GmMcHelper.getUserId();
        // The gift time is read before the share, so the grant is checked as a difference: 1800
        // seconds, the 30 minutes of the reward text.
        int gift = PluginApi.giftSecond(user);
        View row = activityCentre("时长包").findViewById(R.id.tv_time_activity_center_status);
        assertEquals("前往", ((TextView) row).getText().toString());
        Device.tap(row, "前往");
        mDevice.until("the share dialog", () -> Device.dialog() != null && Device.find(dialog(), "id_area_share_qq_friend") != null);
        Device.click(dialog(), "id_area_share_qq_friend");
        mDevice.until("shared", () -> "分享成功".equals(toast()));
        assertTrue(toasts().contains("分享游戏完成, 增加30分钟时长(当日有效)"));
        assertEquals(gift + 1800, PluginApi.giftSecond(user));
    }

    /** The activity centre's picture activities: each row shows its picture; the web page's picture opens its page. */
    @Test
    public void aPictureActivityOpensItsWebPage() throws Exception {
        PluginApi.activityCentre = true;
        PluginApi.pictureActivities = true;
        signIn();
        View picture = activityCentre("精彩活动").findViewById(R.id.iv_activity_center_item);
        // The row's picture loads after the row shows, so its drawable is awaited before the tap.
        mDevice.until("its picture", () -> ((ImageView) picture).getDrawable() != null);
        Device.tap(picture, "精彩活动");
        mDevice.until("its page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        assertTrue(loadedUrl(), loadedUrl().endsWith("/common/event?id=103"));
    }

    /** A finished download with the download gift: 领取并安装 opens the gift page, told that the download finished. */
    @Test
    public void theDownloadGiftOpensTheGiftPage() throws Exception {
        PluginApi.downloadGift = true;
        signIn();
        Device.click(screen(), "go_download_small");
        // the download's click starts the game too: its sign-in may show over the prompt
        View[] install = new View[1];
        // The one-element array lets the lambda keep the button it found; the assignment inside
        // the condition both finds and stores it.
        mDevice.until("领取并安装", () -> (install[0] = shownButton("领取并安装")) != null);
        Device.tap(install[0], "领取并安装");
        mDevice.until("the gift page", () -> Device.dialog() != null && Device.find(dialog(), "iv_activity_center_webView_item") != null);
        WebView gift = (WebView) ((ViewGroup) Device.find(dialog(), "iv_activity_center_webView_item")).getChildAt(0);
        assertTrue(gift.isShown());
        assertTrue(shadowOf(gift).getLastLoadedUrl(), shadowOf(gift).getLastLoadedUrl().contains("/activity/4?"));
        // The gift page is told of the finished download by evaluating downloadFinish().
        assertEquals("downloadFinish()", shadowOf(gift).getLastEvaluatedJavascript());
    }

    /** The launch page's activity centre, on the activity of that title: its view on the right. */
    private View activityCentre(String title) throws InterruptedException {
        // The activity centre's button shows only after the launch page has its data, so it is
        // awaited before the click.
        mDevice.until("the activity centre's button", () -> Device.find(screen(), "activities").isShown());
        Device.click(screen(), "activities");
        mDevice.until("the activity centre", () -> Device.dialog() != null && Device.find(dialog(), "id_act_rv") != null);
        RecyclerView rows = (RecyclerView) Device.find(dialog(), "id_act_rv");
        RecyclerView chosen = (RecyclerView) Device.find(dialog(), "id_act_rv_item");
        // The right-hand list's adapter before the tap; a new adapter with children means the
        // chosen activity's view is bound.
        Object before = chosen.getAdapter();
        int row = 0;
        // Scans the entry rows by their name text; with no such title the loop passes the last
        // child, getChildAt gives null, and a NullPointerException ends the test.
        while (!title.equals(((TextView) rows.getChildAt(row).findViewById(R.id.id_act_entry_name)).getText().toString())) {
            row++;
        }
        Device.tap(rows.getChildAt(row).findViewById(R.id.id_act_entry_name), title);
        mDevice.until(title, () -> chosen.getAdapter() != before && chosen.getChildCount() > 0);
        // The first child of the right-hand list is the chosen activity's view.
        return chosen.getChildAt(0);
    }

    /** The button of that word in a dialog that shows, or null. */
    private static View shownButton(String word) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are searched, and only their btn_ok view, matched by its
            // text.
            View button = shown.isShowing() ? Device.find(shown.getWindow().getDecorView(), "btn_ok") : null;
            if (button != null && word.equals(((TextView) button).getText().toString())) {
                return button;
            }
        }
        return null;
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Only toasts with a custom view holding id_tv_toast are read; others are skipped.
            if (toast.getView() != null && Device.find(toast.getView(), "id_tv_toast") != null) {
                texts.add(text(toast.getView(), "id_tv_toast"));
            }
        }
        return texts;
    }

    private void signIn() throws InterruptedException {
        mDevice.start(GmMcHomeActivity.class);
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        Device.click(screen(), "id_login_check");
        Device.click(screen(), "id_btn_qq_login");
        // The wait also needs the start button to have text, so callers can read the page's labels
        // at once.
        mDevice.until("the launch page", () -> mDevice.page() instanceof GmMcLaunchFragment
                && text(screen(), "button_start_game").length() > 0);
    }

    /** Start game, the queue, the game's own sign-in (QQ), streaming. */
    private void play() throws InterruptedException {
        // The start button is awaited, since some callers come straight from a sign-in whose page
        // may still be filling in.
        mDevice.until("the start button", () -> Device.find(screen(), "button_start_game").isShown());
        Device.click(screen(), "button_start_game");
        signInToTheGame();
    }

    private void signInToTheGame() throws InterruptedException {
        mDevice.until("the game's sign-in", () -> Device.dialog() != null && Device.find(dialog(), "btn_login_qq") != null);
        Device.click(dialog(), "btn_login_qq");
        // Both the play fragment and the streaming state are awaited, since either can be reached
        // before the other.
        mDevice.until("streaming", () -> mDevice.page() instanceof GmMcCgPlayFragment
                && GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateCgPlayStreaming);
    }

    /** The float ball's menu; a frame is drawn first so that the ball ends its slide, as on a screen. */
    private RecyclerView openMenu() throws InterruptedException {
        BooleanSupplier shown = () -> Device.dialog() != null && Device.find(dialog(), "rv_id_game_settings_area_detail_shapeness") != null;
        // the ball takes one tap a second (of real time), and a tap while it slides to or from the screen's
        // edge (after 5 s untouched) only wakes it: then the user taps again
        for (int tap = 0; tap < 3 && !shown.getAsBoolean(); tap++) {
            // A real second is slept as well as a device second stepped, since the ball's
            // one-tap-a-second limit goes by real time.
            Thread.sleep(1000);
            mDevice.step(Duration.ofSeconds(1));
            View root = screen();
            // Drawing the root into a bitmap of the screen's size runs a frame, which lets the
            // ball's slide finish.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            mDevice.step(Duration.ofMillis(100));
            Device.click(screen(), "iv_mc_float_menu");
            // After each tap the device is stepped in 50 ms slices for up to 5 s of real time; at
            // most three taps are tried before the final wait.
            for (long end = System.currentTimeMillis() + 5000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
                mDevice.step(Duration.ofMillis(50));
            }
        }
        mDevice.until("the menu", shown);
        // The quality list of the menu dialog, which quality() searches.
        return (RecyclerView) Device.find(dialog(), "rv_id_game_settings_area_detail_shapeness");
    }

    /** The menu's quality of that name, scrolled into view. */
    private View quality(RecyclerView qualities, String name) {
        GmMcSharpnessAdapter adapter = (GmMcSharpnessAdapter) qualities.getAdapter();
        int position = 0;
        // Finds the adapter position whose pName is the quality's name.
        while (!name.equals(adapter.getItem(position).pName)) {
            position++;
        }
        qualities.scrollToPosition(position);
        View root = dialog();
        // A view holder exists only for laid-out rows, so after scrolling the dialog is measured
        // and laid out at its current size, binding the row at that position.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        // The clickable item inside the bound row, for Device.tap.
        return qualities.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cl_sharpness_item);
    }

    /** Whether the session asked the stream for that bitrate (kbps) at most. */
    private static boolean qualitySent(int maxKbps) {
        // Every frame sent on the latest cg_publisher channel is checked, so a request sent at any
        // time on that channel counts.
        for (byte[] frame : DataChannel.latest("cg_publisher").sent()) {
            ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
            // A match is a frame whose first byte is 0x58 and whose little-endian short at offset
            // 4 equals maxKbps: a 2000 kbps request holds the bytes D0 07 there.
            if (buffer.get(0) == 0x58 && buffer.getShort(4) == maxKbps) {
                return true;
            }
        }
        return false;
    }

    /** The help page, from the user centre. */
    private WebView helpPage() throws InterruptedException {
        signIn();
        Device.click(screen(), "launch_person");
        mDevice.until("the user centre", () -> mDevice.page() instanceof GmMcUserCenterFragment);
        Device.click(screen(), "user_center_help");
        mDevice.until("the help page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        return webView("id_wv");
    }

    /**
     * What the page does, as its script would (a web view here runs none): the bridge calls it
     * makes when it loads (button null), or on the button of that label, through its web view's
     * _dsbridge.
     */
    private static void page(WebView view, String url, String button) throws Exception {
        // The page's HTML is fetched and scanned for i or button elements carrying data-mc, the
        // bridge method after mc., and data-arg, its JSON data.
        String html = fetch(url);
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        // call(String, String) is found by reflection on the object registered as _dsbridge;
        // setAccessible lets it be invoked even when that object's class isn't public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        Matcher element = Pattern.compile("<(i|button) data-mc=\"(\\w+)\" data-arg='([^']*)'>([^<]*)").matcher(html);
        boolean found = false;
        while (element.find()) {
            // With button null every i element is called, as at load; otherwise only elements
            // whose text equals the label.
            if (button == null ? element.group(1).equals("i") : element.group(4).equals(button)) {
                found = true;
                // For an element data-mc="x" data-arg='{}' this calls mc.x with
                // {"data":{},"_dscbstub":"dscb"}, and every call must answer {"code":0}.
                String answer = (String) call.invoke(bridge, "mc." + element.group(2),
                        "{\"data\":" + element.group(3) + ",\"_dscbstub\":\"dscb\"}");
                assertEquals("{\"code\":0}", answer);
            }
        }
        // At least one element must match, or the assert names the button and URL.
        assertTrue(button + " on " + url, found);
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body as UTF-8 with no status check; for an HTTP error status
        // getInputStream throws instead.
        return new String(new URL(url).openConnection().getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private String loadedUrl() {
        // Reads the id_wv web view of the top activity, so it only works on a screen that has one.
        return shadowOf(webView("id_wv")).getLastLoadedUrl();
    }

    private WebView webView(String id) {
        return (WebView) Device.find(screen(), id);
    }

    private View screen() {
        // The top activity's decor view, so find reaches views in any fragment shown there.
        return mDevice.top().getWindow().getDecorView();
    }

    private static View dialog() {
        // Device.dialog must not be null here; callers wait for a dialog first.
        return Device.dialog().getWindow().getDecorView();
    }

    private static String text(View root, String id) {
        return ((TextView) Device.find(root, id)).getText().toString();
    }

    /** The join-group dialog's code picture, once loaded: its Glide request, which names its address. */
    private static String shownCode() {
        // Until Glide's request, kept as a view tag, is complete, an empty string is returned, so
        // the callers' contains checks keep waiting.
        Object request = Device.find(dialog(), "group_qrcode").getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete() ? request.toString() : "";
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Only the latest toast's id_tv_toast text is read; with no toast yet, an empty string, so
        // equals checks fail instead of throwing.
        return toast == null ? "" : text(toast.getView(), "id_tv_toast");
    }
}
