/*
 * Decrypts one file into another on a background thread, chunk by chunk, and reports through a
 * ProgressMonitor shared with its creator. run() builds a Decrypter from the two hints, marks the
 * monitor as working and empties the output file. It then reads up to BUFFER_SIZE bytes at a time,
 * passes them through Decrypter.process and appends the result, reporting the input bytes consumed
 * as work completed. On any error it sets percent to -1 and records the exception. stopRun() asks
 * the loop to end at its next check and blocks until the thread exits.
 */
package com.tencent.gamematrix.gubase.dist.security.newalgo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 解密线程
 */
public class DecryptThread extends Thread {
    public static final String TAG = "DecryptThread";
    /**
     * Each read takes at most one MiB plus 16 bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 + 16;

    private boolean mShouldStop = false;
    private String mInputPath;
    private String mOutputPath;
    private String mHint1;
    private String mHint2;
    private Decrypter mDecrypter;
    private ProgressMonitor mProgressMonitor;
    private RandomAccessFile mInputFile;
    private RandomAccessFile mOutputFile;

    DecryptThread(String inputPath, String outputPath, String hint1, String hint2, ProgressMonitor progressMonitor) {
        mInputPath = inputPath;
        mOutputPath = outputPath;
        mHint1 = hint1;
        mHint2 = hint2;
        mProgressMonitor = progressMonitor;
    }

    /**
     * Must not be called from this thread itself, since join() would then wait forever.
     */
    public void stopRun() {
        mShouldStop = true;
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        byte[] inBuf = new byte[BUFFER_SIZE];
        try {
            mDecrypter = new Decrypter();
            mDecrypter.init(mHint1, mHint2);

            mProgressMonitor.setState(ProgressMonitor.STATE_WORKING);

            File outFile = new File(mOutputPath);
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }

            outFile.createNewFile();

            mInputFile = new RandomAccessFile(mInputPath, "r");
            mOutputFile = new RandomAccessFile(outFile, "rw");
            // Truncation keeps a shorter result from leaving old trailing bytes of an earlier
            // output.
            mOutputFile.setLength(0);

            long totalLen = mInputFile.length();

            // Progress is counted in input bytes, so the percent shows how much of the source has
            // been read, not how much output exists.
            mProgressMonitor.setTotalWork(totalLen);

            long inBufFileOff = 0;
            long outBufFileOff = 0;
            mInputFile.seek(inBufFileOff);
            mOutputFile.seek(outBufFileOff);

            while (!mShouldStop) {
                int readLen = mInputFile.read(inBuf);
                if (readLen == -1) {
                    break;
                }

                inBufFileOff += readLen;

                // Only the first readLen bytes of inBuf are valid. The output length can differ
                // from the input length, which is why input and output offsets are tracked
                // separately.
                byte[] outBuf = mDecrypter.process(inBuf, readLen);
                if (outBuf == null) {
                    // A null result ends the run early: the exception is recorded and percent
                    // becomes -1, while the output keeps the chunks written so far.
                    mProgressMonitor.setException(new IllegalArgumentException("Decrypt out buffer is null"));
                    mProgressMonitor.updateWorkCompleted(-1);
                    break;
                }

                int writeLen = outBuf.length;
                mOutputFile.write(outBuf);

                outBufFileOff += writeLen;

                mInputFile.seek(inBufFileOff);
                mOutputFile.seek(outBufFileOff);
                mProgressMonitor.updateWorkCompleted(inBufFileOff);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mProgressMonitor.updateWorkCompleted(-1);
            mProgressMonitor.setException(e);
        } finally {
            try {
                // Finished is set on success, stop and error alike, so callers must check the
                // exception and a percent of -1 to tell the outcomes apart.
                mProgressMonitor.setState(ProgressMonitor.STATE_FINISHED);
                if (null != mInputFile) {
                    mInputFile.close();
                }

                if (null != mOutputFile) {
                    // Forces the written bytes to the storage device before closing, so the output
                    // is on disk once the file is closed.
                    mOutputFile.getFD().sync();
                    mOutputFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
