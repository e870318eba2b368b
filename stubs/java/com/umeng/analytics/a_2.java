/*
 * Stand-in for the analytics SDK's custom-event call (the analytics service is not rebuilt): records the
 * event ids in memory, oldest first.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public static final List<String> EVENTS = new ArrayList<String>();

    public static void b(Context context, String eventId) {
        EVENTS.add(eventId);
    }
}
