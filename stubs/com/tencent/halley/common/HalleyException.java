// Stand-in for Tencent's Halley downloader SDK: the checked error of its calls.
package com.tencent.halley.common;

public class HalleyException extends Exception {
    public HalleyException(String message) {
        super(message);
    }
}
