/*
 * Builds a POST RequestCall with a JSON body: build encodes the text as UTF-8 once, and the Body
 * hands back those same bytes whenever Volley asks.
 */
package com.tencent.gamematrix.gubase.network.mc.builder;

import com.android.volley.Request;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.RequestCall;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * POST request whose body is the JSON text given to content.
 */
public class PostBodyBuilder extends BaseBuilder<PostBodyBuilder> {

    /**
     * The empty default sends a zero-length body; content(null) makes build throw, since build
     * calls getBytes on it.
     */
    private String mContent = "";

    public PostBodyBuilder(HttpManager manager) {
        super(manager);
    }

    public PostBodyBuilder content(String json) {
        mContent = json;
        return this;
    }

    @Override
    public RequestCall build() {
        // Encoding here fixes the body, so calling content after build does not change a call that
        // was already built.
        final byte[] body = mContent.getBytes(StandardCharsets.UTF_8);
        return new RequestCall(mManager, Request.Method.POST, mUrl, mUrl, mHeaders, mTag, mResultType,
                "application/json; charset=utf-8", new RequestCall.Body() {
                    @Override
                    public byte[] bytes() throws IOException {
                        return body;
                    }
                });
    }
}
