/*
 * View contract through which the view model reports login state.
 */
package com.tencent.gamematrix.mc.app.userCenter;

interface IUserFragmentView {

    void setIsLogin(boolean isLogin);
}
