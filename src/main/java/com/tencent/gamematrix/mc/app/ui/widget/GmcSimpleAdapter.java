/*
 * A generic RecyclerView adapter that inflates one layout resource for every row. It passes each
 * row's view, item and position to a caller-supplied listener for binding. setList copies the
 * items into an internal list, so later changes to the caller's list are not seen. Both setters
 * return the adapter so calls can be chained.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class GmcSimpleAdapter<T> extends RecyclerView.Adapter<GmcSimpleAdapter.QuickRecyclerHolder>{

    private List<T> mList = new ArrayList<>();
    private int resId;
    private SimpleAdapterListener<T> bindListener;

    public GmcSimpleAdapter(int resId) {
        this.resId = resId;
    }

    /**
     * Replaces the contents with the items of list. It does not notify the RecyclerView, so
     * callers must do that after changing data on an attached adapter. A null list throws.
     */
    public GmcSimpleAdapter setList(List<T> list){
        mList.clear();
        mList.addAll(list);
        return this;
    }

    public GmcSimpleAdapter setSimpleAdapterListener(SimpleAdapterListener<T> listener){
        this.bindListener = listener;
        return this;
    }

    @Override public QuickRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. Passing the parent
        // still applies its layout params to the row.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);
        return new QuickRecyclerHolder(view);
    }

    @Override public void onBindViewHolder(QuickRecyclerHolder viewHolder, int i) {
        // Without a listener, rows are shown as inflated, with no data bound.
        if (bindListener != null)
            bindListener.onBindView(viewHolder.itemView, mList.get(i), i);
    }

    @Override public int getItemCount() {
        return mList.size();
    }

    static class QuickRecyclerHolder extends RecyclerView.ViewHolder {

        private QuickRecyclerHolder(View itemView) {
            super(itemView);

        }
    }

    public interface SimpleAdapterListener<T> {
        void onBindView(View view, T t, int i);
    }
}
