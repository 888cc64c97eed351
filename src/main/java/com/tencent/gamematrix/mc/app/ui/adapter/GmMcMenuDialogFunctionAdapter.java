/*
 * Renders the menu dialog's function entries and keeps a single selection in the items themselves.
 * A click clears mIsSelected on every item, sets it on the clicked one, rebinds all rows with
 * notifyDataSetChanged and then tells the listener. Binding copies each item's mIsSelected onto
 * the name, icon and row views, so their selected state follows it. GmMcHelper.isPortraitGame
 * picks the row layout.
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

import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;

import java.util.List;

public class GmMcMenuDialogFunctionAdapter extends RecyclerView.Adapter<GmMcMenuDialogFunctionAdapter.RecyclerHolder> {

    private List<GmMcMenuDialogFunctionAdapterItem> mData;

    private OnItemClickListener mItemClickListener;
    private int                 selectedPosition = -1;
    /**
     * Fixed at construction. It affects only the row whose name equals the literal checked in
     * onBindViewHolder.
     */
    private boolean             showRedDot;

    public GmMcMenuDialogFunctionAdapter(List<GmMcMenuDialogFunctionAdapterItem> data, boolean mShowRedDot) {
        mData = data;
        this.showRedDot = mShowRedDot;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public GmMcMenuDialogFunctionAdapterItem getItem(int pos) {
        // The bounds check makes out-of-range positions, including -1, return null instead of
        // throwing. mData itself must not be null here.
        if (pos >= 0 && pos < mData.size()) {
            return mData.get(pos);
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout is chosen when each holder is created, so both layouts must define every view
        // id that RecyclerHolder looks up.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(GmMcHelper.isPortraitGame() ? R.layout.layout_menu_port_dialog_function_item : R.layout.layout_menu_dialog_function_item, viewGroup, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder recyclerHolder, int i) {
        GmMcMenuDialogFunctionAdapterItem mcMenuDialogFunctionAdapterItem = mData.get(i);
        // Order matters: selection is updated and all rows are rebound before the listener runs,
        // so the listener already sees the new selection through getItem. i is the position
        // captured at bind time.
        recyclerHolder.functionArea.setOnClickListener(v -> {
            setDefaultData(i);
            notifyDataSetChanged();
            if (null != mItemClickListener) {
                mItemClickListener.onItemClick(v, i);
            }
        });
        recyclerHolder.functionName.setText(mcMenuDialogFunctionAdapterItem.mFunctionName);
        recyclerHolder.functionIcon.setImageResource(mcMenuDialogFunctionAdapterItem.mFunctionIcon);
        recyclerHolder.functionName.setSelected(mcMenuDialogFunctionAdapterItem.mIsSelected);
        recyclerHolder.functionIcon.setSelected(mcMenuDialogFunctionAdapterItem.mIsSelected);
        recyclerHolder.functionArea.setSelected(mcMenuDialogFunctionAdapterItem.mIsSelected);
        // Red-dot visibility is set only for the row with this exact name. mFunctionName must be
        // non-null, or equals throws.
        if (mcMenuDialogFunctionAdapterItem.mFunctionName.equals("活动中心")) {

            recyclerHolder.functionRedDot.setVisibility(showRedDot ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Example: with three items and selectedPosition 1, items 0 and 2 end false and item 1 ends
     * true. A position outside the list leaves every item false.
     */
    private void setDefaultData(int selectedPosition) {
        if (null != mData) {
            for (GmMcMenuDialogFunctionAdapterItem menuDialogFunctionAdapterItem : mData) {
                menuDialogFunctionAdapterItem.mIsSelected = false;
            }
            GmMcMenuDialogFunctionAdapterItem item = getItem(selectedPosition);
            if (null != item) {
                item.mIsSelected = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (null != mData) {
            return mData.size();
        }
        return 0;
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        ConstraintLayout functionArea;
        TextView         functionName;
        ImageView        functionIcon;
        TextView         functionRedDot;

        private RecyclerHolder(@NonNull View itemView) {
            super(itemView);
            functionArea = itemView.findViewById(R.id.cl_menu_dialog_function);
            functionName = itemView.findViewById(R.id.tv_menu_dialog_function_item_name);
            functionIcon = itemView.findViewById(R.id.iv_menu_dialog_function_item_icon);
            functionRedDot = itemView.findViewById(R.id.id_menu_activity_red_dot);
        }
    }
}
