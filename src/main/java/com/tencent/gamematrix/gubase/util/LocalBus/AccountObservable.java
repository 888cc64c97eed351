/*
 * Broadcasts login state to java.util.Observable observers through one shared instance. login
 * notifies with true after the same id and key checks as AccountLiveData.post. logout notifies
 * with false with no checks.
 */
package com.tencent.gamematrix.gubase.util.LocalBus;

import android.text.TextUtils;

import java.util.Observable;

/**
 * {@link  Observable}
 * 登录时通知 true，登出时通知 false
 */
public class AccountObservable extends Observable {

    private static class SingletonHolder {
        private static final AccountObservable INSTANCE = new AccountObservable();
    }

    /**
     * The private constructor leaves get() as the only way to reach the instance.
     */
    private AccountObservable() {
    }

    public static AccountObservable get() {
        return AccountObservable.SingletonHolder.INSTANCE;
    }


    /**
     * 登录通知
     *
     * @param userId
     * @param userKey
     */
    public void login(String userId, String userKey) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userKey))
            return;

        if (userId.equals("0"))
            return;

        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each notification needs its own setChanged.
        setChanged();
        notifyObservers(true);
    }


    public void logout() {
        setChanged();
        notifyObservers(false);
    }
}
