/*
 * Drives TaskMgr.showVoiceAd through a started AppDriver and checks which callbacks reach a
 * recording IVoviceAdLogicHandler. Each test opens the landing page in SpeechWebLocationActivity
 * and takes the JavaScript bridge registered under "android". It plays the page's part by calling
 * the bridge's methods directly. It then settles the driver so posted work and activity changes
 * run before asserting.
 */
package com.prireto.mgrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alneto.interfaces.IVoviceAdLogicHandler;
import com.alneto.model.bean.RewardInfo;
import com.lansalix.ad.R;
import com.lansalix.ad.bean.WebConfigBean;
import com.lansalix.ad.ui.activity.SpeechWebLocationActivity;
import com.lansalix.ad.ui.activity.SpeechWebViewActivity;
import com.prireto.main.TaskMgr;
import com.sydetro.run.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.GameServer;


@RunWith(RobolectricTestRunner.class)
public class VoiceMgrTest {
    private AppDriver driver;
    /**
     * Holds each callback as "dismissed <mRewarded>" or "failed <msg>" in call order, so order and
     * count are checked with one list comparison; JUnit makes a new instance, and so a new list,
     * per test.
     */
    private final List<String> got = new ArrayList<>();
    private final IVoviceAdLogicHandler handler = new IVoviceAdLogicHandler() {
        @Override
        public void onAdDismissed(RewardInfo rewardInfo) {
            got.add("dismissed " + rewardInfo.mRewarded);
        }

        @Override
        public void onAdFailed(String msg) {
            got.add("failed " + msg);
        }
    };

    @Before
    public void start() {
        driver = new AppDriver(null);
        driver.start();
    }

    /**
     * Opens the voice ad with the given notice and returns the bridge the page would call; it
     * fails at once if the top activity is not the landing screen.
     */
    private SpeechWebLocationActivity.JsBridge show(String notice) {
        TaskMgr.getInstance().showVoiceAd(notice, handler);
        driver.settle();
        assertTrue(driver.top() instanceof SpeechWebLocationActivity);
        return (SpeechWebLocationActivity.JsBridge) shadowOf(web()).getJavascriptInterface("android");
    }

    private WebView web() {
        return driver.top().findViewById(R.id.web_view);
    }

    @Test
    public void pageRewardThenCloseDismissesRewarded() {
        SpeechWebLocationActivity.JsBridge page = show("听语音领红包");
        Uri url = Uri.parse(shadowOf(web()).getLastLoadedUrl());
        assertEquals("/voice/landing.html", url.getPath());
        // The logId in the loaded URL's query must equal the bridge's, because rewardSuccess below
        // is sent back with the bridge's id.
        assertEquals(url.getQueryParameter("logId"), page.getLogId());
        page.rewardSuccess(page.getLogId());
        // A reward alone reports nothing: the dismissal carrying true only arrives once the page
        // closes.
        assertTrue(got.isEmpty());
        page.closeCurrentUI();
        driver.settle();
        assertEquals(Collections.singletonList("dismissed true"), got);
        assertFalse(driver.top() instanceof SpeechWebLocationActivity);
    }

    @Test
    public void nextAdClosedWithoutRewardIsUnrewarded() {
        SpeechWebLocationActivity.JsBridge page = show("a");
        page.rewardSuccess(page.getLogId());
        page.closeCurrentUI();
        driver.settle();
        // The second ad closes without rewardSuccess and must report false, so the first ad's
        // reward must not carry over.
        show("b").closeCurrentUI();
        driver.settle();
        assertEquals(List.of("dismissed true", "dismissed false"), got);
    }

    @Test
    public void readAgainDialogHoldsTheCloseUntilLeave() {
        SpeechWebLocationActivity.JsBridge page = show("a");
        // With againRead.showPop set, closing shows a dialog instead of finishing; the screen
        // stays until the "离开" button is tapped, which then dismisses unrewarded.
        page.webConfig("{\"againRead\":{\"showPop\":true}}");
        page.closeCurrentUI();
        driver.settle();
        assertTrue(driver.top() instanceof SpeechWebLocationActivity);
        driver.tap("离开");
        assertEquals(List.of("dismissed false"), got);
    }

    @Test
    public void readAgainAskedFromTheBridgeThreadShowsTheDialog() throws Exception {
        SpeechWebLocationActivity.JsBridge page = show("a");
        // showAgainRead runs off the main thread, as a WebView bridge call would; join then settle
        // lets work posted back to the main looper show the dialog before the tap.
        Thread bridge = new Thread(() -> page.showAgainRead("{\"showPop\":true}"));
        bridge.start();
        bridge.join();
        driver.settle();
        driver.tap("离开");
        assertEquals(List.of("dismissed false"), got);
    }

    @Test
    public void callersWebConfigSetsTheTitle() {
        WebConfigBean config = new WebConfigBean();
        config.showTitle = true;
        config.title = "语音红包";
        SpeechWebLocationActivity.Companion.start(driver.top(), GameServer.start().baseUrl() + "/voice/landing.html", "", "1", false, null, config, "", true);
        driver.settle();
        assertEquals("语音红包", ((TextView) driver.top().findViewById(R.id.status_bar_title)).getText().toString());
    }

    @Test
    public void privacyPageShowsItsTitle() {
        show("a").showPrivacyActivity();
        driver.settle();
        assertTrue(driver.top() instanceof SpeechWebViewActivity);
        WebView privacy = driver.top().findViewById(R.id.speech_web);
        shadowOf(privacy).getWebChromeClient().onReceivedTitle(privacy, "隐私协议");
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.top_title_layout).getVisibility());
        assertEquals("隐私协议", ((TextView) driver.top().findViewById(R.id.status_bar_title)).getText().toString());
    }

    @Test
    public void failedStatusCheckIsNoad() {
        // The "nofill_voice" notice makes the status check fail, so the handler gets "failed noad"
        // and no landing screen opens.
        TaskMgr.getInstance().showVoiceAd("nofill_voice", handler);
        driver.settle();
        assertEquals(List.of("failed noad"), got);
        assertFalse(driver.top() instanceof SpeechWebLocationActivity);
    }

    @Test
    public void pageLoadErrorToastsAndFailsVoice() {
        show("a");
        // A load error (code -2 with a message) for the landing URL must toast that message,
        // report "failed voice" and close the screen.
        shadowOf(web()).getWebViewClient().onReceivedError(web(), -2, "网络不可用", GameServer.start().baseUrl() + "/voice/landing.html");
        driver.settle();
        assertEquals(List.of("failed voice"), got);
        assertTrue(driver.lines.contains("toast [网络不可用]"));
        assertFalse(driver.top() instanceof SpeechWebLocationActivity);
    }
}
