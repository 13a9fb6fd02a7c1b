// Stand-in for the TopOn SDK (com.anythink): the content of a native ad (a self-rendered ad with texts, no media view).
package com.anythink.nativead.unitgroup.api;

import android.view.View;

public class CustomNativeAd {
    private final String title;

    public CustomNativeAd(String title) {
        this.title = title;
    }

    public View getAdMediaView(Object... params) {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return "stand-in native ad";
    }

    public String getCallToActionText() {
        return "查看";
    }

    public String getAdFrom() {
        return "TopOn";
    }
}
