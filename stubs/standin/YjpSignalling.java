// Stand-in for the Yjp signalling server (stream-prod.example / stream-test.example,
// POST /webrtc/v1/<action>), which in the real service starts a cloud device's stream: pullstream
// answers the offer with an SDP made from it (the video section sending, with the frame size the
// stream URL asks for), for a stream of a device the cloud-game backend stand-in allocated, else a
// non-zero errcode; stopstream ends a pulled stream. Replies are {"errcode":..,"errmsg":..,
// "remotesdp":{"type","sdp"}} as YjpSignallingClient reads them.
package standin;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class YjpSignalling {

    private static final int ERR_UNKNOWN_STREAM = 404;
    private static final int ERR_BAD_OFFER = 400;

    private static final Set<String> sStreams = new LinkedHashSet<>();
    private static final List<String> sPulled = new ArrayList<>();
    private static final List<String> sStopped = new ArrayList<>();

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/webrtc/v1/".length());
        JsonObject request = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
        String streamUrl = request.has("streamurl") ? request.get("streamurl").getAsString() : "";
        JsonObject reply = new JsonObject();
        if ("pullstream".equals(action)) {
            sPulled.add(streamUrl);
            Uri uri = Uri.parse(streamUrl);
            String offer = request.has("localsdp") ? request.getAsJsonObject("localsdp").get("sdp").getAsString() : "";
            if (!CloudGameBackend.hasStream(uri.getQueryParameter("instance_id"))) {
                error(reply, ERR_UNKNOWN_STREAM, "unknown stream");
            } else if (!offer.contains("m=video ")) {
                error(reply, ERR_BAD_OFFER, "offer without video");
            } else {
                sStreams.add(streamUrl);
                reply.addProperty("errcode", 0);
                reply.addProperty("errmsg", "");
                JsonObject answer = new JsonObject();
                answer.addProperty("type", "answer");
                answer.addProperty("sdp", answer(offer, uri.getQueryParameter("resw"), uri.getQueryParameter("resh")));
                reply.add("remotesdp", answer);
            }
        } else if ("stopstream".equals(action)) {
            sStopped.add(streamUrl);
            if (sStreams.remove(streamUrl)) {
                reply.addProperty("errcode", 0);
                reply.addProperty("errmsg", "");
            } else {
                error(reply, ERR_UNKNOWN_STREAM, "unknown stream");
            }
        } else {
            StandInServer.reply(exchange, 404, "{\"errcode\":404,\"errmsg\":\"no such action\"}");
            return;
        }
        StandInServer.reply(exchange, 200, reply.toString());
    }

    /** The stream URLs that pullstream / stopstream got, in order. */
    public static synchronized List<String> pulled() {
        return new ArrayList<>(sPulled);
    }

    public static synchronized List<String> stopped() {
        return new ArrayList<>(sStopped);
    }

    private static void error(JsonObject reply, int code, String msg) {
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", msg);
    }

    /** The offer's sections answered: the server's ICE credentials and DTLS role, video sent to the client. */
    private static String answer(String offer, String width, String height) {
        String ufrag = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        StringBuilder sdp = new StringBuilder();
        String videoPayload = null;
        for (String line : offer.split("\r\n")) {
            if (line.startsWith("o=")) {
                line = "o=- " + Math.abs(ufrag.hashCode()) + " 2 IN IP4 127.0.0.1";
            } else if (line.startsWith("a=ice-ufrag:")) {
                line = "a=ice-ufrag:" + ufrag + "\r\na=setup:active";
            } else if (line.equals("a=recvonly")) {
                line = "a=sendonly";
            } else if (line.startsWith("m=video ")) {
                String[] parts = line.split(" ");
                videoPayload = parts.length > 3 ? parts[3] : "96";
                line = line + "\r\na=framesize:" + videoPayload + " " + width + "-" + height;
            }
            sdp.append(line).append("\r\n");
        }
        return sdp.toString();
    }
}
