/*
 * Pairs the login view and presenter interfaces. The view adds only goNextPage, and the presenter
 * takes QQ and WeChat login requests plus forwarded activity results.
 */
package com.tencent.gamematrix.mc.app.login;

import android.content.Intent;

import com.tencent.gamematrix.mc.app.ui.mvp.IGmMcMvpPresenter;
import com.tencent.gamematrix.mc.app.ui.mvp.IGmMcMvpView;

public interface GmMcLoginContract {

    interface View extends IGmMcMvpView {

        void goNextPage();

    }

    interface Presenter extends IGmMcMvpPresenter {

        void doQQLogin();

        void doWxLogin();

        /**
         * Receives the activity's onActivityResult arguments unchanged.
         */
        void onPageResult(int requestCode, int resultCode, Intent data);

    }

}
