/*
 * Request body that carries three public string identifiers for an app and a user.
 */
package com.tencent.gamematrix.mc.app.home.req;

public class GmMcSideScreenPopReqBody {
    public String app_id;
    public String open_app_id;
    public String open_id;
}
