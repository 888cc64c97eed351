/*
 * Builds the user center page, a column of tappable rows that each forward a tap to one method of
 * the listener given to newInstance. onViewCreated looks up every row by id and attaches a click
 * handler that logs the callback name and then calls the listener if one is set. The debug row
 * appears only in test builds, as decided by ConfigBuild.FOR_TEST_USE. The fragment keeps no state
 * of its own beyond the row views and the listener.
 */
package com.tencent.gamematrix.mc.app.menufunction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

/**
 * Description: 用户设置-主页+帮助+关于
 */
public class GmMcUserCenterFragment extends Fragment {

    private static final String TAG = "GmMcUserCenterFragment";

    /**
     * Row views from the inflated layout; every id must exist there, because each lookup result is
     * used without a null check.
     */
    private ConstraintLayout mCLGameTimeRecord;
    private ConstraintLayout mCLGameTimePacket;
    private ConstraintLayout mCloudGameDebug;
    private ConstraintLayout mCLInfoCollectionSetting;
    private ConstraintLayout mCLInfoCollectionList;
    private ConstraintLayout mCLUserAgreement;
    private ConstraintLayout mCLUserHelp;
    private ConstraintLayout mMenuHelp;

    /**
     * Set only through newInstance; when it is null, every row tap is ignored.
     */
    private UserCenterListener mUserCenterListener;

    /**
     * Keeps the listener in a field rather than in the argument bundle, so only instances built
     * here have one.
     */
    public static GmMcUserCenterFragment newInstance(UserCenterListener listener) {
        GmMcUserCenterFragment fragment = new GmMcUserCenterFragment();
        fragment.mUserCenterListener = listener;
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
        return inflater.inflate(R.layout.layout_menu_dialog_user_center_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GULog.i(TAG, "onViewCreated!");
        mCLGameTimeRecord = view.findViewById(R.id.id_cl_user_settings_times_record);
        // Each row sends its tap to one listener method with no arguments, after logging that
        // method's name.
        mCLGameTimeRecord.setOnClickListener(view1 -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onGameTimeRecordClick");
                mUserCenterListener.onGameTimeRecordClick();
            }
        });
        mCLGameTimePacket = view.findViewById(R.id.id_cl_user_settings_times_packet);
        mCLGameTimePacket.setOnClickListener(view2 -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onGameTimePacketClick");
                mUserCenterListener.onGameTimePacketClick();
            }
        });
        mCLInfoCollectionSetting = view.findViewById(R.id.id_cl_user_settings_information_collection);
        mCLInfoCollectionSetting.setOnClickListener(v -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onUserInfoCollectionSettingsClick");
                mUserCenterListener.onUserInfoCollectionSettingsClick();
            }
        });
        mCLInfoCollectionList = view.findViewById(R.id.id_cl_user_settings_information_collection_list);
        mCLInfoCollectionList.setOnClickListener(v -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onUserInfoCollectionListClick");
                mUserCenterListener.onUserInfoCollectionListClick();
            }
        });
        mCLUserAgreement = view.findViewById(R.id.id_cl_user_settings_user_agreement);
        mCLUserAgreement.setOnClickListener(v -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onUserAgreementClick");
                mUserCenterListener.onUserAgreementClick();
            }
        });
        mCLUserHelp = view.findViewById(R.id.id_cl_user_settings_user_help);
        mCLUserHelp.setOnClickListener(v -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onUserHelpClick");
                mUserCenterListener.onUserHelpClick();
            }
        });
        // The row found by the about id calls onMenuHelpClick.
        mMenuHelp = view.findViewById(R.id.id_cl_menu_about);
        mMenuHelp.setOnClickListener(v -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onMenuHelpClick");
                mUserCenterListener.onMenuHelpClick();
            }
        });
        mCloudGameDebug = view.findViewById(R.id.id_cl_user_settings_debug);
        // Shown only when ConfigBuild.FOR_TEST_USE is true; the click handler is attached in both
        // cases, but a view set to GONE gets no taps.
        mCloudGameDebug.setVisibility(ConfigBuild.FOR_TEST_USE ? View.VISIBLE : View.GONE);
        mCloudGameDebug.setOnClickListener(v -> {
            if (mUserCenterListener != null) {
                GULog.i(TAG, "onDebugClick");
                mUserCenterListener.onDebugClick();
            }
        });
    }

    /**
     * Has one callback per row, each called from a click handler on the main thread; none of them
     * receives the clicked view.
     */
    public interface UserCenterListener {
        void onGameTimePacketClick();

        void onGameTimeRecordClick();

        void onUserInfoCollectionSettingsClick();

        void onUserInfoCollectionListClick();

        void onUserAgreementClick();

        void onUserHelpClick();

        void onMenuHelpClick();

        void onDebugClick();

    }
}
