// Stand-in for the Beacon report SDK: how an event is to be sent (batched or at once).
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL,
    REALTIME
}
