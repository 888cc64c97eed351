/*
 * Declares each endpoint the host app uses as a method that only returns a URL string and never
 * sends a request. GmHostMcHttpServerProvider.get() supplies the implementation: a dynamic proxy
 * reads each method's annotation, adds the scheme and, for ApiDefPath, the configured server host,
 * then fills the %s placeholders from the call arguments in order. Paths that differ only by a v1,
 * v2 or v3 segment are separate endpoints, and the caller decides which one to use.
 */
package com.tencent.gamematrix.mc.host.data.net.services

import com.tencent.gamematrix.mc.app.network.service.ApiDefUrl

/**
 * No class here implements this interface, so calls only work through the proxy, and a method with
 * neither ApiDefPath nor ApiDefUrl returns an empty string.
 */
interface GmHostMcHttpApiDefine {

    @ApiDefPath("/api/v1/init")
    fun urlOfMCInit(): String

    @ApiDefPath("/api/v2/init")
    fun urlOfMCInitV2(): String

    @ApiDefPath("/api/v3/init")
    fun urlOfMCInitV3(): String

    @ApiDefPath("/api/v1/user/ordered")
    fun urlOfCheckUserOrdered(): String

    @ApiDefPath("/api/v1/user/checkNew")
    fun checkNew(): String

    @ApiDefPath("/api/v1/version/new")
    fun urlOfCheckAppVersion(): String

    @ApiDefPath("/graph/mc/Version")
    fun urlOfGetMcVersion(): String

    @ApiDefPath("/api/v1/user/reportExecute")
    fun urlOfReportExecuteGame(): String

    @ApiDefPath("/api/v1/game/detail")
    fun urlOfGetGameInfo(): String

    @ApiDefPath("/api/v1/scene/detail")
    fun urlOfGetGamePlaySceneInfo(): String

    @ApiDefPath("/api/v1/privacy/query")
    fun urlOfPrivateInfoType(): String

    @ApiDefPath("/api/v1/common/get_client_ip")
    fun urlOfGetClientIp(): String

    /**
     * 上传单个文件
     */
    @ApiDefPath("/api/v1/user/upload_app_log")
    fun urlOfUploadSingleFile(): String

    @ApiDefPath("/api/v1/user/detail")
    fun urlOfGetUserInfo(): String

    @ApiDefPath("/api/v1/user/getlogininfo")
    fun urlOfGetLoginInfo(): String

    @ApiDefPath("/api/v1/auth/qqlogin")
    fun urlOfUserQQLogin(): String

    @ApiDefPath("/api/v1/auth/wxlogin")
    fun urlOfUserWxLogin(): String

    @ApiDefPath("/api/v1/user/authLogin")
    fun urlOfUserAuthLogin(): String

    @ApiDefPath("/api/v1/auth/guest/login")
    fun urlOfUserDeviceLogin(): String

    @ApiDefPath("/api/v1/guest/code")
    fun urlOfGetUserDeviceLoginCode(): String

    @ApiDefPath("/api/v1/common/type")
    fun urlOfGetUserLoginType(): String

    @ApiDefPath("/api/v1/guest/unbind")
    fun urlOfDeviceLoginUnbind(): String

    @ApiDefPath("/api/v1/user/queryFaceJumpWxUrl")
    fun urlOfQueryFaceJumpWxUrl(): String

    @ApiDefPath("/api/v1/banner/detail")
    fun urlOfGetBanner(): String

    @ApiDefPath("/api/v2/banner/detail")
    fun urlOfGetBannerV2(): String

    @ApiDefPath("/api/v3/banner/detail")
    fun urlOfGetBannerV3(): String

    @ApiDefPath("/api/v1/user/childguard/dialogue")
    fun urlOfGetChildOld(): String

    @ApiDefPath("/api/v3/banner/dialog_tick")
    fun urlOfMCBannerShowV3(): String

    @ApiDefPath("/api/v1/user/appRecord")
    fun urlOfReportAppRecord(): String

    @ApiDefPath("/api/v1/user/time/appDownload")
    fun urlOfReportDownloadProcess(): String

    @ApiDefPath("/api/v1/user/time/activityPkg")
    fun urlOfReportActivityPackage(): String

    @ApiDefPath("/api/v1/user/time/login")
    fun urlOfReportLoginActivityPackage(): String

    @ApiDefPath("/api/v1/user/heartbeatProxy")
    fun urlOfHeartBeatProxy(): String

    @ApiDefUrl("web.example/zlkdatasys/privacy_SDK.html")
    fun urlOfHelpInformationshare(): String

    @ApiDefUrl("web.example/privacy_guide.shtml?ADTAG=gamepcbottom")
    fun urlOfPrivacyWebPage(): String

    @ApiDefUrl("web.example/privacy_guide_children.shtml?ADTAG=gamepcbottom")
    fun urlOfChildPrivacyWebPage(): String

    @ApiDefUrl("web.example/contract.shtml")
    fun urlOfTencentSorftWebPage(): String

    /**
     * Arguments fill the %s slots from left to right through String.format with no URL encoding,
     * so urlOfHelpWebPage("a", "b", "42") becomes scheme plus host plus /a/b/help?game_id=42.
     */
    @ApiDefPath("/%s/%s/help?game_id=%s")
    fun urlOfHelpWebPage(appId: String, channelId: String, gameId: String): String

    /**
     * This template has a query string but no path placeholders, so appId and channelId appear
     * only as the appid and ichannel values.
     */
    @ApiDefPath("/common/person?appid=%s&ichannel=%s")
    fun urlOfPrivateListPage(appId: String, channelId: String): String

    @ApiDefPath("/%s/%s/help/userService")
    fun urlOfUserAgreementPage(appId: String, channelId: String): String

    @ApiDefPath("/common/timelist?appid=%s&ichannel=%s")
    fun urlOfGameDetailTimeRecordPage(appId: String, channelId: String): String

    @ApiDefPath("/common/timedetail?appid=%s&ichannel=%s")
    fun urlOfUserGiftTimePage(appId: String, channelId: String): String

    /**
     * gameName goes into the path before the query, so the arguments must come in the template's
     * order: appId, channelId, gameName, gameId.
     */
    @ApiDefPath("/%s/%s/yuyue/%s?game_id=%s")
    fun urlOfGameReserveWebPage(
        appId: String,
        channelId: String,
        gameName: String,
        gameId: String
    ): String

    /**
     * Here the parameter order differs from the other pages: gameId comes second and channelId
     * third, matching the order of the query keys in the template.
     */
    @ApiDefPath("/share/brawlstars?app_id=%s&game_id=%s&channel_id=%s&game_channel_id=%s")
    fun urlOfShareWebPage(
        appId: String,
        gameId: String,
        channelId: String,
        gameChannelId: String
    ): String

    @ApiDefPath("/%s/%s/help/feedback")
    fun urlOfHelpFeedbackPage(appId: String, channelId: String): String

    /**
     * ufoGameId fills the only query value, after appId and channelId fill the two path segments.
     */
    @ApiDefPath("/%s/%s/post?relate_ufo_game_id=%s")
    fun urlOfOperationContentPage(appId: String, channelId: String, ufoGameId: String): String

}
