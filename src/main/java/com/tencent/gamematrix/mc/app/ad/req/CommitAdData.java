/*
 * Wraps a single CommitAdTimeBean under commit_ad, and toString prints the nested bean.
 */
package com.tencent.gamematrix.mc.app.ad.req;

public class CommitAdData {

    public CommitAdTimeBean commit_ad;


    @Override
    public String toString() {
        return "CommitAdData{" +
                "Commit_ad=" + commit_ad +
                '}';
    }
}
