/*
 * Carries one key input event (code, action, device source, source, device id) and reuses
 * instances through a static stack-style pool of at most 20. Builder takes an instance from obtain
 * and writes its fields directly; recycle clears the instance and pushes it back for the next
 * obtain.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * 按键输入事件，支持事件对象池
 */
public class GmCgKeyEvent {
    private static final int POOL_SIZE = 20;
    /**
     * Index of the top filled slot; -1 means the pool is empty, so obtain allocates a new event.
     */
    private static int poolPointer = -1;
    private static final GmCgKeyEvent[] pool = new GmCgKeyEvent[POOL_SIZE];

    private int pKeyCode;
    private int pKeyAction;
    private GmCgInputDeviceSource pDeviceSource;
    private int pSource;
    private int pDeviceId;

    private GmCgKeyEvent() {
    }

    /**
     * 获取一个新的事件对象，优先从池中获取
     */
    public static GmCgKeyEvent obtain() {
        GmCgKeyEvent event;
        if (poolPointer >= 0) {
            event = pool[poolPointer];
            // The slot is nulled so the pool no longer holds an event that has been handed out.
            pool[poolPointer] = null;
            poolPointer--;
        } else {
            event = new GmCgKeyEvent();
        }
        return event;
    }

    /**
     * 回收当前事件对象
     */
    public void recycle() {
        // With 20 events already pooled (pointer 19) the event is not stored and is left to
        // garbage collection.
        if (poolPointer < POOL_SIZE - 1) {
            poolPointer++;
            clearState();
            pool[poolPointer] = this;
        }
    }

    private void clearState() {
        pKeyCode = 0;
        pKeyAction = 0;
        pDeviceSource = null;
        pSource = 0;
        pDeviceId = 0;
    }

    public int getKeyCode() {
        return pKeyCode;
    }

    public int getKeyAction() {
        return pKeyAction;
    }

    public int getSource() {
        return pSource;
    }

    public int getDeviceId() {
        return pDeviceId;
    }

    public GmCgInputDeviceSource getDeviceSource() {
        return pDeviceSource;
    }

    public static class Builder {
        private final GmCgKeyEvent event;

        public Builder() {
            // A Builder wraps exactly one pooled event; build returns that same instance, not a
            // copy, so later setter calls on the Builder still change the returned event.
            event = GmCgKeyEvent.obtain();
        }

        public Builder setKeyCode(int keyCode) {
            event.pKeyCode = keyCode;
            return this;
        }

        public Builder setKeyAction(int keyAction) {
            event.pKeyAction = keyAction;
            return this;
        }

        public Builder setDeviceSource(GmCgInputDeviceSource deviceSource) {
            event.pDeviceSource = deviceSource;
            return this;
        }

        public Builder setSource(int source) {
            event.pSource = source;
            return this;
        }

        public Builder setDeviceId(int deviceId) {
            event.pDeviceId = deviceId;
            return this;
        }

        public GmCgKeyEvent build() {
            return event;
        }
    }
}
