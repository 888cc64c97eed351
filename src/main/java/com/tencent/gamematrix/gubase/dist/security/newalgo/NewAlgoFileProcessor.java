/*
 * Starts file decryption and answers progress queries, keeping at most one DecryptThread alive.
 * doDecrypt stops and joins any previous thread, creates a fresh ProgressMonitor shared with a new
 * thread, starts that thread and returns at once. The getters read the current monitor, so they
 * describe only the latest run.
 */
package com.tencent.gamematrix.gubase.dist.security.newalgo;

/**
 * 解密文件的类
 * 同一时间只运行一个解密线程，开始新的解密前会先停止上一个。
 */
public class NewAlgoFileProcessor {
    private static final String TAG = "NewAlgoFileProcessor";
    private ProgressMonitor mProgressMonitor = new ProgressMonitor();

    private DecryptThread mDecryptThread;

    /**
     * 解密文件
     *
     * @param inputFile  要解密的文件的源路径
     * @param outputFile 解密后的文件保存路径
     * @param hint1      解密密钥信息1
     * @param hint2      解密密钥信息2
     */
    public int doDecrypt(String inputFile, String outputFile, String hint1, String hint2) {
        if (null != mDecryptThread) {
            // Blocks the caller until the old thread finishes its current chunk and closes its
            // files.
            mDecryptThread.stopRun();
        }

        // A fresh monitor per run keeps a stale percent or exception from the previous run from
        // being reported.
        mProgressMonitor = new ProgressMonitor();
        mDecryptThread = new DecryptThread(inputFile, outputFile, hint1, hint2, mProgressMonitor);
        mDecryptThread.start();

        // Always 0, even if decryption later fails; errors show up through getException and a
        // percent of -1.
        return 0;
    }

    /**
     * 获取进度百分比数值
     *
     * @return 处理进度，百分比，范围在0到100，未开始或出错时为-1
     */
    public int getPercent() {
        // Returns -1 before any doDecrypt call. After that, a percent of -1 means the run failed.
        if (null == mDecryptThread) {
            return -1;
        }

        return null == mProgressMonitor ? -1 : mProgressMonitor.getPercentDone();
    }

    /**
     * 获取错误信息
     *
     * @return 错误信息
     */
    public Exception getException() {
        return null == mProgressMonitor ? null : mProgressMonitor.getException();
    }

    /**
     * 获取状态
     *
     * @return 状态值
     */
    public int getState() {
        if (null == mDecryptThread) {
            return ProgressMonitor.STATE_INIT;
        }

        return null == mProgressMonitor ? ProgressMonitor.STATE_INIT : mProgressMonitor.getState();
    }
}
