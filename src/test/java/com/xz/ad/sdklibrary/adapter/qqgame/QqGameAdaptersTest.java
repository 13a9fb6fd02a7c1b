/*
 * Loads and shows QQ-game ads through both adapter packages by handing class names to
 * TopOnExample, which records every load and listener callback in its static EVENTS list. The
 * first test starts the app, accepts consent and grants permissions, then checks the event order
 * for reward, interstitial and splash slots, plus a no-ad slot. The second test builds a bare
 * activity and removes the screen a splash would show on, to check that the splash is dismissed.
 */
package com.xz.ad.sdklibrary.adapter.qqgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydetro.run.AppDriver;
import com.welteno.AdTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.ads.AdScreen;

@RunWith(RobolectricTestRunner.class)
public class QqGameAdaptersTest {

    /**
     * Clears the shared list, calls show by name, and waits 5000 ms. It returns EVENTS itself, not
     * a copy, so the next run's clear empties any list a caller kept.
     */
    private List<String> run(AppDriver app, String adapter, String slot) throws Exception {
        TopOnExample.EVENTS.clear();
        app.call(TopOnExample.class.getName() + ".show", Arrays.asList("game", adapter, "30001", slot));
        app.waitMs(5000);
        return TopOnExample.EVENTS;
    }

    @Test
    public void topOnLoadsAndShowsEachAdTypeThroughBothAdapterSets() throws Exception {
        AppDriver app = new AppDriver(null);
        app.start();
        // Consent and permissions come first; the adapters are only run after them.
        app.tap("同意");
        app.grant();
        for (String pkg : new String[]{"com.xz.ad.sdklibrary.adapter.qqgame.", "com.welteno.adapters.topon.adapter."}) {
            assertEquals(pkg, Arrays.asList("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"),
                    run(app, pkg + "QqGameRewardAdapter", "30010002"));
            assertEquals(pkg, Arrays.asList("onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdClose"),
                    run(app, pkg + "QqGameInterstitialAdapter", "30010003"));
            assertEquals(pkg, Arrays.asList("onAdCacheLoaded", "onSplashAdShow", "onSplashAdDismiss"),
                    run(app, pkg + "QqGameSplashAdapter", "30010001"));
            // Slot "0" must end the load with error 5400 "no ad" and no show.
            assertEquals(pkg, Arrays.asList("onAdLoadError 5400 no ad"), run(app, pkg + "QqGameRewardAdapter", "0"));
        }
    }

    @Test
    public void aSplashThatFailsToShowIsDismissed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String pkg : new String[]{"com.xz.ad.sdklibrary.adapter.qqgame.", "com.welteno.adapters.topon.adapter."}) {
            TopOnExample.EVENTS.clear();
            TopOnExample.show(activity, pkg + "QqGameSplashAdapter", "30001", "30010001");
            // Clearing AdScreen.top before the looper runs leaves the splash nothing to show on.
            // Only the cache load and a dismiss may follow.
            AdTestSupport.setStatic(AdScreen.class, "top", null); // no screen left to show on
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pkg, Arrays.asList("onAdCacheLoaded", "onSplashAdDismiss"), TopOnExample.EVENTS);
        }
    }
}
