/*
 * Holds one int switch; toString prints it as VipInfoBean{enable=N}.
 */
package com.tencent.gamematrix.mc.app.data.bean;

public class VipInfoBean {
    /**
     * 游戏内开通VIP引导开关
     */
    public int enable;

    @Override
    public String toString() {
        return "VipInfoBean{" +
                "enable=" + enable +
                '}';
    }
}
