package com.tencent.gamematrix.mc.app.play;

import android.widget.CompoundButton;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.download.DownloadSpeedStrategy;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

class GmMcCgPlayFragment$1 implements CompoundButton.OnCheckedChangeListener {
    final GmMcCgPlayFragment this$0;

    GmMcCgPlayFragment$1(GmMcCgPlayFragment gmMcCgPlayFragment) {
        this.this$0 = gmMcCgPlayFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.this$0.mMcPlayViewModel.needShowOverlayExtra(isChecked);
        // The debug text is only built in test builds and only when the switch turns on; turning
        // it off just hides the overlay.
        if (isChecked && ConfigBuild.FOR_TEST_USE) {
            StringBuilder info = new StringBuilder();
            info.append("下载速度: ");
            // Both speeds are divided by 1024, so a raw value of 2048 shows as 2; the strategy
            // values below are printed unscaled.
            info.append(DownloadController.getInstance(this.this$0.getContext()).getDownloadSpeed() / 1024);
            info.append(" | ");
            info.append("限制速度: ");
            info.append(DownloadController.getInstance(this.this$0.getContext()).getLimitDownloadSpeed() / 1024);
            info.append("\n");
            info.append("起始速度: ");
            info.append(DownloadSpeedStrategy.getInstance(this.this$0.getContext()).getMinDownloadSpeed());
            info.append(" | ");
            info.append("轮询间隔: ");
            info.append(DownloadSpeedStrategy.getInstance(this.this$0.getContext()).getPollIntervalTime());
            info.append("\n");
            info.append("卡顿阈值: ");
            info.append(DownloadSpeedStrategy.getInstance(this.this$0.getContext()).getStutterThreshold());
            info.append(" | ");
            info.append("速度变化: ");
            info.append(DownloadSpeedStrategy.getInstance(this.this$0.getContext()).getSpeedChangeRate());
            // Logged at warn level under the qa_debug tag so the values show up even when info
            // logging is filtered.
            GULog.w("qa_debug", "isChecked: " + isChecked + ", info: " + info.toString());
            // The owner activity is cast to GmMcHomeActivity, so this assumes the fragment is
            // hosted there whenever it is attached.
            if (this.this$0.getOwnerActivity() != null) {
                ((GmMcHomeActivity) this.this$0.getOwnerActivity()).updateDebugInfo(info.toString());
            }
        }
    }
}
