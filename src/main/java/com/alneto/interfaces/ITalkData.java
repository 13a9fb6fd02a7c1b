/*
 * Analytics bridge that is set up with an app id and logs events either as a map or as a single
 * string.
 */
package com.alneto.interfaces;

import android.content.Context;

import java.util.Map;

public interface ITalkData {
    void init(Context context, String appId);

    void reportAppLog(String event, Map<String, ?> datas);

    void reportAppLog(String event, String data);
}
