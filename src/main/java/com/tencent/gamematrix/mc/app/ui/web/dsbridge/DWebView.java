/*
 * Routes calls from page JavaScript to Java objects. One bridge object, exposed as "_dsbridge",
 * receives every call as a name plus a JSON argument string. dispatch looks up the name among the
 * objects registered with addJavascriptObject and finds the method by reflection. The (Object,
 * CompletionHandler) form is tried before the (Object) form, and either must be public and carry
 * @JavascriptInterface. Each reply is a JSON string: code 0 on success, or code -1 with a message.
 * Asynchronous results return through JsCompletionHandler, which runs a script that calls the
 * page's callback.
 */
package com.tencent.gamematrix.mc.app.ui.web.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The JS-bridge web view: a page calls {@code _dsbridge.call("namespace.method", argsJson)}, where
 * argsJson is {@code {"data": ..., "_dscbstub": "callbackName"}}. The call goes to the
 * {@link JavascriptInterface} method of the object added under that namespace: a method taking
 * (Object) answers at once with {@code {"code":0,"data":...}}; one taking (Object,
 * {@link CompletionHandler}) answers later through the page's callback function.
 */
public class DWebView extends com.tencent.smtt.sdk.WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Maps namespace to target object. Registering a namespace again replaces its object, and a
     * null namespace is stored as "".
     */
    private final Map<String, Object> mJavascriptObjects = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return dispatch(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /** Makes the {@link JavascriptInterface} methods of object callable under namespace. */
    public void addJavascriptObject(Object object, String namespace) {
        mJavascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    private String dispatch(String methodName, String argStr) {
        String name = methodName.trim();
        int dot = name.lastIndexOf('.');
        // The name is split at the last dot. For "ui.dialog.show", the namespace is "ui.dialog"
        // and the method is "show". A name without a dot uses the "" object, and dot + 1 = 0 keeps
        // the whole name as the method.
        Object target = mJavascriptObjects.get(dot < 0 ? "" : name.substring(0, dot));
        String method = name.substring(dot + 1);
        if (target == null) {
            return error("no object for " + methodName);
        }
        try {
            // A missing or empty argument string becomes {}, which gives null data and no
            // callback.
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            // Without a "_dscbstub" key the callback is null, and the handler later sends nothing.
            String callback = args.optString("_dscbstub", null);
            Method async = find(target, method, Object.class, CompletionHandler.class);
            if (async != null) {
                async.invoke(target, data, new JsCompletionHandler(callback));
                // This reply carries no data; the result reaches the page only through the
                // callback.
                return new JSONObject().put("code", 0).toString();
            }
            Method sync = find(target, method, Object.class);
            if (sync == null) {
                return error("no method " + methodName);
            }
            Object value = sync.invoke(target, data);
            JSONObject ret = new JSONObject().put("code", 0);
            // When the method returns null, "data" is left out and the reply is just {"code":0}.
            if (value != null) {
                ret.put("data", value);
            }
            return ret.toString();
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
            return error(e.toString());
        }
    }

    private static Method find(Object target, String name, Class<?>... types) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // match these exactly.
            Method method = target.getClass().getMethod(name, types);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String error(String message) {
        Log.w(TAG, message);
        return "{\"code\":-1,\"data\":" + JSONObject.quote(message) + "}";
    }

    /** Hands an asynchronous result to the page's callback; the last one removes the callback. */
    private class JsCompletionHandler implements CompletionHandler<Object> {
        private final String mCallback;

        JsCompletionHandler(String callback) {
            mCallback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean last) {
            if (mCallback == null) {
                return;
            }
            // A String becomes a quoted JS literal. Other values go through String.valueOf, so
            // numbers, booleans and JSONObject or JSONArray values reach the script as literals.
            String data = value == null ? "null" : value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value);
            // The "window.cb &&" guard skips the call when the page has no such function. On the
            // last result the function is deleted, so any later result does nothing.
            String script = "window." + mCallback + "&&window." + mCallback + "(" + data + ");"
                    + (last ? "delete window." + mCallback + ";" : "");
            // post moves evaluateJavascript onto the view's UI thread, because complete may be
            // called from any thread.
            post(() -> evaluateJavascript(script, null));
        }
    }
}
