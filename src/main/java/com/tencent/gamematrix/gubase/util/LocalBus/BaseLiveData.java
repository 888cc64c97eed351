package com.tencent.gamematrix.gubase.util.LocalBus;

import androidx.lifecycle.MutableLiveData;

/**
 * Base of the app's event holders (AccountLiveData, NetWorkLiveData, ...): a MutableLiveData that
 * observers watch and posters set.
 */
public class BaseLiveData<T> extends MutableLiveData<T> {
}
