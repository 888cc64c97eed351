/*
 * Minimal dialog contract: a dialog exposes its Context, can be dismissed and flagged as opened
 * from login, and the nested listeners receive it on child build, dismiss, click and countdown
 * end.
 */
package com.tencent.gamematrix.mc.app.ui.widget.dialog;

import android.content.Context;
import android.view.View;

public interface IDialog {

    Context getContext();

    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int position);
    }

    interface OnDismissListener {
        void onDismiss(IDialog dialog);
    }

    interface OnClickListener {
        void onClick(IDialog dialog);
    }

    interface OnCountdownListener {
        void onCountdownEnd(IDialog dialog, View view);
    }

    void dismiss();

    void setDialogFromLogin(boolean fromLogin);
}
