/*
 * Keeps authorization codes in a map keyed by a tag string, created on the first store. A lookup
 * on an unknown tag, or before anything is stored, returns an empty string rather than null.
 * clearAll drops the map itself.
 */
package com.tencent.gamematrix.mc.app.auth.platform.wx;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信自动授权的结果存放处
 */
public class GmMcWxCodeHolder {

    private Map<String, String> wxCodeMap;

    public String getWxCode(String tag) {
        if(wxCodeMap != null && wxCodeMap.containsKey(tag)) {
            return wxCodeMap.get(tag);
        } else {
            return "";
        }
    }

    public void setWxCode(String tag, String wxCode) {
        if(wxCodeMap == null) {
            wxCodeMap = new HashMap<>();
        }
        wxCodeMap.put(tag, wxCode);
    }

    public void clearWxCode(String tag) {
        if(wxCodeMap != null) {
            wxCodeMap.remove(tag);
        }
    }

    public void clearAll() {
        if(wxCodeMap != null) {
            wxCodeMap.clear();
        }
        wxCodeMap = null;
    }
}
