/*
 * Wraps the list of DouyuStream entries from a response and prints the list in toString.
 */
package com.tencent.gamematrix.mc.app.model;

import java.util.List;

public class McDouyuStreamData {
    public List<DouyuStream> douyu_vod_stream;

    @Override
    public String toString() {
        return "McDouyuStreamData{" +
                "douyu_vod_stream=" + douyu_vod_stream +
                '}';
    }
}
