/*
 * Hosts the game settings page: newInstance hands in the sharpness items and a listener, and
 * onViewCreated binds the controls to them. Three switches start from values read from
 * GmMcCgConfig and pass every toggle to the listener. The auto-download row is shown only when the
 * model allows it and a game download state exists. A horizontal list of sharpness items reports
 * each tap to the listener and sends a click trace event. The fragment itself only reads settings
 * and does not store changes.
 */
package com.tencent.gamematrix.mc.app.menufunction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamematrix.mc.host.download.interfaces.DownLoadState;
import com.tencent.gamematrix.gubase.dist.interfaces.DownLoadStateInfo;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.download.DownloadController;
import com.tencent.gamematrix.mc.app.gmcg.GmMcCgConfig;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcSharpnessAdapter;
import com.tencent.gamematrix.mc.app.gmcg.ui.GmMcSharpnessItem;
import com.tencent.gamematrix.mc.app.model.GmMcModel;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.ui.base.GmMcColorTextBuilder;
import com.tencent.gamematrix.mc.app.ui.widget.GmMcSwitch;

import java.util.List;

/**
 * Description: 游戏设置页
 */
public class GmMcGameSettingsFragment extends Fragment {

    private static final String TAG = "GmMcGameSettingsFragment";

    /**
     * Starts from GmMcCgConfig, but toggles go only to the listener and are not written back to
     * the config here.
     */
    private GmMcSwitch mNetworkSwitch;

    private GmMcSwitch mHideFloatViewSwitch;

    private GmMcSwitch mAutoDownloadSwitch;

    /**
     * Row holding the auto-download switch, hidden with GONE when the switch should not be
     * offered; the switch inside it is still bound either way.
     */
    private View mAreaMenuAutoDownload;
    private RecyclerView mSharpnessRecycleView;
    private GmMcSharpnessAdapter mSharpnessAdapter;
    /**
     * Sharpness items from newInstance; if this is null no adapter is created and the list stays
     * empty.
     */
    private List<GmMcSharpnessItem> mGameSharpnessCfg;

    private GameSettingsListener mGameSettingsListener;

    /**
     * Puts the items and listener straight into fields, not into the argument bundle, so only
     * instances built through this method have them.
     */
    public static GmMcGameSettingsFragment newInstance(List<GmMcSharpnessItem> sharpnessItems, GameSettingsListener listener) {
        GmMcGameSettingsFragment fragment = new GmMcGameSettingsFragment();
        fragment.mGameSharpnessCfg = sharpnessItems;
        fragment.mGameSettingsListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GULog.i(TAG, "onCreate!");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GULog.i(TAG, "onCreateView!");
        return inflater.inflate(R.layout.layout_menu_dialog_game_settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        GULog.i(TAG, "onViewCreated!");
        super.onViewCreated(view, savedInstanceState);
        mSharpnessRecycleView = view.findViewById(R.id.rv_id_game_settings_area_detail_shapeness);
        mNetworkSwitch = view.findViewById(R.id.id_switch_show_network);
        // setChecked runs before the listener is attached, so loading the saved value does not
        // trigger onNetworkCheckedChange; the other two switches keep the same order.
        mNetworkSwitch.setChecked(GmMcCgConfig.getEnableNetworkInfo());
        mNetworkSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // If no listener was supplied, the toggle changes the switch but reaches no one.
            if (mGameSettingsListener != null) {
                GULog.i(TAG, "onNetworkCheckedChange");
                mGameSettingsListener.onNetworkCheckedChange(buttonView, isChecked);
            }
        });

        mHideFloatViewSwitch = view.findViewById(R.id.id_switch_hide_floatview);
        mHideFloatViewSwitch.setChecked(GmMcCgConfig.getEnableHideFloatBall());
        mHideFloatViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mGameSettingsListener != null) {
                GULog.i(TAG, "onHideFloutCheckedChange");
                mGameSettingsListener.onHideFloutCheckedChange(buttonView, isChecked);
            }
        });

        mAutoDownloadSwitch = view.findViewById(R.id.id_switch_auto_download);

        mAreaMenuAutoDownload = view.findViewById(R.id.id_area_menu_auto_download);
        // Both checks must pass, and because of && the download controller is asked only when the
        // model check already returned true.
        boolean isShowMenu = checkIsShowMenuAutoDoloadSwitch() && checkDownloadEnable();
        mAreaMenuAutoDownload.setVisibility(isShowMenu ? View.VISIBLE : View.GONE);

        mAutoDownloadSwitch.setChecked(GmMcCgConfig.getAutoDownload());
        mAutoDownloadSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mGameSettingsListener != null) {
                GULog.i(TAG, "onAutoDownloadCheckedChange");
                mGameSettingsListener.onAutoDownloadCheckedChange(buttonView, isChecked);
            }
        });
        setupSharpnessDetailArea();
    }

    /**
     * 检测显示游戏关闭自动下载开关条件
     */
    private boolean checkIsShowMenuAutoDoloadSwitch() {
        // True only when the model reports both the auto-download main switch and the
        // auto-download flag as on.
        return GmMcModel.get().checkAutoDownloadMainSwitch()
                && GmMcModel.get().checkIsAutoDownload();
    }

    /**
     * 游戏下载状态不为 None 时才可下载
     */
    private boolean checkDownloadEnable() {
        DownLoadStateInfo downLoadStateInfo = DownloadController.getInstance(LibraryHelper.getAppContext()).getGameDownLoadStateInfo();
        GULog.i(TAG, "gameDownLoadStateInfo=" + downLoadStateInfo);
        // A missing info object and a missing state both fall back to None, so a null result gives
        // false; any other state gives true.
        DownLoadState downLoadState = downLoadStateInfo != null && downLoadStateInfo.mDownLoadState != null ?
                downLoadStateInfo.mDownLoadState : DownLoadState.None;
        if (downLoadState == DownLoadState.None) {
            return false;
        }
        return true;
    }

    private void setupSharpnessDetailArea() {
        GULog.i(TAG, "setupSharpnessDetailArea!");
        if (mGameSharpnessCfg != null) {
            GULog.i(TAG, "mGameSharpnessCfg size: " + mGameSharpnessCfg.size());
            mSharpnessAdapter = new GmMcSharpnessAdapter(mGameSharpnessCfg);
            mSharpnessAdapter.setOnItemClickListener((View view, int position) -> {
                // If getItem returns null, the trace keeps the fixed default name, but the
                // listener is still called with the null item.
                GmMcSharpnessItem selectItem = mSharpnessAdapter.getItem(position);
                String selectedName = "高清";
                if (selectItem != null) {
                    selectedName = selectItem.pName;
                }
                if (mGameSettingsListener != null) {
                    mGameSettingsListener.onSharpnessSettingChange(selectItem);
                }
                // For an item named X, the traced text is 菜单栏_ followed by X in double quotes,
                // sent under the clickpage key.
                CharSequence sequence = new GmMcColorTextBuilder()
                        .append("菜单栏_")
                        .append("\"" + selectedName + "\"")
                        .generate();
                MonitorProvider.getInstance().traceBeaconClickEvent("clickpage", sequence.toString());
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // If the layout has no list view, the adapter and its click handler are built but
            // never attached.
            if (mSharpnessRecycleView != null) {
                mSharpnessRecycleView.setLayoutManager(linearLayoutManager);
                mSharpnessRecycleView.setAdapter(mSharpnessAdapter);
            }
        }
    }

    /**
     * Implemented by the host; each switch callback receives the toggled view and its new checked
     * state exactly as the switch reported them.
     */
    public interface GameSettingsListener {

        void onNetworkCheckedChange(CompoundButton buttonView, boolean isChecked);

        void onHideFloutCheckedChange(CompoundButton buttonView, boolean isChecked);

        void onAutoDownloadCheckedChange(CompoundButton buttonView, boolean isChecked);

        void onSharpnessSettingChange(GmMcSharpnessItem item);
    }
}
