/*
 * Lists the server endpoints and web pages the app uses, one method per address. Each method
 * returns a String, but no class implements it: GmMcHttpServerProvider.get returns a dynamic proxy
 * that builds the string from the method's annotation. An ApiDefPath method yields scheme plus
 * current server host plus its path. An ApiDefUrl method yields scheme plus its fixed address. The
 * method's arguments fill the %s slots of the annotation value through String.format, in
 * declaration order.
 */
package com.tencent.gamematrix.mc.app.network.service;

public interface GmMcHttpApiDefine
{

  /**
   * 检查是否是新用户
   */
  @ApiDefPath("/api/v1/user/checkNew")
  String checkNew();

  /**
   * 设备登录解绑
   */
  @ApiDefPath("/api/v1/guest/unbind")
  String urlOfDeviceLoginUnbind();

  /**
   * 添加时长
   */
  @ApiDefPath("/graph/mc/AddUserTime")
  String urlOfAddTime();

  /**
   * 获取微信跳转链接
   */
  @ApiDefPath("/api/v1/user/queryFaceJumpWxUrl")
  String urlOfQueryFaceJumpWxUrl();

  /**
   * qq登录绑定
   */
  @ApiDefPath("/api/v1/auth/AccessTokenLoginAndBind")
  String urlOfQQLoginAndBind();

  /**
   * wx登录绑定
   */
  @ApiDefPath("/api/v1/auth/CodeLoginAndBind")
  String urlOfWXLoginAndBind();

  /**
   * 游玩记录上报接口
   */
  @ApiDefPath("/api/v1/user/appRecord")
  String urlOfReportAppRecord();

  /**
   * 游戏启动上报接口
   */
  @ApiDefPath("/api/v1/user/reportExecute")
  String urlOfReportExecuteGame();

  /**
   * 检查新版本接口
   */
  @ApiDefPath("/api/v1/version/new")
  String urlOfCheckAppVersion();

  /**
   * 刷新 heart beat 接口
   */
  @ApiDefPath("/api/v1/user/heartbeatProxy")
  String urlOfHeartBeatProxy();

  /**
   * 获取配置文件接口
   */
  @ApiDefPath("/graph/mc/init/Core")
  String urlOfMCInitCore();

  /**
   * 获取配置文件扩展接口
   */
  @ApiDefPath("/graph/mc/init/ExtraV2")
  String urlOfMCInitExtra();

  @ApiDefPath("/api/v3/init")
  String urlOfMCInitV3();

  @ApiDefPath("/graph/mc/LiteUserInfo")
  String urlOfGetUserInfo();

  /**
   * The proxy reads the scheme and host on every call rather than caching them. A later init call
   * therefore changes the result of the next call, even on the same proxy instance.
   */
  @ApiDefPath("/graph/mc/VipInfoV2")
  String urlOfGetVipInfo();

  /**
   * The proxy builds a fresh StringBuilder on each call, so repeated calls return equal but
   * separate strings. No state carries between calls.
   */
  @ApiDefPath("/graph/mc/GuestOAuth")
  String urlOfUserCenterGetInfo();

  /**
   * Every method here carries exactly one of the two annotations, so the proxy emits a single
   * address. A method with neither annotation would return an empty string, and one with both
   * would get two addresses joined.
   */
  @ApiDefPath("/api/v1/user/authLogin")
  String urlOfUserAuthLogin();

  /**
   * 获取分享链接
   */
  @ApiDefPath("/graph/mc/SceneConfigV3")
  String urlOfGetShareLink();

  /**
   * 侧边栏首页接口
   */
  @ApiDefPath("/graph/mc/sidebar/HomeV4")
  String urlOfSidebarHome();

  /**
   * Banner 配置
   */
  @ApiDefPath("/api/v1/banner/detail")
  String urlOfGetBanner();

  /**
   * MC v3 版本 Banner 配置
   */
  @ApiDefPath("/api/v3/banner/detail")
  String urlOfGetBannerV3();

  /**
   * MC v2 版本 Banner 配置
   */
  @ApiDefPath("/api/v2/banner/detail")
  String urlOfGetBannerV2();

  /**
   * Banner 明细埋点上报
   */
  @ApiDefPath("/api/v3/banner/dialog_tick")
  String urlOfMCBannerShowV3();

  /**
   * 预加载广告
   */
  @ApiDefPath("/graph/mc/PrepareAd")
  String urlOfMCPrepareAd();

  /**
   * 提交广告
   */
  @ApiDefPath("/graph/mc/CommitAd")
  String urlOfMCCommitAd();

  /**
   * 游戏场景信息获取
   */
  @ApiDefPath("/api/v1/scene/detail")
  String urlOfGetGamePlaySceneInfo();

  /**
   * 游戏信息获取
   */
  @ApiDefPath("/api/v1/game/detail")
  String urlOfGetGameInfo();

  /**
   * 获取登录信息
   */
  @ApiDefPath("/api/v1/user/getlogininfo")
  String urlOfGetLoginInfo();

  /**
   * 获取用户登录类型
   */
  @ApiDefPath("/api/v1/common/type")
  String urlOfGetUserLoginType();

  /**
   * 用户设备登录code获取
   */
  @ApiDefPath("/api/v1/guest/code")
  String urlOfGetUserDeviceLoginCode();

  /**
   * 检查用户 ordered 状态
   */
  @ApiDefPath("/api/v1/user/ordered")
  String urlOfCheckUserOrdered();

  /**
   * 上传应用日志文件
   */
  @ApiDefPath("/api/v1/user/upload_app_log")
  String urlOfUploadSingleFile();

  /**
   * query rest of time
   */
  @ApiDefPath("/api/v1/user/time/summary")
  String urlOfQueryUserLeftTime();

  /**
   * QQ 登录
   */
  @ApiDefPath("/api/v1/auth/qqlogin")
  String urlOfUserQQLogin();

  /**
   * 微信登录
   */
  @ApiDefPath("/api/v1/auth/wxlogin")
  String urlOfUserWxLogin();

  /**
   * 游客登录
   */
  @ApiDefPath("/api/v1/auth/guest/login")
  String urlOfUserDeviceLogin();

  /**
   * 领取用户礼品活动时长
   */
  @ApiDefPath("/api/v1/user/time/activityPkg")
  String urlOfReportActivityPackage();

  /**
   * 领取用户登录活动时长
   */
  @ApiDefPath("/api/v1/user/time/login")
  String urlOfReportLoginActivityPackage();

  /**
   * 查询隐私政策协议类型
   */
  @ApiDefPath("/api/v1/privacy/query")
  String urlOfPrivateInfoType();

  /**
   * 查询用户白名单信息
   */
  @ApiDefPath("/api/v1/user/whitelist/Check")
  String urlOfCheckInWhiteList();

  /**
   * 获取儿童防沉迷旧版的对话协议
   */
  @ApiDefPath("/api/v1/user/childguard/dialogue")
  String urlOfGetChildOld();

  /**
   * 获取 Clientage token
   */
  @ApiDefPath("/graph/mc/GetClientageToken")
  String urlOfGetClienttageToken();

  /**
   * 辅助屏弹窗展示
   */
  @ApiDefPath("/graph/mc/assistscreen/Pop")
  String urlOfSideScreenShow();

  /**
   * 设置「客户端应用启动页状态」
   */
  @ApiDefPath("/graph/mc/SetStartPageStatus")
  String urlOfStartPageStatus();

  /**
   * 获取客户端 IP
   */
  @ApiDefPath("/api/v1/common/get_client_ip")
  String urlOfGetClientIp();

  /**
   * 弹窗图片展示
   */
  @ApiDefPath("/popup/download?img=%s")
  String urlOfBannerPicShow(String imgUrl);

  /**
   * 弹窗图片及视频展示
   */
  @ApiDefPath("/popup/download?img=%s&video=%s")
  String urlOfBannerVideoShow(String imgUrl, String videoUrl);

  /**
   * 启动下载规则页
   */
  @ApiDefPath("/%s/%s/init/rule")
  String urlOfLaunchDownloadDetail(String serverName, String platform);

  /**
   * 游戏预约页
   */
  @ApiDefPath("/%s/%s/yuyue/%s?game_id=%s")
  String urlOfGameReserveWebPage(String serverName, String platform, String reserveId, String gameId);

  /**
   * 活动中心页
   */
  @ApiDefPath("/%s/%s/activity/%s?landscape=%s&gameName=%s&gameQQAppID=%s&gameWXAppID=%s")
  String urlOfActivityCenter(String serverName, String platform, int activityId, boolean landscape, String gameName, String gameQQAppId, String gameWXAppId);

  /**
   * 时长领取页 （单游戏）
   */
  @ApiDefPath("/common/timedetail?appid=%s&ichannel=%s")
  String urlOfUserGiftTimePage(String appId, String channelId);

  /**
   * 充值记录页 （单游戏）
   */
  @ApiDefPath("/common/pay?appid=%s&ichannel=%s&imall=%s")
  String urlOfGameChargeTimePage(String appId, String channelId, String mallInfo);

  /**
   * 个人信息页 （单游戏）
   */
  @ApiDefPath("/common/person?appid=%s&ichannel=%s")
  String urlOfPrivateListPage(String appId, String channelId);

  /**
   * 时长记录页 （单游戏）
   */
  @ApiDefPath("/common/timelist?appid=%s&ichannel=%s")
  String urlOfGameDetailTimeRecordPage(String appId, String channelId);

  /**
   * 激励广告时长页
   */
  @ApiDefPath("/common/advertisement?appid=%s&providerid=%s&gameid=%s&vip=%s&channelid=%s&landscape=%s")
  String urlOfRewardAdTimePage(String gameAppId, String providerId, String gameId, String vipInfo, String channelId, boolean landscape);

  /**
   * 先锋下载页
   */
  @ApiDefPath("/common/xianfengdownload?appid=%s&providerid=%s&gameid=%s&vip=%s&channelid=%s&landscape=%s&version=%s")
  String urlOfXianfengDownload(String gameAppId, String providerId, String gameId, String vipInfo, String channelId, boolean landscape, String version);

  /**
   * 外部商城登录页
   */
  @ApiDefPath("/%s/%s/login-activity?next=%s")
  String urlOfMCExternalShop(String serverName, String platformInfo, String loginMcUrl);

  /**
   * 商城登录页
   */
  @ApiDefPath("/%s/%s/login")
  String urlOfGameMallPage(String serverName, String platformInfo);

  /**
   * 登录过期后的用户中心登录页
   */
  @ApiDefPath("/%s/%s/login?type=expire")
  String urlOfUserCenterLogin(String serverName, String platformInfo);

  /**
   * 换号登录（sidebar）
   */
  @ApiDefPath("/%s/%s/login")
  String urlOfUserCenterChangeAccount(String serverName, String platformInfo);

  /**
   * 用户会员页
   */
  @ApiDefPath("/%s/%s/vip/home?uid=%s&deviceid=%s&from=%s&landscape=%s&sidescreen=%s")
  String urlOfUserVipWebPage(String serverName, int platform, String uid, String mcDeviceId, int from, boolean landscape, boolean inAssistMode);

  /**
   * 产品说明页
   */
  @ApiDefPath("/%s/%s/common/desc?gameQQAppID=%s")
  String urlOfUserProductDetails(String serverName, String platform, String productId);

  /**
   * 游戏运营内容
   * 游戏 UFO 运营卡片内容
   */
  @ApiDefPath("/%s/%s/post?relate_ufo_game_id=%s")
  String urlOfOperationContentPage(String serverName, String platform, String relateUfoGameId);

  /**
   * 游戏帮助页面
   */
  @ApiDefPath("/%s/%s/help?game_id=%s&device_id=%s")
  String urlOfHelpWebPage(String serverName, String platform, String gameId, String deviceId);

  /**
   * 帮助反馈页
   */
  @ApiDefPath("/%s/%s/help/feedback?game_id=%s&device_id=%s")
  String urlOfHelpFeedbackPage(String serverName, String platform, String gameId, String deviceId);

  /**
   * 用户协议页
   */
  @ApiDefPath("/%s/%s/help/userService")
  String urlOfUserAgreementPage(String serverName, String platform);

  /**
   * 儿童隐私保护指引
   */
  @ApiDefUrl("portal.example/privacy_guide_children.shtml?ADTAG=gamepcbottom")
  String urlOfChildPrivacyWebPage();

  /**
   * 第三方 SDK 信息共享说明
   */
  @ApiDefUrl("portal.example/zlkdatasys/privacy_SDK.html")
  String urlOfHelpInformationshare();

  /**
   * 隐私政策
   */
  @ApiDefUrl("portal.example/privacy_guide.shtml?ADTAG=gamepcbottom")
  String urlOfPrivacyWebPage();

  /**
   * 服务协议
   */
  @ApiDefUrl("portal.example/contract.shtml")
  String urlOfTencentSorftWebPage();

}
