/*
 * Lists the states a file can be in, from not downloaded to installed.
 */
package com.tencent.gamematrix.mc.host.download.base;

public enum DownloadFileState {
    Not_Download,
    Not_Completed,
    Completed,
    Transformed,
    Installed,
    Exists,
    Not_Exists
}
