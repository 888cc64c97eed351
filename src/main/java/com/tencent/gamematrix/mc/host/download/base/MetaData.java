/*
 * Base input for a Process; id starts at 0, subclasses add fields.
 */
package com.tencent.gamematrix.mc.host.download.base;

public class MetaData {
    public Long id = 0L;

    public static MetaData create() {
        MetaData metaData = new MetaData();
        return  metaData;
    }
}
