/*
 * Builds a multipart POST RequestCall for one file. build only fixes a boundary and captures the
 * param map and the path; multipartBody assembles the body when Volley asks for it on its network
 * thread. So a null path or a missing file surfaces there as an IOException and reaches the
 * listener through doError, and the whole file is held in memory while the request is sent.
 */
package com.tencent.gamematrix.gubase.network.mc.builder;

import com.android.volley.Request;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.RequestCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * POST request sending one file as multipart/form-data: the params as form fields, then the file
 * in the part named "file". The file is read when the request is sent; if it cannot be read the
 * listener gets doError.
 */
public class PostFileBuilder extends BaseBuilder<PostFileBuilder> {

    private static final String FILE_PART_NAME = "file";
    private static final String LINE_END = "\r\n";

    private String mFilePath;

    public PostFileBuilder(HttpManager manager) {
        super(manager);
    }

    public PostFileBuilder addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public PostFileBuilder filePath(String filePath) {
        mFilePath = filePath;
        return this;
    }

    @Override
    public RequestCall build() {
        // A new boundary for each build: the prefix plus the 32 hex digits of a UUID with its four
        // hyphens removed, which makes it unlikely to appear inside the file bytes.
        final String boundary = "----gubase" + UUID.randomUUID().toString().replace("-", "");
        // The builder's map itself, so params added after build still go out if they are added
        // before the request is sent.
        final Map<String, String> params = mParams;
        final String filePath = mFilePath;
        return new RequestCall(mManager, Request.Method.POST, mUrl, mUrl, mHeaders, mTag, mResultType,
                "multipart/form-data; boundary=" + boundary, new RequestCall.Body() {
                    @Override
                    public byte[] bytes() throws IOException {
                        return multipartBody(boundary, params, filePath);
                    }
                });
    }

    private static byte[] multipartBody(String boundary, Map<String, String> params, String filePath) throws IOException {
        if (filePath == null) {
            throw new IOException("no file to upload");
        }
        File file = new File(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each param becomes its own part: the delimiter line, a disposition with the key, a text
        // content type, a blank line, then the value; a null value is written as the text null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            write(out, "--" + boundary + LINE_END);
            write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
            write(out, "Content-Type: text/plain; charset=utf-8" + LINE_END + LINE_END);
            write(out, entry.getValue() + LINE_END);
        }
        write(out, "--" + boundary + LINE_END);
        write(out, "Content-Disposition: form-data; name=\"" + FILE_PART_NAME + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
        write(out, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
        // A path that does not exist or cannot be opened throws FileNotFoundException here, after
        // the form fields were written, and nothing is sent.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed in finally, so a read error still releases the file.
            in.close();
        }
        // The CRLF ends the file bytes, because the multipart format puts one before each
        // delimiter; the two trailing dashes mark the last part.
        write(out, LINE_END + "--" + boundary + "--" + LINE_END);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
