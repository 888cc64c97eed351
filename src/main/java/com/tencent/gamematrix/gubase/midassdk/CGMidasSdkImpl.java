/*
 * Holds one process-wide payment session in static fields and drives the Midas pay API from it.
 * One of initWithQQ, initWithWx or initWithThirdParty fills the offer id, open id, key, session
 * and pf fields; init then builds an APMidasGameRequest from them and initialises the API. buyGame
 * later builds a purchase request from the same fields, so an init call must come first, and a
 * later init replaces the account used. setClientProperty, setCloudProperty and
 * setClientRequestReserve change JVM system properties and the reserv string. The reserv string is
 * read only by init, so it must be set before the init call it is meant for.
 */
package com.tencent.gamematrix.gubase.midassdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.comm.APLog;

import java.util.HashMap;
import java.util.Map;

public class CGMidasSdkImpl {

    private String[] mMidsaSupportEnvs = {"dev", "test", "release", "testing"};
    private static final String MIDAS_OFFER_ID = "YOUR_MIDAS_OFFER_ID";

    private static final String MIDAS_PF_KEY_QQ = "pfkey";

    private static final String MIDAS_PF_KEY_WX = "pfKey";

    //QQ支付
    private static final String MIDAS_SESSION_TYPE_QQ = "kp_actoken";

    private static final String MIDAS_SESSION_ID_QQ = "openid";

    //微信支付
    private static final String MIDAS_SESSION_TYPE_WX = "wc_actoken";

    private static final String MIDAS_SESSION_ID_WX = "hy_gameid";


    private static final String MIDAS_PF_KEY_THIRDPARTY = "pfKey";

    //     第三方账号支付
    private static final String MIDAS_SESSION_TYPE_THIRDPARTY = "st_third_party";

    private static final String MIDAS_SESSION_ID_THIRDPARTY = "hy_gameid";


    //midas sdk 参数，支付云游时使用
    private static final String MIDAS_KEY_LINK_ID = "linkid";//上报真服id
    private static final String MIDAS_KEY_PLATFORM = "cloud_platform";//取值cloud，client
    private static final String MIDAS_KEY_CLIENT_OPEN_ID = "client_openid";//端游渠道账号id
    private static final String MIDAS_KEY_CLIENT_OFFER_ID = "client_offerid";//端游渠道offerid



    private static final String MIDAS_PF_QQ = "qq_m_qq-2001-android-gamerufo";

    private static final String MIDAS_PF_WX = "wechat_wx-2001-android-gamerufo";

    private static final String MIDAS_PF_THIRDPARTY = "thirdparty-2001-android-gamerufo";

    private static final String MIDAS_KEY_PLATFORM_ID = "platformid";

    /**
     * Starts as MIDAS_OFFER_ID, but each init method overwrites it with the caller's offer id.
     */
    private static String sOfferId = MIDAS_OFFER_ID;

    private static String sPf;//支付平台分区

    private static String sPfKey;// 支付票据

    private static String sOpenId;

    private static String sClientOpenId = "YOUR_CLIENT_OPEN_ID";

    private static String sClientOfferId = MIDAS_OFFER_ID;

    /**
     * Sent as the reserv field by init only. It is replaced by setClientRequestReserve, set to a
     * link-id query string by setClientProperty, and emptied by setCloudProperty.
     */
    private static String sClientRequestReserv = "";

    private static String sLinkId = "YOUR_LINK_ID";

    private static String sOpenKey;// token

    private static String sSessionId; //会话ID

    private static String sSessionType; // 本次请求会话 ID 类型

    //QQ账号支付
    public static void initWithQQ(Activity activity,
                                  GUMidasEnv env, boolean logEnable,
                                  String clientOfferId, String clientOpenId, String clientOpenKey,
                                  String saveValuePf, String saveValuePfKey, boolean isFromCloudGame) {

        sOfferId = clientOfferId;
        sOpenId = clientOpenId;
        sOpenKey = clientOpenKey;
        sSessionId = MIDAS_SESSION_ID_QQ;
        sSessionType = MIDAS_SESSION_TYPE_QQ;

        // Unlike the other two init methods, pf and pfKey come from the caller here. When
        // isFromCloudGame is true, the stored pf is rewritten by getPfForCloudGame; pfKey is
        // stored unchanged.
        String pf = saveValuePf;
        if (isFromCloudGame) {
            pf = getPfForCloudGame(saveValuePf);
        }
        sPf = pf;
        sPfKey = saveValuePfKey;

        init(activity, env, logEnable);
    }

    //微信
    public static void initWithWx(Activity activity,
                                  GUMidasEnv env, boolean logEnable,
                                  String clientOfferId, String clientOpenId, String clientOpenKey,
                                  boolean isFromCloudGame) {
        sOfferId = clientOfferId;
        sOpenId = clientOpenId;
        sOpenKey = clientOpenKey;

        // The session id, session type, pf and pfKey here are fixed constants; the caller supplies
        // only the offer id, open id and key.
        sSessionId = MIDAS_SESSION_ID_WX;
        sSessionType = MIDAS_SESSION_TYPE_WX;
        String pf = MIDAS_PF_WX;
        if (isFromCloudGame) {
            pf = getPfForCloudGame(pf);
        }
        sPf = pf;
        sPfKey = MIDAS_PF_KEY_WX;

        init(activity, env, logEnable);
    }

    //第三方登录账号支付
    public static void initWithThirdParty(Activity activity,
                                          GUMidasEnv env, boolean logEnable,
                                          String clientOfferId, String clientOpenId, String clientOpenKey,
                                          boolean isFromCloudGame) {
        sOfferId = clientOfferId;
        sOpenId = clientOpenId;
        sOpenKey = clientOpenKey;

        // Same steps as initWithWx, with the third-party session constants and pf.
        sSessionId = MIDAS_SESSION_ID_THIRDPARTY;
        sSessionType = MIDAS_SESSION_TYPE_THIRDPARTY;
        String pf = MIDAS_PF_THIRDPARTY;
        if (isFromCloudGame) {
            pf = getPfForCloudGame(pf);
        }
        sPf = pf;
        sPfKey = MIDAS_PF_KEY_THIRDPARTY;

        init(activity, env, logEnable);

    }

    //云游时pf改用"cloudgame-"前缀，保留原pf第一个"-"之后的部分
    private static String getPfForCloudGame(@Nullable String pf) {
        // Worked example: "a-b-c" splits with limit 2 into ["a", "b-c"], giving "cloudgame-b-c". A
        // null pf, or one without a dash, yields just "cloudgame-".
        String cgPf = "cloudgame-";
        if (pf != null && pf.contains("-")) {
            // The limit of 2 keeps any later dashes inside the second element instead of splitting
            // on them.
            String[] split = pf.split("-", 2);
            if (split != null && split.length > 1) {
                cgPf += split[1];
            }
        }
        return cgPf;
    }

    private static void init(Activity activity, GUMidasEnv env, boolean logEnable) {
        // The request is built only from the static fields set by the caller; zoneId, saveValue
        // and the other purchase fields are not assigned at init time.
        APMidasGameRequest requestData = new APMidasGameRequest();
        requestData.offerId = sOfferId;
        requestData.openId = sOpenId;
        requestData.openKey = sOpenKey;
        requestData.sessionId = sSessionId;
        requestData.sessionType = sSessionType;
        requestData.pf = sPf;
        requestData.pfKey = sPfKey;

        // Holds whatever the last setClientRequestReserve, setClientProperty or setCloudProperty
        // call left, and is empty if none of them ran.
        requestData.reserv = sClientRequestReserv;

        // env must not be null, since getDesc is called on it here before any API call.
        Log.i("CGMidasSdkImpl", "init -> env: " + env.getDesc()
                + ", offerId: " + requestData.offerId
                + ", openId: " + requestData.openId
                + ", reserv: " + requestData.reserv
                + ", pf: " + requestData.pf);

        // Each init call applies the environment and log switch again, so the most recent init
        // decides both.
        APMidasPayAPI.setEnv(env.getEnv());
        APMidasPayAPI.setLogEnable(logEnable);
        APMidasPayAPI.init(activity, requestData);

    }


    /**
     * 释放支付资源
     *
     * @param activity
     */
    public static void release(Activity activity) {
        // A null activity only changes the logged name; it is still passed on to release.
        String actName = activity != null ? activity.getLocalClassName() : "unknown";
        Log.i("CGMidasSdkImpl", "release -> " + actName);
        APMidasPayAPI.release(activity);
    }

    /**
     * 获取当前米大师初始化的支付环境
     *
     * @return 参考GUMidasEnv
     */
    public static String getMidasEnv() {
        // Reads the API's public static env field rather than a value kept in this class.
        return APMidasPayAPI.env;
    }

    /**
     * 设置客户端请求的reserv配置信息
     * @param reserv 配置信息
     */
    public static void setClientRequestReserve(@Nullable String reserv) {
        String name = reserv != null ? reserv : "unknown";
        Log.i("CGMidasSdkImpl", "setClientRequestReserve -> " + name);
        // A null reserv is stored as is; only the log line substitutes "unknown".
        sClientRequestReserv = reserv;
    }

    /**
     * 设置云端参数
     * @param cloudOpenId 端游openId
     * @param linkId 真服id
     * @param clientOfferId 端游clientOfferId
     */
    public static void setCloudProperty(String cloudOpenId, String linkId, String clientOfferId) {

        Log.i("CGMidasSdkImpl", "setCloudProperty -> offerId: " + clientOfferId +
                ", openId: " + cloudOpenId +
                ", linkId: " + linkId);


        // Marks the payment as cloud-side by writing the five keys as JVM system properties. These
        // stay set for the process until overwritten, for example by setClientProperty.
        String cloudPlatform = "cloud";
        String platformId = "cloudgame";

        // System.setProperty throws NullPointerException for a null value, so linkId,
        // clientOfferId and cloudOpenId must all be non-null.
        System.setProperty(MIDAS_KEY_LINK_ID, linkId);
        System.setProperty(MIDAS_KEY_PLATFORM, cloudPlatform);
        System.setProperty(MIDAS_KEY_CLIENT_OFFER_ID, clientOfferId);
        System.setProperty(MIDAS_KEY_CLIENT_OPEN_ID, cloudOpenId);
        System.setProperty(MIDAS_KEY_PLATFORM_ID, platformId);

        // Clears the reserv string so the next init sends an empty reserv alongside these
        // properties.
        sClientRequestReserv = "";
    }

    /**
     * 查看cloudgame相关的系统属性
     * @return 返回cloudgame相关的系统属性
     */
    public static String getCloudProperty() {
        // Properties that were never set appear as empty strings. HashMap.toString lists entries
        // in no fixed order, so the result suits logging rather than parsing.
        Map<String, String> cloudMap = new HashMap<>();
        String linkId = System.getProperty(MIDAS_KEY_LINK_ID);
        String platform = System.getProperty(MIDAS_KEY_PLATFORM);
        String clientOfferId = System.getProperty(MIDAS_KEY_CLIENT_OFFER_ID);
        String clientOpenId = System.getProperty(MIDAS_KEY_CLIENT_OPEN_ID);
        String platformId = System.getProperty(MIDAS_KEY_PLATFORM_ID);

        cloudMap.put(MIDAS_KEY_LINK_ID, linkId == null ? "" : linkId);
        cloudMap.put((MIDAS_KEY_PLATFORM), platform == null ? "" : platform);
        cloudMap.put((MIDAS_KEY_CLIENT_OFFER_ID), clientOfferId == null ? "" : clientOfferId);
        cloudMap.put((MIDAS_KEY_CLIENT_OPEN_ID), clientOpenId == null ? "" : clientOpenId);
        cloudMap.put((MIDAS_KEY_PLATFORM_ID), platformId == null ? "" : platformId);

        return cloudMap.toString();
    }

    /**
     * 查看cloudgame相关的环境变量
     * @return 返回cloudgame相关的环境变量
     */
    public static String getCloudEnv() {
        Map<String, String> envMap = new HashMap<>();
        // Uses the same keys as getCloudProperty but reads them from the process environment with
        // System.getenv, which setCloudProperty does not change.
        String linkId = System.getenv(MIDAS_KEY_LINK_ID);
        String platform = System.getenv(MIDAS_KEY_PLATFORM);
        String clientOfferId = System.getenv(MIDAS_KEY_CLIENT_OFFER_ID);
        String clientOpenId = System.getenv(MIDAS_KEY_CLIENT_OPEN_ID);
        String platformId = System.getenv(MIDAS_KEY_PLATFORM_ID);

        envMap.put(MIDAS_KEY_LINK_ID, linkId == null ? "" : linkId);
        envMap.put((MIDAS_KEY_PLATFORM), platform == null ? "" : platform);
        envMap.put((MIDAS_KEY_CLIENT_OFFER_ID), clientOfferId == null ? "" : clientOfferId);
        envMap.put((MIDAS_KEY_CLIENT_OPEN_ID), clientOpenId == null ? "" : clientOpenId);
        envMap.put((MIDAS_KEY_PLATFORM_ID), platformId == null ? "" : platformId);

        return envMap.toString();
    }

    /**
     * 支付前清空参数
     * @param linkId
     */
    public static void setClientProperty(String linkId) {

        // Worked example: setClientProperty("42") empties all five system properties and sets the
        // reserv to "linkid=42&cloud_platform=client", which only the next init sends.
        Log.i("CGMidasSdkImpl", "setClientProperty -> linkId: " + linkId);

        String cloudPlatform = "";
        String clientOfferId = "";
        String clientOpenId = "";

        // Properties are set to empty strings rather than cleared.
        System.setProperty(MIDAS_KEY_LINK_ID, "");
        System.setProperty(MIDAS_KEY_PLATFORM, cloudPlatform);
        System.setProperty(MIDAS_KEY_CLIENT_OFFER_ID, clientOfferId);
        System.setProperty(MIDAS_KEY_CLIENT_OPEN_ID, clientOpenId);
        System.setProperty(MIDAS_KEY_PLATFORM_ID, "");

        //客户端不使用系统属性传参数
        sClientRequestReserv = MIDAS_KEY_LINK_ID+ "=" + linkId + "&" + MIDAS_KEY_PLATFORM +"=" + "client";
    }




    /**
     * 设置支付长连接模式
     * @param isLongConnect
     */
    public static void setLongConnection(Context context, boolean isLongConnect) {

        Log.i("CGMidasSdkImpl", "setLongConnection -> " + isLongConnect);

        APMidasPayAPI.setLongConnection(context, isLongConnect);
    }


    /**
     * 拉起米大师页面
     *
     * @param activity
     * @param saveValue 游戏币面值
     */
    public static void buyGame(Activity activity, String saveValue, boolean canChange, IAPMidasPayCallBack payCallBack) {
        Log.i("CGMidasSdkImpl", "buyGame -> " + saveValue);

        // Builds a fresh request rather than reusing the init one. It copies the same account
        // fields from the last init and adds a fixed zoneId of "1" and account type "common".
        APMidasGameRequest requestData = new APMidasGameRequest();

        requestData.offerId = sOfferId;
        requestData.openId = sOpenId;
        requestData.openKey = sOpenKey;

        requestData.sessionId = sSessionId;
        requestData.sessionType = sSessionType;

        requestData.zoneId = "1";
        requestData.pf = sPf;
        requestData.pfKey = sPfKey;

        requestData.saveValue = saveValue;
        // saveValue must not be null because its length is read. An empty value leaves isCanChange
        // unassigned, so canChange is then ignored.
        if (saveValue.length() > 0) {
            requestData.isCanChange = canChange;
        }
        requestData.acctType = "common";
        requestData.extendInfo.isShowNum = true;  //是否显示游戏自定义虚拟货币数量
        requestData.extendInfo.isShowListOtherNum = true;// 是否显示其它游戏自定义货币（个人信息中）
        // The wrapper logs each response and forwards both callbacks only when payCallBack is
        // non-null, so a null callback is allowed.
        APMidasPayAPI.launchPay(activity, requestData, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayNeedLogin() {
                if (payCallBack != null) {
                    payCallBack.MidasPayNeedLogin();
                }
            }

            @Override
            public void MidasPayCallBack(APMidasResponse response) {

                Log.i("gmcg", "支付回调" + response.payState);

                APLog.i("MidasPayCallBack", "resultCode:" + response.resultCode);
                APLog.i("MidasPayCallBack", "resultMsg:" + response.resultMsg);
                APLog.i("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
                APLog.i("MidasPayCallBack", "payChannel:" + response.payChannel);
                APLog.i("MidasPayCallBack", "payState:" + response.payState);
                APLog.i("MidasPayCallBack", "provideState:" + response.provideState);


                Log.i("gmcg", "resultCode: " + response.resultCode + "\n"
                        + "resultMsg: " + response.resultMsg + "\n"
                        + "realSaveNum: " + response.realSaveNum + "\n"
                        + "payChannel: " + response.payChannel + "\n"
                        + "pay state: " + response.payState + "\n"
                        + "provideState: " + response.provideState
                );

                if (payCallBack != null) {
                    payCallBack.MidasPayCallBack(response);
                }

            }
        });
    }

}
