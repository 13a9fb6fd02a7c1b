/*
 * Tests the ad actions the game reaches through UnityBridge, from the started game screen. Each
 * test starts the app through agreement and permission grant, then calls the bridge via
 * AppDriver.call. It uses either postMessage with an action_name and handler, or a direct method
 * such as showFlowAd. Answers are read from driver log lines starting "game <- ". Side effects are
 * read from GameServer's request log, the ad managers' ready state and the text of the visible
 * views. Some tests change app settings or the server's ad config before start so that another
 * mediation path runs.
 */
package com.sydetro.brigde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alneto.model.Global;
import com.alneto.utils.SharedPreUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydetro.MainActivity;
import com.sydetro.run.AppDriver;
import com.welteno.preload.group.FlowLoadAdMgr;
import com.welteno.preload.group.RewardEcpmAdMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.server.GameServer;

/** The ad jobs as the game calls them through UnityBridge, from the started game screen. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private GameServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver(null);
        server = GameServer.start();
    }

    /** app_settings.properties as this test's app reads it. */
    private static void setting(String key, String value) throws Exception {
        // The config's private props field is reached by reflection and written in place, so code
        // that reads the setting later sees it; tests call this before start().
        Field propsField = Global.appConfig().getClass().getDeclaredField("props");
        propsField.setAccessible(true);
        ((Properties) propsField.get(Global.appConfig())).setProperty(key, value);
    }

    private void start() {
        app.start();
        app.tap("同意");
        app.grant();
        // Five seconds of driver time let loading after start finish before a test asks what is
        // ready or shows an ad.
        app.waitMs(5000);
    }

    /** The game's action with the given handler; returns what the game got for that handler. */
    private JsonObject game(String action, String handler) throws Exception {
        // params_data always carries pos "p1"; only the action and the handler vary between calls.
        app.call("postMessage", List.of("{\"action_name\":\"" + action + "\",\"handler\":\"" + handler + "\",\"params_data\":{\"pos\":\"p1\"}}"));
        app.waitMs(5000);
        return answer(handler);
    }

    /**
     * Scans the log from the end so the latest answer for the handler wins, parses the JSON from
     * the first brace and returns its "data" object, or null if none was logged.
     */
    private JsonObject answer(String handler) {
        for (int i = app.lines.size() - 1; i >= 0; i--) {
            String line = app.lines.get(i);
            if (line.startsWith("game <- ") && line.contains("\"handler\":\"" + handler + "\"")) {
                return JsonParser.parseString(line.substring(line.indexOf('{'))).getAsJsonObject().getAsJsonObject("data");
            }
        }
        return null;
    }

    /**
     * Counts every answer logged for the handler, so a test can check that a handler is answered
     * only once.
     */
    private long answers(String handler) {
        return app.lines.stream().filter(line -> line.startsWith("game <- ") && line.contains("\"handler\":\"" + handler + "\"")).count();
    }

    /**
     * Joins, depth first, the text of every TextView under view, each followed by "|"; any other
     * leaf adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            joined.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return joined.toString();
    }

    @Test
    public void showRewardInOwnMediationPlaysTheHighestEcpmSourceAndUpdatesConditions() throws Exception {
        start();
        JsonObject got = game("showReward", "h1");
        // Own mediation answers kwad at ecpm 0.0, sends the same platform to /condition/update and
        // reports a /game/ad/stat.
        assertEquals("{\"is_complete\":true,\"ad_platform\":\"kwad\",\"sub_ad_platform\":\"kwad\",\"ecpm\":0.0}", got.toString());
        assertEquals("kwad", server.lastRequest("/condition/update").get("ad_platform").getAsString());
        assertTrue(server.log().contains("/game/ad/stat 0"));
    }

    @Test
    public void withAdsOffShowRewardAnswersAtOnce() throws Exception {
        // With is_open_ad false, showReward answers complete with platform topon and sends no ad
        // stat.
        setting("is_open_ad", "false");
        start();
        JsonObject got = game("showReward", "h1");
        assertEquals("topon", got.get("ad_platform").getAsString());
        assertTrue(got.get("is_complete").getAsBoolean());
        assertFalse(server.log().contains("/game/ad/stat 0"));
    }

    @Test
    public void inApproveStateShowRewardPlaysTheFullScreenVideo() throws Exception {
        server.data().getAsJsonObject("client_conf").addProperty("is_approve", 1);
        start();
        assertEquals("ylh", game("showReward", "h1").get("ad_platform").getAsString());
    }

    @Test
    public void showFullVideoAdAnswersComplete() throws Exception {
        start();
        JsonObject got = game("showFullVideoAd", "h3");
        assertTrue(got.get("is_complete").getAsBoolean());
        assertEquals("ylh", got.get("ad_platform").getAsString());
    }

    @Test
    public void showInsterAnswersItsHandlerOnceAndAShowWithoutOneAnswersNobody() throws Exception {
        start();
        assertTrue(game("showInster", "h4").get("is_complete").getAsBoolean());
        // A direct showInsterAd has no handler, so it must not add a second answer for h4.
        app.call("showInsterAd", List.of("instl"));
        app.waitMs(5000);
        assertEquals(1, answers("h4"));
        assertTrue(server.log().stream().filter("/game/ad/stat 0"::equals).count() > 4);
    }

    @Test
    public void theGameAsksWhatIsReady() throws Exception {
        start();
        assertEquals(1, app.call("isReadyToShow", List.of("instl")));
        assertEquals("ylh", app.call("getAdPlatform", List.of("instl")));
        assertEquals("", app.call("getAdPlatform", List.of("reward")));
        assertEquals(true, app.call("isFlowAdReady", List.of()));
        // Right after start an interstitial is ready from ylh, the reward slot reports an empty
        // platform, and the next video's ecpm is 0.0.
        assertEquals(0.0, (double) app.call("getNextVideoEcpm", List.of()), 0);
    }

    @Test
    public void showFlowAdShowsTheNativeAdOverTheGameAndHideFlowAdHidesIt() throws Exception {
        start();
        View root = app.top().getWindow().getDecorView();
        app.call("showFlowAd", List.of("flow"));
        // The shown native ad is found by "9012000005" appearing in the window's text; the full
        // dump is the failure message.
        assertTrue(texts(root), texts(root).contains("9012000005"));
        app.call("hideFlowAd", List.of("flow"));
        assertFalse(texts(root).contains("9012000005"));
    }

    @Test
    public void showRewardInTopOnModePlaysTheHigherEcpmSourceLoadedAfterTheTopOnAd() throws Exception {
        setting("is_top_on", "true");
        start();
        assertTrue(RewardEcpmAdMgr.getInstance().isToponReady());
        assertTrue(RewardEcpmAdMgr.getInstance().isReady());
        // In TopOn mode both the TopOn ad and the own source are ready; the own source at ecpm
        // 45.0 beats the TopOn ad's 40.0, so kwad plays.
        assertEquals("{\"is_complete\":true,\"ad_platform\":\"kwad\",\"sub_ad_platform\":\"kwad\",\"ecpm\":45.0}", game("showReward", "h1").toString());
    }

    @Test
    public void showRewardInTopOnModePlaysTheTopOnAdWhenTheHigherSourceHasNoFill() throws Exception {
        setting("is_top_on", "true");
        // An ad_slot_id of -1 on the first ad of the second slot leaves that source with no fill,
        // so RewardEcpmAdMgr is not ready and the TopOn ad plays: topon with sub-platform ylh at
        // 40.0.
        server.data().getAsJsonObject("ad_conf").getAsJsonArray("slots").get(1).getAsJsonObject().getAsJsonArray("ads")
                .get(0).getAsJsonObject().addProperty("ad_slot_id", "-1");
        start();
        assertFalse(RewardEcpmAdMgr.getInstance().isReady());
        assertEquals("{\"is_complete\":true,\"ad_platform\":\"topon\",\"sub_ad_platform\":\"ylh\",\"ecpm\":40.0}", game("showReward", "h1").toString());
    }

    @Test
    public void theSplashAdShowsOverTheGameOnAReturnAfterTheSetTime() throws Exception {
        start();
        View root = app.top().getWindow().getDecorView();
        app.background();
        app.foreground();
        assertFalse(texts(root).contains("开屏"));
        app.background();
        // Backdating the last focus time by 21 seconds lets this return show the splash, while the
        // immediate return above must not; tapping "跳过" removes it.
        SharedPreUtils.getInstance().putLong("LAST_FOCUS_TIME_ID", System.currentTimeMillis() - 21000);
        app.foreground();
        assertTrue(texts(root), texts(root).endsWith("快手 开屏\n5123000002|跳过|"));
        app.tap("跳过");
        assertFalse(texts(root).contains("开屏"));
    }

    @Test
    public void flowAdShownIntoANewContainerMovesThere() throws Exception {
        start();
        app.call("showFlowAd", List.of("flow"));
        app.waitMs(5000);
        FrameLayout other = new FrameLayout(app.top());
        app.top().addContentView(other, new FrameLayout.LayoutParams(-1, -2));
        // Showing the already loaded flow ad into a second container must move its view there.
        FlowLoadAdMgr.getInstance().showAd(app.top(), other);
        assertTrue(texts(other), texts(other).contains("9012000005"));
    }

    @Test
    public void inTopOnModeAnAdConfigNotOpenStillReachesTheGame() throws Exception {
        setting("is_top_on", "true");
        // Even with ad config is_open 0, TopOn mode must still reach MainActivity.
        server.data().getAsJsonObject("ad_conf").addProperty("is_open", 0);
        start();
        assertTrue(String.valueOf(app.top()), app.top() instanceof MainActivity);
    }

    @Test
    public void anEcpmConfigWithoutDataAfterARewardRaisesNoError() throws Exception {
        setting("is_top_on", "true");
        start();
        List<Throwable> errors = new ArrayList<>();
        // Collects errors handed to RxJava's global handler while the ecpm config answers once
        // with code 0 and no data; the list must stay empty.
        RxJavaPlugins.setErrorHandler(errors::add);
        server.data().getAsJsonObject("fail").add("/game/ad/ecpm/conf", JsonParser.parseString("{\"code\":0,\"times\":1}"));
        game("showReward", "h1");
        // Resetting to null keeps this collector from catching errors in later tests.
        RxJavaPlugins.setErrorHandler(null);
        assertTrue(server.log().contains("/game/ad/ecpm/conf 0"));
        assertEquals("[]", errors.toString());
    }
}
