/*
 * Debug screen whose three buttons each send a sample request through the shared HttpManager: a
 * GET that returns raw text, the same GET parsed into GetIpAddressResp, and a file upload of the
 * zipped log. HttpManager.init runs in onCreate before the click listeners are attached, so no
 * click can reach getInstance before setup. Results and errors are only written to the log. A
 * small helper also pulls {name} placeholders out of a URL path template, and onCreate calls it
 * once at startup.
 */
package com.tencent.gamematrix.mc.app.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.McCommonResp;
import com.tencent.gamematrix.gubase.network.mc.builder.GetBuilder;
import com.tencent.gamematrix.gubase.network.mc.builder.PostFileBuilder;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.network.McHttpListener;
import com.tencent.gamematrix.mc.app.network.service.resp.GmMcUploadFileResult;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetDemoActivity extends AppCompatActivity {
    /**
     * A parameter name is one ASCII letter followed by any letters, digits, underscores or
     * hyphens, so "city_2" qualifies but "2city" does not.
     */
    static final String PARAM = "[a-zA-Z][a-zA-Z0-9_-]*";
    /**
     * Matches a whole "{name}" token, and group 1 captures only the name inside the braces.
     */
    static final Pattern PARAM_URL_REGEX = Pattern.compile("\\{(" + PARAM + ")\\}");
    static final Pattern PARAM_NAME_REGEX = Pattern.compile(PARAM);

    /**
     * Collects each placeholder name in the order it first appears, and the LinkedHashSet drops
     * repeats: "/a/{id}/{id}/{x}" yields [id, x], and a path with no braces yields an empty set.
     */
    static Set<String> parsePathParameters(String path) {
        Matcher m = PARAM_URL_REGEX.matcher(path);
        Set<String> patterns = new LinkedHashSet<>();
        while (m.find()) {
            patterns.add(m.group(1));
        }
        return patterns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_demo);

        // The Java literal is \{city}\, so the regex finds "{city}" and logs [city].
        GULog.i("TAG", parsePathParameters("\\{city}\\").toString());

        HttpManager.init(this);

        TextView getTextView = findViewById(R.id.tv_get);
        getTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type arguments make the listener receive the body as a plain String and make
                // the builder chain a GetBuilder.
                HttpManager.getInstance().<String, GetBuilder>doGet()
                        .url("https://test-gateway.example/sdk/v2/get_gateway")
                        .addParam("tk", "token")
                        .build()
                        .execute(new McHttpListener<String>() {
                            @Override
                            public void onSuccess(String data) {
                                GULog.w("netdemo", "doget onSuccess data: " + data);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                GULog.w("netdemo", "error: " + error.getMessage());
                            }
                        });
            }
        });

        TextView getJsonTextView = findViewById(R.id.tv_get_json);
        getJsonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goCommonGson makes the listener receive a parsed GetIpAddressResp instead of raw text.
                HttpManager.getInstance().<GetIpAddressResp, GetBuilder>doGet()
                        .url("https://test-gateway.example/sdk/v2/get_gateway")
                        .addParam("tk", "token")
                        .goCommonGson(GetIpAddressResp.class)
                        .build()
                        .execute(new McHttpListener<GetIpAddressResp>() {
                            @Override
                            public void onSuccess(GetIpAddressResp data) {
                                GULog.w("netdemo", "doget onSuccess data: " + data);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                GULog.w("netdemo", "error: " + error.getMessage());
                            }
                        });
            }
        });

        TextView postFileTextView = findViewById(R.id.tv_post_file);
        postFileTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log zip path lookup, the request build and the execute call all run on a new
                // background thread rather than on the UI thread that handles the click.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String log = GULog.getZipLogPath();
                        GULog.d("test", "log zip file: " + log);

                        // With goGson the listener is typed to receive McCommonResp wrapping
                        // GmMcUploadFileResult, and the uploaded URL is read from its data field.
                        HttpManager.getInstance().<GmMcUploadFileResult, PostFileBuilder>doFilePost()
                                .addParam("app_id", "mc1")
                                .addParam("ichannel", "1")
                                .goGson(GmMcUploadFileResult.class)
                                .filePath(log)
                                .url("https://pre-upload.example/api/v1/user/upload_app_log")
                                .build()
                                .execute(new McHttpListener<McCommonResp<GmMcUploadFileResult>>() {
                                    @Override
                                    public void onSuccess(McCommonResp<GmMcUploadFileResult> data) {
                                        GULog.d("network", "upload file sucess: " + data.data.url);

                                        // The zip is deleted only after a successful upload, so
                                        // after an error the file stays on disk for a later
                                        // attempt.
                                        GULog.deleteFile(log);
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        GULog.d("network", "upload file error: " + error.getMessage());
                                    }
                                });
                    }
                }).start();
            }
        });
    }
}
