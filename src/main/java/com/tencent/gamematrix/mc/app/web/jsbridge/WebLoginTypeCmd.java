/*
 * Holds the page's login_type field, exposed through getLoginType.
 */
package com.tencent.gamematrix.mc.app.web.jsbridge;

public class WebLoginTypeCmd {

    public String login_type;


    public String getLoginType() {
        return login_type;
    }
}
