/*
 * Exercises sign-in and sharing through QQ and WeChat under Robolectric. A sign-in is started with
 * GUBizAuthBuilder from mCaller, and runStarted then plays each started activity in turn, as the
 * system would. For WeChat, a second runStarted plays the entry activity that answers the proxy.
 * The result is read back from the proxy activity's result intent. Share tests record each
 * listener call in mShares and compare the list. The SDK answers are steered through setNextAnswer
 * on the SDK entry classes.
 */
package com.tencent.gamematrix.gubase.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.ComponentActivity;

import com.tencent.gamematrix.gubase.auth.R;
import com.tencent.gamematrix.gubase.login.wx.WXEntryDelegate;
import com.tencent.gamematrix.mc.app.auth.GmMcAuthProvider;
import com.tencent.gamematrix.mc.app.auth.account.IAuthListener;
import com.tencent.gamematrix.mc.app.auth.platform.qq.QQInfoBean;
import com.tencent.gamematrix.mc.app.auth.share.GmMcShareListener;
import com.tencent.gamematrix.mc.app.wxapi.GmMcWXEntryActivity;
import com.tencent.gamematrix.mc.host.HostStartTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Sign-in and share through QQ and WeChat (their stand-ins; WeChat answers at the app's entry activity). */
@RunWith(RobolectricTestRunner.class)
public class SignInAndShareTest {

    private ComponentActivity mCaller;
    /**
     * Each listener call adds its outcome and platform number, such as "success 3". The tests show
     * 1 and 2 for the two QQ targets and 3 and 4 for the two WeChat ones.
     */
    private final List<String> mShares = new ArrayList<>();
    private final GmMcShareListener mShareListener = new GmMcShareListener() {
        @Override
        public void shareSuccess(int platform) {
            mShares.add("success " + platform);
        }

        @Override
        public void shareCanceled(int platform) {
            mShares.add("canceled " + platform);
        }

        @Override
        public void shareFailed(int platform, String errString) {
            mShares.add("failed " + platform);
        }
    };

    @Before
    public void installQQAndWeChat() {
        install("com.tencent.mobileqq", "8.9.0");
        install("com.tencent.mm", "8.0.40");
        // mCaller is a fully set-up activity: it starts the flows and holds the web view of the
        // web sign-in.
        mCaller = Robolectric.buildActivity(ComponentActivity.class).setup().get();
    }

    private static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the activity started last, as the system would (through an alias to its target), to its finish. */
    private static Activity runStarted() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity takes the intent off the queue, so successive calls play the
        // started activities in the order they were started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // An alias resolves with targetActivity set. The target class is built in that case, since
        // an alias name is not a class.
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        // Idling runs what the activity posted while being set up, before the check for whether it
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller.get().isFinishing()) {
            // A finishing activity is taken through pause, stop and destroy so that its teardown
            // runs too. The object is still returned, so its result can be read.
            controller.pause().stop().destroy();
        }
        return controller.get();
    }

    private static GUBizAuthResult resultOf(Activity proxy) {
        // GUBizAuthHelper decodes the result intent set by the proxy; the result is null when
        // sign-in failed, as the cancel test shows.
        return GUBizAuthHelper.getBizAuthResult(shadowOf(proxy).getResultIntent());
    }

    private static String failureOf(Activity proxy) {
        return GUBizAuthHelper.getBizAuthFailedMessage(shadowOf(proxy).getResultIntent());
    }

    @Test
    public void qqSignInReturnsOpenIdAndTokens() throws Exception {
        new GUBizAuthBuilder(mCaller).setQQAppId("qq-app").setAuthPlatformType(1).setAuthChannelType(2).start(1003);
        // The request code passed to start is the one the activity is started for result with.
        assertEquals(1003, shadowOf(mCaller).getNextStartedActivityForResult().requestCode);
        Activity proxy = runStarted();

        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
        GUBizAuthResult result = resultOf(proxy);
        // The channel type is the 2 set by setAuthChannelType, the QQ channel here.
        assertEquals(2, result.pChannelType);
        assertTrue(result.pIsPlatAuth);
        // Every QQ field, the nickname included, must be filled.
        for (String value : new String[] {result.pQQUserOpenId, result.pQQUserToken, result.pQQUserPayToken,
                result.pQQUserPf, result.pQQUserPfKey, result.pUserNickName}) {
            assertFalse(value.isEmpty());
        }
    }

    @Test
    public void weChatSignInReturnsTheCodeThroughTheEntryActivity() throws Exception {
        new GUBizAuthBuilder(mCaller).setWxAppId("wx-app").setAuthPlatformType(1).setAuthChannelType(1).start(1003);
        Activity proxy = runStarted();
        // The proxy stays open, because the WeChat answer comes later through the entry activity.
        assertFalse(proxy.isFinishing());

        // The second started activity is the entry activity. Playing it hands the code back to the
        // proxy, whose result is read afterwards.
        assertTrue(runStarted() instanceof GmMcWXEntryActivity);
        GUBizAuthResult result = resultOf(proxy);
        assertEquals(1, result.pChannelType);
        assertFalse(result.pWeChatFinalCode.isEmpty());
    }

    @Test
    public void cloudGameAuthReturnsDelegateCodesOfQQAndWeChat() throws Exception {
        // With platform type 2 and a game app id, the result holds a delegate code instead of a
        // platform sign-in, so pIsPlatAuth is false and pIdType is 3.
        new GUBizAuthBuilder(mCaller).setGameQQAppId("game-qq").setGameQQProxyToken("client-token")
                .setAuthPlatformType(2).setAuthChannelType(2).start(1003);
        GUBizAuthResult qq = resultOf(runStarted());
        assertEquals(3, qq.pIdType);
        assertFalse(qq.pIsPlatAuth);
        assertFalse(qq.pQQDelegateCode.isEmpty());
        assertTrue(qq.isAuthResultValid());

        new GUBizAuthBuilder(mCaller).setGameWxAppId("game-wx").setAuthPlatformType(2).setAuthChannelType(1).start(1003);
        // WeChat again takes two runs: first the proxy, then the entry activity.
        Activity proxy = runStarted();
        runStarted();
        GUBizAuthResult wx = resultOf(proxy);
        assertEquals(3, wx.pIdType);
        assertTrue(wx.isAuthResultValid());
    }

    @Test
    public void cloudGameWeChatWebAuthWaitsThroughRedirectsForTheCode() throws Exception {
        List<String> results = new ArrayList<>();
        GUBizAuthHelper helper = new GUBizAuthHelper((Activity) mCaller, "qq-app", "wx-app");
        // The listener records the WeChat code on success, or the error text otherwise.
        helper.setAuthResultListener((result, error) -> results.add(result != null ? result.pWeChatFinalCode : error));
        helper.doCgAuthOfWx("game-wx", "https://game.example/wx/callback", "cls", null);
        ViewGroup decor = (ViewGroup) mCaller.getWindow().getDecorView();
        // The sign-in page is the web view added last to the decor view.
        WebView web = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Pages other than the callback load as usual (false) and give no result, so redirects
        // before the callback are waited through.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://open.weixin.qq.com/connect/oauth2/authorize?appid=game-wx"));
        assertTrue(results.isEmpty());
        // The callback URL with a code is intercepted (true), and its code, c1, reaches the
        // listener.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://game.example/wx/callback?code=c1&state=cgauth4gmcgbiz"));
        assertEquals(List.of("c1"), results);
    }

    @Test
    public void qqBindThroughTheAuthProviderAnswersTheListener() throws Exception {
        // A ShadowActivity from the plugin runtime is built and used as the provider's activity.
        ShadowActivity activity = Robolectric.buildActivity(ShadowActivity.class).setup().get();
        GmMcAuthProvider provider = GmMcAuthProvider.getInstance(activity);
        List<String> answers = new ArrayList<>();
        provider.setListener(new IAuthListener() {
            @Override
            public void onWXPlatformAuthOk(int actionType, String code) {
                answers.add("wx " + actionType);
            }

            @Override
            public void onQQPlatformAuthOk(int actionType, QQInfoBean infoBean) {
                answers.add("qq " + actionType + " " + infoBean.openid.isEmpty());
            }

            @Override
            public void onPlatformAuthFail(String info) {
                answers.add("fail " + info);
            }
        });
        assertTrue(provider.isQQSupport());
        provider.doQQBindAction(activity);
        // The answer comes later, so the main looper is run until the listener has been called.
        HostStartTest.await(() -> !answers.isEmpty());
        // "qq 3 false" means action type 3 for the bind, and an openid that is not empty.
        assertEquals(List.of("qq 3 false"), answers);
    }

    @Test
    public void cancelledQQLoginAndWeChatErrorReturnTheFailureMessage() throws Exception {
        Tencent.setNextAnswer(Tencent.ANSWER_CANCEL);
        new GUBizAuthBuilder(mCaller).setAuthPlatformType(1).setAuthChannelType(2).start(1003);
        Activity qq = runStarted();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(qq).getResultCode());
        assertNull(resultOf(qq));
        // QQ cancel and the WeChat error below both give this failure message and a null result.
        assertEquals("授权登录未成功，请重新授权登录", failureOf(qq));

        WXAPIFactory.setNextAnswer(BaseResp.ErrCode.ERR_COMM);
        new GUBizAuthBuilder(mCaller).setAuthPlatformType(1).setAuthChannelType(1).start(1003);
        Activity wx = runStarted();
        // The second run plays the entry activity, which carries the error.
        runStarted();
        assertNull(resultOf(wx));
        assertEquals("授权登录未成功，请重新授权登录", failureOf(wx));
    }

    @Test
    public void sharesToQQAndQZoneReachTheListener() throws Exception {
        GUBizOpenSdkHelper helper = new GUBizOpenSdkHelper();
        helper.init(mCaller);
        helper.shareToQQ(mCaller, mShareListener, "https://web.example/share", "title", "desc", "",
                R.mipmap.icon_gamematrix, false);
        // Idling delivers the QQ share's answer before the next share starts.
        shadowOf(Looper.getMainLooper()).idle();
        helper.shareImageToQQ(mCaller, mShareListener, image(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // shareImageToQQ with true reaches the listener as platform 2.
        assertEquals(List.of("success 1", "success 2"), mShares);
    }

    @Test
    public void sharesToWeChatFriendsAndMomentsReachTheListenerThroughTheEntryActivity() throws Exception {
        GUBizOpenSdkHelper helper = new GUBizOpenSdkHelper();
        // made on a screen that is gone since, as the app's is made on its sign-in screen
        helper.init(Robolectric.buildActivity(ComponentActivity.class).setup().destroy().get());
        helper.shareToWX(mShareListener, "https://web.example/share", "title", "desc", null,
                R.mipmap.icon_gamematrix, false);
        // The share's answer is delivered by playing the entry activity started for it.
        runStarted();
        helper.shareImageToWX(mShareListener, image(), true);
        runStarted();
        // Both WeChat shares succeed, although init was given a destroyed activity.
        assertEquals(List.of("success 3", "success 4"), mShares);
    }

    @Test
    public void cancelledSharesReachShareCanceled() throws Exception {
        GUBizOpenSdkHelper helper = new GUBizOpenSdkHelper();
        helper.init(mCaller);
        Tencent.setNextAnswer(Tencent.ANSWER_CANCEL);
        helper.shareImageToQQ(mCaller, mShareListener, image(), false);
        shadowOf(Looper.getMainLooper()).idle();
        WXAPIFactory.setNextAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        // With false, the QQ image share reports platform 1 and the WeChat one platform 3.
        helper.shareImageToWX(mShareListener, image(), false);
        runStarted();
        assertEquals(List.of("canceled 1", "canceled 3"), mShares);
    }

    @Test
    public void miniProgramJumpIsAnsweredAtTheEntryActivity() throws Exception {
        List<BaseResp> answers = new ArrayList<>();
        WXEntryDelegate.observeResp(null, mCaller, answers::add);
        // Whatever the observer received on registering is dropped, so only the answer to the jump
        // below is checked.
        answers.clear();
        GUBizOpenSdkHelper helper = new GUBizOpenSdkHelper();
        helper.init(mCaller);
        helper.doWXJumpMiniProgram("gh_mini", "pages/index");
        runStarted();
        assertEquals(WXLaunchMiniProgram.TYPE, answers.get(0).getType());
        assertEquals(BaseResp.ErrCode.ERR_OK, answers.get(0).errCode);
    }

    private static String image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 16 by 16 ARGB bitmap saved as PNG at quality 100; each call overwrites the same
            // file.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
