// Stand-in for the TBS (X5) web SDK: the chrome-client interface's custom-view callback (called when a full-screen view is left).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
