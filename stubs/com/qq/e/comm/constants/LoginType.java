// Stand-in for the GDT (Tangram) ad SDK: the sign-in platform of the user an ad is asked for.
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow,
    WeiXin,
    QQ
}
