package com.tencent.gamematrix.gubase.log.uploader;

import android.net.Uri;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.log.api.GUUploadLogConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Uploads a log file over a plain socket (TLS for https addresses) to the config's address: it
 * writes the same multipart request as HttpFileLoader itself, as HTTP/1.0 so the server closes
 * the connection after the reply, and reads the reply to the end. The reply is judged and
 * reported as HttpFileLoader does.
 */
public class SocketFileLoader {
    private static final String TAG = "SocketFileLoader";
    private static final int TIMEOUT_MS = 30_000;

    private static class SingletonLoader {
        private static final SocketFileLoader INSTANCE = new SocketFileLoader();
    }

    public static SocketFileLoader getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private SocketFileLoader() {
    }

    public void uploadFile(GUUploadLogConfig config, String path, IUploadLogListener listener, int logType) {
        HttpFileLoader reporter = HttpFileLoader.getInstance();
        if (config == null || config.mUploadUrl == null || config.mUploadUrl.length() == 0) {
            reporter.notifyResult(listener, false, "no upload url");
            return;
        }
        File file = new File(path);
        if (!file.isFile()) {
            reporter.notifyResult(listener, false, "file not found: " + path);
            return;
        }
        Uri uri = Uri.parse(HttpFileLoader.buildUrl(config, logType));
        boolean secure = "https".equalsIgnoreCase(uri.getScheme());
        String host = uri.getHost();
        int port = uri.getPort() > 0 ? uri.getPort() : (secure ? 443 : 80);
        String target = uri.getEncodedPath() == null || uri.getEncodedPath().length() == 0
                ? "/" : uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            target += "?" + uri.getEncodedQuery();
        }
        try (Socket socket = openSocket(secure, host, port)) {
            String boundary = HttpFileLoader.newBoundary();
            byte[] body = HttpFileLoader.buildMultipartBody(boundary, file);
            StringBuilder head = new StringBuilder();
            head.append("POST ").append(target).append(" HTTP/1.0\r\n");
            head.append("Host: ").append(host).append(uri.getPort() > 0 ? ":" + port : "").append("\r\n");
            if (config.mHttpHeads != null) {
                for (Map.Entry<String, String> entry : config.mHttpHeads.entrySet()) {
                    head.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
                }
            }
            head.append("Content-Type: multipart/form-data; boundary=").append(boundary).append("\r\n");
            head.append("Content-Length: ").append(body.length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();

            String response = HttpFileLoader.readAll(socket.getInputStream());
            int headEnd = response.indexOf("\r\n\r\n");
            String statusLine = response.substring(0, Math.max(0, response.indexOf("\r\n")));
            String[] parts = statusLine.split(" ");
            if (headEnd < 0 || parts.length < 2) {
                reporter.notifyResult(listener, false, "bad reply: " + response);
                return;
            }
            int status = Integer.parseInt(parts[1]);
            reporter.handleReply(listener, status, response.substring(headEnd + 4));
        } catch (IOException | RuntimeException e) {
            GULog.e(TAG, "uploadFile failed: " + path, e);
            reporter.notifyResult(listener, false, e.toString());
        }
    }

    private Socket openSocket(boolean secure, String host, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        socket.setSoTimeout(TIMEOUT_MS);
        if (!secure) {
            return socket;
        }
        SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(socket, host, port, true);
        // Checks that the certificate is the named host's, as HttpsURLConnection does.
        SSLParameters parameters = sslSocket.getSSLParameters();
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(parameters);
        sslSocket.startHandshake();
        return sslSocket;
    }
}
