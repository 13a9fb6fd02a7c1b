package com.xz.ad.sdklibrary.adapter.qqgame;

import static org.junit.Assert.assertEquals;

import com.sydetro.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QqGameAdaptersTest {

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
        app.tap("同意");
        app.grant();
        for (String pkg : new String[]{"com.xz.ad.sdklibrary.adapter.qqgame.", "com.welteno.adapters.topon.adapter."}) {
            assertEquals(pkg, Arrays.asList("onAdCacheLoaded", "onRewardedVideoAdPlayStart", "onRewardedVideoAdPlayEnd", "onReward", "onRewardedVideoAdClosed"),
                    run(app, pkg + "QqGameRewardAdapter", "30010002"));
            assertEquals(pkg, Arrays.asList("onAdCacheLoaded", "onInterstitialAdShow", "onInterstitialAdClose"),
                    run(app, pkg + "QqGameInterstitialAdapter", "30010003"));
            assertEquals(pkg, Arrays.asList("onAdCacheLoaded", "onSplashAdShow", "onSplashAdDismiss"),
                    run(app, pkg + "QqGameSplashAdapter", "30010001"));
            assertEquals(pkg, Arrays.asList("onAdLoadError 5400 no ad"), run(app, pkg + "QqGameRewardAdapter", "0"));
        }
    }
}
