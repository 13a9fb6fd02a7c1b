package com.alneto.http;

public class HttpConfig {

    /**
     * These key strings are matched elsewhere as written, including "acitve_app_api", so keep
     * their spelling exactly.
     */
    public static final String HEADER_LOGIC_FLAG = "_flag_";
    public static final String HEADER_BASE_URL_KEY = "_base_url";

    public static final String LOGIC_API_KEY = "logic_api";
    public static final String LOGIC_CHEAT_API_KEY = "api_cheat";
    public static final String LOGIC_CBD_API_KEY = "api_cbd";

    public static final String ACTIVE_APP_API_KEY = "acitve_app_api";
    public static final String _REPORT_API_KEY = "report_api";
    public static final String _GATE_WAY_API_KEY = "gate_way_api";

}
