// Stand-in for the cloud-game backend behind the SDK gmcg (gmcg.example): login, game config,
// wait queue, device allocation, my devices, archives, device logs and Midas pay results. The
// real one commands the cloud devices; this one keeps each user's state in memory and answers
// the SDK's POST /gmcg/v1/<action> requests from the request and that state, with the replies
// that gmcg's CGBizHttpService reads ({"code":0,"msg":"","data":...}, codes of GmCgError).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.tencent.gamematrix.gmcg.api.GmCgError;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CloudGameBackend {

    /** Places ahead of a new request in the wait queue; it moves up one place a poll. */
    public static volatile int queueLength = 3;
    /** The backend is unreachable: every request gets HTTP 503. */
    public static volatile boolean unavailable;
    /** The game config's lost-release time (s): how long a device lost from play stays held. */
    public static volatile int lostReleaseSecond = 120;

    private static final long RETRY_AFTER_MS = 200;
    private static final int WAIT_SEC_PER_PLACE = 30;
    /** The game's Midas H5 pay path (WebPages' placeholder pay page), with the order hash that the client reads. */
    private static final String MIDAS_PATH = "https://pay.qq.com/h5/shop.shtml#/order/1450000001/biz/1001?zoneid=1";

    private static class User {
        final Map<String, JsonObject> queues = new LinkedHashMap<>();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final Set<String> archives = new HashSet<>();
        final Set<String> fetchedLogs = new HashSet<>();
        final Map<String, String> payResults = new HashMap<>();
    }

    private static final Map<String, String> sSessions = new HashMap<>();
    private static final Map<String, User> sUsers = new HashMap<>();
    private static int sDeviceCount;

    static synchronized void handle(HttpExchange exchange) throws IOException {
        if (unavailable) {
            StandInServer.reply(exchange, 503, "{\"code\":503,\"msg\":\"unavailable\",\"data\":null}");
            return;
        }
        String action = exchange.getRequestURI().getPath().substring("/gmcg/v1/".length());
        JsonObject request = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
        if ("login".equals(action)) {
            String token = string(request, "pUserToken");
            if (token.isEmpty()) {
                error(exchange, GmCgError.ErrorAuthFail);
                return;
            }
            String session = UUID.randomUUID().toString();
            sSessions.put(session, string(request, "pUserId"));
            JsonObject data = new JsonObject();
            data.addProperty("session", session);
            ok(exchange, data);
            return;
        }
        String userId = string(request, "user_id");
        if (userId.isEmpty() || !userId.equals(sSessions.get(string(request, "session")))) {
            error(exchange, GmCgError.ErrorServiceSessionExpire);
            return;
        }
        User user = sUsers.computeIfAbsent(userId, id -> new User());
        JsonObject device = user.devices.get(string(request, "device_id"));
        switch (action) {
            case "game/config":
                ok(exchange, gameConfig());
                break;
            case "queue/mine":
                ok(exchange, array(user.queues));
                break;
            case "allocate":
                ok(exchange, allocate(user, userId, request));
                break;
            case "queue/cancel":
                user.queues.remove(string(request, "game_id"));
                ok(exchange, null);
                break;
            case "device/mine":
                ok(exchange, array(user.devices));
                break;
            case "archive/delete":
                user.archives.remove(string(request, "game_id"));
                ok(exchange, null);
                break;
            case "device/free":
            case "device/log":
            case "midas/result":
                if (device == null) {
                    error(exchange, GmCgError.ErrorServiceSessionExpire);
                    return;
                }
                String deviceId = string(request, "device_id");
                if ("device/free".equals(action)) {
                    user.devices.remove(deviceId);
                    if (request.get("delete_archive").getAsBoolean()) {
                        user.archives.remove(string(device, "deviceTag"));
                    }
                } else if ("device/log".equals(action)) {
                    user.fetchedLogs.add(deviceId);
                } else {
                    user.payResults.put(deviceId, string(request, "pay_result"));
                }
                ok(exchange, null);
                break;
            default:
                StandInServer.reply(exchange, 404, "{\"code\":404,\"msg\":\"no such action\",\"data\":null}");
        }
    }

    /**
     * A held device of the game is answered at once; else the request waits in the game's queue,
     * one place less each poll, and gets a device when no place is left.
     */
    private static JsonObject allocate(User user, String userId, JsonObject request) {
        String gameId = string(request, "pGameId");
        JsonObject data = new JsonObject();
        for (JsonObject held : user.devices.values()) {
            if (gameId.equals(string(held, "deviceTag"))) {
                data.addProperty("state", 3);
                data.add("device", held);
                return data;
            }
        }
        JsonObject queue = user.queues.get(gameId);
        int place = queue == null ? queueLength : queue.get("pWaitPos").getAsInt() - 1;
        if (place > 0) {
            if (queue == null) {
                queue = new JsonObject();
                queue.addProperty("pGameId", gameId);
                queue.addProperty("pIdentityProfType", request.get("pIdentityProfileType").getAsInt());
                queue.addProperty("pBizInfo", string(request, "pBizExtraInfo"));
                queue.addProperty("pCurAllocQueueSize", 0);
                user.queues.put(gameId, queue);
            }
            queue.addProperty("pWaitPos", place);
            queue.addProperty("pWaitNum", place);
            queue.addProperty("pWaitSec", place * WAIT_SEC_PER_PLACE);
            data.addProperty("state", 1);
            data.addProperty("retry_after_ms", RETRY_AFTER_MS);
            data.add("queue", queue);
            return data;
        }
        user.queues.remove(gameId);
        int n = ++sDeviceCount;
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", "device-" + n);
        device.addProperty("controlKey", UUID.randomUUID().toString());
        device.addProperty("identity", userId);
        device.addProperty("deviceTag", gameId);
        device.addProperty("identityProfType", request.get("pIdentityProfileType").getAsInt());
        device.addProperty("screenType", 0);
        device.addProperty("width", 1280);
        device.addProperty("height", 720);
        device.addProperty("autoLogin", false);
        device.addProperty("streamType", 1);
        JsonObject streamParam = new JsonObject();
        streamParam.addProperty("instance_id", "instance-" + n);
        streamParam.addProperty("appid", gameId);
        streamParam.addProperty("room", "room-" + n);
        device.add("streamParam", streamParam);
        device.add("userAbilities", new JsonArray());
        user.devices.put("device-" + n, device);
        // the game keeps its save data from now on
        user.archives.add(gameId);
        data.addProperty("state", 3);
        data.add("device", device);
        return data;
    }

    private static JsonObject gameConfig() {
        JsonObject config = new JsonObject();
        config.addProperty("pLostReleaseTime", lostReleaseSecond);
        config.addProperty("pMidasPathOfQQ", MIDAS_PATH);
        config.addProperty("pUseV2CloudGameLogin", false);
        config.addProperty("pCodecs720P60Hz", "1");
        config.addProperty("pCodecs1080P60Hz", "0");
        JsonArray qualities = new JsonArray();
        String[] names = {"标清", "高清", "超清"};
        int[] maxKbps = {2000, 3250, 6500};
        for (int i = 0; i < names.length; i++) {
            JsonObject quality = new JsonObject();
            quality.addProperty("pId", i + 1);
            quality.addProperty("pName", names[i]);
            quality.addProperty("pBandwidthMin", 1000);
            quality.addProperty("pBandwidthMax", maxKbps[i]);
            quality.addProperty("pIsDefault", i == 1);
            // the best quality is for VIP users only
            quality.addProperty("pForVip", i == names.length - 1);
            qualities.add(quality);
        }
        config.add("pStreamQualityCfg", qualities);
        JsonObject login = new JsonObject();
        login.addProperty("mSdkType", 0);
        config.add("pGameLoginConfigInfo", login);
        JsonObject codec = new JsonObject();
        codec.addProperty("pCodecType", "H264");
        config.add("pGameCodecConfig", codec);
        return config;
    }

    /** Whether the user has save data of the game. */
    public static synchronized boolean hasArchive(String userId, String gameId) {
        return sUsers.containsKey(userId) && sUsers.get(userId).archives.contains(gameId);
    }

    /** The Midas pay result the game on the user's device sent last, or null. */
    public static synchronized String payResult(String userId, String deviceId) {
        return sUsers.containsKey(userId) ? sUsers.get(userId).payResults.get(deviceId) : null;
    }

    /** Whether a device allocated (and held) now streams as this Yjp instance. */
    public static synchronized boolean hasStream(String instanceId) {
        for (User user : sUsers.values()) {
            for (JsonObject device : user.devices.values()) {
                if (string(device.getAsJsonObject("streamParam"), "instance_id").equals(instanceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the device was asked for its log on the user's behalf. */
    public static synchronized boolean logFetched(String userId, String deviceId) {
        return sUsers.containsKey(userId) && sUsers.get(userId).fetchedLogs.contains(deviceId);
    }

    /** Forgets every login session, as a restarted backend does. */
    public static synchronized void expireSessions() {
        sSessions.clear();
    }

    private static JsonArray array(Map<String, JsonObject> items) {
        JsonArray array = new JsonArray();
        items.values().forEach(array::add);
        return array;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void ok(HttpExchange exchange, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "");
        reply.add("data", data);
        StandInServer.reply(exchange, 200, reply.toString());
    }

    private static void error(HttpExchange exchange, GmCgError error) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", error.getErrorCode());
        reply.addProperty("msg", error.getErrorMsg());
        reply.add("data", null);
        StandInServer.reply(exchange, 200, reply.toString());
    }
}
