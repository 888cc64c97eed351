// Stand-in for the Beacon report SDK's older static API: reports under the main app key through BeaconReport.
package com.tencent.beacon.event;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventType;

import java.util.Map;

public class UserAction {

    public static void setUserID(String userID) {
        BeaconReport report = BeaconReport.getInstance();
        report.setUserID(report.getAppKey(), userID);
    }

    /**
     * Here isSucceed, elapse, size and isImmediatelyUpload are ignored; the real API sends them
     * with the event.
     */
    public static boolean onUserAction(String eventCode, boolean isSucceed, long elapse, long size,
                                       Map<String, String> params, boolean isRealTime, boolean isImmediatelyUpload) {
        BeaconEvent event = BeaconEvent.builder()
                .withCode(eventCode)
                .withType(isRealTime ? EventType.REALTIME : EventType.NORMAL)
                .withParams(params)
                .build();
        return BeaconReport.getInstance().report(event).isSuccess();
    }
}
