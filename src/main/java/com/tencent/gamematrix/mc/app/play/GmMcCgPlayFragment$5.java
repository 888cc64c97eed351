package com.tencent.gamematrix.mc.app.play;

import android.view.View;

import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;

class GmMcCgPlayFragment$5 implements View.OnClickListener {
    final GmMcCgPlayFragment this$0;
    /**
     * Dialog captured at creation; this click handler only dismisses it.
     */
    final IDialog val$dialog;

    GmMcCgPlayFragment$5(GmMcCgPlayFragment gmMcCgPlayFragment, IDialog iDialog) {
        this.this$0 = gmMcCgPlayFragment;
        this.val$dialog = iDialog;
    }

    @Override
    public void onClick(View view) {
        this.val$dialog.dismiss();
    }
}
