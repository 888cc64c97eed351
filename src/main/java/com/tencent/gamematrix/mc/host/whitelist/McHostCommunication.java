/*
 * One globally shared Observer, set and read through a static field.
 */
package com.tencent.gamematrix.mc.host.whitelist;

import java.util.Observer;

public class McHostCommunication {
    public static Observer mCallBack;
}
