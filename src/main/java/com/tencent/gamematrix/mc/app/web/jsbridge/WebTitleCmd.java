/*
 * A plain holder for one public title string.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

public class WebTitleCmd {

    public String title;
}
