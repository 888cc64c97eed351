/*
 * Callback that reports, through one boolean, whether a dialog is showing.
 */
package com.tencent.gamematrix.mc.app.home;

public interface IRealDialogCallback {
    void onDialogShow(boolean show);
}
