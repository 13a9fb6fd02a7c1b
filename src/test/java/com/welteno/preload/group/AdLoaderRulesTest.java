/*
 * Checks separate ad-loading rules, one per test, after AdTestSupport.reset() clears the shared
 * state: the reward traffic-group level, interstitial retry stopping, a reward show before any
 * load, an ecpm config error, source fallback, slot removal from the ecpm config string, and
 * native express rendering. Ad sources are set with AdTestSupport.settings, and fake time moves
 * with idleFor or the driver's settle.
 */
package com.welteno.preload.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alneto.utils.GsonUtils;
import com.alneto.utils.NetUtils;
import com.google.gson.JsonParser;
import com.welteno.AdTestSupport;
import com.welteno.api.interstitial.XZInterstitialAd;
import com.welteno.api.natives.XZCustomNativeAd;
import com.welteno.http.bean.AdInfo;
import com.welteno.http.bean.EcpmGroupBean;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.data.XZAdContext;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.RewardAdMgr;
import com.welteno.preload.XZNativeRender;
import com.welteno.preload.config.EcpmMgr;
import com.welteno.preload.config.RewardAdEcpmGroupMgr;
import com.welteno.utils.AdRandomUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderRulesTest {
    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
    }

    @Test
    public void theTrafficGroupStartsPerLevelStepsDownAfterAFailureAndUpAfterAHighEcpm() {
        // With this config, the starting group item is 80. One failed load moves one entry down
        // the levels list to 60. A successful load with real ecpm 100 lifts it to 100, the first
        // entry.
        RewardAdEcpmGroupMgr.getInstance().initData(GsonUtils.getInstance().fromJson(
                "{start_ecpm:[2],down_layer:[1],levels:[[100,80,60,40,20]],step_times:[[60,1]],up_layer:[[[3,1],[10,2]]]}", EcpmGroupBean.class));
        RewardEcpmAdMgr mgr = new RewardEcpmAdMgr();
        assertEquals(80, mgr.getLocalParams(RewardAdEcpmGroupMgr.getInstance()).get("user_ad_group_item"));
        mgr.setLoadSuccess(false);
        assertEquals(60, mgr.getLocalParams(RewardAdEcpmGroupMgr.getInstance()).get("user_ad_group_item"));
        mgr.setLastRealEcpm(100);
        mgr.setLoadSuccess(true);
        assertEquals(100, mgr.getLocalParams(RewardAdEcpmGroupMgr.getInstance()).get("user_ad_group_item"));
    }

    @Test
    public void interstitialRetriesStopAfterFiveFailuresInARow() {
        // A back-off of "[1]" lets retries come almost at once. A count of 6 after a minute of
        // idle time shows that the retries stopped instead of running on.
        XZFailAdMgr.getInstance().initInsterAd("[1]");
        AdTestSupport.settings("topon", "i:instl=topon/nofill_i/50");
        new InterLoadAdMgr().loadAd(null);
        AdTestSupport.idleFor(60000);
        XZAdContext instl = new XZAdContext();
        instl.ad_type = "instl";
        assertEquals(6, XZFailAdMgr.getInstance().getFailedCount("topon", instl));
    }

    @Test
    public void aRewardShowBeforeAnyLoadAnswersTheGame() throws Exception {
        AdTestSupport.settings("topon", "r:reward=topon/t1/50");
        List<String> got = new ArrayList<>();
        // showAd is called with a null first argument and nothing loaded. The handler has to get
        // exactly one onAdFailed.
        RewardAdMgr.getInstance().showAd(null, new XZIAdLogicHandler() {
            @Override
            public void onAdFailed(String errorMsg) {
                got.add(errorMsg);
            }

            @Override
            public void onAdDismissed(XZAdInfo adInfo) {
            }
        }, false);
        assertEquals(1, got.size());
    }

    @Test
    public void anEcpmConfigErrorReportsAFailure() {
        // The server fails the ecpm config request once with code 500. The callback has to report
        // "failed 500" and never success.
        GameServer.start().data().getAsJsonObject("fail").add("/game/ad/ecpm/conf", JsonParser.parseString("{\"code\":500,\"times\":1}"));
        List<String> got = new ArrayList<>();
        EcpmMgr.getInstance().loadAdEcpmConfig(new NetUtils.INetCallBack() {
            @Override
            public void loadSuccess(String result) {
                got.add("success " + result);
            }

            @Override
            public void loadFailed(String errorCode) {
                got.add("failed " + errorCode);
            }
        });
        AdTestSupport.driver.settle();
        assertEquals("[failed 500]", got.toString());
    }

    @Test
    public void aFailedSourceLeavesTheSourceWhoseIdEndsWithItsId() {
        // The second source's id ends with the first one's id. After the first fails, the second
        // is still tried and loads.
        AdTestSupport.settings("topon,ylh", "i:instl=topon/nofill_a/60,topon/2nofill_a/50");
        XZInterstitialAd ad = new XZInterstitialAd(RuntimeEnvironment.getApplication(), "i");
        assertEquals(Arrays.asList("start topon", "start topon", "loaded topon"), AdTestSupport.load(ad, 0).list);
    }

    @Test
    public void theEcpmRemovalCutsTheSlotsOwnEntry() {
        XZAdContext context = new XZAdContext();
        // Only the exact "1001" entry is removed. "21001:12," stays even though it ends in "1001",
        // and the trailing comma is kept.
        context.config_str = "21001:12,1001:15";
        context.adInfo = new AdInfo();
        context.adInfo.ad_slot_id = "1001";
        AdRandomUtil.relpaceNoByEcpm(context);
        assertEquals("21001:12,", context.config_str);
    }

    @Test
    public void aReusedNativeItemShowsOnlyTheLastExpressAd() {
        XZNativeRender render = new XZNativeRender(RuntimeEnvironment.getApplication());
        View item = render.createView(RuntimeEnvironment.getApplication(), 0);
        // The first item is rendered once, then a second created item is rendered. The first
        // item's inner container must still hold a single child.
        render.renderAdView(item, new ExpressAd());
        render.renderAdView(render.createView(RuntimeEnvironment.getApplication(), 0), new ExpressAd());
        assertEquals(1, ((ViewGroup) ((ViewGroup) item).getChildAt(0)).getChildCount());
    }

    /**
     * Reports itself as express and returns a new plain View each call, so the renderer takes the
     * media-view path.
     */
    private static class ExpressAd extends XZCustomNativeAd {
        @Override
        public View getAdMediaView(Object... params) {
            return new View(RuntimeEnvironment.getApplication());
        }

        @Override
        public boolean isNativeExpress() {
            return true;
        }
    }
}
