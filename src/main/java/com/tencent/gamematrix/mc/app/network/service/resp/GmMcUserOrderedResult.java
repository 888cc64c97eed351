/*
 * Reply with a single flag saying whether the user has a reservation.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

public class GmMcUserOrderedResult {

    /**
     * 当前用户是否预约过
     */
    public boolean exist;
}
