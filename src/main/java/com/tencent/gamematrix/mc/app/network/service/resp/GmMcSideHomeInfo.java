/*
 * Holds the side-bar home payload and turns its two activity sources into the adapter items the
 * activity center shows. getNewActivityCenterItem maps each activity_type_list entry to an item.
 * It counts the entries that GmMcUtils.calculateActivityCenterTime flags and stores that count in
 * the shared GmMcUtils.activityCenterRedDotCount. It then appends whatever getActivityList builds
 * from activity_list. Every activity_list query first passes each entry through
 * isNotEffectiveActivity, which reads the current login type from GmMcAccountProvider, so account
 * info must be available before these calls. Several paths also pre-create activity web views
 * through GmMcActivityCenterWebViewHolder as a side effect of building items.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.gubase.util.util.StringUtil;
import com.tencent.gamematrix.mc.app.auth.GmMcAccountProvider;
import com.tencent.gamematrix.mc.app.data.bean.GameMallBean;
import com.tencent.gamematrix.mc.app.data.bean.GuestOauthBean;
import com.tencent.gamematrix.mc.app.data.bean.VipInfoBean;
import com.tencent.gamematrix.mc.app.model.GmMcCoreData;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;
import com.tencent.gamematrix.mc.app.web.GmMcActivityCenterWebViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边栏UI配置数据
 */
public class GmMcSideHomeInfo {
    // 下发数据
    public List<NewActivityListBean> activity_type_list;
    /**
     * Read by getUserLeftTime; when null the user is treated as having zero seconds left.
     */
    public UserTimeInfo            user_time;
    /**
     * Source for getActivityList, getUserCenterActivityList and the ad and id lookups; all of them
     * skip entries that isNotEffectiveActivity rejects.
     */
    public List<ActivityListBean>  activity_list;
    /**
     * isBindGameAccount treats the account as bound only when this is present and its
     * client_open_id is non-empty.
     */
    public GmMcCoreData.UserGameBean guest_bind_game;
    public GuestOauthBean         guest_oauth;
    public VipInfoBean            vip_info;
    public GameMallBean            shop_conf;

    public List<SliceInfoBean> slice;
    public List<PrivateGroupInfo> community_guide_info;
    public UserInfoBean user;


    @Override
    public String toString() {
        return "GmMcSideHomeInfo{" +
                "activity_type_list=" + activity_type_list +
                "', user_time=" + user_time +
                "', activity_list=" + activity_list +
                "', guest_bind_game=" + guest_bind_game +
                "', guest_oauth=" + guest_oauth +
                "', vip_info=" + vip_info +
                "', shop_conf=" + shop_conf +
                "', user=" + user +
                ", slice=" + slice +
                ", community_guide_info=" + community_guide_info +
                '}';
    }

    /**
     * Returns a new list: one item per activity_type_list entry, in order, followed by the items
     * from getActivityList. An entry whose object is null still yields an item, carrying only its
     * id. Example: two entries with objects, one flagged by calculateActivityCenterTime, plus an
     * activity_list that yields three items, give five items and a red dot count of 1.
     */
    public List<GmMcActivityCenterAdapterItem> getNewActivityCenterItem() {
        List<GmMcActivityCenterAdapterItem> newActivityCenterAdapterItems = new ArrayList<>();

        if (activity_type_list != null && activity_type_list.size() > 0) {
            int count = 0;
            for (NewActivityListBean newActivityListBean : activity_type_list) {
                GmMcActivityCenterAdapterItem activity = new GmMcActivityCenterAdapterItem();
                activity.activityId = newActivityListBean.id;

                if (newActivityListBean.object != null) {
                    activity.activityTitle = newActivityListBean.object.type_name;
                    activity.activityType = newActivityListBean.object.type;
                    activity.latestCreateTime = newActivityListBean.object.latest_create_time;
                    // The default branch of createActivityCenterView uses this same per-type
                    // lookup.
                    activity.activityUrl = GmMcModel.get().getNewActivityUrl(newActivityListBean.object.type);

                    // 获取未读数量,添加时计算是否需要显示红点
                    if (GmMcUtils.calculateActivityCenterTime(newActivityListBean.object.latest_create_time)) {
                        ++count;
                    }

                    // 预创建活动的 webview
                    createActivityCenterView(newActivityListBean.object.type);
                }

                newActivityCenterAdapterItems.add(activity);
            }

            // The shared counter is overwritten only when activity_type_list has entries; with a
            // null or empty list the previous count stays as it was.
            GmMcUtils.activityCenterRedDotCount = count;
        }

        // Items built from activity_list always come after the activity_type_list items.
        List<GmMcActivityCenterAdapterItem> activityCenterAdapterItems = getActivityList();
        if (activityCenterAdapterItems != null && activityCenterAdapterItems.size() > 0) {
            newActivityCenterAdapterItems.addAll(activityCenterAdapterItems);
        }

        GULog.i("SideHome", "newActivityCenterAdapterItems= " + newActivityCenterAdapterItems.size());

        return newActivityCenterAdapterItems;
    }


    /**
     * Builds the activity center list from activity_list. Effective entries of type 10 or 20
     * become individual items placed at the top. All entries of type 60 or higher are folded into
     * one grouped item that follows them. Every other type keeps its list order after those.
     * Example: effective types [40, 60, 10, 61] give [item 10, group holding 60 and 61, item 40].
     * Returns an empty list, not null, when activity_list is null or empty.
     */
    public synchronized List<GmMcActivityCenterAdapterItem> getActivityList() {
        List<GmMcActivityCenterAdapterItem> activityCenterAdapterItems = new ArrayList<>();
        List<GmMcActivityCenterAdapterItem> timeActivityCenterAdapterItems = new ArrayList<>();

        // Created on the first time-package entry, so no grouped item appears when there are none.
        GmMcActivityCenterAdapterItem timeActivity = null;
        if (activity_list != null && activity_list.size() > 0) {
            for (ActivityListBean activityListBean : activity_list) {
                // 跳过不生效的活动
                if (isNotEffectiveActivity(activityListBean)) {
                    continue;
                }

                // 时长包
                if (activityListBean.activity_type >= 60) {
                    if (timeActivity == null) {
                        timeActivity = new GmMcActivityCenterAdapterItem();
                        // Fixed title for the grouped item; its children stay as raw
                        // ActivityListBean objects in timeActivityList rather than being converted
                        // to items.
                        timeActivity.activityTitle = "\u65f6\u957f\u5305";
                        timeActivity.timeActivityList = new ArrayList<>();
                    }

                    timeActivity.timeActivityList.add(activityListBean);
                } else {
                    // 非时长包的活动
                    GmMcActivityCenterAdapterItem activity = new GmMcActivityCenterAdapterItem();
                    activity.activityId = activityListBean.activity_id;
                    activity.activityTitle = activityListBean.title;
                    activity.activityPicture = activityListBean.picture;
                    activity.activityPlatform = activityListBean.activity_platform;
                    activity.activityUrl = activityListBean.url;
                    // isGive is 2 when time_pkg_is_limit is true and 1 otherwise.
                    activity.isGive = activityListBean.time_pkg_is_limit ? 2 : 1;
                    activity.isActive = activityListBean.available;
                    activity.loopPicture = activityListBean.loop_picture;
                    activity.loopSwitch = activityListBean.loop_switch;
                    // Entries from activity_list carry no creation time, unlike the items built
                    // from activity_type_list.
                    activity.latestCreateTime = "";

                    // time_pkg is optional; without it timePkgSecond keeps the item's default
                    // value.
                    if (activityListBean.time_pkg != null) {
                        activity.timePkgSecond = activityListBean.time_pkg.second;
                    }

                    activity.activityType = activityListBean.activity_type;

                    if (activityListBean.activity_type == 10 ||
                            activityListBean.activity_type == 20) {
                        GULog.i("cjc", "add type " + activityListBean.activity_type);
                        timeActivityCenterAdapterItems.add(activity);

                        // In this method only types 10 and 20 pre-create a web view; other
                        // individual activity_list items do not.
                        createActivityCenterView(activityListBean.activity_type);

                        // 广告上报
                        if (activityListBean.activity_type == 20) {
                            // The ad-show beacon is sent each time getActivityList meets an
                            // effective type-20 entry, so repeated calls report again.
                            MonitorProvider.getInstance().traceBeaconAdShow("showams");
                        }
                    } else {
                        activityCenterAdapterItems.add(activity);
                    }
                }
            }

            if (timeActivity != null) {
                // The group goes after the type 10 and 20 items, inside the block that is moved to
                // the front.
                timeActivityCenterAdapterItems.add(timeActivity);
            }

            GULog.i("cjc", "add timeActivityCenterAdapterItems: " + timeActivityCenterAdapterItems.size());
            if (timeActivityCenterAdapterItems.size() > 0) {
                // 充值赠送、广告和时长包活动放到上面
                activityCenterAdapterItems.addAll(0, timeActivityCenterAdapterItems);
            }
        }

        GULog.i("GmMcSideHomeInfo", "getActivityList activityCenterAdapterItems= " + activityCenterAdapterItems);
        return activityCenterAdapterItems;
    }

    /**
     * 判断不生效或与登录平台不匹配的活动
     */
    private boolean isNotEffectiveActivity(ActivityListBean activityListBean) {
        // An entry is dropped when available is 0, when activity_platform 1 meets login type 2, or
        // when activity_platform 2 meets login type 1. Any other platform value, such as 0,
        // matches every login type. getAccountInfo() is dereferenced directly, so it must not
        // return null.
        int userLoginType = GmMcAccountProvider.get().getAccountInfo().pUserLoginType;

        // 不生效的活动
        boolean notEffective = activityListBean.available == 0
                || (activityListBean.activity_platform == 1 && userLoginType == 2)
                || (activityListBean.activity_platform == 2 && userLoginType == 1);

        return notEffective;
    }

    /**
     * 创建各活动 web 视图
     */
    private void createActivityCenterView(int type) {
        GULog.i("SideHomeInfo", "createActivityCenterView type= " + type);

        // Maps the activity type to a web view tag and URL. Type 10 uses the charge-time URL, 20
        // the reward-ad URL and 30 the download URL. Every other type uses the per-type activity
        // URL under the shared GameGift tag.
        switch (type) {
            case 10:
                GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), "ChargeTime", GmMcModel.get().getGameChargeTimeUrl());
                break;
            case 20:
                GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), "RewardAd", GmMcModel.get().getGameRewardAdTimeUrl());
                break;
            case 30:
                GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), "XianfengDownload", GmMcModel.get().getXianfengDownloadUrl());
                break;
            default:
                GmMcActivityCenterWebViewHolder.getInstance().createActivityCenterWebView(LibraryHelper.getAppContext(), "GameGift", GmMcModel.get().getNewActivityUrl(type));
                GULog.i("SideHomeInfo", "createActivityCenterView default.");
                break;
        }
    }

    /**
     * 检查活动是否有更新
     */
    public boolean activityUpdated() {
        // Returns true at the first entry whose non-empty latest_create_time is flagged by
        // calculateActivityCenterTime. Unlike getNewActivityCenterItem it stops early and leaves
        // the red dot count untouched. latest_create_time must be non-null whenever object is
        // present, because equals is called on it.
        if (activity_type_list != null && activity_type_list.size() > 0) {
            for (NewActivityListBean newActivityListBean : activity_type_list) {
                if (newActivityListBean.object != null && !newActivityListBean.object.latest_create_time.equals("") && GmMcUtils.calculateActivityCenterTime(newActivityListBean.object.latest_create_time)) {
                    GULog.i("GmMcSideHomeInfo", "activityUpdated is true");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 用户有效时长
     */
    public int getUserLeftTime() {
        if (user_time != null) {
            // Example: 600 gift seconds and 1200 remaining free seconds give 1800;
            // total_free_time_second plays no part.
            return user_time.gift_time_second + user_time.left_free_time_second;
        }

        return 0;
    }

    /**
     * 用户是否绑定
     */
    public boolean isBindGameAccount() {
        return guest_bind_game != null && StringUtil.notEmpty(guest_bind_game.client_open_id);
    }

    /**
     * 是否有广告活动
     */
    public boolean isHasAdActivity() {
        // Uses the same filter and match as getAdActivity but reduces it to a boolean; both look
        // only for the first effective type-20 entry.
        if (activity_list != null && activity_list.size() > 0) {
            for (ActivityListBean activityListBean : activity_list) {

                if (isNotEffectiveActivity(activityListBean)) {
                    continue;
                }

                if (activityListBean.activity_type == 20) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取广告活动
     */
    public ActivityListBean getAdActivity() {
        if (activity_list != null && activity_list.size() > 0) {
            for (ActivityListBean activityListBean : activity_list) {
                if (isNotEffectiveActivity(activityListBean)) {
                    continue;
                }

                if (activityListBean.activity_type == 20) {
                    return activityListBean;
                }
            }
        }

        return null;
    }

    /**
     * 获取不会转换格式（只有活动id），和活动旧接口统一
     */
    public GmMcActivityCenterAdapterItem getActivityWithOnlyActivityId(int activityType) {
        // The item is allocated up front but returned only on a match; when no effective entry has
        // the type, the result is null, not an empty item.
        GmMcActivityCenterAdapterItem activityCenterAdapterItem = new GmMcActivityCenterAdapterItem();

        if (activity_list != null) {
            for (ActivityListBean activityListBean : activity_list) {
                if (isNotEffectiveActivity(activityListBean)) {
                    continue;
                }

                // The first matching effective entry in list order wins, and only activityId is
                // set on the returned item.
                if (activityListBean.activity_type == activityType) {
                    activityCenterAdapterItem.activityId = activityListBean.activity_id;
                    return activityCenterAdapterItem;
                }

            }

        }

        return null;
    }


    /**
     * Counterpart that searches activity_type_list instead. It matches on object.type, takes the
     * entry id and skips entries with a null object. It does not call isNotEffectiveActivity, so
     * login type plays no part here.
     */
    public GmMcActivityCenterAdapterItem getNewActivityWithOnlyActivityId(int activityType) {
        GmMcActivityCenterAdapterItem activityCenterAdapterItem = new GmMcActivityCenterAdapterItem();

        if (activity_type_list != null) {
            for (NewActivityListBean newActivityListBean : activity_type_list) {
                if (newActivityListBean.object == null) {
                    continue;
                }

                if (newActivityListBean.object.type == activityType) {
                    activityCenterAdapterItem.activityId = newActivityListBean.id;
                    return activityCenterAdapterItem;
                }

            }
        }

        // Reached only when nothing matched, so it logs an item with no id before returning null.
        GULog.i("GmMcSideHomeInfo", "getActivityWithOnlyActivityId activity= " + activityCenterAdapterItem);
        return null;
    }

    /**
     * 获取侧边栏下面显示的新活动
     */
    public List<GmMcActivityCenterAdapterItem> getUserCenterActivityList() {
        // Builds the lower side-bar list: at most one time-package item first, then every other
        // effective entry that has a non-empty loop_picture and loop_switch equal to 1. Example:
        // effective entries [60 unlimited, 40 looped, 61 unlimited, 50 not looped] give [61 item,
        // 40 item], because a later qualifying time package replaces an earlier one.
        List<GmMcActivityCenterAdapterItem> userCenterActivityList = new ArrayList<>();

        if (activity_list != null && activity_list.size() > 0) {
            GmMcActivityCenterAdapterItem timeActivity = null;
            for (ActivityListBean activityListBean : activity_list) {
                if (isNotEffectiveActivity(activityListBean)) {
                    continue;
                }

                // 不赠送时长包
                if (activityListBean.activity_type >= 60
                        && !activityListBean.time_pkg_is_limit) {
                    // A limited time package (time_pkg_is_limit true) does not take this branch;
                    // it falls to the loop-picture test below and can appear as an ordinary type-2
                    // item.
                    timeActivity = new GmMcActivityCenterAdapterItem();
                    timeActivity.activityId = activityListBean.activity_id;
                    timeActivity.activityTitle = activityListBean.title;
                    timeActivity.activityPicture = activityListBean.picture;
                    timeActivity.activityPlatform = activityListBean.activity_platform;
                    timeActivity.activityUrl = activityListBean.url;
                    // time_pkg_is_limit is false on this branch, so isGive is always 1 here.
                    timeActivity.isGive =activityListBean.time_pkg_is_limit ? 2 :  1;
                    timeActivity.isActive = activityListBean.available;
                    timeActivity.loopPicture = activityListBean.loop_picture;
                    timeActivity.loopSwitch = activityListBean.loop_switch;
                    if (activityListBean.time_pkg != null) {
                        timeActivity.timePkgSecond = activityListBean.time_pkg.second;
                    }
                    timeActivity.activityType = activityListBean.activity_type;
                    // type 1 marks the time-package item and type 2 marks the looped items built
                    // below.
                    timeActivity.type = 1;
                } else {
                    if (StringUtil.notEmpty(activityListBean.loop_picture) && activityListBean.loop_switch == 1) {

                        GmMcActivityCenterAdapterItem otherActivity = new GmMcActivityCenterAdapterItem();
                        otherActivity.activityId = activityListBean.activity_id;
                        otherActivity.activityTitle = activityListBean.title;
                        otherActivity.activityPicture = activityListBean.picture;
                        otherActivity.activityPlatform = activityListBean.activity_platform;
                        otherActivity.activityUrl = activityListBean.url;
                        otherActivity.isGive = activityListBean.time_pkg_is_limit ? 2 :  1;
                        otherActivity.isActive = activityListBean.available;
                        otherActivity.loopPicture = activityListBean.loop_picture;
                        otherActivity.loopSwitch = activityListBean.loop_switch;
                        if (activityListBean.time_pkg != null) {
                            otherActivity.timePkgSecond = activityListBean.time_pkg.second;
                        }
                        otherActivity.activityType = activityListBean.activity_type;
                        otherActivity.type = 2;

                        userCenterActivityList.add(otherActivity);
                    }
                }
            }

            if (timeActivity != null) {
                // Inserted at index 0 after the loop, so the time package leads the list wherever
                // it sat in activity_list.
                userCenterActivityList.add(0, timeActivity);
            }
        }

        return userCenterActivityList;
    }

    static public class SliceObject {
        public String btn_tip;            // 按键提示
        public String game_matrix_id;     // 游戏ID
        public String new_user_img_url;   // 新用户启动图IP
        public String old_user_img_url;   // 老用户启动图IP
        public String question_icon_url;  // 问号IP

        @Override
        public String toString() {
            return "SliceObject{" +
                    " btn_tip=" + btn_tip +
                    "', game_matrix_id=" + game_matrix_id +
                    "', new_user_img_url=" + new_user_img_url +
                    "', old_user_img_url=" + old_user_img_url +
                    "', question_icon_url=" + question_icon_url +
                    "'}";
        }
    }

    /**
     * Wrapper giving each slice list element a single object field, matching how the payload nests
     * it.
     */
    static public class SliceInfoBean {
        public SliceObject object;

        @Override
        public String toString() {
            return "SliceInfoBean { object= " + object + "}";
        }
    }

    static public class PrivateGroupObject {
        public String desc;                 // 弹窗描述
        public int enable_qq_qr_code;   // QQ群二维码开关
        public int enable_wx_qr_code;   // 微信群二维码开关
        public String qq_qr_code;       // QQ群二维码url
        public String wx_qr_code;       // 微信群二维码url

        @Override
        public String toString() {
            return "PrivateGroupObject{" +
                    "desc=" + desc +
                    "', enable_qq_qr_code=" + enable_qq_qr_code +
                    "', enable_wx_qr_code=" + enable_wx_qr_code +
                    "', qq_qr_code=" + qq_qr_code +
                    "', wx_qr_code=" + wx_qr_code +
                    "'}";
        }
    }

    /**
     * This top-level enable is separate from the enable_qq_qr_code and enable_wx_qr_code switches
     * inside object.
     */
    static public class PrivateGroupInfo {
        public int enable;   // -1（关闭）  1 开启
        public PrivateGroupObject object;

        @Override
        public String toString() {
            return "PrivateGroupInfo{" +
                    "enable=" + enable +
                    "', object=" + object +
                    "'}";
        }
    }

    /**
     * Avatar and nickname of the user, as sent in the user field.
     */
    public static class UserInfoBean {
        public String head_icon;    // 用户头像
        public String nick_name;    // 用户昵称
        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "head_icon=" + head_icon +
                    "', nick_name=" + nick_name +
                    "'}";
        }
    }

}
