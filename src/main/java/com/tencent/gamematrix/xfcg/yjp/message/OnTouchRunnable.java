/*
 * Keeps a copy of a MotionEvent, made with MotionEvent.obtain at construction, so a later run
 * hands that copy to the subclass's onTouch.
 */
package com.tencent.gamematrix.xfcg.yjp.message;

import android.view.MotionEvent;

public abstract class OnTouchRunnable implements Runnable {
    private final MotionEvent event;

    public OnTouchRunnable(MotionEvent event) {
        this.event = MotionEvent.obtain(event);
    }

    @Override
    public final void run() {
        onTouch(event);
    }

    protected abstract void onTouch(MotionEvent e);
}
