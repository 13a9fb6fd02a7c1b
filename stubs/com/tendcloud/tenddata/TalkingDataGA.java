// Stand-in for the TalkingData game analytics SDK (com.tendcloud.tenddata): records the events it is given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
    /** Each event as "name {data}", in order (for the run's log and the tests). */
    public static final List<String> EVENTS = new ArrayList<>();
    static String appId;
    static String channel;

    public static void init(Context context, String appId, String channel) {
        TalkingDataGA.appId = appId;
        TalkingDataGA.channel = channel;
    }

    public static String getDeviceId(Context context) {
        return "td-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        EVENTS.add(eventId + " " + eventData);
    }
}
