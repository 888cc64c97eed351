/*
 * Contract for bridge handlers whose input is supplied before processCmd runs.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

public interface GmMcJsProcess {

    void processCmd();
}
