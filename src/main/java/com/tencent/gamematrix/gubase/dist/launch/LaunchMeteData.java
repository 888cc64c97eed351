/*
 * Holds launch parameters for LaunchProcess: create builds the instance and its inner Input with
 * package name and open mode, then sets the inherited id.
 */
package com.tencent.gamematrix.gubase.dist.launch;

import com.tencent.gamematrix.mc.host.download.base.MetaData;

/**
 * LaunchProcess: 启动app的元数据
 *
 */
public class LaunchMeteData extends MetaData {
    public Input input;

    public static LaunchMeteData create(final String packageName,
            final int openMode,
            final Long id) {
        LaunchMeteData data = new LaunchMeteData();
        // Input is an inner, non-static class, so it must be created through an existing outer
        // instance.
        data.input = data.new Input();
        data.input.packageName = packageName;
        data.input.openMode = openMode;
        data.id = id;
        return data;
    }

    public class Input {
        String packageName;
        int openMode;
    }
}
