// Stand-in for Tencent MTA's StatService (usage statistics): there is no statistics service here, so events are dropped.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void trackCustomEvent(Context context, String eventId, String... args) {
    }
}
