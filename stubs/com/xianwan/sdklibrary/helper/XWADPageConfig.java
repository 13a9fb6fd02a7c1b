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
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder(String userId) {
            values.put("userId", userId);
        }

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder pageType(int pageType) {
            return put("pageType", pageType);
        }

        public Builder actionBarBgColor(String color) {
            return put("actionBarBgColor", color);
        }

        public Builder actionBarTitle(String title) {
            return put("actionBarTitle", title);
        }

        public Builder actionBarTitleColor(String color) {
            return put("actionBarTitleColor", color);
        }

        public Builder msaOAID(String oaid) {
            return put("msaOAID", oaid);
        }

        public Builder setNoBottomTab(boolean noBottomTab) {
            return put("noBottomTab", noBottomTab);
        }

        public Builder setShowFloatMenu(boolean showFloatMenu) {
            return put("showFloatMenu", showFloatMenu);
        }

        public XWADPageConfig build() {
            return new XWADPageConfig(values);
        }
    }
}
