/*
 * Request payload for the side home screen: matrix, game and app ids plus the old channel id.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GmMcSideHomeBody
{
    public String game_matrix_id;
    public String game_id;
    public String app_id;
    public int old_chan_id; // 老渠道ID
}
