/*
 * Holds the user center's login state. doLogin asks the shared GmMcModel singleton for user info
 * asynchronously. On a non-null result the callback stores it in mLoginInfo, marks the attached
 * view as logged in and notifies the caller's listener. On failure it only notifies the listener.
 */
package com.tencent.gamematrix.mc.app.userCenter;

import com.google.gson.Gson;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.error.GmMcErrorMsg;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcLoginInfo;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewModel;

public class GmMcUserCenterViewModel extends GmMcViewModel<IUserFragmentView> {

    public interface RefreshUserCenterListener {

        void refreshFinished();

    }

    private static final String TAG = GmMcUserCenterViewModel.class.getSimpleName();

    /**
     * Null until a success callback delivers non-null data; a failed or empty fetch keeps whatever
     * value was stored before.
     */
    public GmMcLoginInfo mLoginInfo;

    public void doLogin(RefreshUserCenterListener listener) {
        GULog.i(TAG, "doLogin start get info.");
        GmMcModel.get().getUserCenterInfo(new GmMcModel.ModelResultListener<GmMcLoginInfo>() {

            @Override
            public void onResultSuccess(GmMcLoginInfo data) {
                // Null data on success stores nothing and leaves the view untouched; only the
                // listener is notified.
                if (data != null) {
                    GULog.d(TAG, "doLogin: " + new Gson().toJson(data));
                    mLoginInfo = data;
                    // getView() is checked for null so the result is still stored when no view is
                    // attached.
                    if (getView() != null)
                        getView().setIsLogin(true);
                    if (listener != null) listener.refreshFinished();
                }
                if (listener != null) listener.refreshFinished();
            }

            @Override
            public void onResultFail(GmMcErrorMsg errorMsg) {
                // Failure leaves mLoginInfo and the view's login state unchanged; the listener
                // still learns that the refresh ended.
                if (listener != null) listener.refreshFinished();
            }

        });

    }
}
