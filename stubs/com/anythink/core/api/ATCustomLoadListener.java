// Stand-in for the TopOn SDK (com.anythink): what a custom-network adapter reports its load to.
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded();

    void onAdLoadError(String code, String message);
}
