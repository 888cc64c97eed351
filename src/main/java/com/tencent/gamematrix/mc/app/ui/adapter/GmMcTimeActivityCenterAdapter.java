/*
 * Lists time-package activities (ActivityListBean) in a RecyclerView. Each holder is themed once,
 * when it is created, with colours and a status background found through
 * GmMcHelper.getDynamicResId, which is given a resource name and a built-in R id. bindData then
 * fills in the title, a "+" duration from time_pkg.second, and a status shown either as text or as
 * an image depending on time_pkg_is_limit. Row clicks pass the bind-time position and the bean to
 * the listener.
 */
package com.tencent.gamematrix.mc.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.util.TimeUtil;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.network.service.resp.ActivityListBean;

import java.util.List;

public class GmMcTimeActivityCenterAdapter extends RecyclerView.Adapter<GmMcTimeActivityCenterAdapter.PagerViewHolder> {

    private final static String TAG = GmMcTimeActivityCenterAdapter.class.getSimpleName();

    private List<ActivityListBean> mcActivityCenterItemList;

    /**
     * Handed to every holder for its colour lookups; holders do not use the parent's context.
     */
    private final Context mContext;
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ActivityListBean data);
    }

    public GmMcTimeActivityCenterAdapter(Context context, List<ActivityListBean> itemList) {
        mcActivityCenterItemList = itemList;
        mContext = context;
    }

    @NonNull
    @Override
    public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_activity_center_recycle_time_item, parent, false);
        return new PagerViewHolder(mContext, inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {
        if (null != mcActivityCenterItemList && mcActivityCenterItemList.size() > 0) {
            holder.bindData(mcActivityCenterItemList.get(position));

            // The position is captured at bind time, and the list entry is read again when the
            // click happens.
            holder.itemView.setOnClickListener(v -> {
                if (null != mItemClickListener) {
                    mItemClickListener.onItemClick(v, position, mcActivityCenterItemList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mcActivityCenterItemList != null ? mcActivityCenterItemList.size() : 0;
    }

    public void setItemListener(OnItemClickListener listener) {
        GULog.i(TAG, "setItemListener");
        mItemClickListener = listener;
    }

    class PagerViewHolder extends RecyclerView.ViewHolder {

        private TextView              mActivityTitle;
        private TextView              mActivityTimeNumber;
        private TextView              mActivityTvStatus;
        private ImageView             mActivityImStatus;

        public PagerViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            mActivityTitle = itemView.findViewById(R.id.iv_time_activity_center_name);
            mActivityTimeNumber = itemView.findViewById(R.id.tv_time_activity_center_number);
            mActivityTvStatus = itemView.findViewById(R.id.tv_time_activity_center_status);
            mActivityImStatus = itemView.findViewById(R.id.iv_time_activity_center_status);
            // Theming is done here rather than in bindData, so it runs once per holder instead of
            // on every rebind.
            mActivityTitle.setTextColor(context.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_2", "color", R.color.gmmc_color_level_2)));
            mActivityTimeNumber.setTextColor(context.getResources().getColor(GmMcHelper.getDynamicResId("gmmc_color_level_5", "color", R.color.gmmc_color_level_5)));
            mActivityTvStatus.setBackgroundResource(GmMcHelper.getDynamicResId("bg_activity_status", "mipmap",R.mipmap.bg_activity_status));

         }

        public void bindData(ActivityListBean data) {
            mActivityTitle.setText(data.title);
            // When time_pkg is null only the title is updated; the other three views keep whatever
            // they last displayed.
            if (null != data.time_pkg) {
                // time_pkg.second is treated as seconds and formatted by
                // TimeUtil.calcTimeGapInSecond, with a "+" prefix.
                mActivityTimeNumber.setText("+" + TimeUtil.calcTimeGapInSecond(data.time_pkg.second));
                // activity_type 60 selects the first label; every other value selects the second.
                mActivityTvStatus.setText(data.activity_type == 60 ? "前往" : "未完成");
                // Exactly one status form is visible: the image when time_pkg_is_limit is true,
                // the text otherwise.
                mActivityTvStatus.setVisibility(data.time_pkg_is_limit ? View.GONE : View.VISIBLE);
                mActivityImStatus.setVisibility(data.time_pkg_is_limit ? View.VISIBLE : View.GONE);
            }
        }

    }
}
