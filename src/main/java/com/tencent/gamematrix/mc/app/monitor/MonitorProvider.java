/*
 * Routes the app's analytics through one shared singleton to a Beacon reporter and a TDM tracker.
 * Setters either pass values (uid, game id, env, cloud game info) straight to BeaconManager or
 * keep them in fields: page name, login channel, the current dialog and the floating ball. Each
 * trace method builds a String map for one event, merges in whichever stored fields it uses, and
 * calls sendUserAction. Stored fields are read when an event is sent, so a setter only affects
 * events sent after it.
 */
package com.tencent.gamematrix.mc.app.monitor;

import android.content.Context;

import com.qq.e.tg.rewardAD.TangramRewardADData;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.beacon.BeaconManager;
import com.tencent.gamematrix.mc.app.monitor.tdm.TDMManager;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.utls.GmMcConfig;

import java.util.HashMap;
import java.util.Map;

public class MonitorProvider {

    /**
     * Takes the stored "download finished" flag each time the FINISH state is handled.
     */
    private boolean            mDownloadSuccessReported = false;
    private TDMManager         mTdmMgr;
    private BeaconManager      mBeaconMgr;
    private String             mLoginChannel;
    private DialogEventInfo    mDialogEventInfo;
    private BallInfo           mBallInfo;
    private String             pageName;

    private MonitorProvider() {
        mTdmMgr = new TDMManager();
        mBeaconMgr = new BeaconManager();
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call, and the JVM runs that initialization once.
     */
    private static class SingleTonHoler {
        private static MonitorProvider INSTANCE = new MonitorProvider();
    }

    public static MonitorProvider getInstance(){
        return SingleTonHoler.INSTANCE;
    }

    public void initTDM(Context context) {
        mTdmMgr.initTDM("21", context);
    }

    /**
     * Every TDM event goes out under the same fixed id and name, with the caller's map as its
     * payload.
     */
    public void trackTDMEvent(Map<String, String> data) {
        mTdmMgr.trackTDMEvent(20016, "ufo_business_data", data);
    }

    public void initBeacon(Context context,
                           boolean formalReport,
                           String appId,
                           String channelId) {
        mBeaconMgr.initBeacon(
                context,
                formalReport,
                appId,
                channelId);
    }

    public void setUid(String uid) {
        mBeaconMgr.setUserId(uid);
    }

    public void setGameId(String gameId){
        mBeaconMgr.setGameId(gameId);
    }

    public void setPageName(String pagename){
        this.pageName=pagename;
    }

    public void setCloudGameInfo(String cloudGameInfo) {
        mBeaconMgr.updateCloudGameInfo(cloudGameInfo);
    }

    public void setLoginChannel(String loginChannel) {
        mLoginChannel = loginChannel;
    }

    public void setEnv(String env) {
        mBeaconMgr.setEnv(env);
    }

    /**
     * If setPageName has not been called, pagename is sent with a null value.
     */
    public void traceBeaconClickEvent(String eventName,String elementName) {
        HashMap<String, String> data = new HashMap<>();
        data.put("clickcontent", elementName);
        data.put("pagename", pageName);
        mBeaconMgr.sendUserAction(eventName, data, false);
    }

    /**
     * The caller's entries are copied first, so a pagename key in map is overwritten by the stored
     * page name and the caller's map is left as it was; a null map makes putAll throw.
     */
    public void traceBeaconClickEvent(String eventName,Map<String, String> map) {
        HashMap<String, String> data = new HashMap<>();
        data.putAll(map);
        data.put("pagename", pageName);
        mBeaconMgr.sendUserAction(eventName, data, false);
    }

    public void traceBeaconClickEvent(String eventName,String elementName,boolean isRealTime) {
        HashMap<String, String> data = new HashMap<>();
        data.put("clickcontent", elementName);
        data.put("pagename", pageName);
        mBeaconMgr.sendUserAction(eventName, data, isRealTime);
    }

    /**
     * 适用于上报一般事件,附带 qqwx 字段
     * -- qqwx 指示用户登录渠道
     *
     * @param eventName 事件名称
     * @param data      上报数据
     */
    public void traceBeaconWithChannelEvent(String eventName, Map<String, String> data) {
        // A non-null map from the caller gets qqwx written into it directly, replacing any
        // existing qqwx entry.
        if(data == null){
            data = new HashMap<>();
        }
        data.put("qqwx", mLoginChannel);
        mBeaconMgr.sendUserAction(eventName, data, false);
    }

    /**
     * @param eventName 事件名称
     * @param data      上报数据
     */
    public void traceBeaconEvent(String eventName, Map<String, String> data) {
        mBeaconMgr.sendUserAction(eventName, data, false);
    }


    /**
     * Does the same as setEnv.
     */
    public void set(String env){
        mBeaconMgr.setEnv(env);
    }

    /**
     * The pageName parameter hides the field, so the value passed in is reported and the stored
     * page name is neither used nor changed.
     */
    public void traceBeaconViewPage(String eventName,String pageName) {
        Map<String, String> data = new HashMap<>();
        data.put("pagename", pageName);
        mBeaconMgr.sendUserAction(eventName, data, false);
    }

    /**
     * 适用于ams广告状态上报
     */
    public void traceBeaconAdStatus(String status) {
        // The status, extra-info and ad-play methods all report under the same "clickams" event
        // and differ only in the fields they put.
        Map<String, String> data = new HashMap<>();
        data.put("adstatus", status);
        mBeaconMgr.sendUserAction("clickams", data, false);
    }

    /**
     * 适用于ams广告错误码上报
     */
    public void traceBeaconAdExtraInfo(String errorCode) {
        Map<String, String> data = new HashMap<>();
        data.put("extrainfo", errorCode);
        mBeaconMgr.sendUserAction("clickams", data, false);
    }

    /**
     * 适用于ams广告播放相关数据上报
     */
    public void traceBeaconAdPlay(TangramRewardADData ad) {
        Map<String, String> data = new HashMap<>();
        data.put("getadid", ad.getAdId());
        // The eCPM value is turned into a string because the map holds only strings.
        data.put("getecpm", String.valueOf(ad.getECPM()));
        data.put("getecpmlevel", ad.getECPMLevel());
        mBeaconMgr.sendUserAction("clickams", data, false);
    }

    /**
     * 适用于广告展示相关上报，附带 provider、source、channel 字段
     */
    public void traceBeaconAdShow(String eventName) {
        Map<String, String> data = new HashMap<>();
        // Provider comes from the model and channel from static config at call time; source is
        // always "1".
        data.put("provider", GmMcModel.get().getProviderId());
        data.put("source", "1");
        data.put("channel", GmMcConfig.sChannelId);
        mBeaconMgr.sendUserAction(eventName, data, false);
    }

    /**
     * 适用于弹窗类事件上报，data 为空时使用当前弹窗信息
     * @param eventName 事件名称
     * @param data      上报的数据
     */
    public void traceBeaconDailogEvent(String eventName , Map<String, String> data) {
        // Dialog fields are filled in only when the caller passes null and setDialogInfo has been
        // called; a caller's map gets no dialog fields, but every path adds pagename.
        if (data == null) {
            data = new HashMap<>();
            if(mDialogEventInfo!=null) {
                data.put("windowsid", String.valueOf(mDialogEventInfo.mWinId));
                data.put("windowstype", String.valueOf(mDialogEventInfo.mWindowstype));
            }
        }
        data.put("pagename", pageName);
        mBeaconMgr.sendUserAction(eventName, data, false);
    }


    /**
     * 适用于鉴权弹窗按钮点击上报
     */
    public void traceAuthorizationClickDailogEvent(String content){
        HashMap<String, String> data = new HashMap<>();
        // With no dialog info set, an empty map is sent; otherwise windowsid and windowstype are
        // fixed literals, not the stored dialog values, and a null content becomes the string
        // "null".
        if (mDialogEventInfo != null) {
            data.put("windowsbuttontype", String.valueOf(content));
            data.put("windowsid", "102");
            data.put("windowstype", "100");
            data.put("pagename", pageName);
        }
        mBeaconMgr.sendUserAction("clickwindowsbutton", data, false);
    }

    /**
     * 用于弹窗类点击上报事件
     * @param windowstype       弹窗类型
     * @param windowsid         弹窗id
     * @param windowsbuttontype 点击的按钮类型
     */
    public void traceBeaconDailogClickEvent(String windowstype,String windowsid,String windowsbuttontype) {
        Map<String, String> data = new HashMap<>();
        data.put("windowsid", windowsid);
        data.put("windowstype", windowstype);
        data.put("windowsbuttontype", windowsbuttontype);
        // getInstance() returns this same singleton, so the event goes through
        // traceBeaconDailogEvent, which adds pagename; because data is non-null, no stored dialog
        // fields are added.
        getInstance().traceBeaconDailogEvent("clickwindowsbutton", data);
    }

    /**
     *  适用于异常弹窗类异常上报
     * @param errorid  错误id
     * @param errormsg 错误信息
     */
    public void traceBeaconDailogAbnormalEvent(String errorid, String errormsg) {
        Map<String, String> data = new HashMap<>();
        data.put("errorid", errorid);
        data.put("errormsg", errormsg);
        data.put("pagename", pageName);
        mBeaconMgr.sendUserAction("showabnormal", data, false);
    }

    /**
     * 上报下载各个阶段的状态
     */
    public void traceBeaconDownloadStartEvent(int state) {
        Map<String, String> data = new HashMap<>();
        // Each download stage carries the user level read from the model at the moment of the
        // call.
        data.put("userlevel", String.valueOf(GmMcModel.get().getUserLevel()));
        // A state that matches no ReportState constant falls through the switch and sends nothing.
        switch (state) {
            case ReportState.NO_DOWNLOAD_SECOND: //二次不同意下载
                mBeaconMgr.sendUserAction("refusedownloadsecond", data, false);
                break;
            case ReportState.NO_DOWNLOAD_FIRST: //首次不同意下载
                mBeaconMgr.sendUserAction("refusedownloadfirst", data, false);
                break;
            case ReportState.START://开始下载
                mBeaconMgr.sendUserAction("sucdownloadstart", data, false);
                break;
            case ReportState.RESTART:  //重新下载
                mBeaconMgr.sendUserAction("sucdownloadrestart", data, false);
                break;
            case ReportState.FINISH: //下载完成
                //避免重复上报
                if(!(mDownloadSuccessReported = GmMcIOApi.getKVasBoolean(".gmmc.key.report.download.finish",false))) {
                    mBeaconMgr.sendUserAction("sucdownloaddone", data, false);
                    GmMcIOApi.putKVasBoolean(".gmmc.key.report.download.finish", true);
                }
                break;
            case ReportState.CLICKINSTALL:  //开始安装
                mBeaconMgr.sendUserAction("sucinstallstart", data, false);
                break;
            case ReportState.PAUSED: //暂停下载
                mBeaconMgr.sendUserAction("pausedownload", data, false);
                break;
        }
    }

    /**
     * States accepted by traceBeaconDownloadStartEvent: the negative values are the two refusals,
     * the positive ones the download and install stages.
     */
    public static class ReportState {
        public static final int NO_DOWNLOAD_SECOND = -2;
        public static final int NO_DOWNLOAD_FIRST  = -1;
        public static final int START              = 1;
        public static final int RESTART            = 2;
        public static final int FINISH             = 3;
        public static final int CLICKINSTALL       = 4;
        public static final int PAUSED             = 5;
    }

    private static class DialogEventInfo {
        int mWinId;
        int mWindowstype;

        DialogEventInfo(int win, int windowstype) {
            mWinId = win;
            mWindowstype = windowstype;
        }
    }

    /**
     * Each call replaces the previous dialog; nothing here clears it, so the last one set stays in
     * effect.
     */
    public void setDialogInfo(int winId, int winType) {
        mDialogEventInfo = new DialogEventInfo(winId, winType);
    }

    private static class BallInfo{
        String mInsideoroutside;
        String mBalltype;

        BallInfo(String inside, String balltype) {
            mInsideoroutside = inside;
            mBalltype = balltype;
        }
    }
    /**
     * Like the dialog info, this replaces the earlier values and is used by the two ball events
     * below.
     */
    public void setBallInfo(String insideoroutside, String balltype){
        mBallInfo = new BallInfo(insideoroutside,balltype);
    }

    public void traceBeaconBallShowEvent(Map<String, String> data) {
        // A map passed in is changed in place, and the stored ball fields overwrite any
        // insideoroutside or balltype keys it already has.
        if (data == null) {
            data = new HashMap<>();
        }
        if (mBallInfo != null) {
            data.put("insideoroutside", mBallInfo.mInsideoroutside);
            data.put("balltype",  mBallInfo.mBalltype);
        }
        traceBeaconEvent("showball", data);
    }

    public void traceBeaconClickBallEvent(Map<String, String> data) {
        if (data == null) {
            data = new HashMap<>();
        }
        if (mBallInfo != null) {
            data.put("insideoroutside", mBallInfo.mInsideoroutside);
            data.put("balltype",  mBallInfo.mBalltype);
        }
        traceBeaconEvent("clickball", data);
    }

    /**
     * 上报用户等级
     */
    public void traceUserLevel(int userLevel){
        // The level is passed in here, unlike the download events, which read it from the model.
        Map<String, String> data = new HashMap<>();
        data.put("userlevel", String.valueOf(userLevel));
        traceBeaconEvent("showuserlevel", data);
    }

}
