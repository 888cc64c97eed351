/*
 * RecyclerView adapter that shows a list of sharpness options as rows and keeps one row selected
 * through each item's pIsDefault flag. onBindViewHolder marks the row selected from that flag and
 * attaches a click handler. A click moves the flag to the tapped row through setDefaultData and
 * rebinds the whole list, unless the item is VIP-only and GmMcModel reports no open VIP. The
 * external listener is called after either outcome. The list is held by reference, so flag changes
 * are made on the caller's own item objects.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.model.GmMcModel;

import java.util.List;

public class GmMcSharpnessAdapter extends RecyclerView.Adapter<GmMcSharpnessAdapter.RecyclerHolder> {
    private static final String TAG = GmMcSharpnessAdapter.class.getSimpleName();

    /**
     * Shared with the caller, not copied; setDefaultData rewrites pIsDefault on these same
     * objects.
     */
    private List<GmMcSharpnessItem> mData;
    private OnItemClickListener mItemClickListener;

    public GmMcSharpnessAdapter(List<GmMcSharpnessItem> dataList) {
        mData = dataList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Returns null for any index outside 0..size-1, so callers must null-check the result.
     */
    public GmMcSharpnessItem getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_sharpness_item, viewGroup, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder recyclerHolder, int position) {
        // An empty or null list binds nothing, which also keeps mData.get from throwing.
        if (null == mData || mData.size() <= 0) {
            return;
        }

        GmMcSharpnessItem item = mData.get(position);

        if (recyclerHolder.constraintLayout != null) {
            recyclerHolder.constraintLayout.setSelected(item.pIsDefault);
            GULog.i(TAG, "onBindViewHolder item: " + item);
            // The handler captures the position it was bound with; notifyDataSetChanged rebinds
            // every row, so handlers are re-created with current positions.
            recyclerHolder.constraintLayout.setOnClickListener(v -> {
                //vip特权清晰度  并且不是vip 不能切换清晰度
                if(item.pIsForVip && !GmMcModel.get().isOpenVip()){
                    GULog.i(TAG, "can not change sharpness");
                }else {
                    // Rebinding all rows is needed because the row that lost the flag must also
                    // redraw as unselected.
                    setDefaultData(position);
                    notifyDataSetChanged();
                }
                // Runs even when a VIP-only switch was refused, so the host still hears about taps
                // on locked items.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, position);
                }

            });

        }
        if (recyclerHolder.sharpnessName != null) {
            recyclerHolder.sharpnessName.setText(item.pName);
            recyclerHolder.sharpnessName.setSelected(item.pIsDefault);
        }
    }

    /**
     * Clears every flag, then sets only the given row, so at most one item stays default. Example:
     * flags [T,F,F] with position 2 become [F,F,T]; with position 5 they become [F,F,F] because
     * getItem returns null.
     */
    private void setDefaultData(int position) {
        if (this.mData == null) {
            return;
        }

        for (GmMcSharpnessItem item : this.mData) {
            item.pIsDefault = false;
        }
        GmMcSharpnessItem item = this.getItem(position);
        if (item != null) {
            item.pIsDefault = true;
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so RecyclerView never calls onBindViewHolder for it.
        if (this.mData != null) {
            return this.mData.size();
        } else {
            return 0;
        }
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        ImageView isVipImage;
        ConstraintLayout constraintLayout;
        TextView sharpnessName;

        private RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.cl_sharpness_item);
            sharpnessName = itemView.findViewById(R.id.tv_sharpness_item_name);
            // A color state list lets the name's text color follow the selected state set in
            // onBindViewHolder; the id is resolved through GmMcHelper.getDynamicResId with the
            // bundled R.color resource passed in.
            if (constraintLayout != null && constraintLayout.getContext() != null && constraintLayout.getContext().getResources() != null) {
                sharpnessName.setTextColor(constraintLayout.getContext().getResources().getColorStateList(GmMcHelper.getDynamicResId("color_text_item_sharpness", "color", R.color.color_text_item_sharpness)));
            }
            sharpnessName.setBackgroundResource(GmMcHelper.getDynamicResId("drawable_bg_item_shapeness", "drawable", R.drawable.drawable_bg_item_shapeness));
        }
    }
}
