/*
 * Exposes two entry points: initialisation from a guid and context, and tracking an event by
 * source id, event name and string parameters.
 */
package com.tencent.gamematrix.mc.app.monitor.tdm;

import android.content.Context;

import java.util.Map;

public class TDMManager {
    public void initTDM(String guid, Context context){};
    public void trackTDMEvent(int srcId, String evenName, Map<String, String> params) {};
}
