package com.tencent.gamematrix.gubase.midassdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.midas.api.IAPMidasPayCallBack;

/**
 * @Description: 米大师方案X SDK
 * <p>
 * 用于游戏内虚拟币购买
 **/
public class GUMidasSdk {
/////////////////////////////////////////////////////////////////////////
    /*              支付SDK
     *                             */
/////////////////////////////////////////////////////////////////////////

/**
 * Midas SDK 初始化QQ支付方式
 *
 * @param activity              调用支付的Activity
 * @param midasEnv              支付环境
 * @param isLog                 是否打印日志
 * @param clientOfferId         拉起支付的offerId
 * @param clientOpenId          拉起支付的账号openid
 * @param clientOpenKey         拉起支付的token
 * @param midasSaveValuePf      代表标识从哪个渠道拉起支付
 * @param midasSaveValuePfkey   pfkey
 * @param isFromCloudGame       是否是云游场景，端游传false
 */
public static void initWithQQ(@NonNull Activity activity,
                                @NonNull GUMidasEnv midasEnv,
                                boolean isLog,
                                @NonNull String clientOfferId, @NonNull String clientOpenId, @NonNull String clientOpenKey,
                                @Nullable String midasSaveValuePf,
                                @Nullable String midasSaveValuePfkey,
                                boolean isFromCloudGame) {

    // All state lives in static fields of CGMidasSdkImpl, so the latest init of any type decides
    // the account used by buyGame.
    CGMidasSdkImpl.initWithQQ(activity, midasEnv, isLog, clientOfferId,
            clientOpenId, clientOpenKey, midasSaveValuePf, midasSaveValuePfkey, isFromCloudGame);
}

    public static void initWithQQ(@NonNull Context context,
                                  @NonNull GUMidasEnv midasEnv,
                                  boolean isLog,
                                  @NonNull String clientOfferId, @NonNull String clientOpenId, @NonNull String clientOpenKey,
                                  @Nullable String midasSaveValuePf,
                                  @Nullable String midasSaveValuePfkey,
                                  boolean isFromCloudGame) {

        // The Context overloads cast to Activity, so a non-Activity context throws
        // ClassCastException.
        CGMidasSdkImpl.initWithQQ((Activity) context, midasEnv, isLog, clientOfferId,
                clientOpenId, clientOpenKey, midasSaveValuePf, midasSaveValuePfkey, isFromCloudGame);
    }


    /**
     * Midas SDK 初始化 微信支付方式
     *
     * @param activity      调用支付的Activity
     * @param midasEnv      支付环境
     * @param isLog         是否打印日志
     * @param clientOfferId 拉起支付的offerId
     * @param clientOpenId  拉起支付的账号openid
     * @param clientOpenKey 拉起支付的token
     * @param isCloudGame   是否是云游场景，端游传false
     */
    public static void initWithWx(@NonNull Activity activity,
                                  @NonNull GUMidasEnv midasEnv,
                                  boolean isLog,
                                  @NonNull String clientOfferId,
                                  @NonNull String clientOpenId, @NonNull String clientOpenKey,
                                  boolean isCloudGame) {

        CGMidasSdkImpl.initWithWx(activity, midasEnv, isLog, clientOfferId, clientOpenId, clientOpenKey, isCloudGame);
    }

    public static void initWithWx(@NonNull Context context,
                                  @NonNull GUMidasEnv midasEnv,
                                  boolean isLog,
                                  @NonNull String clientOfferId,
                                  @NonNull String clientOpenId, @NonNull String clientOpenKey,
                                  boolean isCloudGame) {

        // Same cast as initWithQQ; the context must be an Activity.
        CGMidasSdkImpl.initWithWx((Activity) context, midasEnv, isLog, clientOfferId, clientOpenId, clientOpenKey, isCloudGame);
    }



    /**
     * Midas SDK 初始化 第三方账号支付方式
     *
     * @param activity      调用支付的Activity
     * @param midasEnv      支付环境
     * @param isLog         是否打印日志
     * @param clientOfferId 拉起支付的offerId
     * @param clientOpenId  拉起支付的账号openid
     * @param clientOpenKey 拉起支付的token
     * @param isCloudGame   是否是云游场景，端游传false
     */
    public static void initWithThirdParty(@NonNull Activity activity,
                                          @NonNull GUMidasEnv midasEnv,
                                          boolean isLog,
                                          @NonNull String clientOfferId,
                                          @NonNull String clientOpenId, @NonNull String clientOpenKey,
                                          boolean isCloudGame) {

        CGMidasSdkImpl.initWithThirdParty(activity, midasEnv, isLog, clientOfferId, clientOpenId, clientOpenKey, isCloudGame);
    }

    public static void initWithThirdParty(@NonNull Context context,
                                          @NonNull GUMidasEnv midasEnv,
                                          boolean isLog,
                                          @NonNull String clientOfferId,
                                          @NonNull String clientOpenId, @NonNull String clientOpenKey,
                                          boolean isCloudGame) {

        // Same cast as initWithQQ; the context must be an Activity.
        CGMidasSdkImpl.initWithThirdParty((Activity) context, midasEnv, isLog, clientOfferId, clientOpenId, clientOpenKey, isCloudGame);
    }



    /**
     * 释放支付资源
     *
     * @param activity
     */
    public static void release(Activity activity) {
        CGMidasSdkImpl.release(activity);
    }

    /**
     * 获取当前米大师初始化的支付环境
     *
     * @return 参考GUMidasEnv
     */
    public static String getMidasEnv() {
        // Returns the SDK's current env field, which reflects the last setEnv call, not
        // necessarily a GUMidasEnv value.
        return CGMidasSdkImpl.getMidasEnv();
    }

/////////////////////////////////////////////////////////////////////////
    /*              云端/客户端支付参数
     *                             */
/////////////////////////////////////////////////////////////////////////

    /**
     * 设置客户端参数，清空云端参数
     * @param linkId
     */
    public static void setClientProperty(String linkId) {
        // Call before payment in client mode; it replaces reserv and blanks the cloud system
        // properties.
        CGMidasSdkImpl.setClientProperty(linkId);
    }

    /**
     * 设置云端参数
     * @param saveValueOpenId 游戏服openId
     * @param linkId 真服ID
     * @param saveValueOfferId 游戏服offerId
     */
    public static void setCloudProperty(String saveValueOpenId, String linkId, String saveValueOfferId) {
        // Arguments must not be null since they go into system properties; this also clears any
        // client reserv.
        CGMidasSdkImpl.setCloudProperty(saveValueOpenId, linkId, saveValueOfferId);
    }

    /**
     * 查看云端配置信息
     * @return 返回云端配置
     */
    public static String getCloudProperty() {
        return CGMidasSdkImpl.getCloudProperty();
    }

    /**
     * 查看支付用的环境变量
     * @return 返回支付用的环境变量
     */
    public static String getCloudEnv() {
        return CGMidasSdkImpl.getCloudEnv();
    }

    /**
     * 游戏内部购买
     * @param activity 拉起当前支付的activity
     * @param buySaveValue 购买数量
     * @param isCanChange 是否可变更购买金额（buySaveValue非空时生效）
     * @param callBack 拉起支付的回调
     */
    public static void buyGame(Activity activity, String buySaveValue, boolean isCanChange, IAPMidasPayCallBack callBack) {
        // buySaveValue must not be null; pass "" to let the user choose the amount.
        CGMidasSdkImpl.buyGame(activity, buySaveValue, isCanChange, callBack);
    }

    /**
     * @Description: 设置支付为长连接模式
     * @param isOn                  true表示支付为长连接模式，false表示支付为短连接
     */
    public static void setLongConnection(Context context, boolean isOn) {
        CGMidasSdkImpl.setLongConnection(context, isOn);
    }

    /**
     * 设置客户端请求的reserv配置信息
     * @param reserve 配置信息
     */
    public static void setClientRequestReserve(@Nullable String reserve) {
        // Takes effect only at the next init call, since reserv is copied into the request there.
        CGMidasSdkImpl.setClientRequestReserve(reserve);
    }
}
