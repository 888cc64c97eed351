/*
 * Lists the integer codes for the kind of id a game side uses for automatic login, from 0 to 6.
 * Annotated parameters and fields are lint-checked to hold only these values.
 */
package com.tencent.gamematrix.gubase.login.type;

import androidx.annotation.IntDef;

@IntDef({
        GUAutoLoginIdType.IdTypeOpenId,
        GUAutoLoginIdType.IdTypeUin,
        GUAutoLoginIdType.IdTypeWeGame,
        GUAutoLoginIdType.IdTypeDelegateCode,
        GUAutoLoginIdType.IdTypeAnonymous,
        GUAutoLoginIdType.IdTypeGameOpenId,
        GUAutoLoginIdType.IdTypeYsdk
})
public @interface GUAutoLoginIdType {
    // 游戏侧的id类型 （openId）
    int IdTypeOpenId = 0;
    // 游戏侧的id类型 （uin）
    int IdTypeUin = 1;
    // 游戏侧的id类型 （we game）
    int IdTypeWeGame = 2;
    // 游戏侧的id类型（微信托管code）
    int IdTypeDelegateCode = 3;
    // 游戏侧的id类型（游客登录）
    int IdTypeAnonymous = 4;
    // 游戏侧的id类型（游戏侧自动登录id为游戏openId）
    int IdTypeGameOpenId = 5;
    // 游戏侧的id类型（YSDK）
    int IdTypeYsdk = 6;
}
