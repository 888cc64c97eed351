/*
 * Debug panel that lets a tester pick a server type and channel and hand them to the host fragment
 * to restart the game. Construction inflates the layout, wires the log, debug and close buttons,
 * sets up the manual server area and starts an HTTP fetch of a JSON config. When the fetch finds
 * an open entry for this app's package, each listed game becomes a tab with its own page of
 * channel items, followed by a manual tab. Every tab owns the ConfigBean at the same index of
 * mConfigs, and mCurrentPage picks which one certain() sends. setPlayFragment and setDialog must
 * be called before confirm and close can act.
 */
package com.tencent.gamematrix.mc.app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.android.volley.VolleyError;
import com.tencent.gamematrix.gubase.log.api.GULog;
import com.tencent.gamematrix.gubase.network.mc.HttpManager;
import com.tencent.gamematrix.gubase.network.mc.MHttpListener;
import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.GmMcHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.home.GmMcHomeBaseFragment;
import com.tencent.gamematrix.mc.app.network.service.resp.AppTestForGamer;
import com.tencent.gamematrix.mc.app.network.service.resp.AppcheckChannel;
import com.tencent.gamematrix.mc.app.network.service.resp.AppcheckNew;
import com.tencent.gamematrix.mc.app.network.service.resp.RainbowGameSettingConfig;
import com.tencent.gamematrix.mc.app.play.GmMcCgPlayFragment;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.GmMcDialog;
import com.tencent.gamematrix.mc.app.utls.GmMcUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GmMcCgMenuConfigView extends ConstraintLayout {
  private static final String TAG = GmMcCgMenuConfigView.class.getSimpleName();

  private LinearLayout mConfigAreall;
  private ConstraintLayout mConfigArea;
  private ConstraintLayout mGameConfigArea;


  private GmMcHomeBaseFragment mGmMcCgBaseFragment;

  private GmMcDialog mDialog;
  private Context mContext;
  private TextView mChooseChannelName;

  private EditText mEditText;
  private RadioGroup mRgServer;

  public String RAINBOW_TEST_HOST = "https://config-test.example/rainbow/mc-android.test/";
  public String RAINBOW_PROD_HOST = "https://config.example/rainbow/mc-android.prod/";
  public String RAINBOW_CONFIG_FILE = "mcGameTestConfig.json";

  /**
   * Tab buttons in display order. A tab's position here is its page index, and the last one is the
   * manual tab whenever game tabs were built.
   */
  private ArrayList<Button> mTitleList = new ArrayList<>();
  /**
   * Channel item rows for each game tab, keyed by the tab's page index.
   */
  private Map<Integer, ArrayList<LinearLayout>> mPageMap = new HashMap<>();
  /**
   * Release flag per channel number, read by item clicks. A channel listed under two games keeps
   * the flag of the one parsed last.
   */
  private Map<Integer, Integer> mChannelIsRelease = new HashMap<>();
  /**
   * One bean per game tab in tab order, plus the manual bean appended once the fetch ends. After
   * either a success or an error, the manual settings are therefore the last element.
   */
  private ArrayList<ConfigBean> mConfigs = new ArrayList<>();
  /**
   * Index into mTitleList and mConfigs of the selected tab. It stays 0 until a tab is clicked, so
   * with no game tabs certain() sends the single manual bean.
   */
  private int mCurrentPage = 0;
  public static final int ServerDev = 2;

  public GmMcCgMenuConfigView(Context context) {
    this(context, null);
  }

  public GmMcCgMenuConfigView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public GmMcCgMenuConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * The fetch started at the end fills the tabs asynchronously. Until it finishes, the panel shows
   * only the static layout with both config areas hidden.
   */
  private void init(Context context, AttributeSet attrs) {
    mContext = context;
    final int layoutId = R.layout.layout_config_dialog;
    LayoutInflater.from(context).inflate(layoutId, this);

    mChooseChannelName = findViewById(R.id.tv_choose_channel_name);
    mChooseChannelName.setText(GmMcHelper.getChannelName());
    findViewById(R.id.bt_id_confirm_config).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        certain();
      }
    });

    mGameConfigArea = (ConstraintLayout) findViewById(R.id.game_config_area);
    mGameConfigArea.setVisibility(View.GONE);
    mConfigArea = (ConstraintLayout) findViewById(R.id.config_area);
    mConfigArea.setVisibility(View.GONE);
    mConfigAreall = (LinearLayout) findViewById(R.id.ll_config_area);
    findViewById(R.id.clean_log).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        GULog.deleteAllLog();
        GmMcTopToast.showToast("清除日志成功");
      }
    });
    findViewById(R.id.share_log).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        shareLog();
      }
    });
    findViewById(R.id.test_pad).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no fragment set the click does nothing. A fragment that is not the play fragment
        // gets a toast instead.
        if (null != mGmMcCgBaseFragment) {
          if (mGmMcCgBaseFragment instanceof GmMcCgPlayFragment) {
            ((GmMcCgPlayFragment) mGmMcCgBaseFragment).actionForCloudGameDebug();
          } else {
            GmMcTopToast.showToast("请进入云游戏后再次尝试");
          }
        }
      }
    });
    findViewById(R.id.id_iv_close_bt).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (null != mDialog) {
          mDialog.dismiss();
        }
      }
    });

    setupEnvSettingArea();
    getRainbowConfig();
  }

  public void setPlayFragment(GmMcHomeBaseFragment playFragment) {
    this.mGmMcCgBaseFragment = playFragment;
  }

  public void setDialog(GmMcDialog dialog) {
    this.mDialog = dialog;
  }

  /**
   * Calls logFlush before getZipLogPath, then shares the file at that path through a chooser. If
   * no file exists there, only a toast is shown.
   */
  public void shareLog() {
    GULog.logFlush(true);
    String zipPath = GULog.getZipLogPath();
    GULog.i(TAG, "zipPath:" + zipPath);
    File file = new File(zipPath);
    if (file.exists()) {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.setType("*/*");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        final String authority = "com.tencent.gamematrix.tmgp.sgame.fileprovider";
        Uri fileUri = FileProvider.getUriForFile(mContext, authority, file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
      }
      // setFlags replaces every flag set so far, including the read grant from the branch above,
      // which is why the grant is added again on the next line.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      mContext.startActivity(Intent.createChooser(intent, "分享到"));
    } else {
      GmMcTopToast.showToast("日志文件不存在");
    }
  }

  private void setupEnvSettingArea() {
    mEditText = findViewById(R.id.id_env_channel);
    // Starts at 1, the same value as ConfigBean's default channelId.
    mEditText.setText("1");
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        GULog.i(TAG, editable.toString());
        try {
          GmMcCgMenuConfigView.ConfigBean configBean = mConfigs.get(mConfigs.size() - 1);
          configBean.channelId = Integer.parseInt(editable.toString());
        } catch (Exception e) {
        }
      }
    });

    mRgServer = findViewById(R.id.id_rg_env_server);
    // Choosing a server also rereads the channel text, because the text watcher may have skipped
    // an unparsable value. isDevChannel is true only while dev is the picked server.
    mRgServer.setOnCheckedChangeListener((group, checkedId) -> {
      try {
        GmMcCgMenuConfigView.ConfigBean configBean = mConfigs.get(mConfigs.size() - 1);
        configBean.channelId = Integer.parseInt(mEditText.getText().toString());
        // Dev and test both use serverType 1 and prod uses 0, the same mapping that tab pages
        // apply to non-release and release channels.
        switch (checkedId) {
          case R.id.id_rb_server_dev:
            configBean.serverType = 1;
            configBean.isDevChannel = true;
            break;
          case R.id.id_rb_server_test:
            configBean.serverType = 1;
            configBean.isDevChannel = false;
            break;
          case R.id.id_rb_server_prod:
            configBean.serverType = 0;
            configBean.isDevChannel = false;
            break;
          default:
            break;
        }
      } catch (Exception e) {
      }
    });
  }

  /**
   * Sends the selected tab's bean to the fragment. Nothing happens before the fetch ends, while
   * mConfigs is empty, or when no fragment is set. Example: with two game tabs and the manual tab
   * selected, mCurrentPage is 2 and mConfigs[2] is the manual bean.
   */
  public void certain() {
    GULog.i(TAG, "goNextPage set KEY_TEST_PACKAGE_CONFIG_ID true");
    if (mCurrentPage < mConfigs.size()) {
      GmMcCgMenuConfigView.ConfigBean configBean = mConfigs.get(mCurrentPage);
      if (null != mGmMcCgBaseFragment) {
        GULog.i(TAG, "serverType: " + configBean.serverType + " channelId: " + configBean.channelId + " isDev: " + configBean.isDevChannel);
        mGmMcCgBaseFragment.actionChangeConfigAgainGame(configBean.serverType, configBean.channelId, configBean.isDevChannel);
      }
    }
  }

  /**
   * Builds the URL from the host and file fields and fetches it as RainbowGameSettingConfig. Both
   * callbacks append the manual bean, so the bean count ends as the number of game tabs plus one.
   */
  private void getRainbowConfig() {
    String url = "";
    final int resultTypeTest = GmMcHelper.getServerType();
    if (resultTypeTest != 1) {
      url = RAINBOW_TEST_HOST + RAINBOW_CONFIG_FILE;
    } else {
      url = RAINBOW_TEST_HOST + RAINBOW_CONFIG_FILE;
    }
    GULog.d(TAG, "RainBowConfig: " + url);

    HttpManager.getInstance().doGet()
        .url(url)
        .goCommonGson(RainbowGameSettingConfig.class)
        .build()
        .execute(new MHttpListener<RainbowGameSettingConfig>() {
          @Override
          public void doSuccess(RainbowGameSettingConfig data, String s) {
            GULog.d(TAG, "Rainbow doSuccess: " + s);
            GULog.d(TAG, "Rainbow doSuccess: " + data);

            boolean check = false;
            // The do-while(false) acts as a block that any missing piece of data leaves by break.
            // It then falls through to the fallback that shows the manual area.
            do {
              if (null == data) {
                break;
              }
              if (null == data.getMcAppTestForGamers()) {
                break;
              }
              List<AppTestForGamer> list = data.getMcAppTestForGamers();
              if (null == list || list.size() <= 0) {
                break;
              }
              for (AppTestForGamer gamer : list) {
                // Only the first entry whose bundle ID equals this app's package name (ignoring
                // case) and whose open flag is 1 is used. The break after it ends the loop.
                if (LibraryHelper.getAppContext().getPackageName().equalsIgnoreCase(gamer.getMcAppcheckBundleID())
                    && gamer.getMcAppTestConfigOpen() == 1) {
                  check = true;
                  if (null != gamer.getMcAppcheckNewList()) {
                    LinearLayout titleLayout = findViewById(R.id.tab_title);
                    int index = 0;
                    for (AppcheckNew app : gamer.getMcAppcheckNewList()) {
                      String title = GmMcUtils.toUTF8(app.getMcAPPGameName());
                      GULog.d(TAG, "Rainbow title: " + title);
                      Button button = new Button(mContext);
                      button.setText(title);
                      titleLayout.addView(button);
                      // The button id equals its position in mTitleList. onClickTitleButton
                      // matches on that id and uses the position as the page.
                      button.setId(index);
                      mTitleList.add(button);

                      // Created before its channels are read so that pre-selection below can fill
                      // it. Its index in mConfigs equals index.
                      GmMcCgMenuConfigView.ConfigBean configBean0 = new GmMcCgMenuConfigView.ConfigBean();
                      mConfigs.add(configBean0);

                      ArrayList<LinearLayout> layoutArrayList = new ArrayList<>();
                      if (null != app.getMcAppcheckChannelList()) {
                        for (AppcheckChannel channel : app.getMcAppcheckChannelList()) {
                          LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_config_item, null);
                          // The item's view id is the channel number, which the click handler
                          // reads back as the channel to apply.
                          item.setId(channel.getMcAppChannel());
                          mChannelIsRelease.put(channel.getMcAppChannel(), channel.getMcAppIsRelease());
                          TextView titleTv = item.findViewById(R.id.title);
                          titleTv.setText(GmMcUtils.toUTF8(channel.getMcAppGameEvtName()));
                          TextView channerlTv = item.findViewById(R.id.channel);
                          // Release channels show as r-<channel> and others as t-<channel>. For
                          // example, channel 5 with release flag 1 reads r-5.
                          channerlTv.setText(channel.getMcAppIsRelease() == 1 ? "r-" + channel.getMcAppChannel() : "t-" + channel.getMcAppChannel());
                          String currentChannel = GmMcHelper.getChannelId();
                          GULog.i(TAG, "getChannelId: " + currentChannel);
                          // The channel that equals the app's current channel id is highlighted
                          // and copied into the page's bean, with release mapping to serverType 0
                          // and anything else to 1. With no match, the bean keeps channel 1 and
                          // serverType 0.
                          if (String.valueOf(channel.getMcAppChannel()).equalsIgnoreCase(currentChannel)) {
                            item.setBackgroundResource(R.drawable.drawable_bg_config_bt);
                            titleTv.setTextColor(Color.WHITE);
                            configBean0.channelId = channel.getMcAppChannel();
                            configBean0.serverType = channel.getMcAppIsRelease() == 1 ? 0 : 1;
                          } else {
                            item.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
                            titleTv.setTextColor(Color.BLACK);
                          }
                          channerlTv.setTextColor(getResources().getColor(R.color.config_white));
                          layoutArrayList.add(item);

                          // Clearing every item of this page before highlighting the clicked one
                          // keeps a single selection per page. Example: clicking channel 7 with
                          // release flag 0 sets the current bean to serverType 1 and channelId 7.
                          item.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                              for (LinearLayout layout : layoutArrayList) {
                                layout.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
                                TextView titleTv = layout.findViewById(R.id.title);
                                titleTv.setTextColor(Color.BLACK);
                                TextView channerlTv = layout.findViewById(R.id.channel);
                                channerlTv.setTextColor(getResources().getColor(R.color.config_white));
                              }

                              LinearLayout clickLayout = (LinearLayout) view;
                              clickLayout.setBackgroundResource(R.drawable.drawable_bg_config_bt);
                              TextView titleTv = clickLayout.findViewById(R.id.title);
                              titleTv.setTextColor(Color.WHITE);

                              int channelId = clickLayout.getId();
                              // Item ids and map keys come from the same channel values, so every
                              // clicked id has an entry to unbox.
                              int isRelease = mChannelIsRelease.get(channelId);
                              GULog.i(TAG, "on click channelId: " + channelId + " isRelease: " + isRelease);
                              // Only the selected tab's items sit in the container, so
                              // mCurrentPage is the clicked item's page.
                              ConfigBean configBean = mConfigs.get(mCurrentPage);
                              if (isRelease == 1) {
                                configBean.serverType = 0;
                              } else {
                                configBean.serverType = 1;
                              }
                              configBean.channelId = channelId;
                            }
                          });
                        }
                      }
                      // Every game index gets an entry, even an empty list, so onClickTitleButton
                      // can iterate any game page.
                      mPageMap.put(index, layoutArrayList);
                      index++;
                    }

                    // The manual tab goes last with an id equal to the game count, so its position
                    // is size minus one. It has no mPageMap entry, and its bean is appended after
                    // the loop.
                    Button button = new Button(mContext);
                    button.setText("手动配置");
                    titleLayout.addView(button);
                    mTitleList.add(button);
                    button.setId(index);
                  }
                  break;
                }
              }
            } while (false);
            // With a matching entry the tabs are styled and the first page is shown. Otherwise
            // only the manual area appears.
            if (check) {
              initTitleView();
            } else {
              mConfigArea.setVisibility(View.VISIBLE);
            }

            // Appended after any game beans, so it sits at the manual tab's index.
            GmMcCgMenuConfigView.ConfigBean configBean0 = new GmMcCgMenuConfigView.ConfigBean();
            mConfigs.add(configBean0);
          }

          public void doError(VolleyError volleyError, String s) {
            GULog.d(TAG, "Rainbow doError: " + volleyError.getMessage() + ", s = " + s);
            // On failure only the manual area is offered, backed by a single bean at index 0,
            // which mCurrentPage already points to.
            mConfigArea.setVisibility(View.VISIBLE);
            GmMcCgMenuConfigView.ConfigBean configBean0 = new GmMcCgMenuConfigView.ConfigBean();
            mConfigs.add(configBean0);
          }
        });

  }

  /**
   * Highlights the first tab, gives every tab the same click handler and fills the list container
   * with page 0's items. mCurrentPage stays 0 to match.
   */
  private void initTitleView() {
    for (int j = 0; j < mTitleList.size(); j++) {
      Button title = mTitleList.get(j);
      if (j == 0) {
        title.setBackgroundResource(R.drawable.drawable_bg_config_bt);
        title.setTextColor(Color.WHITE);
      } else {
        title.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
        title.setTextColor(Color.BLACK);
      }
      title.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          onClickTitleButton(view);
        }
      });
    }

    if (mTitleList.size() > 0) {
      mGameConfigArea.setVisibility(View.GONE);
      mConfigArea.setVisibility(View.GONE);
      mConfigAreall.setVisibility(View.VISIBLE);
      mConfigAreall.removeAllViews();
      // Only the manual tab exists when no game pages were configured
      ArrayList<LinearLayout> firstPage = mPageMap.get(0);
      if (firstPage != null) {
        for (LinearLayout layout : firstPage) {
          mConfigAreall.addView(layout);
        }
      }
    }
  }

  /**
   * Selects the tab whose id equals the clicked view's id and sets mCurrentPage to its position.
   * The last position is the manual tab, which shows the manual area instead of channel items.
   */
  private void onClickTitleButton(View view) {
    for (int j = 0; j < mTitleList.size(); j++) {
      Button title = mTitleList.get(j);
      if (title.getId() == view.getId()) {
        title.setBackgroundResource(R.drawable.drawable_bg_config_bt);
        title.setTextColor(Color.WHITE);
        mCurrentPage = j;
      } else {
        title.setBackgroundResource(R.drawable.drawable_bg_unselect_config_bt);
        title.setTextColor(Color.BLACK);
      }
    }
    if (mCurrentPage == mTitleList.size() - 1) {
      mConfigArea.setVisibility(View.VISIBLE);
      mConfigAreall.setVisibility(View.GONE);
    } else {
      mGameConfigArea.setVisibility(View.GONE);
      mConfigArea.setVisibility(View.GONE);
      mConfigAreall.setVisibility(View.VISIBLE);
      // Old items are removed before the new page's items are added, because a view can have only
      // one parent and all pages share this container.
      mConfigAreall.removeAllViews();
      for (LinearLayout layout : mPageMap.get(mCurrentPage)) {
        mConfigAreall.addView(layout);
      }
    }
  }

  /**
   * Settings sent to the fragment by certain(). serverType is 0 for release or prod and 1
   * otherwise, channelId defaults to 1, and isDevChannel is set only by the dev radio button.
   */
  public static class ConfigBean {
    boolean isDevChannel;
    int serverType = 0;
    int channelId = 1;
  }
}
