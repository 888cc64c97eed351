/*
 * A callback interface for menu events: each method stands for one menu action or setting change,
 * and every method except onSetAutoDownLoad receives the DialogInterface the event came from.
 * Several carry extra data alongside the dialog, such as the chosen sharpness item, a group number
 * and key, an activity-center item, a share status, a network-info flag or a button id. No
 * behaviour is defined here; implementers decide what each event does.
 */
package com.tencent.gamematrix.mc.app.gmcg.ui;

import android.content.DialogInterface;

import com.tencent.gamematrix.mc.app.ui.adapter.GmMcActivityCenterAdapterItem;

public interface CgMenuEventListener {
    void onCgMenuCgDebug(DialogInterface dialog);

    void onCgMenuMessage(DialogInterface dialog);

    void onCgMenuExitGame(DialogInterface dialog);

    void onCgMenuOrder(DialogInterface dialog);

    void onCgMenuShop(DialogInterface dialog);

    void onCgMenuDownload(DialogInterface dialog);

    void onCgMenuLogout(DialogInterface dialog);

    void onCgMenuFeedBack(DialogInterface dialog);

    void onCgMenuHelp(DialogInterface dialog);

    void onCgMenuAbout(DialogInterface dialog);

    void onCgMenuAgainGame(DialogInterface dialog);

    void OnCgMenuRealNameAuth(DialogInterface dialog);

    void OnCgMenuHideFloat(DialogInterface dialoger);

    /**
     * GmMcSharpnessItem is the same type whose pIsDefault flag GmMcPopWindowSharpnessAdapter moves
     * to the tapped row.
     */
    void onCgMenuSharpnessChanged(DialogInterface dialog, GmMcSharpnessItem sharpnessItem);

    void onProductInfo(DialogInterface dialog);

    void onUserPrivateSetting(DialogInterface dialog);

    void onUserAgreement(DialogInterface dialog);

    void onUserPermissionSetting(DialogInterface dialog);

    void onPrivacyList(DialogInterface dialog);

    void onPrivacyCompliance(DialogInterface dialog);

    void onJoinGroup(DialogInterface dialog, String qq, String key);

    void onHideMenu(DialogInterface dialogInterface);

    void onUserVipInfo(DialogInterface dialogInterface);

    void onUserGameMall(DialogInterface dialogInterface);

    void onCgCenter(DialogInterface dialogInterface, GmMcActivityCenterAdapterItem item);

    void OnCgLongClickUserHead(DialogInterface dialogInterface);

    void onCgGameTimeDetailRecord(DialogInterface dialogInterface);

    void onCgUserTimeDetail(DialogInterface dialogInterface);

    void onCgUserGiftTimeDetail(DialogInterface dialogInterface);

    /**
     * The only callback without a dialog argument, so an implementer cannot reach the dialog
     * through it.
     */
    void onSetAutoDownLoad(boolean autoDownLoad);

    void onCgMenuShare(DialogInterface object,boolean status );

    void onCgMenuEnableNetworkInfo(DialogInterface dialog, boolean enable);

    void onCgMenuCustomizeButton(DialogInterface dialog, String buttonId);
}
