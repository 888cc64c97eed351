/*
 * Platform ids starting at 1, separate from ShareManager's zero-based SHARE_ values.
 */
package com.tencent.gamematrix.mc.app.auth.share;

public class SharePlatform
{
    public static final int QQ_FRIEND = 1;
    public static final int QQ_QZONE = 2;
    public static final int WX_FRIEND = 3;
    public static final int WX_CYCLE = 4;
}
