/*
 * Builds the adapter from its class name through a no-argument constructor and loads it with
 * app_id and slot_id as server extras and empty local extras. Once the ad is cached, it chooses
 * the show call by the adapter's type. Every load result and listener call is recorded in the
 * static EVENTS list, in the order it arrives.
 */
package com.xz.ad.sdklibrary.adapter.qqgame;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TopOn's part for a QQ-game custom adapter (README example): TopOn creates the adapter by class name,
 * loads it with the network's server extras, then shows it, and hears its events.
 * Run: call com.xz.ad.sdklibrary.adapter.qqgame.TopOnExample.show CLASS APP_ID SLOT_ID
 */
public class TopOnExample {
    /**
     * Shared by every show call and never cleared here, so callers clear it before each run.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    public static void show(Activity activity, String adapterClass, String appId, String slotId) throws Exception {
        // The class needs an accessible no-argument constructor and has to extend ATBaseAdAdapter;
        // otherwise reflection or the cast throws.
        ATBaseAdAdapter adapter = (ATBaseAdAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("app_id", appId);
        serverExtra.put("slot_id", slotId);
        adapter.internalLoad(activity, serverExtra, new HashMap<>(), new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded() {
                report("onAdCacheLoaded");
                // Reward and interstitial adapters are checked first. Anything else is cast to a
                // splash adapter, so any other type throws ClassCastException.
                if (adapter instanceof CustomRewardVideoAdapter) {
                    ((CustomRewardVideoAdapter) adapter).internalShow(activity, events(CustomRewardVideoAdapter.CustomRewardedVideoEventListener.class));
                } else if (adapter instanceof CustomInterstitialAdapter) {
                    ((CustomInterstitialAdapter) adapter).internalShow(activity, events(CustomInterstitialAdapter.CustomInterstitialEventListener.class));
                } else {
                    // A splash is given the activity's content view as the container it shows in.
                    ViewGroup container = activity.findViewById(android.R.id.content);
                    ((CustomSplashAdapter) adapter).internalShow(activity, container, events(CustomSplashAdapter.CustomSplashEventListener.class));
                }
            }

            @Override
            public void onAdLoadError(String code, String message) {
                report("onAdLoadError " + code + " " + message);
            }
        });
    }

    /**
     * Builds a dynamic proxy for a listener interface that records each method's name and returns
     * null. Argument values are not recorded.
     */
    private static <T> T events(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            report(method.getName());
            return null;
        }));
    }

    /**
     * Each event is added to EVENTS and also printed with a "topon <- " prefix.
     */
    private static void report(String event) {
        EVENTS.add(event);
        System.out.println("topon <- " + event);
    }
}
