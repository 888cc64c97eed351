/*
 * Shows user-center entries built from GmMcActivityCenterAdapterItem. The list starts null, which
 * gives zero rows, until setData supplies one. setData does not notify, so the caller must trigger
 * a notify afterwards. bindData switches on item type: time-package items show a title, a "+"
 * duration and a fixed background picture, while loop-picture items hide the text block and load
 * loopPicture.
 */
package com.tencent.gamematrix.mc.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;

import java.util.List;

public class GmMcUserCenterAdapter extends RecyclerView.Adapter<GmMcUserCenterAdapter.PagerViewHolder> {

    private final static String TAG = GmMcUserCenterAdapter.class.getSimpleName();

    /**
     * Stays null until setData runs. While it is null or empty, getItemCount returns 0 and
     * onBindViewHolder binds nothing.
     */
    private List<GmMcActivityCenterAdapterItem> mcUserCenterItemList;

    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, GmMcActivityCenterAdapterItem data);
    }

    /**
     * No state is set here; items arrive only through setData.
     */
    public GmMcUserCenterAdapter() {

    }

    @NonNull
    @Override
    public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_activity, parent, false);
        return new PagerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {
        if (null != mcUserCenterItemList && mcUserCenterItemList.size() > 0) {
            holder.bindData(mcUserCenterItemList.get(position));

            holder.itemView.setOnClickListener(v -> {
                // The listener and list are read when the click happens; the position is the one
                // captured at bind time.
                if (null != mItemClickListener && null != mcUserCenterItemList) {
                    mItemClickListener.onItemClick(v, position, mcUserCenterItemList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mcUserCenterItemList != null ? mcUserCenterItemList.size() : 0;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setData(List<GmMcActivityCenterAdapterItem> userCenterItemList) {
        // The log line dereferences the argument, so setData(null) throws instead of clearing the
        // list.
        GULog.i(TAG, "setData size: " + userCenterItemList.size());
        mcUserCenterItemList = userCenterItemList;
    }

    class PagerViewHolder extends RecyclerView.ViewHolder {

        private TextView           mActivityTitle;
        private TextView           mActivityTime;
        private ImageView          mActivityPicture;
        private ConstraintLayout mActivityConstraintLayout;

        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);

            mActivityTitle = itemView.findViewById(R.id.tv_user_center_activity_name);
            mActivityTime = itemView.findViewById(R.id.tv_user_center_activity_number);
            mActivityPicture = itemView.findViewById(R.id.iv_bg_user_center_item);
            mActivityConstraintLayout = itemView.findViewById(R.id.ll_user_center_text);

        }

        public void bindData(GmMcActivityCenterAdapterItem data) {
            int type = data.type;
            // Types other than the two constants fall through without touching any view.
            switch (type) {
                case GmMcActivityCenterAdapterItem.PACKET_TIME_ACTIVITY:
                    mActivityConstraintLayout.setVisibility(View.VISIBLE);
                    mActivityTitle.setText(data.activityTitle);
                    // timePkgSecond is treated as seconds and formatted by
                    // TimeUtil.calcTimeGapInSecond.
                    mActivityTime.setText("+" + TimeUtil.calcTimeGapInSecond(data.timePkgSecond));
                    GmMcImageLoader.loadFromResId(mActivityPicture, R.mipmap.bg_icon_user_center_activity);
                    break;
                case GmMcActivityCenterAdapterItem.LOOP_PICTURE_ACTIVITY:
                    mActivityConstraintLayout.setVisibility(View.GONE);
                    // The text block is hidden, so only the picture loaded from loopPicture shows.
                    GmMcImageLoader.loadFromPath(mActivityPicture, data.loopPicture);
                    break;
            }
        }
    }
}
