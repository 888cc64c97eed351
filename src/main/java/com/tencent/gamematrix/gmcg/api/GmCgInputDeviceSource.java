/*
 * Classifies which kind of physical input produced an event.
 */
package com.tencent.gamematrix.gmcg.api;

/**
 * The kind of input device a key or motion event comes from.
 */
public enum GmCgInputDeviceSource {
    Keyboard,
    Mouse,
    Gamepad
}
