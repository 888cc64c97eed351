/*
 * Wraps one GmMcNewBannerInfo in the banner field for a detail reply.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

/** banner信息详情 */
public class GmMcBannerInfoDetail
{
    public GmMcNewBannerInfo banner;
}
