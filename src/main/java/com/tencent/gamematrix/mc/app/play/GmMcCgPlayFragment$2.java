package com.tencent.gamematrix.mc.app.play;

import android.widget.CompoundButton;

class GmMcCgPlayFragment$2 implements CompoundButton.OnCheckedChangeListener {
    final GmMcCgPlayFragment this$0;

    GmMcCgPlayFragment$2(GmMcCgPlayFragment gmMcCgPlayFragment) {
        this.this$0 = gmMcCgPlayFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch state goes straight to the view model; on and off both reach doDumpPerf.
        this.this$0.mMcPlayViewModel.doDumpPerf(isChecked);
    }
}
