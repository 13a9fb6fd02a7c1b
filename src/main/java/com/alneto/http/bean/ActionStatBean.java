package com.alneto.http.bean;

import java.util.Map;

/**
 * Serialized by field name, so renaming a field changes its JSON key.
 */
public class ActionStatBean {
    public String action;
    public Map<String, Object> opts;
    public long time;
}
