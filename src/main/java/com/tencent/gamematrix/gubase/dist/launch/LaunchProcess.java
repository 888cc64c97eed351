/*
 * Starts the app named in its metadata through PackageManagerHelper, then reports success to the
 * process chain.
 */
package com.tencent.gamematrix.gubase.dist.launch;

import com.tencent.gamematrix.gubase.util.helper.PackageManagerHelper;

/**
 * LaunchProcess: 启动app的流程
 *
 */
public class LaunchProcess extends com.tencent.gamematrix.gubase.dist.base.Process<LaunchMeteData> {

    @Override public void doAction() {
        LaunchMeteData metaData = getMetaData();
        PackageManagerHelper.launch(metaData.input.packageName, metaData.input.openMode);
        // Success is reported as soon as the launch call returns; no launch result is read here.
        onSuccess(true);
    }
}
