/*
 * Checks the download-task ad through its whole flow: load, show, click, download, install, launch
 * and active. It also covers an app installed before the download, the ignore list, reuse until
 * OVER_TIME expires, and retries on empty fills. Every test calls start first for a clean cache.
 * Each listener adds to the shared events list, and the tests wait on it with until. AdService
 * counters are read before an action, so each check counts only the requests or active reports
 * that action caused.
 */
package vip.ddmao.soft.fmsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.ddmao.soft.fmsdk.FMTestSupport.install;
import static vip.ddmao.soft.fmsdk.FMTestSupport.start;
import static vip.ddmao.soft.fmsdk.FMTestSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.AdService;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;
import com.tmsdk.module.coin.AppRetainModel;
import com.tmsdk.module.coin.AppRetainSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMDownloadAdTest {

    /**
     * Shared by every listener a test creates, so successive loads add to one list, and counts
     * such as size() == 2 include earlier events.
     */
    private final List<String> events = new ArrayList<>();

    private FMADListener listener() {
        return new FMADListener() {
            @Override
            public void onADLoad(AdMetaInfo adMetaInfo) {
                events.add("load " + adMetaInfo.getPackageName());
            }

            @Override
            public void onADShow() {
                events.add("show");
            }

            @Override
            public void onError(int code, String msg) {
                events.add("error " + code + " " + msg);
            }

            @Override
            public void onADClick() {
                events.add("click");
            }

            @Override
            public void onInstalled() {
                events.add("installed");
            }

            @Override
            public void onActive() {
                events.add("active");
            }

            @Override
            public void onDownloadProgress(int progress) {
                // Progress is recorded once at most, so the full event list can be compared
                // exactly whatever the number of progress ticks.
                if (!events.contains("progress")) {
                    events.add("progress");
                }
            }

            @Override
            public void onDownloadFinish() {
                events.add("finish");
            }
        };
    }

    @Test
    public void downloadInstallActive() {
        Activity activity = start();
        FMDownloadAd ad = new FMDownloadAd(activity);
        ad.load(listener());
        until(() -> !events.isEmpty());
        String pkg = ad.getFinalPackageName();
        assertEquals("load " + pkg, events.get(0));
        RelativeLayout view = new RelativeLayout(activity);
        ad.show(new NativeAdContainer(activity), view);
        until(() -> events.contains("show"));
        view.performClick();
        until(() -> events.contains("finish"));
        // The finished download starts the system installer, which is detected by the apk MIME
        // type on the next started activity.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The retained record is stored as JSON under the package name, and its apkPath points to
        // the downloaded file.
        File apk = new File(new Gson().fromJson(AppRetainSpUtil.getISharePreferenceImp().getString(pkg, ""), AppRetainModel.class).apkPath);
        assertTrue(apk.isFile());
        install(pkg);
        // The active counter is read before launch, so the later check requires exactly one new
        // active report.
        int active = AdService.count("active");
        ad.launch();
        until(() -> events.contains("active"));
        assertEquals("[load " + pkg + ", show, click, progress, finish, installed, active]", events.toString());
        assertEquals(active + 1, AdService.count("active"));
        // After active, the apk file is gone and the stored record shows one click.
        assertFalse(apk.exists());
        assertTrue(AppRetainSpUtil.getISharePreferenceImp().getString(pkg, "").contains("\"clickNum\":1"));
    }

    @Test
    public void launchOfAnAppInstalledBeforeTheDownloadReportsActive() {
        Activity activity = start();
        FMDownloadAd ad = new FMDownloadAd(activity);
        ad.load(listener());
        until(ad::isPrepared);
        String pkg = ad.getFinalPackageName();
        // The package is installed before the click. The download path then stores no retained
        // record, so the lookup returns the "" default, yet launch still reports active.
        install(pkg);
        RelativeLayout view = new RelativeLayout(activity);
        ad.show(new NativeAdContainer(activity), view);
        view.performClick();
        until(() -> ad.getDisplayModel() != null);
        ad.launch();
        until(() -> events.contains("active"));
        assertEquals("", AppRetainSpUtil.getISharePreferenceImp().getString(pkg, ""));
    }

    @Test
    public void ignoredAdsAreLeftOutUntilCleared() {
        Activity activity = start();
        FMDownloadAd first = new FMDownloadAd(activity);
        first.load(listener());
        until(first::isPrepared);
        AdMetaInfo shown = first.getMetaInfo();
        int loaded = first.getMetaInfoList().size();
        // Ignoring the shown ad drops one entry from the list, and the next load prepares a
        // different uniqueKey. Clearing the ignore list brings the count back.
        FMDownloadAd.ignore(first.getAdSlot(), shown);
        assertEquals(loaded - 1, first.getMetaInfoList().size());
        FMDownloadAd second = new FMDownloadAd(activity);
        second.load(listener());
        until(second::isPrepared);
        assertNotEquals(shown.uniqueKey, second.getMetaInfo().uniqueKey);
        FMDownloadAd.clearIgnore(first.getAdSlot());
        assertEquals(loaded, first.getMetaInfoList().size());
    }

    @Test
    public void loadedAdIsReusedUntilItExpires() throws Exception {
        Activity activity = start();
        // The default lifetime is 10 minutes.
        assertEquals(10 * 60 * 1000, FMDownloadAd.OVER_TIME);
        FMDownloadAd ad = new FMDownloadAd(activity);
        ad.load(listener());
        until(() -> events.size() == 1);
        int requests = AdService.count("request");
        // A second load within that time reuses the cached ad and sends no request.
        ad.load(listener());
        until(() -> events.size() == 2);
        assertEquals(requests, AdService.count("request"));
        // With 100 ms and a 150 ms sleep, the ad counts as overtime, the list empties, and the
        // next load sends exactly one request. The finally block restores the default for later
        // tests.
        FMDownloadAd.OVER_TIME = 100;
        try {
            Thread.sleep(150);
            assertTrue(ad.isOvertime());
            assertEquals(0, ad.getMetaInfoList().size());
            ad.load(listener());
            until(() -> events.size() == 3);
            assertEquals(requests + 1, AdService.count("request"));
        } finally {
            FMDownloadAd.OVER_TIME = 10 * 60 * 1000;
        }
    }

    @Test
    public void retriesThenGivesUpWithTheLastCode() {
        Activity activity = start();
        // With fill "0", load with 50 and 3 sends three requests and then reports a single error,
        // 800503.
        System.setProperty("standin.shanhu.fill", "0");
        int requests = AdService.count("request");
        new FMDownloadAd(activity).load(listener(), 50, 3);
        until(() -> !events.isEmpty());
        assertEquals("[error 800503 广告列表为空]", events.toString());
        assertEquals(requests + 3, AdService.count("request"));
        // A second ad built with slot argument 0 fails with 800502 instead.
        new FMDownloadAd(activity, 0).load(listener());
        until(() -> events.size() == 2);
        assertEquals("error 800502 获取广告位请求失败", events.get(1));
    }

    @Test
    public void zeroIntervalRetriesAtOnce() {
        Activity activity = start();
        // An interval of 0 still gives three requests, followed by the same single error.
        System.setProperty("standin.shanhu.fill", "0");
        int requests = AdService.count("request");
        new FMDownloadAd(activity).load(listener(), 0, 3);
        until(() -> !events.isEmpty());
        assertEquals("[error 800503 广告列表为空]", events.toString());
        assertEquals(requests + 3, AdService.count("request"));
    }
}
