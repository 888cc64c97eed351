/*
 * Base type whose onCreate is the one hook every registered provider implements.
 */
package com.tencent.gamematrix.gubase.api;

/**
 * Base type of the api implementations registered through GUApiManager, one per interface class.
 */
public interface GUApiProvider {

    void onCreate();

}
