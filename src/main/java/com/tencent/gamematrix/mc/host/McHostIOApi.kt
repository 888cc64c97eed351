/*
 * Keeps one process-wide key-value store on MMKV, under the ID "host" and opened in multi-process
 * mode. init must run before any get, put, remove or clear call, because each of those
 * dereferences mMkv with !! and throws NullPointerException while it is still null. The put
 * methods and removeKV call sync right after they write.
 */
package com.tencent.gamematrix.mc.host

import android.content.Context
import android.util.Log
import com.tencent.gamematrix.gubase.log.api.GULog
import com.tencent.mmkv.MMKV

/**
 * 设备IO 操作
 * 1. 读取本地文件 KV
 * 2. 写入本地文件 KV
 */
object McHostIOApi {
    private val TAG = McHostIOApi::class.java.simpleName
    var mMkv: MMKV? = null
    /**
     * Set to true before the store is opened, so every later init call only logs.
     */
    var isInit = false

    @JvmStatic
        fun init(context: Context) {
        Log.i(TAG, "init context:  ${context.javaClass.name} , isInit:   $isInit")
        // Only the first call sets up the store; a later call with another context changes
        // nothing.
        if (!isInit) {
            //访问mmkv
            isInit = true
            MMKV.initialize(context.applicationContext)
            // In multi-process mode, other processes of the app that open ID "host" read and write
            // the same data.
            mMkv = MMKV.mmkvWithID(
                "host", MMKV.MULTI_PROCESS_MODE
            )
        }
    }

    @JvmStatic
    fun getKVasBoolean(key: String?, defaultValue: Boolean): Boolean {
        // If the key is absent, MMKV returns defaultValue.
        return mMkv!!.decodeBool(key, defaultValue)
    }

    @JvmStatic
    fun putKVasBoolean(key: String, value: Boolean) {
        GULog.i(TAG, "putKVasBoolean key: $key, value: $value")
        mMkv!!.encode(key, value)
        // sync flushes the write to the backing file before the method returns.
        mMkv!!.sync()
    }

    @JvmStatic
    fun getKVasString(key: String?, defaultValue: String?): String? {
        return mMkv!!.decodeString(key, defaultValue)
    }

    @JvmStatic
    fun putKVasString(key: String, value: String) {
        GULog.i(TAG, "GmMcIOApi putKVasString: $key|$value")
        mMkv!!.encode(key, value)
        mMkv!!.sync()
    }

    @JvmStatic
    fun getKVasInt(key: String?, defaultValue: Int): Int {
        return mMkv!!.decodeInt(key, defaultValue)
    }

    @JvmStatic
    fun putKVasInt(key: String?, value: Int) {
        mMkv!!.encode(key, value)
        mMkv!!.sync()
    }

    /**
     * Removes from the "host" store that the put methods write to.
     */
    fun removeKV(key: String) {
        GULog.i(TAG, "removeKV key: $key")
        mMkv!!.remove(key)
        mMkv!!.sync()
    }

    /**
     * Clears the "host" store that the put methods write to.
     */
    fun clearKV() {
        mMkv!!.clear()
    }
}
