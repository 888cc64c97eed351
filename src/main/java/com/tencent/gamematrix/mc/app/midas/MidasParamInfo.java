package com.tencent.gamematrix.mc.app.midas;

/**
 * Plain holder; every field starts as an empty string rather than null, so concatenation in login
 * never yields "null".
 */
public class MidasParamInfo {

    /**
     * Set it to ${game.open_id}
     */
    public String pOpenId = "";

    /**
     * Set to ${game.open_session.key}
     */
    public String pOpenKey = "";

    /**
     * Set to ${client.pf}
     */
    public String pPf = "";

    /**
     * Set to ${game.open_session.pfkey}
     */
    public String pPfKey = "";
}
