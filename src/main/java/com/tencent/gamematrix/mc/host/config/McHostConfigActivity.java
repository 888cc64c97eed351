/*
 * Lets a tester choose the server type, channel, device label and stream type before opening the
 * cloud game home screen. A remote JSON config fetched at page load builds the tabs: for the entry
 * whose bundle id matches this package, each game becomes one tab of tappable channel rows. A
 * final manual tab is driven by the radio group, text fields and spinner. Each tab owns the
 * ConfigBean at the same index in mConfigs, and the manual bean is appended last once the fetch
 * succeeds or fails. The confirm button applies the selected tab's bean through McHostHelper and
 * key-value storage, then opens the home activity and finishes. The debug switches write their
 * flags to storage as soon as they change.
 */
package com.tencent.gamematrix.mc.host.config;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.MHttpListener;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.host.McHostHelper;
import com.tencent.gamematrix.mc.host.McHostIOApi;
import com.tencent.gamematrix.mc.host.R;
import com.tencent.gamematrix.mc.host.data.net.services.resp.AppTestForGamer;
import com.tencent.gamematrix.mc.host.data.net.services.resp.AppcheckChannel;
import com.tencent.gamematrix.mc.host.data.net.services.resp.AppcheckNew;
import com.tencent.gamematrix.mc.host.data.net.services.resp.RainbowGameSettingConfig;
import com.tencent.gamematrix.mc.host.home.McHostHomeActivity;
import com.tencent.gamematrix.mc.host.ui.base.McHostTopBarActivity;
import com.tencent.gamematrix.mc.host.utils.HostJsonUtil;
import com.tencent.gamematrix.mc.host.whitelist.ConfigBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class McHostConfigActivity extends McHostTopBarActivity {

    private static final String TAG = McHostConfigActivity.class.getSimpleName();

    public static final int ServerDev = 2;

    /**
     * Base URLs that getRainbowConfig joins with RAINBOW_CONFIG_FILE to form the config request.
     */
    public String RAINBOW_TEST_HOST = "https://test.config.example/rainbow/mc-android.test/";
    public String RAINBOW_PROD_HOST = "https://prod.config.example/rainbow/mc-android.prod/";

    /**
     * Tab buttons in display order, with the manual tab last. Each button's view id equals its
     * position, and onClickTitleButton relies on that to turn a click into a page index.
     */
    private ArrayList<Button> mTitleList = new ArrayList<>();
    /**
     * Maps a game page index to that page's channel rows. The manual page has no entry.
     */
    private Map<Integer, ArrayList<LinearLayout>> mPageMap = new HashMap<>();
    /**
     * Maps a channel number to its release flag, where 1 means release. The map is shared by all
     * games, so a channel listed under two games keeps the flag read last.
     */
    private Map<Integer, Integer> mChannelIsRelease = new HashMap<>();
    /**
     * Index of the selected tab, which is also the mConfigs index that goNextPage applies. It
     * starts at 0, so when no tabs are built the single manual bean is used.
     */
    private int mCurrentPage = 0;
    /**
     * Holds -1 until the native-channel switch is turned on and the local channel id parses. Any
     * other value overrides the manual tab's channel in goNextPage.
     */
    private int mNativeChannel = -1;

    /**
     * Holds one bean per tab in tab order, with the manual bean last. It stays empty until the
     * config fetch returns, so before then every handler that reads size()-1 throws inside its
     * catch and changes nothing.
     */
    private ArrayList<ConfigBean> mConfigs = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, McHostConfigActivity.class));
    }

    @Override
    public void initParam() {
        super.initParam();

    }

    @Override
    public void connectMVP() {
    }

    /**
     * Restores the three debug switches from key-value storage and wires each one to write back on
     * every change, so the stored flag follows the switch without needing the confirm button.
     */
    @Override
    protected void setupView() {
        VH().setChecked(R.id.id_sw_dump_video, McHostIOApi.getKVasBoolean(
                ".gmmc.key.enable.dump.video", false))
                .setChecked(R.id.id_sw_rtc_log, McHostIOApi.getKVasBoolean(
                        ".gmmc.key.enable.rtc.event.log", false))
                .setChecked(R.id.id_sw_native_channel, McHostIOApi.getKVasBoolean(
                        ".gmmc.key.enable.use.native.channel", false))
                .setText(R.id.tv_choose_channel_name, McHostHelper.getChannelName())
                .setOnClickListener(R.id.bt_id_confirm_config, v -> goNextPage())
                .setGone(R.id.game_config_area, false)
                .setGone(R.id.config_area, false)
                .setOnCheckedChangeListener(R.id.id_sw_dump_video, (buttonView, isChecked) -> {
                    McHostIOApi.putKVasBoolean(".gmmc.key.enable.dump.video", isChecked);
                })
                .setOnCheckedChangeListener(R.id.id_sw_rtc_log, (buttonView, isChecked) -> {
                    McHostIOApi.putKVasBoolean(".gmmc.key.enable.rtc.event.log", isChecked);
                })
                 .setOnCheckedChangeListener(R.id.id_sw_native_channel, (buttonView, isChecked) -> {
                    McHostIOApi.putKVasBoolean(".gmmc.key.enable.use.native.channel", isChecked);
                     // The local channel id is read only when the switch turns on. A non-numeric
                     // id fails to parse and leaves mNativeChannel as it was.
                     if(isChecked) {
                         try {
                             mNativeChannel = Integer.parseInt(McHostHelper.getLocalChannelId(this));
                         } catch (Exception e) {
                         }
                     }
                 })
                .setOnClickListener(R.id.clean_log, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GULog.deleteAllLog();
                    }
                })
                .setOnClickListener(R.id.share_log, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        setupEnvSettingArea();

        GULog.i(TAG, "onCreate packageName: " + LibraryHelper.getAppContext().getPackageName() + ", appName: " + ConfigBuild.APP_NAME);
    }

    /**
     * Binds the manual tab's controls. Every handler edits mConfigs.get(size()-1), which is the
     * manual bean, and so only takes effect after a fetch callback has appended that bean.
     */
    private void setupEnvSettingArea() {
        ((RadioGroup) VH().$(R.id.id_rg_env_server)).setOnCheckedChangeListener((group, checkedId) -> {
            try {
                // Picking a server rebuilds the manual bean: the channel is taken from the text
                // field, the label is cleared to "" and the stream type is reset to 0. An empty
                // label is skipped by goNextPage unless the label field is edited again after this
                // choice.
                ConfigBean configBean = mConfigs.get(mConfigs.size() - 1);
                configBean.channelId = Integer.parseInt(mChannelEditText.getText().toString());
                configBean.label = "";
                configBean.streamType = 0;
                configBean.isDevChannel = false;
                // Dev and test both select serverType 1 and differ only by isDevChannel, while
                // prod selects 0.
                switch (checkedId) {
                    case R.id.id_rb_server_dev:
                        configBean.serverType = 1;
                        // Only the dev radio sets isDevChannel. It is cleared before each choice,
                        // so switching from dev to test or prod drops the dev flag.
                        configBean.isDevChannel = true;
                        break;
                    case R.id.id_rb_server_prod:
                        configBean.serverType = 0;
                        break;
                    case R.id.id_rb_server_test:
                        configBean.serverType = 1;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }
        });

        // The payload text is saved to storage on every edit, separately from mConfigs and the
        // confirm button.
        EditText codecPayload = (EditText) VH().$(R.id.id_test_payload);
        if (codecPayload != null) {
            codecPayload.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String load = s.toString();
                    GULog.i(TAG, load);
                    McHostIOApi.putKVasString(".gmmc.key.game.play.load", load);
                }
            });
        }

        // Prefilled with the current channel id. Each edit is parsed into the manual bean, and
        // text that is not a number, including an empty field, throws and keeps the previous
        // channelId.
        mChannelEditText = (EditText) VH().$(R.id.id_env_channel);
        mChannelEditText.setText(McHostHelper.getChannelId());
        mChannelEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                GULog.i(TAG, s.toString());
                try {
                    mConfigs.get(mConfigs.size() - 1).channelId = Integer.parseInt(s.toString());
                } catch (Exception e) {
                }
            }
        });

        // Each edit overwrites the manual bean's label. goNextPage writes only a non-empty label.
        mLabelEditText = (EditText) VH().$(R.id.id_env_label);
        mLabelEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                GULog.i(TAG, s.toString());
                try {
                    mConfigs.get(mConfigs.size() - 1).label = s.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The spinner position is stored directly as streamType: GMVE is 0, XHD is 1 and BOTH is
        // 2. For example, choosing BOTH stores 2, which goNextPage then persists as the supported
        // stream type.
        mStreamSpinner = (Spinner) VH().$(R.id.tv_choose_stream_choose);
        String[] items = new String[]{"GMVE", "XHD", "BOTH"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mStreamSpinner.setAdapter(adapter);
        mStreamSpinner.setSelection(0);
        mStreamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    mConfigs.get(mConfigs.size() - 1).streamType = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Assigned in setupEnvSettingArea. The radio handler reads mChannelEditText, so it must be set
     * before the user can change the server choice.
     */
    private EditText mChannelEditText;
    private EditText mLabelEditText;
    private Spinner mStreamSpinner;

    @Override
    protected void handleTokenError() {
        GULog.i("configActivity", "handleTokenError");
    }

    @Override
    protected int getToolBarStyle() {
        return -1;
    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.host_activity_config_test;
    }

    @Override
    protected boolean enableFullScreen() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Applies the selected tab's bean, marks the test package as configured and leaves for the
     * home screen. If the fetch has not returned yet, mConfigs is empty and no bean is applied,
     * but the flag is still set and the home screen still opens.
     */
    public void goNextPage() {

        if (mCurrentPage < mConfigs.size()) {
            ConfigBean configBean = mConfigs.get(mCurrentPage);
            GULog.i(TAG, "serverType: " + configBean.serverType + " channelId: " + configBean.channelId + " isDev: " + configBean.isDevChannel + " label: " + configBean.label + " streamType: " + configBean.streamType);
            McHostHelper.setServerType(configBean.serverType);
            // The native channel is used only on the last tab, which is the manual one. For
            // example, three game tabs make mConfigs size 4; on page 3 with mNativeChannel 1001,
            // channel 1001 is set instead of the bean's channelId.
            if((mCurrentPage == mConfigs.size() - 1) && (mNativeChannel != -1)) {
                McHostHelper.setChannelId(mNativeChannel);
            } else {
                McHostHelper.setChannelId(configBean.channelId);
            }
            if (configBean.isDevChannel) {
                McHostIOApi.putKVasString(".gmmc.key.native.test.env", "dev");
            }
            if (configBean.label != null && !configBean.label.isEmpty()) {
                McHostIOApi.putKVasString(".gmmc.key.device.label", configBean.label);
            }
            if (configBean.streamType >= 0) {
                McHostIOApi.putKVasInt(".gmmc.key.support.stream.type", configBean.streamType);
            }
        }
        McHostIOApi.putKVasBoolean("gmmc.key.test.package.config.id", true);
        GULog.i(TAG, "goNextPage set KEY_TEST_PACKAGE_CONFIG_ID true");
        showLoadResultMsg("已确认配置，马上体验云游戏");

        // Calling finish removes this screen, so going back from home does not return here.
        McHostHomeActivity.start(this);
        finish();
    }

    /**
     * The page data is the remote tab config. Its callbacks append the manual bean that the manual
     * inputs write into.
     */
    @Override
    protected void loadPageData() {
        getRainbowConfig();
    }

    /**
     * Holds the settings one tab applies on confirm. The defaults are serverType 0 and channelId
     * 1, so a game tab confirmed without tapping a channel row applies those values.
     */
    public static class ConfigBean {
        int serverType = 0;
        //是否为开发者渠道
        boolean isDevChannel;
        int channelId = 1;
        String label;
        int streamType;
    }

    public String RAINBOW_CONFIG_FILE = "mcGameTestConfig.json";

    /**
     * Fetches the tab config and builds the tab strip. The package name is matched against each
     * entry's bundle id ignoring case, and entries whose test-config switch is not 1 are skipped.
     */
    private void getRainbowConfig() {
        String query;
        if (McHostHelper.getServerType() != 1) {
            query = RAINBOW_TEST_HOST + RAINBOW_CONFIG_FILE;
        } else {
            query = RAINBOW_TEST_HOST + RAINBOW_CONFIG_FILE;
        }
        GULog.d(TAG, "RainBowConfig: " + query);

        HttpManager.getInstance().doGet().url(query)
                .goCommonGson(RainbowGameSettingConfig.class)
                .build().execute(new MHttpListener<RainbowGameSettingConfig>() {
            @Override
            public void doSuccess(RainbowGameSettingConfig data, String requestTag) {
                GULog.d(TAG, "Rainbow doSuccess: " + requestTag);
                GULog.d(TAG, "Rainbow doSuccess: " + data);
                boolean isFind = false;

                if (data != null && data.getMcAppTestForGamers() != null) {
                    List<AppTestForGamer> appTestForGamerList = data.getMcAppTestForGamers();
                    if (appTestForGamerList != null && appTestForGamerList.size() > 0) {
                        for (AppTestForGamer appTestForGamer : appTestForGamerList) {
                            if (LibraryHelper.getAppContext().getPackageName().equalsIgnoreCase(appTestForGamer.getMcAppcheckBundleID())) {
                                if (appTestForGamer.getMcAppTestConfigOpen() != 1) {
                                    continue;
                                }
                                isFind = true;
                                if (appTestForGamer.getMcAppcheckNewList() != null) {
                                    // Numbers the game tabs from 0. The same number is the
                                    // button's view id and the mPageMap key, so tab i, page i and
                                    // mConfigs entry i always line up.
                                    int index = 0;
                                    LinearLayout layout = (LinearLayout) VH().getView(R.id.tab_title);
                                    for (AppcheckNew appCheckNew : appTestForGamer.getMcAppcheckNewList()) {
                                        String title = HostJsonUtil.toUTF8(appCheckNew.getMcAPPGameName());
                                        GULog.d(TAG, "Rainbow title: " + title);
                                        Button button = new Button(McHostConfigActivity.this);
                                        button.setText(title);
                                        layout.addView(button);
                                        button.setId(index);
                                        mTitleList.add(button);

                                        ConfigBean configBean = new ConfigBean();
                                        // Added in button order, ahead of the manual bean appended
                                        // after the search, which keeps bean indexes equal to tab
                                        // indexes.
                                        mConfigs.add(configBean);

                                        ArrayList<LinearLayout> list = new ArrayList<>();
                                        if (appCheckNew.getMcAppcheckChannelList() != null) {
                                            for (AppcheckChannel appcheckChannel : appCheckNew.getMcAppcheckChannelList()) {
                                                LinearLayout item = (LinearLayout) LayoutInflater.from(getContext())
                                                        .inflate(R.layout.host_layout_config_item, null);
                                                // The row's view id carries the channel number,
                                                // which the click handler reads back.
                                                item.setId(appcheckChannel.getMcAppChannel());
                                                mChannelIsRelease.put(appcheckChannel.getMcAppChannel(), appcheckChannel.getMcAppIsRelease());
                                                TextView title_view = (TextView) item.findViewById(R.id.title);
                                                title_view.setText(HostJsonUtil.toUTF8(appcheckChannel.getMcAppGameEvtName()));
                                                //isRelease=1是release渠道号
                                                TextView channel_view = (TextView) item.findViewById(R.id.channel);
                                                // For example, release flag 1 with channel 1001
                                                // shows r-1001, and any other flag shows t-1001.
                                                channel_view.setText(appcheckChannel.getMcAppIsRelease() == 1 ? "r-" + appcheckChannel.getMcAppChannel() : "t-" + appcheckChannel.getMcAppChannel());
                                                item.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
                                                title_view.setTextColor(Color.BLACK);
                                                channel_view.setTextColor(getResources().getColor(R.color.config_white));
                                                list.add(item);

                                                // Clears the highlight on every row of this game's
                                                // page, highlights the tapped row, and points the
                                                // current bean at its channel. It writes
                                                // mConfigs.get(mCurrentPage), so it relies on this
                                                // page being the selected tab.
                                                item.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        for (LinearLayout linearLayout : list) {
                                                            linearLayout.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
                                                            ((TextView) linearLayout.findViewById(R.id.title)).setTextColor(Color.BLACK);
                                                            ((TextView) linearLayout.findViewById(R.id.channel)).setTextColor(getResources().getColor(R.color.config_white));
                                                        }
                                                        LinearLayout linearLayout = (LinearLayout) v;
                                                        linearLayout.setBackgroundResource(R.drawable.drawable_bg_config_bt);
                                                        ((TextView) linearLayout.findViewById(R.id.title)).setTextColor(Color.WHITE);

                                                        int channel = linearLayout.getId();
                                                        // Every row's channel was put into the map when the
                                                        // row was built, so this lookup is non-null.
                                                        int isRelease = mChannelIsRelease.get(channel);
                                                        ConfigBean configBean = mConfigs.get(mCurrentPage);
                                                        GULog.i(TAG, "channel: " + channel + " isRelease: " + isRelease);
                                                        // A release row selects serverType 0 and any other
                                                        // row selects 1.
                                                        if (isRelease == 1) {//Release
                                                            configBean.serverType = 0;
                                                        } else {//Test
                                                            configBean.serverType = 1;
                                                        }
                                                        configBean.channelId = channel;
                                                    }
                                                });
                                            }

                                        }

                                        // Every game gets an entry, even when its channel list is
                                        // missing and the list is empty.
                                        mPageMap.put(index++, list);
                                    }
                                    // last tab: manual configuration
                                    Button button = new Button(McHostConfigActivity.this);
                                    button.setText("手动配置");
                                    layout.addView(button);
                                    mTitleList.add(button);
                                    // The manual tab's id is one past the last game tab, which
                                    // matches its position in mTitleList.
                                    button.setId(index);
                                }
                                // Stops at the first enabled matching entry, so later entries with
                                // the same bundle id are ignored.
                                break;
                            }
                        }
                    }
                }
                if (isFind) {
                    initTitleView();
                } else {
                    VH().setGone(R.id.game_config_area, true)
                            .setGone(R.id.config_area, true);
                }
                // Appended on every success, whether or not a match was found, so the manual bean
                // is last. With no match it is the only entry, and mCurrentPage 0 points at it.
                ConfigBean configBean = new ConfigBean();
                mConfigs.add(configBean);
            }


            @Override
            public void doError(VolleyError error, String errorMsg) {
                GULog.d(TAG, "Rainbow doError: " + error.getMessage() + ", s = " + errorMsg);
                VH().setGone(R.id.game_config_area, true)
                        .setGone(R.id.config_area, true);

                // As on success, the manual bean is appended, here as the only entry.
                ConfigBean configBean = new ConfigBean();
                mConfigs.add(configBean);
            }

        });
    }

    /**
     * Highlights the first tab and sends every tab click to onClickTitleButton, then fills the
     * channel area with page 0's rows.
     */
    private void initTitleView() {
        for (int i = 0; i < mTitleList.size(); i++) {
            Button button = mTitleList.get(i);
            if (i == 0) {
                button.setBackgroundResource(R.drawable.drawable_bg_config_bt);
                button.setTextColor(Color.WHITE);
            } else {
                button.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
                button.setTextColor(Color.BLACK);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTitleButton(v);
                }
            });
        }

        if (mTitleList.size() > 0) {
            VH().setGone(R.id.game_config_area, false)
                    .setGone(R.id.config_area, false);
            VH().setGone(R.id.ll_config_area, true);
            LinearLayout layout = (LinearLayout) VH().getView(R.id.ll_config_area);
            // The rows are reused views, and adding a view that still has a parent throws, so the
            // area is cleared first.
            layout.removeAllViews();
            // This is only non-null when at least one game tab exists. With only the manual
            // button, mPageMap has no key 0 and the manual form is shown instead.
            ArrayList<LinearLayout> list = mPageMap.get(0);
            if (list == null) {
                onClickTitleButton(mTitleList.get(0));
                return;
            }
            for (LinearLayout view : list) {
                layout.addView(view);
            }
        }
    }

    /**
     * Finds the tapped button by view id, and since ids equal positions, mCurrentPage becomes the
     * tab index. For example, with two games the ids are 0, 1 and manual 2; tapping manual sets
     * mCurrentPage to 2, the last mConfigs entry.
     */
    private void onClickTitleButton(View v) {
        for (int i = 0; i < mTitleList.size(); i++) {
            Button button = mTitleList.get(i);
            if (button.getId() == v.getId()) {
                button.setBackgroundResource(R.drawable.drawable_bg_config_bt);
                button.setTextColor(Color.WHITE);
                mCurrentPage = i;
            } else {
                button.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
                button.setTextColor(Color.BLACK);
            }
        }

        // The last tab is the manual one and has no rows, so the three areas are toggled opposite
        // to the game-page branch.
        if (mCurrentPage == mTitleList.size() - 1) {
            VH().setGone(R.id.game_config_area, true)
                    .setGone(R.id.config_area, true);
            VH().setGone(R.id.ll_config_area, false);
        } else {
            VH().setGone(R.id.game_config_area, false)
                    .setGone(R.id.config_area, false);
            VH().setGone(R.id.ll_config_area, true);
            LinearLayout layout = (LinearLayout) VH().getView(R.id.ll_config_area);
            // Rows from the previous page are removed so that only this page's rows show and no
            // attached view gets re-parented.
            layout.removeAllViews();
            // Every game page has an entry, so this list is non-null here.
            ArrayList<LinearLayout> list = mPageMap.get(mCurrentPage);
            for (LinearLayout view : list) {
                layout.addView(view);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
