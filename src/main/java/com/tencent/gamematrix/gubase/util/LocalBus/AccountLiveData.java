/*
 * Publishes account credentials on one shared bus: get() returns the instance, and post wraps a
 * user id and key in a Value for the inherited postValue, but only when both are non-empty and the
 * id is not "0".
 */
package com.tencent.gamematrix.gubase.util.LocalBus;

import android.text.TextUtils;

public class AccountLiveData extends BaseLiveData<AccountLiveData.Value> {
    public static class Value {
        public String userId;
        public String userKey;

        public Value(String userId, String userKey) {
            this.userId = userId;
            this.userKey = userKey;
        }
    }

    /**
     * 获得默认的事件总线对象
     */
    public static AccountLiveData get() {
        return StaticSingletonHolder.DEFAULT_BUS;
    }

    private static class StaticSingletonHolder {
        private static final AccountLiveData DEFAULT_BUS = new AccountLiveData();
    }


    public void post(String userId, String userKey) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userKey))
            return;

        // An id of "0" is dropped like an empty one, so post("0", "k") sends nothing.
        if (userId.equals("0"))
            return;

        postValue(new Value(userId, userKey));
    }
}
