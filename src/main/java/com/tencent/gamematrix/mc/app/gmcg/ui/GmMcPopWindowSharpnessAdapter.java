/*
 * Lists sharpness options in a RecyclerView and keeps the selection in each item's pIsDefault
 * flag. The adapter stores the caller's list itself, so the flag changes it makes land on those
 * same item objects. A tap moves the selection unless the item is VIP-only and the user is not a
 * VIP, and the optional item-click listener is notified either way.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.model.GmMcModel;

import java.util.List;

class GmMcPopWindowSharpnessAdapter extends RecyclerView.Adapter<GmMcPopWindowSharpnessAdapter.RecyclerHolder> {

    private List<GmMcSharpnessItem> mData;

    private OnItemClickListener mItemClickListener;

    public GmMcPopWindowSharpnessAdapter(List<GmMcSharpnessItem> sharpnessItems) {
        mData = sharpnessItems;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public GmMcSharpnessItem getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_popwondow_sharpness_item, parent, false);
        return new RecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        GmMcSharpnessItem sharpnessItem = mData.get(position);
        holder.relativeLayout.setSelected(sharpnessItem.pIsDefault);
        // The position is captured at bind time; notifyDataSetChanged rebinds every row, so the
        // listeners carry current positions after the selection changes.
        holder.relativeLayout.setOnClickListener(v -> {
            if (sharpnessItem.pIsForVip && !GmMcModel.get().isOpenVip()) {
                GULog.i("GmMcPopWindowSharpnessAdapter", "can not change sharpness");
            } else {
                setDefaultData(position);
                notifyDataSetChanged();
            }
            // This is called even when the VIP check blocked the change, so the listener must
            // inspect the item itself to know whether the selection moved.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, position);
            }
        });
        holder.imageView.setVisibility(sharpnessItem.pIsDefault ? View.VISIBLE : View.GONE);
        holder.sharpnessName.setText(sharpnessItem.pName);
        // INVISIBLE rather than GONE keeps the VIP badge's space in the row even when the item is
        // not VIP-only.
        holder.isVipImage.setVisibility(sharpnessItem.pIsForVip ? View.VISIBLE : View.INVISIBLE);
        holder.isVipImage.setImageResource(R.mipmap.icon_sidehome_sharpness_for_vip);
    }

    /**
     * Clears every flag before setting one, so only the tapped item stays selected. For example,
     * with rows 0 to 2 and row 0 selected, tapping row 2 clears row 0 and marks row 2. An
     * out-of-range position leaves no item selected.
     */
    private void setDefaultData(int position) {
        if (mData != null) {
            for (GmMcSharpnessItem item : mData) {
                item.pIsDefault = false;
            }
            GmMcSharpnessItem item = getItem(position);
            if (item != null) {
                item.pIsDefault = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ImageView imageView;
        TextView sharpnessName;
        ImageView isVipImage;

        private RecyclerHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.rl_sharpness_item);
            imageView = itemView.findViewById(R.id.iv_sharpness_item);
            sharpnessName = itemView.findViewById(R.id.tv_sharpness_item_name);
            isVipImage = itemView.findViewById(R.id.iv_sharpness_item_is_vip);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position);

    }
}
