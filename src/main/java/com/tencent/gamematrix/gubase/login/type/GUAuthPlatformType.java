/*
 * Lists the integer values allowed for an authorization platform: undefined, app or cloud game.
 */
package com.tencent.gamematrix.gubase.login.type;

import androidx.annotation.IntDef;

@IntDef({GUAuthPlatformType.Undefined, GUAuthPlatformType.App, GUAuthPlatformType.CloudGame})
public @interface GUAuthPlatformType {
    int Undefined = 0;
    int App = 1;
    int CloudGame = 2;
}
