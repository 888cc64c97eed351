/*
 * Public fields are filled from outside. getPositionListBean scans push_list in order, skips null
 * entries and returns the first entry whose position matches. A duplicate position later in the
 * list is therefore never chosen, and a null list gives null.
 */
package com.tencent.gamematrix.mc.app.network.service.resp;

import java.util.List;

/** 排队通知配置：enable 为 1 时按排队位置推送 push_list 中对应的内容 */
public class GmMcPushNotificationInfo {
    public int enable;
    public List<PushListBean> push_list;

    /** The entry configured for this queue position, or null when there is none. */
    public PushListBean getPositionListBean(int position) {
        if (push_list != null) {
            for (PushListBean bean : push_list) {
                if (bean != null && bean.position == position) {
                    return bean;
                }
            }
        }
        return null;
    }

    public static class PushListBean {
        public int position;
        public String master_content;
        public String slave_content;
    }
}
