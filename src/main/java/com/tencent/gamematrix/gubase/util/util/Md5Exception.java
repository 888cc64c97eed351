/*
 * Unchecked exception holding only a message, with no wrapped cause.
 */
package com.tencent.gamematrix.gubase.util.util;

/**
 * MD5 计算失败（文件不存在、不是文件、算法不可用、校验不一致）。Unchecked, so callers catch it
 * beside IOException.
 */
public class Md5Exception extends RuntimeException {

    public Md5Exception(String message) {
        super(message);
    }
}
