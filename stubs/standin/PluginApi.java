// Stand-in for the plugin app's own backend (mc-server.example: the GmMcHttpApiDefine paths under /api/
// and /graph/mc/, and api.example's client-info): sign-in (QQ, WeChat, device), tokens, init data, time,
// VIP, whitelist, heartbeat. It answers from the request and its own state, as for an ordinary new user:
// not VIP, the new user's free time, no maintenance, nothing bought; tests set another answer through the
// static fields.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PluginApi {

    /** The free play time that a new user starts with. */
    static final int NEW_USER_FREE_TIME_SECOND = 3600;
    static final int HEARTBEAT_INTERVAL_SECOND = 60;
    static final String GAME_ID = "1001";
    static final String GAMEMATRIX_ID = "gm-1001";
    static final int SCENE_ID = 1;
    /** The slice trial's game. */
    public static final String SLICE_GAMEMATRIX_ID = "gm-1001-slice";
    /** Login type answered by /api/v1/common/type: 1 is the silent device login, 2 QQ or WeChat. */
    static final int LOGIN_TYPE_QQ_OR_WX = 2;
    static final int TOKEN_INVALID = 402;
    static final int ACCOUNT_BEING_DELETED = 103;
    /** The activity centre's time package: its activity, its time and the period in which it is granted once. */
    static final String TIME_PACKAGE_TITLE = "分享游戏";
    static final int TIME_PACKAGE_SECOND = 1800;
    static final String TIME_PACKAGE_PERIOD = "当日";
    /** The home's daily video: its stream addresses, answered in the video service's own reply. */
    static final String VIDEO_PATH = "/graph/app/vod/GetStreamV2";
    /** The native stand-in's cipher (utls/GmMcNativeHelper, stubs/native): a repeating XOR key. */
    private static final byte[] CIPHER_KEY = "mccgnative-stand-in".getBytes(StandardCharsets.US_ASCII);

    /** What tests may change to reach the client's other branches. */
    public static volatile boolean whitelistAllowed = true;
    public static volatile int loginType = LOGIN_TYPE_QQ_OR_WX;
    /** The closure screen shows a download banner (the end page's banner, dialog type 3). */
    public static volatile boolean endPageDownloadBanner;
    /** The server's auto-download config is on: on Wi-Fi, home may download the game by itself. */
    public static volatile boolean autoDownload;
    /** The launch page's activity centre is on, with one activity (type 4, its H5 page). */
    public static volatile boolean activityCentre;
    /** A row in the activity centre (activityCentre): the time package, share the game (type 60) for gift time once a day. */
    public static volatile boolean timePackage;
    /** Rows in the activity centre (activityCentre): picture activities, download (type 1), share (2), a web page (3). */
    public static volatile boolean pictureActivities;
    /** The activity centre's type-4 activity has the download gift (has_type4_dlgift): a finished download opens it. */
    public static volatile boolean downloadGift;
    /** The side screen pops by itself at a free user's first frame (/graph/mc/assistscreen/Pop). */
    public static volatile boolean assistScreenPop;
    /** The real-name check: the user isn't verified (authLogin: open the verification page, type 3). */
    public static volatile boolean realNameUnverified;
    /** A minor outside the allowed hours: authLogin and, during play, the heartbeat answer the rule's logout (type 2). */
    public static volatile boolean minorOutsideHours;
    /** The user is a minor (childguard: isChild 1). */
    public static volatile boolean minor;
    /** The launch page's and the play page's banners: open VIP, for a user who isn't VIP. */
    public static volatile boolean pageBanners;
    /** The free time given to users made from now on. */
    public static volatile int newUserFreeTimeSecond = NEW_USER_FREE_TIME_SECOND;
    /** The account signing in is being deleted: a QQ or WeChat sign-in goes on only when it repeats. */
    public static volatile boolean accountBeingDeleted;
    /** The side-bar home offers the game's player groups (community_guide_info): a WeChat and a QQ group's code. */
    public static volatile boolean communityGroups;
    /** The closure screen's news (the game's end_news_enable). */
    public static volatile boolean closureNews;
    /** The user's level in the init data (user_level): 1 a new user (at the first launch), 2 a new user; 0 an old user. */
    public static volatile int userLevel;
    /** The launch page's slice trial: another game (its own game matrix id) to try first, with its card's pictures. */
    public static volatile boolean sliceTrial;
    /** The game is in maintenance: the scene's game_status 4, with the server's announcement. */
    public static volatile boolean maintenance;

    static final class User {
        final String uid;
        final int platform; // AccountPlatform ordinal: 1 WX, 2 QQ, 3 device
        final String deviceId;
        boolean vip;
        final int totalFreeSecond = newUserFreeTimeSecond;
        int leftFreeSecond = totalFreeSecond;
        int giftSecond;
        /** The day its time package was last granted. */
        LocalDate timePackageDay;

        User(String uid, int platform, String deviceId) {
            this.uid = uid;
            this.platform = platform;
            this.deviceId = deviceId;
        }
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, User> TOKENS = new ConcurrentHashMap<>();
    /** Device-login codes issued, by device id. */
    private static final Map<String, String> DEVICE_CODES = new ConcurrentHashMap<>();

    /** The free play time the user has left. */
    public static int leftFreeSecond(String uid) {
        User user = USERS.get(uid);
        synchronized (user) {
            return user.leftFreeSecond;
        }
    }

    /** The gift time the user has (time packages, spent first). */
    public static int giftSecond(String uid) {
        User user = USERS.get(uid);
        synchronized (user) {
            return user.giftSecond;
        }
    }

    /** Every token issued so far stops being valid, as when sessions expire on the server. */
    public static void expireTokens() {
        TOKENS.clear();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v2/api/client-info")) {
            // the address the request came from, in this service's own reply
            StandInServer.reply(exchange, 200, "{\"errCode\":0,\"result\":{\"ip\":\""
                    + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}}");
            return;
        }
        try {
            Map<String, String> query = StandInServer.parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            JsonObject body = text.trim().startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            User user = TOKENS.get(String.valueOf(exchange.getRequestHeaders().getFirst("tk")));
            if (path.equals(VIDEO_PATH)) {
                StandInServer.reply(exchange, 200, videos(exchange, body, user).toString());
                return;
            }
            JsonElement data = answer(exchange, path, query, body, user);
            if (data == null) {
                // the host's paths (privacy, version) and 404, with the body still to read
                exchange.setStreams(new ByteArrayInputStream(raw), null);
                StandInServer.handle(exchange);
            } else if (data == TOKEN_ERROR) {
                StandInServer.reply(exchange, 200, "{\"code\":" + TOKEN_INVALID + ",\"msg\":\"登录已失效\",\"data\":null}");
            } else if (data == BEING_DELETED) {
                StandInServer.reply(exchange, 200, "{\"code\":" + ACCOUNT_BEING_DELETED + ",\"msg\":\"账号注销中\",\"data\":null}");
            } else {
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("msg", "");
                reply.add("data", data);
                StandInServer.reply(exchange, 200, reply.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            StandInServer.reply(exchange, 500, "{\"code\":500,\"msg\":\"stand-in server failed\",\"data\":null}");
        }
    }

    /** The anti-addiction rule's logout for a minor outside the allowed hours. */
    private static final JsonObject MINOR_OUTSIDE_HOURS = obj("type", 2, "title", "游戏时段限制",
            "msg", "根据防沉迷规定，未成年人当前时段无法进行游戏", "url", "", "ruleName", "minor_hours", "data", "", "modal", 1);
    private static final JsonObject TOKEN_ERROR = new JsonObject();
    private static final JsonObject BEING_DELETED = new JsonObject();

    private static JsonElement answer(HttpExchange exchange, String path, Map<String, String> query, JsonObject body,
                                      User user) throws Exception {
        switch (path) {
            // sign-in
            case "/api/v1/common/type":
                return obj("loginType", loginType, "limitType", 0);
            case "/api/v1/auth/qqlogin":
            case "/api/v1/auth/wxlogin":
                if (accountBeingDeleted && !"1".equals(str(body, "repeat"))) {
                    return BEING_DELETED;
                }
                return path.endsWith("qqlogin") ? login("qq_" + digest(str(body, "access_token")), 2, null)
                        : login("wx_" + digest(str(body, "code")), 1, null);
            case "/api/v1/guest/code": {
                JsonObject device = decrypt(str(body, "deviceId"));
                if (device == null || device.get("timeStamp").getAsLong() != body.get("now").getAsLong()) {
                    return null;
                }
                String code = UUID.randomUUID().toString().substring(0, 8);
                DEVICE_CODES.put(str(device, "deviceId"), code);
                return obj("code", code, "now", (int) (System.currentTimeMillis() / 1000));
            }
            case "/api/v1/auth/guest/login": {
                JsonObject verify = decrypt(str(body, "verify"));
                String deviceId = verify == null ? null : str(verify, "deviceId");
                if (deviceId == null || !str(verify, "code").equals(DEVICE_CODES.remove(deviceId))) {
                    return null;
                }
                JsonObject result = login("dev_" + digest(deviceId), 3, deviceId);
                User u = USERS.get("dev_" + digest(deviceId));
                result.getAsJsonObject("user").addProperty("leftFreeTimeSecond", u.leftFreeSecond);
                result.getAsJsonObject("user").addProperty("giftTimeSecond", u.giftSecond);
                result.getAsJsonObject("user").addProperty("totalFreeTimeSecond", u.totalFreeSecond);
                return result;
            }
            case "/api/v1/auth/AccessTokenLoginAndBind":
            case "/api/v1/auth/CodeLoginAndBind":
                if (user == null) {
                    return TOKEN_ERROR;
                }
                return obj("access_token", "at_" + user.uid, "open_id", "open_" + user.uid, "open_app_id", GAME_ID,
                        "refresh_token", "rt_" + user.uid, "xf_key", digest("xf" + user.uid), "xf_uid", Math.abs((long) user.uid.hashCode()),
                        "game_app_id", GAME_ID);
            case "/api/v1/guest/unbind":
            case "/api/v1/user/appRecord":
            case "/api/v3/banner/dialog_tick":
            case "/graph/mc/SetStartPageStatus":
                return new JsonObject();
            default:
                break;
        }
        // everything below belongs to a signed-in user
        if (user == null) {
            return path.startsWith("/api/v1/privacy/") || path.equals("/graph/mc/Version") || !known(path) ? null : TOKEN_ERROR;
        }
        switch (path) {
            case "/api/v1/user/whitelist/Check":
                return obj("isAllowed", whitelistAllowed, "white_check_title", whitelistAllowed ? "" : "暂未开放",
                        "white_check_content", whitelistAllowed ? "" : "你暂时不在体验名单中", "white_check_feedback", 0);
            case "/api/v1/user/getlogininfo":
                return obj("openId", "open_" + user.uid, "access_token", "at_" + user.uid, "pay_token", "pt_" + user.uid,
                        "pf", "desktop_m_qq", "pf_key", digest("pf" + user.uid));
            case "/api/v1/user/authLogin": {
                JsonArray instructions = new JsonArray();
                if (realNameUnverified) {
                    instructions.add(obj("type", 3, "title", "实名认证", "msg", "请完成实名认证后进入游戏",
                            "url", web(exchange) + "/common/realname", "ruleName", "real_name", "data", "", "modal", 1));
                }
                if (minorOutsideHours) {
                    instructions.add(MINOR_OUTSIDE_HOURS);
                }
                return obj("instructions", instructions);
            }
            case "/api/v1/user/reportExecute":
                return obj("instructions", new JsonArray());
            case "/api/v1/user/checkNew":
                return obj("is_new", 0, "need_real_name", 0, "code", 0, "msg", "", "sn", "");
            case "/api/v1/user/childguard/dialogue":
                return obj("isChild", minor ? 1 : 0, "age", minor ? 15 : 18);
            case "/api/v1/user/time/summary":
                return obj("leftFreeTimeSecond", user.leftFreeSecond, "totalFreeTimeSecond", user.totalFreeSecond,
                        "giftTimeSecond", user.giftSecond, "leftFreeTime", minutes(user.leftFreeSecond),
                        "totalFreeTime", minutes(user.totalFreeSecond), "giftTime", minutes(user.giftSecond));
            case "/api/v1/user/time/login":
                return obj("toastList", new JsonArray());
            case "/api/v1/user/time/activityPkg":
                return timePackage(user, body);
            case "/graph/mc/AddUserTime":
                return obj("remind_announce", "", "time_pkg_period", "", "time_pkg_second", 0);
            case "/api/v1/user/heartbeatProxy":
                return heartbeat(user, body);
            case "/api/v1/scene/detail":
                return scene();
            case "/graph/mc/init/Core":
                return core(user);
            case "/graph/mc/init/ExtraV2":
                return extra(exchange);
            case "/graph/mc/VipInfoV2":
                return obj("guest_oauth", guestOauth(user), "vip_info", obj("enable", 1));
            case "/graph/mc/LiteUserInfo":
                return obj("user", obj("bindOpenid", "open_" + user.uid, "giftTimeSecond", user.giftSecond,
                        "leftFreeTimeSecond", user.leftFreeSecond, "totalFreeTimeSecond", user.totalFreeSecond));
            case "/graph/mc/sidebar/HomeV4":
                return obj("user_time", userTime(user), "guest_oauth", guestOauth(user), "vip_info", obj("enable", 1),
                        "guest_bind_game", obj("client_open_id", "open_" + user.uid, "game_open_id", "game_" + user.uid),
                        "user", obj("nick_name", nick(user), "head_icon", ""), "activity_type_list", list(activityCentre || downloadGift,
                        obj("id", 1, "object", obj("latest_create_time", "", "has_type4_dlgift", downloadGift ? 1 : 0, "type", 4, "type_name", "活动"))),
                        "activity_list", activities(exchange), "shop_conf", shopConf(), "community_guide_info", list(communityGroups,
                        obj("enable", 1, "object", obj("desc", "扫码加入玩家交流群", "enable_wx_qr_code", 1, "wx_qr_code",
                                web(exchange) + "/images/group-wx-" + GAME_ID + ".png", "enable_qq_qr_code", 1, "qq_qr_code",
                                web(exchange) + "/images/group-qq-" + GAME_ID + ".png"))), "slice", list(sliceTrial, obj("object",
                        obj("game_matrix_id", SLICE_GAMEMATRIX_ID, "btn_tip", "", "new_user_img_url", web(exchange) + "/images/slice-new.png",
                        "old_user_img_url", web(exchange) + "/images/slice-old.png", "question_icon_url", web(exchange) + "/images/question.png"))));
            case "/api/v1/banner/detail":
            case "/api/v2/banner/detail":
            case "/api/v3/banner/detail":
            {
                JsonObject banner = obj("banner_id", 0, "app_id", GAME_ID, "game_id", GAME_ID, "scene_id", SCENE_ID,
                        "share_image", web(exchange) + "/images/share.png");
                if (endPageDownloadBanner) {
                    banner.add("end_page_position", obj("position_type", 3, "enable", 1, "dialog_type", 3));
                }
                if (pageBanners) {
                    // position 1 the launch page, 2 the play page (its text by the float ball); dialog type 6 opens VIP
                    banner.add("start_page_position", obj("position_type", 1, "enable", 1, "dialog_type", 6,
                            "dialog_bg_image", web(exchange) + "/images/banner-launch.png"));
                    banner.add("gaming_page_position", obj("position_type", 2, "enable", 1, "dialog_type", 6,
                            "dialog_bg_image", web(exchange) + "/images/banner-play.png", "gaming_text", "开通畅玩卡，畅玩不排队",
                            "bg_image", web(exchange) + "/images/banner-icon.png"));
                }
                return obj("banner", banner);
            }
            case "/graph/mc/GuestOAuth":
                return obj("guest_oauth", guestOauth(user));
            case "/graph/mc/GetClientageToken":
                return obj("app", obj("clientage_token", digest("clientage" + user.uid)));
            case "/api/v1/user/queryFaceJumpWxUrl":
                return obj("openlink", "", "jumpURL", "");
            case "/graph/mc/SceneConfigV3":
                // the game's H5 share page, its shop and a custom menu button (the shop's sign-in page opens both)
                return obj("scene", obj("share_game_info", obj("enable", 1, "url", web(exchange) + "/common/share?from=game"),
                        "external_mall", obj("enable", 1, "url", web(exchange) + "/common/mall"),
                        "common_key", obj("desc", "福利", "enable", 1, "url", web(exchange) + "/common/welfare")));
            case "/graph/mc/assistscreen/Pop":
                return obj("pop_assist_screen", assistScreenPop ? 1 : 0);
            case "/graph/mc/PrepareAd":
                return obj("prepare_ad", obj("config", "", "token", "", "media_id", "", "pos_id", ""));
            case "/graph/mc/CommitAd":
                return obj("commit_ad", obj("seconds", 0));
            default:
                return null;
        }
    }

    private static boolean known(String path) {
        return path.startsWith("/api/v1/user/") || path.startsWith("/graph/mc/init/") || path.startsWith("/graph/mc/sidebar/")
                || path.matches("/graph/mc/(VipInfoV2|LiteUserInfo|GuestOAuth|GetClientageToken|SceneConfigV3|AddUserTime|PrepareAd|CommitAd|assistscreen/Pop)")
                || path.matches("/api/v[123]/banner/detail|/api/v1/scene/detail|/api/v1/auth/\\w+AndBind");
    }

    /** Signs the account in: its user is made on the first sign-in, and each sign-in gets a new token. */
    private static JsonObject login(String uid, int platform, String deviceId) {
        boolean isNew = !USERS.containsKey(uid);
        User user = USERS.computeIfAbsent(uid, k -> new User(k, platform, deviceId));
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user);
        return obj("is_new", isNew, "token", token,
                "user", obj("uid", user.uid, "phone", "", "nick_name", nick(user), "head_icon", "", "login_third_type", user.platform));
    }

    /**
     * Counts the reported play time against the user's time; when it is used up (not VIP), the
     * instruction of type 2 ends the play. Fact types: 11 start, 12 continue, 13 end.
     */
    private static JsonObject heartbeat(User user, JsonObject body) {
        int duration = body.has("iDuration") ? body.get("iDuration").getAsInt() : 0;
        int factType = body.has("iFactType") ? body.get("iFactType").getAsInt() : 12;
        JsonArray instructions = new JsonArray();
        synchronized (user) {
            if (!user.vip && factType != 11) {
                int fromGift = Math.min(user.giftSecond, duration);
                user.giftSecond -= fromGift;
                user.leftFreeSecond = Math.max(0, user.leftFreeSecond - (duration - fromGift));
            }
            if (minorOutsideHours) {
                instructions.add(MINOR_OUTSIDE_HOURS);
            } else if (!user.vip && user.leftFreeSecond + user.giftSecond <= 0) {
                instructions.add(obj("type", 2, "title", "时长已用完", "msg", "你的游戏时长已用完，开通会员可继续畅玩",
                        "url", "", "ruleName", "time_used_up", "data", "", "modal", 1));
            }
        }
        return obj("traceId", UUID.randomUUID().toString(), "interval", HEARTBEAT_INTERVAL_SECOND, "duration", duration,
                "instructions", instructions);
    }

    private static JsonObject core(User user) {
        // the game is played on the user's time (play mode 2), runs the real-name (anti-addiction)
        // checks, and a logout its heartbeat sends ends the play
        JsonObject game = obj("game_id", GAME_ID, "icon", "", "play_mode", 2, "real_name", 1, "force_offline", 1,
                "activity_center_button", activityCentre ? 1 : 0, "end_news_enable", closureNews ? 1 : 0, "wait_queue_news_enable", 0, "wait_queue_news_text", "",
                "loading_tips_play_type", 0, "relate_ufo_game_id", "");
        game.add("tips", new JsonArray());
        return obj("user", obj("uid", user.uid), "game", game, "scene", scene(), "guest_oauth", guestOauth(user),
                "user_time", userTime(user), "vip_info", obj("enable", 1),
                "user_game_openid", obj("client_open_id", "open_" + user.uid, "game_open_id", "game_" + user.uid),
                "app", obj("provider_id_of_buss_platform", "standin", "env_of_buss_platform", 0));
    }

    private static JsonObject extra(HttpExchange exchange) throws Exception {
        JsonObject download = obj("allow_game_download", 1, "wifi_auto_download", 0, "ram_rom_download", 0, "enable_download", 1,
                "recommend_download", 0, "background_url", "", "download_tip_text", "", "is_display_video", 0,
                "system_permission_url", "https://mc-server.example/common/permission", "fy_chan_id", 1, "fy_app_id", 1);
        // the package itself, as the game's download stand-in serves it, and who makes it
        JsonObject conf = JsonParser.parseString(StandInGame.downloadConf(exchange)).getAsJsonObject();
        conf.addProperty("cp_name", "云游戏运营方");
        conf.addProperty("developer", "云游戏开发者");
        conf.addProperty("icon", "");
        conf.addProperty("game_video_url", "");
        conf.addProperty("fy_channel_name", "standin");
        conf.addProperty("privacy_guide_html", "https://mc-server.example/common/privacy");
        download.add("fy_download_conf", conf);
        download.add("first_download_time_conf", new JsonArray());
        // the play-while-downloading speed settings: 0 leaves each at the client's default
        download.add("single_net_conf", obj("stutter_threshold", 0, "poll_interval", 0, "rate_change", 0, "start_speed", 0));
        return obj("user_level", userLevel, "start_page", new JsonArray(), "activity_list", activities(exchange),
                "auto_download", list(autoDownload, obj("object", obj("auto_download", 1, "is_download", 1))), "download", download,
                "shop_conf", shopConf());
    }

    /** The activity centre's available activities (activity_list), as its switches say. */
    private static JsonArray activities(HttpExchange exchange) {
        JsonArray list = new JsonArray();
        if (timePackage) {
            JsonObject share = activity(exchange, 160, 60, TIME_PACKAGE_TITLE, null);
            share.add("time_pkg", obj("second", TIME_PACKAGE_SECOND, "period", TIME_PACKAGE_PERIOD));
            list.add(share);
        }
        if (pictureActivities) {
            list.add(activity(exchange, 101, 1, "下载有礼", null));
            list.add(activity(exchange, 102, 2, "分享有礼", null));
            list.add(activity(exchange, 103, 3, "精彩活动", web(exchange) + "/common/event?id=103"));
        }
        return list;
    }

    /** An available activity for every sign-in platform, with its picture. */
    private static JsonObject activity(HttpExchange exchange, int id, int type, String title, String url) {
        return obj("activity_id", id, "activity_type", type, "title", title, "available", 1, "activity_platform", 0,
                "picture", web(exchange) + "/images/activity-" + id + ".png", "url", url == null ? "" : url,
                "time_pkg_is_limit", false, "loop_picture", "", "loop_switch", 0);
    }

    /**
     * The report of an activity done (activityType): the time package of that type is granted once a
     * period (a day) as gift time; the answer says what was granted (0: nothing).
     */
    private static JsonObject timePackage(User user, JsonObject body) {
        int type = body.has("activityType") ? body.get("activityType").getAsInt() : 0;
        synchronized (user) {
            if (!timePackage || type != 60 || LocalDate.now().equals(user.timePackageDay)) {
                return obj("remind_announce", "", "time_pkg_period", "", "time_pkg_second", 0);
            }
            user.timePackageDay = LocalDate.now();
            user.giftSecond += TIME_PACKAGE_SECOND;
        }
        return obj("remind_announce", TIME_PACKAGE_TITLE, "time_pkg_period", TIME_PACKAGE_PERIOD, "time_pkg_second", TIME_PACKAGE_SECOND);
    }

    /** The game's coin shop (its sign-in page, the mall), without shop pay. */
    private static JsonObject shopConf() {
        return obj("game_matrix_id", GAMEMATRIX_ID, "is_support_shop_pay", false, "old_chan_id", 1, "shop_pay_url", "");
    }

    private static JsonObject scene() {
        return obj("gamematrix_id", GAMEMATRIX_ID, "scene_id", SCENE_ID, "auto_login_type", 2, "game_status", maintenance ? 4 : 0,
                "config_channel", 0, "is_config_channel", 0, "announce_button", maintenance ? "我知道了" : "",
                "announce_doc", maintenance ? "游戏正在停服维护，请稍后再来" : "", "announce_title", maintenance ? "停服维护" : "",
                "slice_gamematrix_id", "");
    }

    private static JsonObject guestOauth(User user) {
        return obj("is_vip", user.vip ? 1 : 0, "open_id", "open_" + user.uid, "open_app_id", GAME_ID, "end_time", "",
                "nick_name", nick(user), "head_icon", "");
    }

    private static JsonObject userTime(User user) {
        return obj("gift_time_second", user.giftSecond, "left_free_time_second", user.leftFreeSecond,
                "total_free_time_second", user.totalFreeSecond);
    }

    /**
     * A signed-in user's streams of the asked videos ({"vid_list":[...]}), each a placeholder video
     * that WebPages serves under /videos/; a token error without a user.
     */
    private static JsonObject videos(HttpExchange exchange, JsonObject body, User user) {
        if (user == null) {
            return obj("code", TOKEN_INVALID, "msg", "登录已失效");
        }
        JsonArray streams = new JsonArray();
        for (JsonElement vid : body.has("vid_list") ? body.getAsJsonArray("vid_list") : new JsonArray()) {
            streams.add(obj("vid", vid.getAsString(), "timestamp", System.currentTimeMillis() / 1000,
                    "thumb_video", obj("normal", web(exchange) + "/videos/" + vid.getAsString() + ".mp4")));
        }
        return obj("code", 0, "msg", "", "result", obj("douyu_vod_stream", streams));
    }

    /** The address of this server as the request named it. */
    private static String web(HttpExchange exchange) {
        return "https://" + exchange.getRequestHeaders().getFirst("Host");
    }

    private static String nick(User user) {
        return (user.platform == 3 ? "游客" : "玩家") + user.uid.substring(user.uid.length() - 4);
    }

    private static String minutes(int seconds) {
        return seconds / 60 + "分钟";
    }

    /** Undoes the native stand-in's cipher on a Base64 payload; null when it isn't one. */
    static JsonObject decrypt(String base64) {
        try {
            byte[] data = Base64.getDecoder().decode(base64);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= CIPHER_KEY[i % CIPHER_KEY.length];
            }
            return JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String digest(String text) {
        try {
            return StandInServer.md5(String.valueOf(text).getBytes(StandardCharsets.UTF_8)).substring(0, 12);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A list of that one item, or an empty one. */
    private static JsonArray list(boolean on, JsonElement item) {
        JsonArray list = new JsonArray();
        if (on) {
            list.add(item);
        }
        return list;
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, String.valueOf(v));
            }
        }
        return o;
    }
}
