/*
 * Checks how XZFailAdMgr holds back reward ads after no-fill failures. setUp resets the shared ad
 * state, gives reward video the back-off setting "[1500,600000]", and configures a single topon
 * source that never fills. noFill runs one load and expects exactly a start and a 404/4001
 * failure. The tests then read the limit, the fail count, the tip and the daily reset from the
 * manager's singleton.
 */
package com.welteno.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alneto.utils.SharedPreUtils;
import com.welteno.AdTestSupport;
import com.welteno.api.reward.XZRewardAd;
import com.welteno.model.data.XZAdCacheData;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZAdContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XZFailAdMgrTest {
    /**
     * Identifies the reward ad type for the manager's queries. Only ad_type is set.
     */
    private final XZAdContext reward = new XZAdContext();

    @Before
    public void setUp() throws Exception {
        AdTestSupport.reset();
        reward.ad_type = "reward";
        XZFailAdMgr.getInstance().initVideoAd("[1500,600000]");
        AdTestSupport.settings("topon", "r:reward=topon/nofill_r/50");
    }

    private void noFill() {
        XZRewardAd ad = new XZRewardAd(RuntimeEnvironment.getApplication(), "r");
        assertEquals(Arrays.asList("start topon", "failed 404/4001"), AdTestSupport.load(ad, 0).list);
    }

    @Test
    public void eachNoFillWaitsLongerUntilTheLimitEnds() throws Exception {
        noFill();
        assertTrue(XZFailAdMgr.getInstance().isLimit(reward));
        // With this setting, the first no-fill limit is over once 1600 ms have passed. The second
        // failure raises the count to 2 and adds a no-fill tip.
        Thread.sleep(1600);
        assertFalse(XZFailAdMgr.getInstance().isLimit(reward));

        noFill();
        assertEquals(2, XZFailAdMgr.getInstance().getFailedCount("topon", reward));
        assertTrue(XZFailAdMgr.getInstance().isHaveTip(reward).startsWith("暂无广告填充"));
    }

    @Test
    public void aNewDayResetsTheFailCounts() {
        // Two checks on the same day keep the limit. Moving the stored period time back 24 hours
        // makes the next check clear both the count and the limit.
        XZFailAdMgr.getInstance().checkDiffDate();
        noFill();
        XZFailAdMgr.getInstance().checkDiffDate();
        assertTrue(XZFailAdMgr.getInstance().isLimit(reward));

        SharedPreUtils.getInstance().putLong("period_time_failKey", System.currentTimeMillis() - 24 * 3600 * 1000L);
        XZFailAdMgr.getInstance().checkDiffDate();
        assertEquals(0, XZFailAdMgr.getInstance().getFailedCount("topon", reward));
        assertFalse(XZFailAdMgr.getInstance().isLimit(reward));
    }

    @Test
    public void theCacheListIsACopyThatOutlivesRemovals() {
        XZAdCacheData data = new XZAdCacheData();
        data.init(Collections.singletonList(new XZAdCacheInfo()));
        // The loop removes each entry while iterating what getCacheInfos returned. It can only
        // finish if that iteration is not disturbed by removeAd.
        for (XZAdCacheInfo info : data.getCacheInfos()) {
            data.removeAd(info);
        }
        assertFalse(data.isHaveCache());
    }
}
