/*
 * Serializable privacy notice data: agreement button text, full and added titles and content, and
 * the update time as a string.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.io.Serializable;

public class GmMcPrivateInfo implements Serializable {

    public String button_check_agreement;
    public String whole_title;
    public String whole_content;
    public String update_time;
    public String increase_content;
    public String increase_title;
}
