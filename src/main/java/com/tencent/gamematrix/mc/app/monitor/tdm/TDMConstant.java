/*
 * Holds fixed identifiers (an app id string, table name and source id) for event reporting.
 */
package com.tencent.gamematrix.mc.app.monitor.tdm;

public class TDMConstant {
    public static final String TDM_APPDI = "21";
    public static final String DTM_TABLE_NAME = "ufo_business_data";

    public static final int TDM_SRCID = 20016;
}
