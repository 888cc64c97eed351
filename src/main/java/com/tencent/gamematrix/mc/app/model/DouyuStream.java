/*
 * Holds one entry of a McDouyuStreamData list: its vid, a timestamp and a ThumbVideo, with a
 * toString for logging.
 */
package com.tencent.gamematrix.mc.app.model;

public class DouyuStream {
    public String vid;
    public long timestamp;
    public ThumbVideo thumb_video;

    @Override
    public String toString() {
        return "DouyuStream{" +
                "vid='" + vid + '\'' +
                ", timestamp=" + timestamp +
                ", thumb_video=" + thumb_video +
                '}';
    }
}
