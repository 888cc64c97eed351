/*
 * Sets up the WeChat and QQ buttons of a login dialog. bindLoginState finds the views, greys out
 * one option according to loginType, and attaches a click handler to each button. Clicking an
 * enabled option dismisses the dialog, records a click trace with that button's current label, and
 * then reports the choice to the listener (0 for WeChat, 1 for QQ). Clicking a disabled option
 * only shows a toast.
 */
package com.tencent.gamematrix.mc.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamematrix.gubase.util.helper.LibraryHelper;
import com.tencent.gamematrix.mc.app.R;
import com.tencent.gamematrix.mc.app.monitor.MonitorProvider;
import com.tencent.gamematrix.mc.app.ui.util.GmMcToastUtil;
import com.tencent.gamematrix.mc.app.ui.widget.dialog.IDialog;

public class GmMcAutoLoginUtils {
      public interface AtuoLoginListener{
           void onLoginTypeClick(int type);
      }

      /**
       * The view must contain every looked-up id, because a missing id yields null and the later
       * calls would throw. loginType values other than 1 or 2 leave both options enabled, and
       * loginListener may be null.
       */
      public static void bindLoginState(IDialog loginDialog, View view,int loginType, AtuoLoginListener loginListener){
          LinearLayout linearLayoutWX = view.findViewById(R.id.btn_login_wx);
          LinearLayout linearLayoutQQ = view.findViewById(R.id.btn_login_qq);
          ImageView closeCenter = view.findViewById(R.id.cjc_img_mc_dialog_close);

          ImageView qqLogin = view.findViewById(R.id.iv_login_qq);
          ImageView wxLogin = view.findViewById(R.id.iv_login_wx);

          TextView tvQqLogin = view.findViewById(R.id.tv_login_qq);
          TextView tvWxLogin = view.findViewById(R.id.tv_login_wx);

          // type 1 disables the QQ entry, type 2 disables the WeChat entry
          if(loginType == 1){
             qqLogin.setEnabled(false);
             tvQqLogin.setEnabled(false);
             tvQqLogin.setText(LibraryHelper.getAppContext().getString(R.string.mc_go_to_cloud_game));
          }  else if(loginType == 2){
              wxLogin.setEnabled(false);
              tvWxLogin.setEnabled(false);
              tvWxLogin.setText(LibraryHelper.getAppContext().getString(R.string.mc_does_not_support_wx));
          }

        // Disabling the child image and label does not stop the parent row from taking clicks, so
        // the handler checks loginType again and stops after the toast.
        linearLayoutWX.setOnClickListener(v -> {
             if(loginType == 2){
                 GmMcToastUtil.show(LibraryHelper.getAppContext().getString(R.string.mc_does_not_support_wx));
                 return;
             }
             loginDialog.dismiss();
              // The label is read when the click happens; for an enabled option it is the layout's
              // own text, since only the disabled option's text gets replaced.
              MonitorProvider.getInstance().traceBeaconDailogClickEvent(LibraryHelper.getAppContext().getString(R.string.mc_line_up_succeed),LibraryHelper.getAppContext().getString(R.string.mc_go_to_cloud_game),tvWxLogin.getText().toString());
            if(loginListener!=null) {
                loginListener.onLoginTypeClick(0);
            }
        });

        // Listener receives 1 for QQ. Note this differs from loginType, where 1 means QQ is
        // disabled.
        linearLayoutQQ.setOnClickListener(v -> {

            if(loginType == 1){
                GmMcToastUtil.show(LibraryHelper.getAppContext().getString(R.string.mc_go_to_cloud_game));
                return;
            }

            loginDialog.dismiss();
            MonitorProvider.getInstance().traceBeaconDailogClickEvent(LibraryHelper.getAppContext().getString(R.string.mc_line_up_succeed),LibraryHelper.getAppContext().getString(R.string.mc_go_to_cloud_game),tvQqLogin.getText().toString());
            if(loginListener!=null) {
                loginListener.onLoginTypeClick(1);
            }
        });
    }
}
