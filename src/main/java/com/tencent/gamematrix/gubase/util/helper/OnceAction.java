package com.tencent.gamematrix.gubase.util.helper;

/**
 * Runs run() on each start() until it once returns true; after that, start() does nothing.
 */
public abstract class OnceAction {

    private boolean mScheduled;


    public final void start() {
        if (!mScheduled) {
            boolean unSchedule = run();
            mScheduled = unSchedule;
        }
    }


    /**
     *
     * @return value of will schedule run again , true will unschedule this action
     */
    protected abstract boolean run();


}
