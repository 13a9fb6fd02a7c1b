package com.welteno.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welteno.AdTestSupport;
import com.welteno.AdTestSupport.Events;
import com.welteno.api.reward.XZRewardAd;
import com.welteno.http.bean.Ecpm;
import com.welteno.http.bean.EcpmInfo;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.data.XZAdContext;
import com.welteno.preload.config.EcpmMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XZAdLoaderTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    private Events load(String slot, int weightMode) {
        XZRewardAd ad = new XZRewardAd(RuntimeEnvironment.getApplication(), slot);
        Events events = new Events();
        ad.setNetworkListener(events);
        ad.setWeightMode(weightMode);
        ad.load();
        AdTestSupport.idle();
        assertFalse(ad.checkAdStatus().isLoading());
        return events;
    }

    private static XZAdContext reward() {
        XZAdContext context = new XZAdContext();
        context.ad_type = "reward";
        return context;
    }

    @Test
    public void picksTheHighestWeightOrWithAnEcpmConfigTheHighestEcpm() {
        AdTestSupport.settings("topon,kwad", "r:reward=topon/t1/10,kwad/5123000001/50");
        assertEquals(Arrays.asList("start kwad", "loaded kwad"), load("r", 0).list);

        Ecpm ecpm = new Ecpm();
        EcpmInfo topon = new EcpmInfo();
        topon.platform = "topon";
        topon.ecpm = 5;
        ecpm.ecpms = new ArrayList<>(Arrays.asList(topon));
        EcpmMgr.getInstance().initEcmps(ecpm);
        Events events = load("r", 0);
        assertEquals(Arrays.asList("start topon", "loaded topon"), events.list);
        assertEquals(5, events.loaded.getEcpm(), 0);
    }

    @Test
    public void weightModePicksAtRandomByWeight() {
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
        XZFailAdMgr.getInstance().initVideoAd("[1500]");
        AdTestSupport.settings("topon,kwad", "a:reward=topon/nofill_a/50;b:reward=topon/nofill_b/50,kwad/5123000001/10;c:reward=topon/t_ok/50");
        assertEquals(Arrays.asList("start topon", "failed 404/4001"), load("a", 0).list);
        assertEquals(1, XZFailAdMgr.getInstance().getFailedCount("topon", reward()));

        assertEquals(Arrays.asList("start kwad", "loaded kwad"), load("b", 0).list);
        assertEquals(Arrays.asList("failed 10000/"), load("c", 0).list);

        Thread.sleep(1600);
        assertEquals(Arrays.asList("start topon", "loaded topon"), load("c", 0).list);
        assertEquals(0, XZFailAdMgr.getInstance().getFailedCount("topon", reward()));
    }

    @Test
    public void aSlotOnlySeesTheAdsItLoaded() {
        AdTestSupport.settings("topon", "a:reward=topon/t1/50;b:reward=topon/t2/50");
        XZRewardAd ad = new XZRewardAd(RuntimeEnvironment.getApplication(), "a");
        ad.setNetworkListener(new Events());
        ad.load();
        AdTestSupport.idle();
        assertTrue(ad.isAdReady());
        assertEquals("a", ad.getRewardAd().getAdInfo().getXzPlacementId());
        assertNull(new XZRewardAd(RuntimeEnvironment.getApplication(), "b").getRewardAd());
    }
}
