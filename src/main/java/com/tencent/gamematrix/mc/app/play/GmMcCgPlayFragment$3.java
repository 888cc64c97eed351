package com.tencent.gamematrix.mc.app.play;

import android.view.View;

class GmMcCgPlayFragment$3 implements View.OnClickListener {
    final GmMcCgPlayFragment this$0;

    GmMcCgPlayFragment$3(GmMcCgPlayFragment gmMcCgPlayFragment) {
        this.this$0 = gmMcCgPlayFragment;
    }

    @Override
    public void onClick(View view) {
        // Each click toggles the cloud game info layer through the view model.
        this.this$0.mMcPlayViewModel.switchCloudGameInfoLayer();
    }
}
