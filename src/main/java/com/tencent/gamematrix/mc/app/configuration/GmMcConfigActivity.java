/*
 * Drives a configuration screen that edits stored settings before the home screen opens. setupView
 * restores three boolean switches from the key-value store and saves each one as soon as it is
 * toggled. It then calls setupEnvSettingArea, which ties the server-type radio group and the
 * channel spinner to GmMcHelper, so a choice takes effect at once rather than on confirm. The
 * switches and radio group get their stored state before their listeners are attached. The confirm
 * button runs goNextPage, which marks the configuration done, opens the home screen and closes
 * this one.
 */
package com.tencent.gamematrix.mc.app.configuration;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.home.GmMcHomeActivity;
import com.tencent.gamematrix.mc.app.login.GmMcLoginContract;
import com.tencent.gamematrix.mc.app.storage.GmMcIOApi;
import com.tencent.gamematrix.mc.app.ui.base.GmMcTopBarActivity;

import java.util.ArrayList;
import java.util.List;

public class GmMcConfigActivity extends GmMcTopBarActivity implements GmMcLoginContract.View {

    /**
     * Opens this screen with a plain explicit intent that carries no extras or flags, so
     * everything shown comes from the stored settings.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GmMcConfigActivity.class);
        context.startActivity(intent);
    }

    /**
     * Left empty: the screen reads and writes settings through GmMcHelper and GmMcIOApi directly,
     * with no presenter.
     */
    @Override
    public void connectMVP() {

    }

    @Override
    protected boolean enableFullScreen() {
        return true;
    }

    @Override
    protected int getToolBarStyle() {
        return -1;
    }

    @Override
    protected int provideContentLayoutId() {
        return R.layout.activity_config_test;
    }

    @Override
    public void initParam() {
        super.initParam();
    }

    @Override
    protected void setupView() {
        // Each switch starts from its stored flag, or false when the key is missing, and the
        // change listeners are attached only afterwards, so these first setChecked calls do not
        // write back to storage; from then on a toggle is saved at once without needing the
        // confirm button.
        VH()
                .setChecked(R.id.id_sw_dump_video, GmMcIOApi.getKVasBoolean(".gmmc.key.enable.dump.video", false))
                .setChecked(R.id.id_sw_rtc_log, GmMcIOApi.getKVasBoolean(".gmmc.key.enable.rtc.event.log", false))
                .setChecked(R.id.id_sw_native_channel, GmMcIOApi.getKVasBoolean(".gmmc.key.enable.use.native.channel", false))
                .setText(R.id.tv_choose_channel_name, GmMcHelper.getChannelName())
                .setOnClickListener(R.id.bt_id_confirm_config, v -> {
                    goNextPage();
                })
                .setOnCheckedChangeListener(R.id.id_sw_dump_video, (buttonView, isChecked) -> {
                    GmMcIOApi.putKVasBoolean(".gmmc.key.enable.dump.video", isChecked);
                })
                .setOnCheckedChangeListener(R.id.id_sw_rtc_log, (buttonView, isChecked) -> {
                    GmMcIOApi.putKVasBoolean(".gmmc.key.enable.rtc.event.log", isChecked);
                })
                .setOnCheckedChangeListener(R.id.id_sw_native_channel, (buttonView, isChecked) -> {
                    // Turning native channel on also sets the channel type to the id GmMcHelper
                    // gives for this context; turning it off only clears the flag and leaves the
                    // current channel type unchanged.
                    GmMcIOApi.putKVasBoolean(".gmmc.key.enable.use.native.channel", isChecked);
                    if (isChecked) {
                        GmMcHelper.setChannelType(GmMcHelper.getChannelId(this));
                    }
                });

        // Runs after the switches are bound and wires the server and channel controls, which share
        // GmMcHelper state.
        setupEnvSettingArea();

    }

    private void setupEnvSettingArea() {
        RadioGroup rg = (RadioGroup) VH().$(R.id.id_rg_env_server);

        // Only a stored value of exactly 1 checks the test button; 0 or any other value, for
        // example 2, checks production, and nothing is saved until the user picks again.
        if (GmMcHelper.getServerType() != 1) {
            rg.check(R.id.id_rb_server_prod);
        } else {
            rg.check(R.id.id_rb_server_test);
        }


        // Attached after the initial check, so restoring the button does not call setServerType;
        // ids other than the two buttons are ignored.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.id_rb_server_prod:
                    GmMcHelper.setServerType(0);
                    break;
                case R.id.id_rb_server_test:
                    GmMcHelper.setServerType(1);
                    break;
            }
        });

        // 云渠道的设置
        Spinner spinnerEnv = (Spinner) VH().$(R.id.id_spinner_env_channel);
        Spinner spinnerEvn = (Spinner) VH().$(R.id.id_spinner_env);

        // The same list backs the adapter and is indexed in the listener, so a spinner position
        // maps straight to a channel name.
        List<String> spinnerList = GmMcHelper.getChannelNameList();
        ArrayAdapter<String> channeladapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerList);
        channeladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEnv.setAdapter(channeladapter);

        ArrayAdapter<String> envadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>() {
            {
                add("测试环境");
                add("开发环境");
                add("灰度环境");
            }
        });
        spinnerEvn.setAdapter(envadapter);

        spinnerEvn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                GULog.i("cfgtest", "spinnerEvn position: " + position + ", env: ");
                GmMcIOApi.putKVasString(".gmmc.key.native.test.env", "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spinnerEnv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Guards the list lookup; for a valid position the helper's channel type and the
                // label both get the same name.
                if (position < spinnerList.size()) {
                    GmMcHelper.setChannelType(spinnerList.get(position));
                    VH().setText(R.id.tv_choose_channel_name, spinnerList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Moves the spinner to the stored channel; indexOf gives -1 when that name is not in the
        // list, and the spinner then stays on its first entry. The listener is already attached,
        // so this selection also passes through it and writes the same channel back.
        int index = spinnerList.indexOf(GmMcHelper.getChannelName());
        if (index >= 0) {
            spinnerEnv.setSelection(index);
        }

    }

    /**
     * Token errors are only logged here; the screen stays open.
     */
    @Override
    protected void handleTokenError() {
        GULog.i("configActivity", "handleTokenError");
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
     * Stores true under the package-config key and shows a confirmation message. It then starts
     * the home screen and finishes this activity, so Back does not return here.
     */
    @Override
    public void goNextPage() {
        GmMcIOApi.putKVasBoolean("gmmc.key.test.package.config.activity_id", true);

        showLoadResultMsg("已确认配置，马上体验云游戏");
        GmMcHomeActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the one-argument contract call onto the base class's three-argument form with fixed
     * extra arguments.
     */
    @Override
    public void showLoadProgress(boolean show) {
        super.showLoadProgress(show, 0, "");
    }


}
