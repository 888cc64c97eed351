/*
 * Plain holder for one game's mall-payment settings, with no logic of its own.
 */
package com.tencent.gamematrix.mc.app.data.bean;

public class GameMallBean {
    /**
     * 游戏id
     */
    public String game_matrix_id;
    /**
     * 是否支持商城支付
     */
    public boolean is_support_shop_pay;
    /**
     * 商城支付渠道
     */
    public int old_chan_id;
    /**
     * 商品支付url
     */
    public String shop_pay_url;

    /**
     * Quotes the two string fields but not the boolean or the int; a null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "GameMallBean{" +
                "game_matrix_id='" + game_matrix_id + '\'' +
                ", is_support_shop_pay=" + is_support_shop_pay +
                ", old_chan_id=" + old_chan_id +
                ", shop_pay_url='" + shop_pay_url + '\'' +
                '}';
    }
}
