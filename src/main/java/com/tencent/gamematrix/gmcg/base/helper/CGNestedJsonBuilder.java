/*
 * Starts with one empty object. build returns the current, outermost object, so the key of the
 * last wrapUp is the only top-level key unless put runs after it.
 */
package com.tencent.gamematrix.gmcg.base.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds nested JSON from the inside out: put fills the current object, wrapUp puts it under a
 * key of a new, outer current object.
 */
public class CGNestedJsonBuilder {

    private JSONObject mCurrent = new JSONObject();

    public CGNestedJsonBuilder put(String key, Object value) {
        try {
            mCurrent.put(key, value);
        } catch (JSONException e) {
            // Turns the checked JSONException, thrown for example for a NaN number, into an
            // unchecked one so calls can chain.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /**
     * asString puts the inner object as its JSON text rather than as an object.
     */
    public CGNestedJsonBuilder wrapUp(String key, boolean asString) {
        // Example: put("a",1), then wrapUp("b",false), then wrapUp("c",true) builds
        // {"c":"{\"b\":{\"a\":1}}"}.
        JSONObject inner = mCurrent;
        mCurrent = new JSONObject();
        return put(key, asString ? inner.toString() : inner);
    }

    public JSONObject build() {
        return mCurrent;
    }
}
