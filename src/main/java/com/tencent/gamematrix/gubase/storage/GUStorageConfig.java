/*
 * Immutable settings that GUStorageManager reads when opening a store: a backend flag set, an
 * optional store name, and the mode values to pass to MMKV or SharedPreferences.
 */
package com.tencent.gamematrix.gubase.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class GUStorageConfig {
    /**
     * Bit flags that GUStorageManager tests with bitwise AND, so mode 3 (both bits) tries MMKV
     * first and falls back to SharedPreferences, mode 1 allows only MMKV, and mode 2 only
     * SharedPreferences.
     */
    public final static int MODE_MMKV = 1;
    public final static int MODE_SHARED_PREFERENCES = 2;

    public final int mode;
    public final int mmkvMode;
    public final int sharedPreferencesMode;

    public final String name;

    private GUStorageConfig(Builder builder) {
        this.mode = builder.mode;
        this.name = builder.name;
        this.mmkvMode = builder.mmkvMode;
        this.sharedPreferencesMode = builder.sharedPreferencesMode;
    }

    public static class Builder {
        private final int mode;
        private String name;

        /**
         * These defaults apply when the setters are not called: single-process MMKV and private
         * SharedPreferences.
         */
        private int mmkvMode = MMKV.SINGLE_PROCESS_MODE;
        private int sharedPreferencesMode = Context.MODE_PRIVATE;

        public Builder(int mode) {
            this.mode = mode;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setMmkvMode(int mode) {
            this.mmkvMode = mode;
            return this;
        }

        public Builder setSharedPreferencesMode(int mode) {
            this.sharedPreferencesMode = mode;
            return this;
        }

        public GUStorageConfig build() {
            return new GUStorageConfig(this);
        }
    }

}
