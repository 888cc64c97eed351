/*
 * Holds one integer seconds value, and toString renders it as CommitAdTimeBean{seconds=N}.
 */
package com.tencent.gamematrix.mc.app.ad.req;

public class CommitAdTimeBean {

    public int seconds;

    @Override
    public String toString() {
        return "CommitAdTimeBean{" +
                "seconds=" + seconds +
                '}';
    }
}
