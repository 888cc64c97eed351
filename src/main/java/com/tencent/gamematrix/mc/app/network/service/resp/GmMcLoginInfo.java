/*
 * QQ login authorization reply that wraps one guest oauth object.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/** QQ登录授权url */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GmMcLoginInfo
{
    /** 包含url等 */
    public GuestOauthInfoBean guest_oauth;

    @Override
    public String toString() {
        // Prints the guest oauth object through its own toString, or null when it is unset.
        return "GmMcLoginInfo= { " + guest_oauth + "}";
    }
}
