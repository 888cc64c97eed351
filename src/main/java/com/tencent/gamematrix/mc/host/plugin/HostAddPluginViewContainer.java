/*
 * Declares a single callback that receives one View to place.
 */
package com.tencent.gamematrix.mc.host.plugin;

import android.view.View;

/**
 * 添加插件的处理类，插件框架把自己把生成的view，给业务层处理
 */
public interface HostAddPluginViewContainer {
    void addView(View view);
}
