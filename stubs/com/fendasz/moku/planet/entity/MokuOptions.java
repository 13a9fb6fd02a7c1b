// Stand-in for the Moku ("蘑菇星球") task-wall SDK (com.fendasz.moku.planet): the options map.
package com.fendasz.moku.planet.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class MokuOptions {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInteger(String key, int value) {
        values.put(key, value);
    }
}
