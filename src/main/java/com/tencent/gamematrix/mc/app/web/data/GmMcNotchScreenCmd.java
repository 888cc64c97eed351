/*
 * Holds a screen orientation string and a notch height in whole units, and prints both through
 * toString for logging.
 */
package com.tencent.gamematrix.mc.app.web.data;

public class GmMcNotchScreenCmd {


    public String screenOrientation;
    public int notchScreenHeight;

    @Override
    public String toString() {
        return "GmMcNotchScreenCmd{" +
                "screenOrientation='" + screenOrientation + '\'' +
                ", notchScreenHeight=" + notchScreenHeight +
                '}';
    }
}
