/*
 * Drives the plugin app end to end under Robolectric, from the host's enter through sign-in, home,
 * launch, queue and play to the closure screen. Each test sets static switches on PluginApi and
 * CloudGameBackend, enters GmMcHomeActivity, then advances the simulated device with until and
 * step. Checks read the top activity, the current page, dialogs, toasts and GmMcStateManager's app
 * and device states. The helpers build the shared path: signIn ticks the agreement and waits for
 * the launch page, and play answers the game's own sign-in and waits for streaming. The switches
 * are static and outlive a test, so close restores every one after each test.
 */
package com.tencent.gamematrix.mc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.Toast;

import com.tencent.gamematrix.gmcg.api.GmCgPlayStatus;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.auth.account.AccountPlatform;
import com.tencent.gamematrix.mc.app.closure.GmMcClosureFragment;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.launch.GmMcLaunchFragment;
import com.tencent.gamematrix.mc.app.login.GmMcLoginActivity;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.services.CGWaitQueueService;
import com.tencent.gamematrix.mc.app.state.GmMcAppState;
import com.tencent.gamematrix.mc.app.state.GmMcDeviceState;
import com.tencent.gamematrix.mc.app.state.GmMcStateManager;
import com.tencent.gamematrix.mc.app.ui.util.GmMcDragViewUtil;
import com.tencent.gamematrix.mc.app.web.GmMcWebPageActivity;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.shadow.dynamic.host.DynamicPluginManager;
import com.tencent.shadow.dynamic.host.EnterCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.CloudGameBackend;
import standin.PluginApi;
import standin.StandInServer;
import start.Device;

/** The plugin app's main path, from the host's enter through sign-in and home to launch, queue, play and the closure screen. */
@RunWith(RobolectricTestRunner.class)
public class PluginMainPathTest {

    /**
     * One simulated device per test instance; close releases it after each test, so no clock or
     * window state carries over.
     */
    private final Device mDevice = new Device();

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any setup, so every test's network calls reach the same
        // server whose static switches the tests flip.
        StandInServer.start();
    }

    /**
     * The plugin framework makes the plugin application on the host's context, as PluginManager.enter
     * does; the key-value store outlives a test's application, so each test starts signed out.
     */
    @Before
    public void pluginOnADeviceWithQQAndWeChat() {
        // Both packages are installed before the plugin's onCreate, so anything the plugin reads
        // about them at start already sees them; the first test expects both login buttons shown.
        Device.install("com.tencent.mobileqq", "8.9.0");
        Device.install("com.tencent.mm", "8.0.40");
        GmMcApplication plugin = new GmMcApplication();
        plugin.attachHostContext(RuntimeEnvironment.getApplication());
        plugin.onCreate();
        GmMcHelper.clearLoginState();
    }

    @After
    public void close() {
        mDevice.close();
        // Each line puts back the value that the other tests assume. For example, 3600 free
        // seconds is what makes the heartbeat check expect 3600 - 60 after a minute of play, and a
        // queue length of 3 keeps the queue short for tests that only pass through it.
        PluginApi.whitelistAllowed = true;
        PluginApi.loginType = 2;
        PluginApi.newUserFreeTimeSecond = 3600;
        PluginApi.accountBeingDeleted = false;
        CloudGameBackend.unavailable = false;
        CloudGameBackend.queueLength = 3;
        CloudGameBackend.lostReleaseSecond = 120;
        PluginApi.realNameUnverified = false;
        PluginApi.minorOutsideHours = false;
        PluginApi.minor = false;
        PluginApi.pageBanners = false;
        // The float-ball option is global config, so it is turned off again here and only the
        // idle-player test sees the ball hide.
        GmMcCgConfig.setEnableHideFloatBall(false);
    }

    /** The host's plugin manager enters the plugin (a zip of version 1.2.3) at its home, which asks a new user to sign in. */
    @Test
    public void hostEntersThePluginAtTheSignInScreenForANewUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getFilesDir(), "plugin.zip");
        // The zip holds only config.json. The version 1.2.3 in that file is what onEnterComplete
        // is expected to receive, as checked after the sign-in screen appears.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("config.json"));
            out.write("{\"version\":\"1.2.3\"}".getBytes(StandardCharsets.UTF_8));
        }
        Bundle extras = new Bundle();
        // KEY_ACTIVITY_CLASSNAME names the activity the manager opens inside the plugin, here the
        // home, which sends a signed-out user on to sign-in.
        extras.putString("KEY_ACTIVITY_CLASSNAME", GmMcHomeActivity.class.getName());
        extras.putString("pluginZipPath", zip.getPath());
        // A one-slot array lets the anonymous callback hand back its result. Success and error
        // write the same slot, so a failed enter shows up as the error message in the version
        // assertion.
        String[] entered = new String[1];
        new DynamicPluginManager(null).enter(app, 1002L, extras, new EnterCallback() {
            // The loading-view callbacks are left empty; only completion or error is recorded.
            @Override
            public void onShowLoadingView(View view, int progress) {
            }

            @Override
            public void onCloseLoadingView(String versionName) {
            }

            @Override
            public void onEnterComplete(String versionName) {
                entered[0] = versionName;
            }

            @Override
            public void onEnterError(String errorMsg) {
                entered[0] = errorMsg;
            }
        });

        // The version is read only after the wait, by which time the enter callback has had the
        // device's time to run.
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        assertEquals("1.2.3", entered[0]);
        assertFalse(GmMcAccountProvider.get().alreadyLogin());
        assertTrue(Device.find(screen(), "id_btn_qq_login").isShown() && Device.find(screen(), "id_btn_wx_login").isShown());
    }

    /** Sign-in gate: QQ after the agreement's tick; home then loads its page data (core and extra init, real-name check, banners) and plays the day's video. */
    @Test
    public void qqSignInAfterTheTickLeadsHomeToItsLaunchPage() throws Exception {
        GmMcIOApi.putKVasString(".gmmc.key.douyu.play", "");
        enterHome();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        // Tapping before the agreement's tick is refused with the mc_read_policy toast and leaves
        // the sign-in screen on top; the one-second step lets the toast appear.
        Device.click(screen(), "id_btn_qq_login");
        mDevice.step(Duration.ofSeconds(1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mc_read_policy), toast());
        assertTrue(mDevice.top() instanceof GmMcLoginActivity);

        Device.click(screen(), "id_login_check");
        Device.click(screen(), "id_btn_qq_login");
        awaitLaunchPage();
        assertEquals(AccountPlatform.QQ.ordinal(), GmMcHelper.getLoginType());
        // The home's page data set game 1001 and the real-name requirement. The app state rests at
        // the banner-handling step, since this test enables no banners.
        assertEquals("1001", GmMcModel.get().getGameId());
        assertTrue(GmMcModel.get().needRealName());
        assertEquals(GmMcAppState.GmMcAppStateCgLaunchHandleBanner, GmMcStateManager.get().getCurAppState());
        VideoView video = (VideoView) Device.find(screen(), "id_iv_video");
        // The video's URI is set asynchronously after the page data loads, so the test waits for
        // it before checking its prefix and that it is playing.
        mDevice.until("the day's video", () -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString().startsWith("https://m.gamer.qq.com/videos/"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void weChatSignInGoesThroughItsEntryActivity() throws Exception {
        // The WeChat button path ends on the launch page too, with the stored login type set to
        // the WX platform's ordinal.
        signIn("id_btn_wx_login");
        assertEquals(AccountPlatform.WX.ordinal(), GmMcHelper.getLoginType());
    }

    /** Error 103: the account is being deleted; the user goes on and the sign-in repeats. */
    @Test
    public void signingInToAnAccountBeingDeletedAsksToGoOn() throws Exception {
        // With this switch, the first sign-in is answered with the deletion notice. Confirming
        // with btn_ok makes the sign-in run again, which is why the launch page is still reached.
        PluginApi.accountBeingDeleted = true;
        enterHome();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        Device.click(screen(), "id_login_check");
        Device.click(screen(), "id_btn_qq_login");
        mDevice.until("the question", () -> Device.dialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mc_account_delete), text(dialog(), "tv_mc_dialog_message"));
        Device.click(dialog(), "btn_ok");
        awaitLaunchPage();
    }

    @Test
    public void silentDeviceLoginWhenTheServerAsksForIt() throws Exception {
        // loginType 1 makes the app sign in by device without any button. The test therefore goes
        // straight from entering home to the launch page, never waiting on the sign-in screen.
        PluginApi.loginType = 1;
        enterHome();
        awaitLaunchPage();
        assertTrue(GmMcHelper.isDeviceLogin());
        assertTrue(GmMcAccountProvider.get().alreadyLogin());
    }

    @Test
    public void aUserOutsideTheWhitelistIsSignedOut() throws Exception {
        PluginApi.whitelistAllowed = false;
        enterHome();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        Device.click(screen(), "id_login_check");
        Device.click(screen(), "id_btn_qq_login");
        mDevice.until("the refusal", () -> Device.dialog() != null);
        assertEquals("你暂时不在体验名单中", text(dialog(), "tv_mc_dialog_message"));
        // Cancelling the refusal signs out and finishes the app's activities. After a short step
        // no activity is left on top, so top() is null.
        Device.click(dialog(), "btn_cancel");
        mDevice.step(Duration.ofMillis(100));
        assertFalse(GmMcAccountProvider.get().alreadyLogin());
        assertNull(mDevice.top());
    }

    @Test
    public void aTokenErrorSignsOut() throws Exception {
        signIn("id_btn_qq_login");
        PluginApi.expireTokens();
        // The background round trip, with a condition already true, brings the home back. The home
        // then calls the server with the expired tokens, and the token error sends the user to
        // sign-in signed out.
        mDevice.background(() -> true);
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        assertFalse(GmMcAccountProvider.get().alreadyLogin());
    }

    /**
     * The real-name (anti-addiction) gate's other branches: an unverified user (取消 leaves no start,
     * 去认证 opens the verification page), a minor outside the allowed hours (the server's message), a
     * minor (防沉迷提示), each stopping the start; then a minor whose hours end during play is signed out.
     */
    @Test
    public void theRealNameGateStopsTheUnverifiedAndMinors() throws Exception {
        PluginApi.realNameUnverified = true;
        enterHome();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        Device.click(screen(), "id_login_check");
        Device.click(screen(), "id_btn_qq_login");
        awaitGate("实名认证");
        // Cancel leaves the start button without text, which is how the test tells that the start
        // was stopped.
        Device.click(dialog(), "btn_cancel");
        mDevice.step(Duration.ofSeconds(1));
        assertEquals("", text(screen(), "button_start_game"));
        // Each background round trip makes the home run its page data, and with it the gate,
        // again; this test leans on that to meet each branch in turn.
        mDevice.background(() -> true);
        awaitGate("实名认证");
        Device.click(dialog(), "btn_ok");
        mDevice.until("the verification page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        assertTrue(shadowOf((WebView) Device.find(screen(), "id_wv")).getLastLoadedUrl().endsWith("/common/realname"));

        PluginApi.realNameUnverified = false;
        PluginApi.minorOutsideHours = true;
        // Finishing the verification page returns to home, which checks again and now meets the
        // minor-outside-hours switch.
        mDevice.top().finish();
        awaitGate("游戏时段限制");
        assertEquals("根据防沉迷规定，未成年人当前时段无法进行游戏", text(dialog(), "tv_mc_dialog_message"));
        Device.click(dialog(), "btn_ok");
        PluginApi.minorOutsideHours = false;
        PluginApi.minor = true;
        mDevice.background(() -> true);
        awaitGate("防沉迷提示");
        Device.click(dialog(), "btn_ok");
        mDevice.step(Duration.ofSeconds(1));
        assertEquals("", text(screen(), "button_start_game"));

        // With every gate cleared, the start goes through. minorOutsideHours is then set during
        // play, so the minute of play ends in a sign-out.
        PluginApi.minor = false;
        mDevice.background(() -> true);
        awaitLaunchPage();
        Device.click(screen(), "button_start_game");
        play();
        PluginApi.minorOutsideHours = true;
        playAMinute();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        assertFalse(GmMcAccountProvider.get().alreadyLogin());
    }

    /**
     * The banners for a user who isn't VIP: the launch page's, whose close shows the launch page, and
     * the play page's text by the float ball, whose tap shows its banner, whose picture opens the VIP page.
     */
    @Test
    public void theLaunchAndPlayPagesShowTheirBanners() throws Exception {
        PluginApi.pageBanners = true;
        GmMcDragViewUtil.setDragViewTextClick(false);
        enterHome();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        Device.click(screen(), "id_login_check");
        Device.click(screen(), "id_btn_qq_login");
        // The launch page's banner comes up before the launch page is ready. Closing it is what
        // lets awaitLaunchPage pass.
        mDevice.until("the launch page's banner", () -> Device.dialog() != null && Device.find(dialog(), "iv_mc_banner_dialog_close") != null);
        Device.click(dialog(), "iv_mc_banner_dialog_close");
        awaitLaunchPage();

        Device.click(screen(), "button_start_game");
        play();
        // The text by the float ball appears only once streaming. Tapping its layout opens the
        // banner, and the banner's picture opens the VIP page in the web activity.
        mDevice.until("the play page's banner", () -> Device.find(screen(), "id_drag_bg_layout").isShown());
        assertEquals("开通畅玩卡，畅玩不排队", text(screen(), "id_tv_drag_download"));
        Device.click(screen(), "id_drag_bg_layout");
        mDevice.until("its banner", () -> Device.dialog() != null && Device.find(dialog(), "iv_mc_banner_dialog_picture") != null);
        Device.click(dialog(), "iv_mc_banner_dialog_picture");
        mDevice.until("the VIP page", () -> mDevice.top() instanceof GmMcWebPageActivity);
        assertTrue(shadowOf((WebView) Device.find(screen(), "id_wv")).getLastLoadedUrl().contains("/vip/home?"));
    }

    /**
     * The title view is looked up before its text is read. A dialog without a title view would
     * otherwise make text fail on null instead of just not matching yet.
     */
    private void awaitGate(String title) throws InterruptedException {
        mDevice.until(title, () -> Device.dialog() != null && Device.find(dialog(), "tv_mc_dialog_title") != null
                && text(dialog(), "tv_mc_dialog_title").equals(title));
    }

    /** Launch: start game, the queue (a notification while the app is in the background), the device, the play screen. */
    @Test
    public void startGameQueuesWithANotificationInTheBackgroundThenPlays() throws Exception {
        // A queue of 30 keeps the user waiting long enough to see the queue and to send the app to
        // the background during it.
        CloudGameBackend.queueLength = 30;
        signIn("id_btn_qq_login");
        Device.click(screen(), "button_start_game");
        mDevice.until("the queue", () -> Device.find(screen(), "id_area_queueing").isShown());
        Application app = RuntimeEnvironment.getApplication();
        // The app stays in the background until a service start is recorded. Robolectric only
        // records that start, so the test builds the service itself from the recorded intent.
        mDevice.background(() -> shadowOf(app).peekNextStartedService() != null);

        Intent started = shadowOf(app).getNextStartedService();
        // create then startCommand (flags 0, start id 1) runs the service's start path, after
        // which its last foreground notification can be read.
        CGWaitQueueService service = Robolectric.buildService(CGWaitQueueService.class, started).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE).startsWith("排队中，当前第"));
        play();
    }

    @Test
    public void noTimeLeftAndNoVipStopsTheLaunch() throws Exception {
        // With zero free time and no VIP, the start is refused with the mc_no_time toast. Two more
        // seconds show the queue never appears.
        PluginApi.newUserFreeTimeSecond = 0;
        signIn("id_btn_qq_login");
        Device.click(screen(), "button_start_game");
        String noTime = RuntimeEnvironment.getApplication().getString(R.string.mc_no_time);
        mDevice.until("the answer", () -> noTime.equals(toast()));
        mDevice.step(Duration.ofSeconds(2));
        assertFalse(Device.find(screen(), "id_area_queueing").isShown());
    }

    @Test
    public void aQueueEndingInAnAllocationErrorShowsIt() throws Exception {
        signIn("id_btn_qq_login");
        Device.click(screen(), "button_start_game");
        mDevice.until("the queue", () -> Device.find(screen(), "id_area_queueing").isShown());
        // The backend fails only after the queue has begun, so the error comes at allocation. The
        // app shows the mc_warning dialog and stays on the launch page.
        CloudGameBackend.unavailable = true;
        mDevice.until("the error", () -> Device.dialog() != null && Device.find(dialog(), "tv_mc_dialog_title") != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mc_warning), text(dialog(), "tv_mc_dialog_title"));
        assertTrue(mDevice.page() instanceof GmMcLaunchFragment);
    }

    /**
     * Play: the session streams and beats, pauses and resumes with the app (and streams on past the
     * lost-release time), and exit frees the device for the closure screen, whose again leads back to launch.
     */
    @Test
    public void playStreamsBeatsPausesResumesThenEndsOnTheClosureScreen() throws Exception {
        // A lost-release time of 14 seconds is short enough that the background pause below would
        // fall past it if the stream were going to be released.
        CloudGameBackend.lostReleaseSecond = 14;
        signIn("id_btn_qq_login");
        Device.click(screen(), "button_start_game");
        play();
        // The instance id is kept so the backend can be asked later whether the stream still
        // exists.
        String instance = session().getDeviceInfo().streamParam.instance_id;
        playAMinute();
        // Worked example: 3600 default free seconds minus the 60 of one counted minute gives 3540,
        // the value the server must report.
        mDevice.until("a heartbeat counted", () -> PluginApi.leftFreeSecond(GmMcHelper.getUserId()) == 3600 - 60);

        mDevice.background(() -> session().getPlayStatus() == GmCgPlayStatus.RemoteStreamStopped);
        // the device in use again (the app's state passes streaming on to the home's reload of its page data)
        mDevice.until("streaming again", () -> GmMcStateManager.get().getCurDeviceState() == GmMcDeviceState.GmMcDeviceStateUsing);
        // The five seconds are wall-clock time, not device time. The loop keeps the device running
        // until they pass, and then both the device state and the backend's stream must still be
        // in use.
        long end = System.currentTimeMillis() + 5000;
        mDevice.until("the lost-release time past", () -> System.currentTimeMillis() > end);
        assertEquals(GmMcDeviceState.GmMcDeviceStateUsing, GmMcStateManager.get().getCurDeviceState());
        assertTrue(CloudGameBackend.hasStream(instance));

        // Back on the play page asks before exiting. Confirming frees the device, so the play
        // session is gone and the backend no longer holds the stream.
        mDevice.top().onBackPressed();
        mDevice.until("the exit question", () -> Device.dialog() != null);
        Device.click(dialog(), "btn_ok");
        mDevice.until("the closure screen", () -> mDevice.page() instanceof GmMcClosureFragment
                && Device.find(screen(), "id_area_quit").isShown());
        assertNull(GmMcStateManager.get().getGmCgPlaySession());
        assertFalse(CloudGameBackend.hasStream(instance));
        // the card's free time is the time left (the gift time has its own field)
        assertEquals(TimeUtil.calcTimeGapInSecond(PluginApi.leftFreeSecond(GmMcHelper.getUserId())),
                text(screen(), "id_tv_free_time_left"));

        // The closure screen's again button leads back to a ready launch page.
        Device.click(screen(), "id_btn_again");
        awaitLaunchPage();
    }

    /**
     * Touches on the play view: the float ball hides (the menu's option) and shows again after the
     * no-touch time; an idle player meets the exit countdown, which a touch stops, and its end.
     */
    @Test
    public void anIdlePlayerMeetsTheExitCountdownThatATouchStops() throws Exception {
        // With the ball-hiding option on, a touch hides the float ball. Within three seconds
        // without a touch it is shown again.
        GmMcCgConfig.setEnableHideFloatBall(true);
        signIn("id_btn_qq_login");
        Device.click(screen(), "button_start_game");
        play();
        View ball = Device.find(screen(), "iv_mc_float_menu");
        touch();
        mDevice.until("the ball hidden", () -> !ball.isShown());
        mDevice.step(Duration.ofSeconds(3));
        assertTrue(ball.isShown());

        // A minute without touches brings the exit countdown toast. A touch stops it, so 61
        // seconds later play goes on, but a further 60 idle seconds reach the closure screen.
        mDevice.step(Duration.ofSeconds(60));
        mDevice.until("the countdown", () -> toast().startsWith("剩余游戏时长5"));
        touch();
        mDevice.step(Duration.ofSeconds(61));
        assertTrue(mDevice.page() instanceof GmMcCgPlayFragment);
        mDevice.step(Duration.ofSeconds(60));
        mDevice.until("the closure screen", () -> mDevice.page() instanceof GmMcClosureFragment);
    }

    /** The heartbeat's logout (instruction type 2: the user's time is used up) ends the play. */
    @Test
    public void theHeartbeatsLogoutEndsThePlay() throws Exception {
        // Sixty free seconds run out within one minute of play, and the heartbeat's logout signs
        // the user out.
        PluginApi.newUserFreeTimeSecond = 60;
        signIn("id_btn_qq_login");
        Device.click(screen(), "button_start_game");
        play();
        playAMinute();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        assertFalse(GmMcAccountProvider.get().alreadyLogin());
    }

    @Test
    public void quittingOnTheClosureScreenEndsTheApp() throws Exception {
        signIn("id_btn_qq_login");
        Device.click(screen(), "button_start_game");
        play();
        mDevice.step(Duration.ofSeconds(5));
        mDevice.top().onBackPressed();
        mDevice.until("the exit question", () -> Device.dialog() != null);
        Device.click(dialog(), "btn_ok");
        mDevice.until("the closure screen", () -> Device.find(screen(), "id_area_quit") != null
                && Device.find(screen(), "id_area_quit").isShown());
        // the end beat is the last: the next beat that the start beat's answer planned is not sent
        int left = PluginApi.leftFreeSecond(GmMcHelper.getUserId());
        // Seventy seconds is longer than the minute of play the other tests count per beat, yet
        // the time left does not change.
        mDevice.step(Duration.ofSeconds(70));
        assertEquals(left, PluginApi.leftFreeSecond(GmMcHelper.getUserId()));

        Device.click(screen(), "id_btn_quit");
        // the app's activities finish; the process would end 200 ms later, so the clock stays here
        assertTrue(mDevice.top().isFinishing());
    }

    private void enterHome() {
        // Starts the home the way a launcher would; everything after it is driven by the device's
        // clock.
        mDevice.start(GmMcHomeActivity.class);
    }

    private void signIn(String button) throws InterruptedException {
        enterHome();
        mDevice.until("the sign-in screen", () -> mDevice.top() instanceof GmMcLoginActivity);
        Device.click(screen(), "id_login_check");
        Device.click(screen(), button);
        awaitLaunchPage();
    }

    /**
     * Text on the start button marks the page as ready. The gate tests rely on the same sign,
     * since a stopped start leaves the button empty.
     */
    private void awaitLaunchPage() throws InterruptedException {
        mDevice.until("the launch page", () -> mDevice.page() instanceof GmMcLaunchFragment
                && text(screen(), "button_start_game").length() > 0);
    }

    /** After start game: the queue, the device, the game's own sign-in (QQ), then streaming. */
    private void play() throws InterruptedException {
        // Every start reaches the game's own sign-in dialog after the queue and the device.
        // Answering with its QQ button leads to the play page in the streaming state.
        mDevice.until("the game's sign-in", () -> Device.dialog() != null && Device.find(dialog(), "btn_login_qq") != null);
        Device.click(dialog(), "btn_login_qq");
        mDevice.until("streaming", () -> mDevice.page() instanceof GmMcCgPlayFragment
                && GmMcStateManager.get().getCurAppState() == GmMcAppState.GmMcAppStateCgPlayStreaming);
    }

    /**
     * A minute of play, the player touching the game halfway (the heartbeat's next beat is planned
     * from the start beat's answer, which may come late, so it may fall after the idle time).
     */
    private void playAMinute() throws InterruptedException {
        // Thirty seconds, a touch, then 31 more: 61 seconds in all, just past a minute. The touch
        // halfway keeps the idle countdown from starting.
        mDevice.step(Duration.ofSeconds(30));
        touch();
        mDevice.step(Duration.ofSeconds(31));
    }

    /** A finger on the play view and off it again, while there is one. */
    private static void touch() {
        // After a sign-out or the end of play there is no session, and the touch is skipped.
        if (session() == null) {
            return;
        }
        View view = session().getSurfaceViewRenderer();
        long now = SystemClock.uptimeMillis();
        // The down and up share a down time and position (10, 10) with no modifier keys. The up's
        // event time is 50 ms later, making one short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static com.tencent.gamematrix.gmcg.sdk.GmCgPlaySession session() {
        return GmMcStateManager.get().getGmCgPlaySession();
    }

    private View screen() {
        // The top activity's decor view, so a lookup reaches every view in its window, fragments
        // included.
        return mDevice.top().getWindow().getDecorView();
    }

    private static View dialog() {
        // Assumes a dialog is showing; callers wait for Device.dialog() to be non-null first.
        return Device.dialog().getWindow().getDecorView();
    }

    private static String text(View root, String id) {
        // The view is cast to TextView, so the id must name a text view.
        return ((TextView) Device.find(root, id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast yet this returns an empty string, so the equals and startsWith checks
        // inside until conditions can be tested before any toast exists.
        return toast == null ? "" : text(toast.getView(), "id_tv_toast");
    }
}
