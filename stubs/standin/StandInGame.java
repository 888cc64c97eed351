// Stand-in for the game package's download server (the apk_url that the plugin's DownloadGameBean
// names): serves /download/game/<package>/<version>.apk, a small valid APK that it builds with aapt
// for the package and version asked for, and answers Range requests as a resuming downloader sends
// them. Breaks off like the other downloads while StandInServer.dropDownloads is set.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

public class StandInGame {

    /** The version of the game that the server offers. */
    public static final String GAME_VERSION = "1.0.0";
    /** While set, a download gets the first half of what it asked for at once and the rest slowly. */
    public static volatile boolean slow;
    /** The Range header of the last download, null when it asked for the whole package. */
    public static volatile String lastRange;

    private static final String PREFIX = "/download/game/";
    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    private static final int GAME_DATA_SIZE = 128 * 1024;
    private static final Map<String, byte[]> sApks = new HashMap<>();

    /** The fy_download_conf of the plugin's DownloadGameBean, pointing at the game offered here. */
    static String downloadConf(HttpExchange exchange) throws Exception {
        String packageName = ConfigBuild.GAME_PACKAGE_NAME;
        byte[] apk = apk(packageName, GAME_VERSION);
        return "{\"apk_url\":\"" + url(exchange.getRequestHeaders().getFirst("Host"), packageName, GAME_VERSION) + "\","
                + "\"apk_md5\":\"" + StandInServer.md5(apk) + "\",\"apk_size\":" + apk.length + ","
                + "\"pkg_name\":\"" + packageName + "\",\"version_name\":\"" + GAME_VERSION + "\","
                + "\"game_name\":\"" + ConfigBuild.GAME_NAME + "\"}";
    }

    public static String url(String host, String packageName, String versionName) {
        return "https://" + host + PREFIX + packageName + "/" + versionName + ".apk";
    }

    /** The package: its manifest names the package and version, and it carries some game data. */
    public static synchronized byte[] apk(String packageName, String versionName) throws IOException {
        String key = packageName + "/" + versionName;
        byte[] apk = sApks.get(key);
        if (apk != null) {
            return apk;
        }
        Path dir = Files.createTempDirectory("standin-game");
        try {
            Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android="
                    + "\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\""
                    + " android:versionCode=\"1\" android:versionName=\"" + versionName + "\" />\n");
            byte[] data = new byte[GAME_DATA_SIZE];
            new Random(key.hashCode()).nextBytes(data);
            Files.createDirectory(dir.resolve("assets"));
            Files.write(dir.resolve("assets").resolve("game.dat"), data);
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(),
                    "-I", FRAMEWORK_RES, "-A", dir.resolve("assets").toString(), "-0", "dat",
                    "-F", dir.resolve("game.apk").toString()).redirectErrorStream(true).start();
            String output = new String(aapt.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (aapt.waitFor() != 0) {
                throw new IOException("aapt failed: " + output);
            }
            apk = Files.readAllBytes(dir.resolve("game.apk"));
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        sApks.put(key, apk);
        return apk;
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            if (StandInServer.dropDownloads) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String[] names = path.substring(PREFIX.length()).split("/");
            if (names.length != 2 || !names[1].endsWith(".apk")) {
                StandInServer.reply(exchange, 404, "{\"code\":404,\"msg\":\"no such package\",\"data\":null}");
                return;
            }
            byte[] apk = apk(names[0], names[1].substring(0, names[1].length() - ".apk".length()));
            String range = exchange.getRequestHeaders().getFirst("Range");
            lastRange = range;
            int from = 0;
            int to = apk.length - 1;
            boolean partial = range != null && range.startsWith("bytes=");
            if (partial) {
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(bounds[0].trim());
                if (!bounds[1].trim().isEmpty()) {
                    to = Math.min(to, Integer.parseInt(bounds[1].trim()));
                }
                if (from > to) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
            sendBody(exchange.getResponseBody(), apk, from, to - from + 1);
        } catch (Exception e) {
            e.printStackTrace();
            StandInServer.reply(exchange, 500, "{\"code\":500,\"msg\":\"stand-in server failed\",\"data\":null}");
        } finally {
            exchange.close();
        }
    }

    /** While slow is set, the first half goes out at once and the rest a KiB at a time, slowly. */
    private static void sendBody(OutputStream body, byte[] apk, int from, int length) {
        try (OutputStream out = body) {
            int sent = slow ? length / 2 : length;
            out.write(apk, from, sent);
            out.flush();
            while (slow && sent < length) {
                Thread.sleep(50);
                int chunk = Math.min(1024, length - sent);
                out.write(apk, from + sent, chunk);
                out.flush();
                sent += chunk;
            }
            out.write(apk, from + sent, length - sent);
        } catch (IOException | InterruptedException e) {
            // the downloader went away (paused or deleted) before the package was through
        }
    }
}
