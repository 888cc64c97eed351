package com.tencent.gamematrix.mc.app.ui.mvp;

/**
 * Model基接口
 */
public interface IGmMcMvpModel {
}
