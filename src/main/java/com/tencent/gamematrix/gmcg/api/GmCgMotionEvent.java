/*
 * Carries one motion input event: action, button type, four axes, two offsets, wheel delta and
 * device identity. Instances are reused through a static pool of at most 20, kept as a stack.
 * obtain pops the top entry or allocates a new one when the pool is empty. recycle resets every
 * field and pushes the event back. Builder obtains one event in its constructor, writes fields in
 * place and returns that instance from build.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * 运动输入事件，支持事件对象池
 */
public class GmCgMotionEvent {
    private static final int POOL_SIZE = 20;
    /**
     * Top-of-stack index; starts at -1 (empty). For example, recycling two events leaves it at 1,
     * and a later obtain returns pool[1] and drops it to 0.
     */
    private static int poolPointer = -1;
    private static final GmCgMotionEvent[] pool = new GmCgMotionEvent[POOL_SIZE];

    private int pMotionAction;
    private int pMotionButtonType;
    private float pAxisX;
    private float pAxisY;
    private float pAxisZ;
    private float pAxisRZ;
    private float pOffsetX;
    private float pOffsetY;
    private int pWheelDelta;
    private GmCgInputDeviceSource pDeviceSource;
    private int pSource;
    private int pDeviceId;

    private GmCgMotionEvent() {
    }

    /**
     * 获取一个新的事件对象，优先从池中获取
     */
    public static GmCgMotionEvent obtain() {
        GmCgMotionEvent event;
        // Pops the most recently recycled event, so obtain after recycle can return the very
        // object just released.
        if (poolPointer >= 0) {
            event = pool[poolPointer];
            pool[poolPointer] = null;
            poolPointer--;
        } else {
            event = new GmCgMotionEvent();
        }
        return event;
    }

    /**
     * 回收当前事件对象
     */
    public void recycle() {
        // Once the pool holds 20 events (pointer 19), further recycled events are dropped rather
        // than stored.
        if (poolPointer < POOL_SIZE - 1) {
            poolPointer++;
            clearState();
            pool[poolPointer] = this;
        }
    }

    /**
     * Resets every field to 0 or null so a reused event carries no values from its previous use.
     */
    private void clearState() {
        pMotionAction = 0;
        pMotionButtonType = 0;
        pAxisX = 0;
        pAxisY = 0;
        pAxisZ = 0;
        pAxisRZ = 0;
        pOffsetX = 0;
        pOffsetY = 0;
        pWheelDelta = 0;
        pDeviceSource = null;
        pSource = 0;
        pDeviceId = 0;
    }

    public int getMotionAction() {
        return pMotionAction;
    }

    public int getMotionButtonType() {
        return pMotionButtonType;
    }

    public float getAxisX() {
        return pAxisX;
    }

    public float getAxisY() {
        return pAxisY;
    }

    public float getAxisZ() {
        return pAxisZ;
    }

    public float getAxisRZ() {
        return pAxisRZ;
    }

    public float getOffsetX() {
        return pOffsetX;
    }

    public float getOffsetY() {
        return pOffsetY;
    }

    public int getWheelDelta() {
        return pWheelDelta;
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
        private final GmCgMotionEvent event;

        public Builder() {
            // The Builder owns a single event from the pool; build hands back that instance
            // without copying it.
            event = GmCgMotionEvent.obtain();
        }

        public Builder setMotionAction(int motionAction) {
            event.pMotionAction = motionAction;
            return this;
        }

        public Builder setMotionButtonType(int motionButtonType) {
            event.pMotionButtonType = motionButtonType;
            return this;
        }

        public Builder setAxisX(float axisX) {
            event.pAxisX = axisX;
            return this;
        }

        public Builder setAxisY(float axisY) {
            event.pAxisY = axisY;
            return this;
        }

        public Builder setAxisZ(float axisZ) {
            event.pAxisZ = axisZ;
            return this;
        }

        public Builder setAxisRZ(float axisRZ) {
            event.pAxisRZ = axisRZ;
            return this;
        }

        public Builder setOffsetX(float offsetX) {
            event.pOffsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(float offsetY) {
            event.pOffsetY = offsetY;
            return this;
        }

        public Builder setWheelDelta(int wheelDelta) {
            event.pWheelDelta = wheelDelta;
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

        public GmCgMotionEvent build() {
            return event;
        }
    }
}
