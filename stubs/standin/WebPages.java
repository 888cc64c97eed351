// Stand-in for the plugin's H5 pages (mc-server.example: /common/..., /popup/..., /<app id>/<channel>/...;
// portal.example's agreement and privacy pages; the game's Midas H5 pay page, /h5/shop.shtml, which pays
// nothing), their pictures (/images/...) and videos (/videos/..., placeholder-video.mp4 beside this file:
// one second of one colour): each page is a plain placeholder page with its title and
// the calls it makes to the JS bridge "mc" (dsbridge: _dsbridge.call("mc.<method>", {"data":...,
// "_dscbstub":...})). A call is an element with data-mc (the method) and data-arg (its JSON argument):
// an <i> is called when the page loads, a <button> when it is clicked.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

public class WebPages {

    /** Where the pages are: the server hands these prefixes to handle. */
    static final String[] PREFIXES = {"/common/", "/popup/", "/images/", "/" + ConfigBuild.GAME_APPID_SERVERPROD + "/",
            "/" + ConfigBuild.GAME_APPID_SERVERTEST + "/", "/privacy_guide", "/contract.shtml", "/zlkdatasys/", "/videos/", "/h5/"};

    private static final String SCRIPT = "<script>\n"
            + "var n = 0;\n"
            + "function mc(method, arg) {\n"
            + "  var cb = 'dscb' + (++n);\n"
            + "  window[cb] = function (v) { document.getElementById('out').textContent += method + ': ' + v + '\\n'; };\n"
            + "  return window._dsbridge && _dsbridge.call('mc.' + method, JSON.stringify({data: arg, _dscbstub: cb}));\n"
            + "}\n"
            + "[].forEach.call(document.querySelectorAll('[data-mc]'), function (e) {\n"
            + "  var call = function () { mc(e.getAttribute('data-mc'), JSON.parse(e.getAttribute('data-arg'))); };\n"
            + "  if (e.tagName == 'BUTTON') { e.onclick = call; } else { call(); }\n"
            + "});\n"
            + "</script>\n";

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StandInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        String host = "https://" + exchange.getRequestHeaders().getFirst("Host");
        String[] parts = path.substring(1).split("/", 3);
        String page;
        String site;
        if (parts[0].equals(ConfigBuild.GAME_APPID_SERVERPROD) || parts[0].equals(ConfigBuild.GAME_APPID_SERVERTEST)) {
            // /<app id>/<channel>/<page>
            page = parts.length > 2 ? parts[2] : "";
            site = host + "/" + parts[0] + "/" + (parts.length > 1 ? parts[1] : "");
        } else {
            // /common/<page>?appid=..&ichannel=..; /popup/download; the portal's pages
            page = path.substring(1);
            site = host + "/" + query.getOrDefault("appid", ConfigBuild.GAME_APPID_SERVERPROD) + "/"
                    + query.getOrDefault("ichannel", query.getOrDefault("channelid", ConfigBuild.CHANNEL_NO));
        }
        try {
            if (path.startsWith("/images/")) {
                StandInServer.send(exchange, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("/videos/")) {
                StandInServer.send(exchange, 200, "video/mp4", Files.readAllBytes(Path.of("stubs/standin/placeholder-video.mp4")));
                return;
            }
            String html = page(page, query, host, site);
            byte[] body = (html != null ? html : html("不存在的页面", path)).getBytes(StandardCharsets.UTF_8);
            StandInServer.send(exchange, html != null ? 200 : 404, "text/html; charset=utf-8", body);
        } catch (Exception e) {
            e.printStackTrace();
            StandInServer.reply(exchange, 500, "{\"code\":500,\"msg\":\"stand-in server failed\",\"data\":null}");
        }
    }

    /** The page under that name, null when there is none. */
    private static String page(String page, Map<String, String> query, String host, String site) throws Exception {
        String vip = site + "/vip/home?uid=&deviceid=&from=0&landscape=true&sidescreen=false";
        String login = "{\"login_type\":\"qq\"}";
        switch (page.startsWith("activity/") ? "activity/" : page.startsWith("yuyue/") ? "yuyue/" : page) {
            case "common/pay":
                return html("购买时长", page, "开通会员", "openHalfPay", "{\"payType\":\"1\"}",
                        "会员说明", "openHalfUrl", "{\"url\":\"" + vip + "\"}");
            case "h5/shop.shtml":
                return html("支付", "订单 " + query.getOrDefault("hash", "") + "：占位页，不支付任何款项");
            case "common/realname":
                return html("实名认证", page);
            case "common/timedetail":
                return html("时长明细", page);
            case "common/timelist":
                return html("游戏记录", page);
            case "common/privacy":
                return html("隐私保护指引", page);
            case "common/share":
                return html("分享", page);
            case "common/event":
                return html("精彩活动", page);
            case "common/person":
                return html("个人信息收集清单", page);
            case "common/advertisement":
                return html("看广告领时长", page, "看广告", "startRewardVideoAD", "{\"openId\":\"\",\"loginType\":2}");
            case "common/xianfengdownload": {
                // the app itself, in the version the server offers
                byte[] apk = StandInGame.apk(ConfigBuild.APPLICATION_ID, StandInServer.hostVersion);
                String conf = "{\"downloadUrl\":\"" + StandInGame.url(host.substring("https://".length()), ConfigBuild.APPLICATION_ID,
                        StandInServer.hostVersion) + "\",\"gameName\":\"" + ConfigBuild.APP_NAME + "\",\"downloadFileMd5\":\""
                        + StandInServer.md5(apk) + "\",\"packageName\":\"" + ConfigBuild.APPLICATION_ID + "\",\"apkVersionName\":\""
                        + StandInServer.hostVersion + "\",\"gameSize\":" + apk.length / 1024f / 1024f + "}";
                return html("下载游戏", page, null, "startNativeDownload", "{\"cmd\":\"GAME_DOWNLOAD_STATUS\"}",
                        "下载游戏", "startNativeDownload", "{\"cmd\":\"GAME_START_DOWNLOAD\"}",
                        "准备下载", "startNativeDownload", "{\"cmd\":\"PREPARE_DOWNLOAD\",\"data\":" + conf + "}",
                        "开始下载", "startNativeDownload", "{\"cmd\":\"START_CLICK_DOWNLOAD\"}");
            }
            case "popup/download":
                return html("下载", "图片 " + query.getOrDefault("img", "") + " 视频 " + query.getOrDefault("video", ""));
            case "vip/home":
                return html("会员中心", page, null, "getNotchScreenInfo", "{}", "QQ登录", "getNativeLoginInfo", login);
            case "login":
            case "login-activity":
                return html("type=expire".equals(query.get("type")) ? "登录已失效" : "商城", page,
                        "QQ登录", "getNativeLoginInfo", login,
                        "微信登录", "getNativeLoginInfo", "{\"login_type\":\"wx\"}",
                        "同步登录态", "syncCookie", "{}",
                        "退出登录", "finishLogout", "{}");
            case "help":
            case "help/feedback":
                return html("帮助与反馈", page, null, "getAndroidDeviceInfo", "{}", "上传日志", "uploadLog", "{}");
            case "help/userService":
                return html("用户协议", page);
            case "activity/":
                return html("活动", page, null, "getNotchScreenInfo", "{}", "QQ登录", "getNativeLoginInfo", login,
                        "去商城", "openHalfPay", "{\"payType\":\"1\"}",
                        "开通会员", "openHalfUrl", "{\"url\":\"" + vip + "\"}");
            case "init/rule":
                return html("下载规则", page);
            case "post":
                return html("游戏资讯", page);
            case "yuyue/":
                return html("预约", page);
            case "common/desc":
                return html("产品说明", page);
            case "privacy_guide.shtml":
                return html("隐私保护指引", page);
            case "privacy_guide_children.shtml":
                return html("儿童隐私保护指引", page);
            case "contract.shtml":
                return html("用户协议", page);
            case "zlkdatasys/privacy_SDK.html":
                return html("第三方信息共享清单", page);
            default:
                return null;
        }
    }

    /** A placeholder picture (the banner's share picture): one solid colour, its shade from the name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x3080c0 ^ (path.hashCode() & 0x3f3f3f)));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * A page with its title, a line of text and the bridge calls: (button label or null for a call
     * when the page loads, method, JSON argument) each; every page sets its title and can close.
     */
    private static String html(String title, String text, String... calls) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>\n<body>\n"
                + "<h3>" + title + "</h3>\n<p>" + text + "</p>\n"
                + call(null, "setWebPageTitle", "{\"title\":\"" + title + "\"}"));
        for (int i = 0; i + 2 < calls.length; i += 3) {
            html.append(call(calls[i], calls[i + 1], calls[i + 2]));
        }
        html.append(call("关闭", "closeWebPage", "{}")).append("<pre id=\"out\"></pre>\n").append(SCRIPT);
        return html.append("</body></html>\n").toString();
    }

    private static String call(String label, String method, String arg) {
        return label == null ? "<i data-mc=\"" + method + "\" data-arg='" + arg + "'></i>\n"
                : "<button data-mc=\"" + method + "\" data-arg='" + arg + "'>" + label + "</button>\n";
    }
}
