/*
 * Holds four string fields (config, token, media_id, pos_id) with no logic; toString renders all
 * four in declared order as one line.
 */
package com.tencent.gamematrix.mc.app.ad.req;

public class PrepareAdBean {

    public String config;
    public String token;
    public String media_id;
    public String pos_id;

    @Override
    public String toString() {
        return "RewardAdData{" +
                "config=" + config +
                ", token=" + token +
                ", media_id=" + media_id +
                ", pos_id=" + pos_id +
                '}';
    }


}
