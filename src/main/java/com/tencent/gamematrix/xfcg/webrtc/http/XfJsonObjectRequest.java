/*
 * Logs each JSON object request to CGLog and the Android log when it is built, and again when its
 * response is parsed. Constructors delegate to the superclass first, so the URL is known when
 * logging.
 */
package com.tencent.gamematrix.xfcg.webrtc.http;

import android.util.Log;

import com.tencent.gamematrix.xfcg.webrtc.log.CGLog;
import com.tencent.gamematrix.xfcg.webrtc.volley.NetworkResponse;
import com.tencent.gamematrix.xfcg.webrtc.volley.Response;
import com.tencent.gamematrix.xfcg.webrtc.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class XfJsonObjectRequest extends JsonObjectRequest {
    public XfJsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        // This form sends no body, so the request is logged with an empty body.
        printRequestInfo(null);
    }

    public XfJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        printRequestInfo(jsonRequest);
    }

    public XfJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        printRequestInfo(jsonRequest);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = super.parseNetworkResponse(response);
        // The parsed JSON body goes through the request formatter, in the same format, to both
        // logs; a null result prints as empty.
        printRequestInfo(result.result);
        // A second entry, to CGLog only, prints the whole Response object and is skipped when
        // parsing produced no result.
        if (result.result != null) {
            CGLog.i(String.format("[http response] %s, url: %s", result, getUrl()));
        }
        return result;
    }

    private void printRequestInfo(JSONObject jsonRequest) {
        CGLog.i(String.format("[http request] url: %s, request: %s", getUrl(), (jsonRequest != null ? jsonRequest : "")));
        Log.i("HTTP", String.format("[http request] url: %s, request: %s", getUrl(), (jsonRequest != null ? jsonRequest : "")));
    }

    /**
     * Formats like the response entry above, but prints a null result as empty and writes to both
     * logs.
     */
    protected void printResponseInfo(JSONObject result) {
        CGLog.i(String.format("[http response] %s, url: %s", (result != null ? result : ""), getUrl()));
        Log.i("HTTP", String.format("[http response] %s, url: %s", (result != null ? result : ""), getUrl()));
    }
}
