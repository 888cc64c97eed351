// Stand-in for the Qimei device-id SDK: which device identifiers it may read, and the user's privacy consent.
package com.tencent.qimei.sdk;

public interface IQimeiStrategy {
    IQimeiStrategy enableAndroidId(boolean enable);

    IQimeiStrategy enableIMEI(boolean enable);

    IQimeiStrategy enableIMSI(boolean enable);

    IQimeiStrategy enableMAC(boolean enable);

    IQimeiStrategy enableBuildModel(boolean enable);

    IQimeiStrategy setAndroidId(String androidId);

    IQimeiStrategy setUserAgreePrivacy(boolean agree);
}
