/*
 * Declares a minimal dialog contract, dismissal and context access, plus four callback interfaces;
 * each callback receives the dialog, so a listener can act on it, for example dismiss it.
 */
package com.tencent.gamematrix.mc.host.ui.dialog;

import android.content.Context;
import android.view.View;

public interface IDialog{

    interface OnCountdownListener{

        void onCountdownEnd(IDialog dialog, View v);
    }

    interface OnDismissListener{

        void onDismiss(IDialog dialog);
    }

    interface OnClickListener{
        void onClick(IDialog dialog);
    }

    interface OnBuildListener {
        void onBuildChildView(IDialog dialog, View view, int layoutResId);
    }

    void dismiss();

    Context getContext();
}
