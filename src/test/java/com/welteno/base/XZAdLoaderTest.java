/*
 * Tests the ad loading path: each test resets state through AdTestSupport, writes an ad config
 * with AdTestSupport.settings, then loads a reward, interstitial or splash ad and compares the
 * listener events it recorded. Which source a slot loads depends on the weights, on an ECPM
 * config, on XZFailAdMgr's per-platform failure backoff and on whether the source fills, and the
 * tests trace each of these through the event list. The last tests call init and adapter teardown
 * directly, checking callback order and that idling after destroy throws nothing.
 */
package com.welteno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.klevin.ads.ad.SplashAd;
import com.welteno.AdTestSupport;
import com.welteno.AdTestSupport.Events;
import com.welteno.adapters.topon.XZTopOnNativeAdapter;
import com.welteno.adapters.topon.XZTopOnSplashAdAdapter;
import com.welteno.api.interstitial.XZInterstitialAd;
import com.welteno.api.reward.XZRewardAd;
import com.welteno.api.splash.XZSplashAd;
import com.welteno.api.splash.loader.XZSplashAdListener;
import com.welteno.http.bean.Ecpm;
import com.welteno.http.bean.EcpmInfo;
import com.welteno.init.XZQqGameHolder;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.data.XZAdContext;
import com.welteno.preload.config.EcpmMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ads.AdScreen;

@RunWith(RobolectricTestRunner.class)
public class XZAdLoaderTest {
    /**
     * Each test starts with a new AppDriver and a zero failure wait in XZFailAdMgr.
     */
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    /**
     * Loads a reward ad for slot with the given weight mode and no extra looper time, so only work
     * already due on the main looper runs.
     */
    private Events load(String slot, int weightMode) {
        XZRewardAd ad = new XZRewardAd(RuntimeEnvironment.getApplication(), slot);
        ad.setWeightMode(weightMode);
        return AdTestSupport.load(ad, 0);
    }

    /**
     * Context with ad_type reward, used to read topon's failure count for reward ads.
     */
    private static XZAdContext reward() {
        XZAdContext context = new XZAdContext();
        context.ad_type = "reward";
        return context;
    }

    @Test
    public void picksTheHighestWeightOrWithAnEcpmConfigTheHighestEcpm() {
        // With no ECPM data, mode 0 takes the highest weight, so kwad at 50 beats topon at 10.
        AdTestSupport.settings("topon,kwad", "r:reward=topon/t1/10,kwad/5123000001/50");
        assertEquals(Arrays.asList("start kwad", "loaded kwad"), load("r", 0).list);

        Ecpm ecpm = new Ecpm();
        EcpmInfo topon = new EcpmInfo();
        topon.platform = "topon";
        topon.ecpm = 5;
        ecpm.ecpms = new ArrayList<>(Arrays.asList(topon));
        // Once an ECPM config lists topon at 5, topon is picked despite its lower weight, and the
        // loaded info carries that ECPM.
        EcpmMgr.getInstance().initEcmps(ecpm);
        Events events = load("r", 0);
        assertEquals(Arrays.asList("start topon", "loaded topon"), events.list);
        assertEquals(5, events.loaded.getEcpm(), 0);
    }

    @Test
    public void weightModePicksAtRandomByWeight() {
        // Weights 30, 10 and 0 lead to an expected 45 topon and 15 kwad over 60 draws. The
        // assertions require every draw to load one of the two, kwad at least once and topon
        // ahead.
        AdTestSupport.settings("topon,kwad", "r:reward=topon/t1/30,kwad/5123000001/10,topon/t2/0");
        int topon = 0;
        int kwad = 0;
        for (int i = 0; i < 60; i++) {
            String got = load("r", 1).list.get(1);
            if (got.equals("loaded topon")) {
                topon++;
            }
            if (got.equals("loaded kwad")) {
                kwad++;
            }
        }
        assertEquals(60, topon + kwad);
        assertTrue(kwad > 0 && topon > kwad);
    }

    @Test
    public void aNoFillFallsToTheNextSourceAndBacksThePlatformOff() throws Exception {
        // One backoff step of 1500, which the 1600 ms sleep below outlasts.
        XZFailAdMgr.getInstance().initVideoAd("[1500]");
        AdTestSupport.settings("topon,kwad", "a:reward=topon/nofill_a/50;b:reward=topon/nofill_b/50,kwad/5123000001/10;c:reward=topon/t_ok/50");
        // Slot a's no-fill source fails with 404 and platform code 4001, which raises topon's
        // failure count to 1.
        assertEquals(Arrays.asList("start topon", "failed 404/4001"), load("a", 0).list);
        assertEquals(1, XZFailAdMgr.getInstance().getFailedCount("topon", reward()));

        // While topon backs off, slot b skips it and loads the weight-10 kwad source; slot c has
        // only topon, so it fails at once with 10000 and an empty platform code, without a start.
        assertEquals(Arrays.asList("start kwad", "loaded kwad"), load("b", 0).list);
        assertEquals(Arrays.asList("failed 10000/"), load("c", 0).list);

        // A real sleep past the wait, since the backoff is measured on the wall clock; after it, a
        // successful topon load sets the count back to 0.
        Thread.sleep(1600);
        assertEquals(Arrays.asList("start topon", "loaded topon"), load("c", 0).list);
        assertEquals(0, XZFailAdMgr.getInstance().getFailedCount("topon", reward()));
    }

    @Test
    public void aSlotOnlySeesTheAdsItLoaded() {
        // An ad loaded for slot a is not visible through a new XZRewardAd for slot b, even on the
        // same platform.
        AdTestSupport.settings("topon", "a:reward=topon/t1/50;b:reward=topon/t2/50");
        XZRewardAd ad = new XZRewardAd(RuntimeEnvironment.getApplication(), "a");
        ad.setNetworkListener(new Events());
        ad.load();
        AdTestSupport.idle();
        assertTrue(ad.isAdReady());
        assertEquals("a", ad.getRewardAd().getAdInfo().getXzPlacementId());
        assertNull(new XZRewardAd(RuntimeEnvironment.getApplication(), "b").getRewardAd());
    }

    @Test
    public void anImageInterstitialAndATimedOutSplashEndTheirLoads() {
        AdTestSupport.settings("ylh,qqgame", "i:interstitial=ylh/image_1/50;s:splash=qqgame/30010001/50");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Arrays.asList("start ylh", "loaded ylh"), AdTestSupport.load(new XZInterstitialAd(activity, "i"), 0).list);
        // Makes the splash source take 6000 ms to fill, more than the 5000 ms the load runs for,
        // so it ends with 404/1000; finally restores 0 for later tests.
        SplashAd.FILL_MS = 6000;
        try {
            assertEquals(Arrays.asList("start qqgame", "failed 404/1000"), AdTestSupport.load(new XZSplashAd(activity, "s"), 5000).list);
        } finally {
            SplashAd.FILL_MS = 0;
        }
    }

    @Test
    public void aQqGameSplashThatFailsToShowReportsTheError() throws Exception {
        AdTestSupport.settings("qqgame", "s:splash=qqgame/30010001/50");
        XZSplashAd ad = new XZSplashAd(RuntimeEnvironment.getApplication(), "s");
        assertEquals(Arrays.asList("start qqgame", "loaded qqgame"), AdTestSupport.load(ad, 0).list);
        List<String> events = new ArrayList<>();
        com.welteno.api.splash.SplashAd splash = ad.getSplashAd();
        splash.setInteractionListener((XZSplashAdListener) Proxy.newProxyInstance(XZSplashAdListener.class.getClassLoader(),
                new Class<?>[]{XZSplashAdListener.class}, (proxy, method, args) -> events.add(method.getName())));
        AdTestSupport.setStatic(AdScreen.class, "top", null); // no screen left to show on
        // With null arguments and no screen, showing must report onShowAdError and no other
        // listener call.
        splash.show(null, null);
        assertEquals(Arrays.asList("onShowAdError"), events);
    }

    @Test
    public void aSecondQqGameInitWaitsForTheFirst() throws Exception {
        // Both static flags are cleared so this test sees a holder that has not initialised.
        AdTestSupport.setStatic(XZQqGameHolder.class, "sInit", false);
        AdTestSupport.setStatic(XZQqGameHolder.class, "sIniting", false);
        List<String> told = new ArrayList<>();
        for (String caller : new String[]{"first", "second"}) {
            XZQqGameHolder.doInit("app_qqgame", new XZIInitCallback() {
                @Override
                public void doFinish() {
                    told.add(caller);
                }

                @Override
                public void onError(String code, String message) {
                    told.add(caller + " " + code);
                }
            });
        }
        // Neither callback runs inside doInit; once the main looper idles, both are told, first
        // before second.
        assertEquals(Collections.emptyList(), told);
        AdTestSupport.idle();
        assertEquals(Arrays.asList("first", "second"), told);
    }

    @Test
    public void aTopOnAdapterDestroyedWhileLoadingIgnoresTheLateLoad() {
        // Parameters internalLoad reads: the app id and the topon slot id.
        Map<String, Object> server = new HashMap<>();
        server.put("app_id", "app_topon");
        server.put("slot_id", "t1");
        for (XZAdBaseAdapter adapter : new XZAdBaseAdapter[]{new XZTopOnSplashAdAdapter(), new XZTopOnNativeAdapter()}) {
            // as XZAdCacheInfo.destroy leaves it: load listener released, then destroyed
            adapter.internalLoad(RuntimeEnvironment.getApplication(), server, new HashMap<>(), null);
            adapter.destory();
        }
        // Delivers any pending load results; no assertion follows, so the check is that none of
        // them throws.
        AdTestSupport.idle();
    }
}
