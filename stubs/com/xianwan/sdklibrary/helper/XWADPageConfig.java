// Stand-in for the Xianwan task-wall SDK (com.xianwan.sdklibrary): page options collected by its Builder.
package com.xianwan.sdklibrary.helper;

import java.util.LinkedHashMap;
import java.util.Map;

public class XWADPageConfig {
    final Map<String, Object> values;

    private XWADPageConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> v = new LinkedHashMap<>();

        public Builder(String userId) {
            v.put("userId", userId);
        }

        private Builder put(String k, Object o) {
            v.put(k, o);
            return this;
        }

        public Builder pageType(int t) { return put("pageType", t); }
        public Builder actionBarBgColor(String c) { return put("actionBarBgColor", c); }
        public Builder actionBarTitle(String t) { return put("actionBarTitle", t); }
        public Builder actionBarTitleColor(String c) { return put("actionBarTitleColor", c); }
        public Builder msaOAID(String oaid) { return put("msaOAID", oaid); }
        public Builder setNoBottomTab(boolean b) { return put("noBottomTab", b); }
        public Builder setShowFloatMenu(boolean b) { return put("showFloatMenu", b); }

        public XWADPageConfig build() {
            return new XWADPageConfig(v);
        }
    }
}
