/*
 * Shows activity-center entries in a RecyclerView, one inflated layout per row that holds an image
 * view and a web-view container. bindData chooses per item: activityType 10, 20, 30 or 4 gets a
 * web view from GmMcActivityCenterWebViewHolder, which is moved into the row's container. Any
 * other value loads activityPicture into the image view instead. Row clicks go to onItemClick, and
 * commands from an embedded web view are forwarded to onCodeClick on whichever listener is set
 * when they arrive.
 */
package com.tencent.gamematrix.mc.app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.ui.image.GmMcImageLoader;
import com.tencent.gamematrix.mc.app.ui.web.GmMcWebView;
import com.tencent.gamematrix.mc.app.ui.web.dsbridge.CompletionHandler;
import com.tencent.gamematrix.mc.app.web.GmMcActivityCenterWebViewHolder;

import java.util.List;

public class GmMcImageActivityCenterAdapter extends RecyclerView.Adapter<GmMcImageActivityCenterAdapter.PagerViewHolder> {

    private final static String TAG = GmMcImageActivityCenterAdapter.class.getSimpleName();

    /**
     * The caller's list reference is kept as is. Changes to that list are shown only after the
     * caller triggers a notify call.
     */
    private List<GmMcActivityCenterAdapterItem> mcActivityCenterItemList;
    private boolean                             isLoadUrl;

    private OnItemClickListener mItemClickListener;

    ViewGroup mGroupView;

    /**
     * onItemClick receives row clicks. onCodeClick receives a code and command from an embedded
     * web view, together with the CompletionHandler, which is passed through unchanged.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, GmMcActivityCenterAdapterItem data);

        void onCodeClick(int code, String Cmd, CompletionHandler<String> handler);

    }

    public GmMcImageActivityCenterAdapter(List<GmMcActivityCenterAdapterItem> itemList) {
        mcActivityCenterItemList = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base behaviour, so every row shares one view type and one layout.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public PagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_activity_center_recycle_image_item, parent, false);
        return new PagerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull PagerViewHolder holder, int position) {
        if (null != mcActivityCenterItemList && mcActivityCenterItemList.size() > 0) {
            holder.bindData(mcActivityCenterItemList.get(position));

            // The lambda captures the position at bind time, so a click reports that index even if
            // items shift later without a rebind.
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

        private ImageView             mActivityPicture;
        private LinearLayoutCompat    mLinearLayoutCompat;
        private GmMcWebView mWebViewItem;

        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
            mActivityPicture = itemView.findViewById(R.id.iv_activity_center_item);
            mLinearLayoutCompat = itemView.findViewById(R.id.iv_activity_center_webView_item);
        }

        public void bindData(GmMcActivityCenterAdapterItem data) {
            GULog.d(TAG,"bind Image data： " + data);
            if (data.activityType == 10 || data.activityType == 20 || data.activityType == 30 || data.activityType == 4) {
                // The web view is fetched according to activityType. The callback reads
                // mItemClickListener only when a command arrives, so a listener set after binding
                // still receives it.
                mWebViewItem = GmMcActivityCenterWebViewHolder.getInstance().getActivityCenterWebView((code, Cmd, handler) -> {
                    GULog.i("cjc", "code: " + code + ", cmd: " + Cmd);
                    if (mItemClickListener != null) {
                        mItemClickListener.onCodeClick(code, Cmd, handler);
                    }
                }, data.activityType);
                // A null web view leaves the container's children untouched, but the container is
                // still shown and the image still hidden below.
                if (null != mWebViewItem) {
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mWebViewItem.setLayoutParams(layoutParams);
                    // A View can have only one parent, possibly another row here. It is detached
                    // from that parent first, because addView throws IllegalStateException for a
                    // child that already has a parent.
                    ViewGroup parent = (ViewGroup) mWebViewItem.getParent();
                    if (parent != null) {
                        parent.removeView(mWebViewItem);
                    }
                    // The container is cleared first, so rebinding the same holder replaces
                    // whatever it already holds.
                    mLinearLayoutCompat.removeAllViews();
                    mLinearLayoutCompat.addView(mWebViewItem);
                }
                mActivityPicture.setVisibility(View.GONE);
                mLinearLayoutCompat.setVisibility(View.VISIBLE);
            } else {
                mActivityPicture.setVisibility(View.VISIBLE);
                mLinearLayoutCompat.setVisibility(View.GONE);
                // The image path is used only for activity types outside the four web-view values;
                // the web-view container is hidden for these rows.
                GmMcImageLoader.loadFromPath(mActivityPicture, data.activityPicture);
            }
        }

        private void loadWebView() {
        }
    }
}
