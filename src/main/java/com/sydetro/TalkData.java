/*
 * Reports app events to TalkingDataGA, which is initialised with the td app id from the global
 * config.
 */
package com.sydetro;

import android.content.Context;

import com.alneto.interfaces.ITalkData;
import com.alneto.model.Global;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

/**
 * App events reported through TalkingData.
 */
public class TalkData implements ITalkData {

    @Override
    public void init(Context context, String channel) {
        TalkingDataGA.init(context, Global.appConfig().getTdAppId(), channel);
    }

    @Override
    public void reportAppLog(String event, Map<String, ?> datas) {
        // Copied into a new HashMap to widen the value type to Object; a null datas makes the
        // HashMap constructor throw NullPointerException.
        TalkingDataGA.onEvent(event, new HashMap<String, Object>(datas));
    }

    @Override
    public void reportAppLog(String event, String data) {
        Map<String, Object> map = new HashMap<>();
        // A single string is reported under the key "data".
        map.put("data", data);
        TalkingDataGA.onEvent(event, map);
    }
}
