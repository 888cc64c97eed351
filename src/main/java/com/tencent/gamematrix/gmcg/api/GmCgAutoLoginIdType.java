/*
 * Declares integer login id-type codes as constants on an annotation type; codes run 0 to 7, then
 * 20.
 */
package com.tencent.gamematrix.gmcg.api;

public @interface GmCgAutoLoginIdType {
    int IdTypeOpenId = 0;

    int IdTypeUin = 1;

    int IdTypeWeGame = 2;

    int IdTypeDelegateCode = 3;

    int IdTypeAnonymous = 4;

    int IdTypeGameOpenId = 5;

    int IdTypeYsdk = 6;

    int IdTypeSPGameType = 7;

    int IdTypeYybFreeLogin = 20;
}
