/*
 * Hosts a web page in a side panel of the home activity and wires the native controls around it.
 * initParam builds the JS bridge object and its callback, and initView attaches that object to the
 * web view as "mc" and binds the back, hide and "do not show again" controls. onActivityResult
 * passes results on to the web clients set through the setters. Page requests to close or to log
 * in, like the native hide controls, go to the host activity, which the casts require to be a
 * GmMcHomeActivity.
 */
package com.tencent.gamematrix.mc.app.sideScreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcFragment;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebChromeClient;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebViewClient;
import com.tencent.gamematrix.mc.app.web.jsbridge.GmMcJsApi;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SideScreen extends GmMcFragment {
    private static final String TAG = SideScreen.class.getSimpleName();

    /**
     * Set from outside through the setters. Either may stay null, in which case onActivityResult
     * skips it.
     */
    private GmMcWebViewClient mWebViewClient;
    private GmMcWebChromeClient mWebChromeClient;

    /**
     * Left null if the layout lacks the side_screen_web_page view, a case the back button handles
     * by hiding the panel.
     */
    public GmMcWebView webPage;

    private GmMcJsApi mGmMcJsApi;

    public SideScreen() {
    }

    public void setWebViewClient(GmMcWebViewClient webViewClient) {
        this.mWebViewClient = webViewClient;
    }

    public void setWebChromeClient(GmMcWebChromeClient webChromeClient) {
        this.mWebChromeClient = webChromeClient;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_side_screen;
    }

    @Override
    protected void setupView(View view, Bundle saveInstanceState) {
        initView(view);
    }

    /**
     * Sets the visibility of the "do not show again" area, whose click handler is bound in
     * initView.
     */
    public void setNotShowAgainButton(boolean visibility) {
        GULog.i(TAG, "setNotShowAgainButton: " + visibility);

        VH().setVisible(R.id.screen_not_show_area, visibility);
    }

    @Override
    protected void initParam() {
        // Without an activity no bridge is created, so mGmMcJsApi stays null.
        if (mActivity != null) {
            mGmMcJsApi = new GmMcJsApi(mActivity);
            // Handling is posted to the main thread because it calls into the activity and its
            // views.
            mGmMcJsApi.addJsApiCallback((code, value, completionHandler) -> LibraryHelper.runOnMainThread(() -> {
                GULog.i(TAG, "code: " + code + ", cmd: " + value);
                switch (code){
                    // close request from the page
                    case 3:
                        if (getActivity() != null) {
                            ((GmMcHomeActivity) getActivity()).hideSideScreen();
                        }
                        break;
                    // login request from the page
                    case 6:
                        // The page's value is cast to a String and passed on together with the
                        // completion handler for the reply.
                        if (getActivity() != null) {
                            ((GmMcHomeActivity) getActivity()).startWebPageLogin((String) value, completionHandler);
                        }
                        break;
                    default:
                        break;
                }
            }));
        }
    }

    @Override
    protected void afterActivityCreated(Bundle saveInstanceState) {

    }

    /**
     * Toggled by the "do not show again" area. It starts false on each new fragment instance and
     * is not read back from storage here.
     */
    private boolean notShowAgain = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        GULog.i(TAG,
                "onActivityResult requestCode= " + requestCode + ", resultCode= " + resultCode + ", data= " + data);

        // Results delivered to this fragment are passed to both web clients, each only if it was
        // set.
        if (mWebViewClient != null) {
            GULog.i(TAG, "onActivityResult mWebViewClient.onActivityResult");
            mWebViewClient.onActivityResult(requestCode, resultCode, data);
        }

        if (mWebChromeClient != null) {
            GULog.i(TAG, "onActivityResult mWebChromeClient.onActivityResult");
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView(View view) {
        webPage = view.findViewById(R.id.side_screen_web_page);
        if (webPage != null) {
            // Registers the bridge object made in initParam under the name mc for page scripts.
            webPage.addJavascriptObject(mGmMcJsApi, "mc");
        }

        // Each resource goes through GmMcHelper.getDynamicResId with a name, a type and a built-in
        // resource as the last argument. The background's built-in choice depends on whether the
        // game is portrait.
        VH()
                .loadFromResId(R.id.screen_back_button, GmMcHelper
                        .getDynamicResId("bt_side_screen_back", "mipmap", R.mipmap.screen_back_icon))
                .setBackgroundResource(R.id.side_screen_area, GmMcHelper.getDynamicResId("bg_side_screen", "mipmap",
                        GmMcHelper.isPortraitGame() ? R.drawable.bg_side_screen_port : R.drawable.bg_side_screen_land))
                .setTextColor(R.id.screen_not_show_label, ContextCompat
                        .getColor(LibraryHelper.getAppContext(), GmMcHelper
                                .getDynamicResId("gmmc_color_level_4", "color", R.color.gmmc_color_level_4)))
                .setOnClickListener(R.id.screen_not_show_area, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notShowAgain = !notShowAgain;
                        // The icon gets level 1 when the option is set and 0 when it is cleared,
                        // so its drawable can switch look by level.
                        VH().setImageLevel(R.id.screen_not_show_icon, notShowAgain ? 1 : 0);

                        if (notShowAgain) {
                            // Stores only the day of the click as year-month-day text. Any two
                            // clicks on the same day therefore save the same string, so the value
                            // marks the day, not the moment.
                            String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                            GmMcIOApi.putKVasString("gmmc.key.side.screen.not.show", dateStr);

                            GULog.i(TAG, "Click time for not show button is: " + dateStr);
                        } else {
                            // Clearing writes an empty string under the same key rather than
                            // removing the entry.
                            GmMcIOApi.putKVasString("gmmc.key.side.screen.not.show", "");
                        }
                    }
                })
                .setOnClickListener(R.id.screen_back_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GULog.i(TAG, "Sidescreen click back");

                        // Back first walks the web history. Only when there is no history, or no
                        // web view, is the panel hidden.
                        if (webPage != null && webPage.canGoBack()) {
                            webPage.goBack();
                        } else {
                            if (getActivity() != null) {
                                GULog.i(TAG, "Hide side screen.");
                                ((GmMcHomeActivity) getActivity()).hideSideScreen();
                            }
                        }
                    }
                })
                .setOnClickListener(R.id.side_screen_hide_area, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the hide area always hides the panel, with no web history step,
                        // as long as an activity is attached.
                        if (getActivity() != null) {
                            GULog.i(TAG, "Hide side screen.");
                            ((GmMcHomeActivity) getActivity()).hideSideScreen();
                        }
                    }
                });
    }
}
