package com.torbedor.iReader.stat;

import com.torbedor.iReader.collect.DataCollector;

/** Usage events (AE1xx, AE2xx), recorded in the usage log. */
public final class EventStat {
    public static void onEvent(String id) {
        DataCollector.put(id, 1);
    }
}
