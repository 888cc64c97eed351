/*
 * Records the outcome of one decrypt operation as a status code (0 with "success" on success), a
 * message and the elapsed time. create() starts the timer at once, and success() or fail() stop it
 * and store the reading, so one of them must follow create() before toString() reports a real
 * cost.
 */
package com.tencent.gamematrix.gubase.dist.security.newalgo;

import com.tencent.gamematrix.gubase.util.util.TimeUtil;

import java.util.Locale;

public class DecryptStatus {
    private int status;
    private String msg;
    private long costTimeInSec;
    /**
     * Marked transient so Java serialization skips the timer and keeps only the stored
     * costTimeInSec.
     */
    private transient TimeUtil.Cost costTime;

    public static DecryptStatus create() {
        DecryptStatus status = new DecryptStatus();
        status.status = 0;
        status.msg = "success";
        status.costTimeInSec = 0;
        status.costTime = TimeUtil.Cost.create();
        status.costTime.start();
        return status;
    }

    public int getStatus() {
        return status;
    }

    public void success() {
        status = 0;
        msg = "success";
        costTimeInSec = costTime.endAndGet();
    }

    public void fail(int resultCode, String msg) {
        status = resultCode;
        this.msg = msg;
        costTimeInSec = costTime.endAndGet();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                " status: %d; msg: %s; costTime: %d",
                status,
                msg,
                costTimeInSec);
    }
}
