/*
 * A single action with no arguments and no result; any data it needs must be captured by the
 * implementing object.
 */
package com.tencent.gamematrix.gubase.util.interfaces;

/**
 * An operation that LibraryHelper.runOnMainThread runs on the main thread.
 */
public interface IMainThreadOp {

    void run();
}
