/*
 * Declares a public class with no fields or methods.
 */
package com.tencent.gamematrix.mc.app.gmcg;

public class GmMcCgSessionLauncher {

}
