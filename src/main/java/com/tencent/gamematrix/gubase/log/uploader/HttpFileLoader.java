/*
 * Blocking uploader behind a lazy singleton: uploadFile checks the config and file, builds the
 * whole multipart body in memory, POSTs it with fixed-length streaming, reads the reply from the
 * input or error stream, and passes it to handleReply, which needs HTTP 200 and a parsed code of
 * 0. Every outcome, early checks and I/O errors included, ends in exactly one notifyResult call,
 * which posts to the main looper.
 */
package com.tencent.gamematrix.gubase.log.uploader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.api.GUUploadLogConfig;
import com.tencent.gamematrix.gubase.log.api.GUUploadLogResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Uploads a log file over HTTP(S): a multipart/form-data POST to the config's URL, with the
 * config's heads as request headers, its params in the query string and the file in the part
 * "file". The reply is the server's {code, msg, data} JSON: code 0 is success and the listener
 * gets the whole body; anything else is a failure. Runs on the calling thread; the listener is
 * called on the main thread.
 */
public class HttpFileLoader {
    private static final String TAG = "HttpFileLoader";
    private static final String FILE_PART_NAME = "file";
    private static final int TIMEOUT_MS = 30_000;

    /**
     * Bound to the main looper at construction, so results reach the listener on the main thread
     * whichever thread uploads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder class: INSTANCE is built the first time getInstance touches it, and class
     * initialisation makes that happen once.
     */
    private static class SingletonLoader {
        private static final HttpFileLoader INSTANCE = new HttpFileLoader();
    }

    public static HttpFileLoader getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private HttpFileLoader() {
    }

    /**
     * Blocks for the whole exchange; the connect and each read may each wait up to 30 seconds.
     */
    public void uploadFile(GUUploadLogConfig config, String path, IUploadLogListener listener, int logType) {
        if (config == null || config.mUploadUrl == null || config.mUploadUrl.length() == 0) {
            notifyResult(listener, false, "no upload url");
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            notifyResult(listener, false, "file not found: " + path);
            return;
        }
        HttpURLConnection connection = null;
        try {
            String boundary = newBoundary();
            // The body is built before connecting, so a file read error fails without network
            // traffic and the exact length is known for streaming.
            byte[] body = buildMultipartBody(boundary, file);
            connection = (HttpURLConnection) new URL(buildUrl(config)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (config.mHttpHeads != null) {
                for (Map.Entry<String, String> head : config.mHttpHeads.entrySet()) {
                    // Heads are set before Content-Type, so a Content-Type head in the config is
                    // replaced by the multipart one.
                    connection.setRequestProperty(head.getKey(), head.getValue());
                }
            }
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Fixed length sends the body as-is with a Content-Length instead of chunking it.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream; a null stream is read
            // as an empty reply.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String reply = in == null ? "" : readAll(in);
            handleReply(listener, status, reply);
        } catch (IOException e) {
            // Connection, timeout and file errors all report as a failure carrying the exception
            // text.
            GULog.e(TAG, "uploadFile failed: " + path, e);
            notifyResult(listener, false, e.toString());
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, including after handleReply has posted its
                // result.
                connection.disconnect();
            }
        }
    }

    /**
     * The config's URL with its params added to the query; the caller's params carry log_type.
     */
    private static String buildUrl(GUUploadLogConfig config) {
        // appendQueryParameter encodes each key and value and keeps any query already in the URL.
        Uri.Builder builder = Uri.parse(config.mUploadUrl).buildUpon();
        if (config.mHttpParams != null) {
            for (Map.Entry<String, String> param : config.mHttpParams.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    private static String newBoundary() {
        return "----GULogBoundary" + System.currentTimeMillis();
    }

    /**
     * One part only: for a file named a.zip the body is the boundary line, a Content-Disposition
     * with name "file" and filename "a.zip", an octet-stream type, a blank line, the raw bytes,
     * then the closing boundary ending in "--".
     */
    private static byte[] buildMultipartBody(String boundary, File file) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + FILE_PART_NAME + "\"; filename=\""
                + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        body.write(head.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        // try-with-resources closes the connection's stream once it has been read to the end.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Success needs HTTP 200 and code 0 in the reply; the listener then gets the whole reply.
     */
    private void handleReply(IUploadLogListener listener, int status, String reply) {
        GULog.i(TAG, "upload reply status: " + status + ", body: " + reply);
        // Only exactly 200 counts; 201 or 204 fail even with a valid body.
        if (status != HttpURLConnection.HTTP_OK) {
            notifyResult(listener, false, "http " + status + ": " + reply);
            return;
        }
        GUUploadLogResp resp;
        try {
            // Gson throws a RuntimeException for text that is not JSON, and getAsJsonObject throws
            // for JSON that is not an object; both count as a bad reply.
            resp = parseResp(reply);
        } catch (RuntimeException e) {
            notifyResult(listener, false, "bad reply: " + reply);
            return;
        }
        if (resp.getCode() != 0) {
            notifyResult(listener, false, resp.getCode() + ": " + resp.getMsg());
        } else {
            // On success the raw reply text, not the parsed fields, goes to the listener.
            notifyResult(listener, true, reply);
        }
    }

    /**
     * Reads the reply's code, msg and sn; data is kept as text whether the server sends a string
     * or an object (e.g. {"url": ...}).
     */
    private static GUUploadLogResp parseResp(String reply) {
        JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
        GUUploadLogResp resp = new GUUploadLogResp();
        // A missing code becomes -1; a non-numeric code makes getAsInt throw, which handleReply
        // reports as a bad reply.
        resp.code = json.has("code") ? json.get("code").getAsInt() : -1;
        // An absent or JSON-null msg becomes "", while an absent sn stays null.
        resp.msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
        resp.sn = json.has("sn") && !json.get("sn").isJsonNull() ? json.get("sn").getAsString() : null;
        JsonElement data = json.get("data");
        if (data != null && !data.isJsonNull()) {
            resp.data = data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return resp;
    }

    private void notifyResult(final IUploadLogListener listener, final boolean success, final String message) {
        // With no listener the result is simply dropped.
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onResultSuccess(message);
                } else {
                    listener.onResultFail(message);
                }
            }
        });
    }
}
