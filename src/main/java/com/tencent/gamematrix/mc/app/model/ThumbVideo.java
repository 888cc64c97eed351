/*
 * Holds two strings, normal and high, for a stream thumbnail video, with a toString for logs.
 */
package com.tencent.gamematrix.mc.app.model;

public class ThumbVideo {
    public  String normal;
    public  String high;

    @Override
    public String toString() {
        return "ThumbVideo{" +
                "normal='" + normal + '\'' +
                ", high='" + high + '\'' +
                '}';
    }
}
