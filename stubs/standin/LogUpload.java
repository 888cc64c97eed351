// Stand-in for the log-upload server (mc-server.example and pre-upload.example:
// POST /api/v1/user/upload_app_log): takes a multipart/form-data request whose part "file" is the log,
// keeps the file with the request's parameters (query and form fields), and answers its address
// {"code":0,"msg":"","data":{"url":...}}, where a GET gives the kept file back.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUpload {

    static final String PATH = "/api/v1/user/upload_app_log";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    /** A log the server keeps. */
    public static final class Upload {
        public final String fileName;
        public final Map<String, String> params;
        public final byte[] data;

        Upload(String fileName, Map<String, String> params, byte[] data) {
            this.fileName = fileName;
            this.params = params;
            this.data = data;
        }
    }

    /** Every log kept, in the order they came. */
    public static final List<Upload> UPLOADS = new CopyOnWriteArrayList<>();
    /** Tests set this to make the next uploads fail, as on a busy server (HTTP 503). */
    public static volatile int failNext;

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(PATH + "/")) {
                int index = Integer.parseInt(path.substring(PATH.length() + 1).split("/")[0]);
                StandInServer.send(exchange, 200, "application/octet-stream", UPLOADS.get(index).data);
                return;
            }
            if (failNext > 0) {
                failNext--;
                StandInServer.reply(exchange, 503, "{\"code\":503,\"msg\":\"server busy\",\"data\":null}");
                return;
            }
            Upload upload = parse(exchange);
            if (upload == null) {
                StandInServer.reply(exchange, 200, "{\"code\":400,\"msg\":\"no file\",\"data\":null}");
                return;
            }
            UPLOADS.add(upload);
            String url = "https://" + exchange.getRequestHeaders().getFirst("Host") + PATH + "/"
                    + (UPLOADS.size() - 1) + "/" + upload.fileName;
            StandInServer.reply(exchange, 200, "{\"code\":0,\"msg\":\"\",\"data\":{\"url\":\"" + url + "\"}}");
        } catch (Exception e) {
            e.printStackTrace();
            StandInServer.reply(exchange, 500, "{\"code\":500,\"msg\":\"stand-in server failed\",\"data\":null}");
        }
    }

    /** The request's part "file" with its parameters; null when it has none. */
    private static Upload parse(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.parseQuery(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        // ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Upload file = null;
        for (String part : body.split("--" + type.substring(at + "boundary=".length()))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find() || !part.endsWith("\r\n")) {
                continue;
            }
            String content = part.substring(end + 4, part.length() - 2);
            if ("file".equals(name.group(1)) && name.group(3) != null) {
                file = new Upload(name.group(3), params, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }
}
