/*
 * Request payload of init data: matrix, game and app ids, two channel ids, RAM and free ROM.
 */
package com.tencent.gamematrix.mc.app.network.service.body;

public class GmMcExtraInitDataReqBody
{
    public String game_matrix_id;
    public String game_id;
    public String app_id;
    public int old_chan_id; // 老渠道ID
    public int fy_chan_id; // 渠道ID
    public int ram;
    public int left_rom;
}
