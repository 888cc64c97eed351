package com.tencent.gamematrix.mc.app.play;

import android.widget.CompoundButton;

import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;

class GmMcCgPlayFragment$4 implements CompoundButton.OnCheckedChangeListener {
    final GmMcCgPlayFragment this$0;

    GmMcCgPlayFragment$4(GmMcCgPlayFragment gmMcCgPlayFragment) {
        this.this$0 = gmMcCgPlayFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Stores the switch state as a persistent boolean under this key, so it outlasts the
        // fragment.
        GmMcIOApi.putKVasBoolean(".gmmc.key.midas.test.env", isChecked);
    }
}
