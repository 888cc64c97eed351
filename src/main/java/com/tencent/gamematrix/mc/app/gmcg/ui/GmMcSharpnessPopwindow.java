/*
 * Bottom-anchored, full-width popup that lists sharpness options in a RecyclerView with dividers
 * and a cancel button. When a row is tapped, the item is looked up, the popup is dismissed, the
 * external listener receives the item, and a click trace event is sent carrying the item's name.
 * Cancel only dismisses. show finds the host Activity by unwrapping the stored context and uses
 * its decor view for the window token.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.ui.base.GmMcColorTextBuilder;
import com.tencent.gamematrix.mc.app.ui.base.GmMcViewHolder;

import java.util.List;

/**
 * 菜单栏bar的清晰度弹框
 */
public class GmMcSharpnessPopwindow extends PopupWindow {

    private View mView;
    private RecyclerView mRecyclerView;
    private TextView mTvCancel;
    private GmMcPopWindowSharpnessAdapter mSharpnessAdapter;
    private GmMcViewHolder mViewHolder;
    /**
     * May be null; onSharpnessSettingChange checks it before calling.
     */
    private onPopWindowItemClick listener;
    /**
     * Kept only so getAnchorView can walk up to the host Activity.
     */
    private Context mContext;

    public GmMcSharpnessPopwindow(final Context context, List<GmMcSharpnessItem> sharpnessItemList, onPopWindowItemClick listener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_sharpness_popwindow, null);
        mRecyclerView = mView.findViewById(R.id.id_rv_shapeness);
        mTvCancel = mView.findViewById(R.id.id_bt_cancel);
        this.listener = listener;
        mContext = context;

        //取消按钮
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //消失
                dismiss();
            }
        });


        mSharpnessAdapter = new GmMcPopWindowSharpnessAdapter(sharpnessItemList);
        // Order inside this handler: look up the item, dismiss and notify the listener, then
        // trace. If the lookup gives null, the listener still receives null and the trace uses the
        // fallback name.
        mSharpnessAdapter.setOnItemClickListener(( view,  position)->{
            GmMcSharpnessItem selectItem = mSharpnessAdapter.getItem(position);
            String sharpnessName = "高清";
            if (selectItem != null) {
                sharpnessName = selectItem.pName;
            }

            onSharpnessSettingChange(selectItem); //清晰度

            // The trace element is built from the fixed menu prefix followed by the item name in
            // double quotes.
            CharSequence element = new GmMcColorTextBuilder().append("菜单栏_").append( "\""+sharpnessName+"\"").generate();
            MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", element.toString());

        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mSharpnessAdapter);
        // 分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.drawable_bg_popwindow_sharpness_divide));
        mRecyclerView.addItemDecoration(dividerItemDecoration);


        //设置PopupWindow的View
        this.setContentView(mView);
        //设置PopupWindow弹窗宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹窗高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹窗是否可获取焦点
        this.setFocusable(true);
        //设置PopupWindow的动画
        this.setAnimationStyle(R.style.PopWindowAnimation);
        //设置PopupWindow的背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

    }

    public void show() {
        // The host activity's decor view is used as the anchor only to supply a window token,
        // while Gravity.BOTTOM places the popup.
        showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; for example, a ContextThemeWrapper
     * around an Activity needs one step. If no Activity is found, the loop ends at a non-wrapper
     * context and the popup's own content view is returned.
     */
    private View getAnchorView() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return mView;
    }

    /**
     * 清晰度 点击事件
     */
    public interface onPopWindowItemClick {
        void onItemClick(GmMcSharpnessItem sharpnessItem);
    }


    /**
     * Dismisses before notifying, so the listener sees the popup already closed.
     */
    private void onSharpnessSettingChange(GmMcSharpnessItem sharpnessItem) {
        this.dismiss();
        if (listener != null) {
            listener.onItemClick(sharpnessItem);
        }
    }

}
