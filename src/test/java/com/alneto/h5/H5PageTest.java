/*
 * Drives the H5 pages under Robolectric against a local GameServer and calls the Java object the
 * feedback page registers as "bridge". Pages post JSON messages keyed by funcName to this bridge.
 * Answers come back as onMessageReceive(handle, error, data) JavaScript evaluated in the WebView,
 * and the tests read it from the shadow's last evaluated script. Network answers arrive later, so
 * the tests settle the driver until the expected script appears.
 */
package com.alneto.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alneto.model.Global;
import com.alneto.utils.SharedPreUtils;
import com.sydetro.model.UserMgr;
import com.sydetro.run.AppDriver;
import com.xz.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class H5PageTest {
    private final AppDriver driver = new AppDriver(null);
    /**
     * Every page URL the assertions expect is built on this server's base URL.
     */
    private final String base = GameServer.start().baseUrl();

    private WebView web() {
        return driver.top().findViewById(R.id.webview);
    }

    /**
     * Opens the feedback page through H5PageManager and checks that base + "/cfiles/feedback.html"
     * was loaded. It returns the object registered as "bridge" so tests can call it the way the
     * page's JavaScript would.
     */
    private JsInterface openFeedback() {
        H5PageManager.gotoFeedback(driver.app);
        driver.settle();
        assertEquals(base + "/cfiles/feedback.html", shadowOf(web()).getLastLoadedUrl());
        return (JsInterface) shadowOf(web()).getJavascriptInterface("bridge");
    }

    private String js() {
        return shadowOf(web()).getLastEvaluatedJavascript();
    }

    /**
     * Settles at most 40 times until the condition holds, then asserts it, so a missing answer
     * fails the test instead of hanging it.
     */
    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            driver.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pageRequestAnswersThroughOnMessageReceive() {
        JsInterface bridge = openFeedback();
        bridge.postMessage("{\"funcName\":\"requestNet\",\"handle\":\"h1\",\"logic_api\":\"logic_api\",\"route_path\":\"game/sign\"}");
        // A successful request answers with the handle, an empty error slot and the response body
        // as the third argument. js() is null-checked because nothing may have been evaluated yet.
        waitFor(() -> js() != null && js().startsWith("javascript:onMessageReceive('h1','','"));
        assertTrue(js(), js().contains("\"gold\":100"));

        // Telling the server to fail /game/sign once with HTTP 500 shows that the error text goes
        // into the second argument, here for handle h2.
        GameServer.start().data().getAsJsonObject("fail").add("/game/sign", com.google.gson.JsonParser.parseString("{\"http\":500,\"times\":1}"));
        bridge.postMessage("{\"funcName\":\"requestNet\",\"handle\":\"h2\",\"logic_api\":\"logic_api\",\"route_path\":\"game/sign\"}");
        waitFor(() -> js().startsWith("javascript:onMessageReceive('h2','HTTP 500"));
    }

    @Test
    public void bridgeCallsDoTheirJobs() {
        // userVisit must leave Global with a UID above zero before bridge.uid() is compared with
        // it.
        UserMgr.getIntance().userVisit(null);
        waitFor(() -> Global.getUserInfo().getUID() > 0);
        JsInterface bridge = openFeedback();
        assertEquals("" + Global.getUserInfo().getUID(), bridge.uid());

        bridge.saveToLocal("k1", "v1");
        assertEquals("v1", bridge.getLocal("k1"));

        bridge.showNotice("已复制");
        driver.settle();
        // The driver records shown toasts as "toast [text]", and the toast only appears after
        // settling.
        assertTrue(driver.lines.toString(), driver.lines.contains("toast [已复制]"));

        bridge.playRewardAd("xz_reward", "onReward", "onRewardFailed");
        // The reward ad call ends by evaluating the failure callback named in its third argument,
        // with no arguments.
        assertEquals("javascript:onRewardFailed()", js());

        // showH5ActivityPage loads the given URL into the WebView of the top activity once the
        // driver settles.
        bridge.showH5ActivityPage(base + "/cfiles/motion.html", 1);
        driver.settle();
        assertEquals(base + "/cfiles/motion.html", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void eachFuncNameRunsWithoutAHandle() {
        JsInterface bridge = openFeedback();
        bridge.postMessage("{\"funcName\":\"saveLocal\",\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("v", SharedPreUtils.getInstance().getString("k"));
        bridge.postMessage("{\"funcName\":\"readLocal\",\"key\":\"k\"}");
        // Without a handle in the message, the answer carries the string 'null' as its handle.
        assertEquals("javascript:onMessageReceive('null','','v')", js());
        // Each of these funcNames, including the empty one, answers with empty error and data when
        // given no other fields. The funcName is the assertion message, so a failure names the one
        // that broke.
        for (String funcName : new String[]{"", "addAction", "addStepListener", "playRewardAd", "showSportAwardDialog", "showCommonAwardDialog",
                "showMorbResultAwardDialog", "showMorbSubmitDialog", "showDiamondResultModelDialog", "showDiamondSubmitSucDialog",
                "showDiamondSubmitModelDialog"}) {
            bridge.postMessage("{\"funcName\":\"" + funcName + "\"}");
            assertEquals(funcName, "javascript:onMessageReceive('null','','')", js());
        }
        bridge.postMessage("{\"funcName\":\"showMsg\",\"msg\":\"好的\"}");
        bridge.postMessage("{\"funcName\":\"requestNet\",\"logic_api\":\"logic_api\",\"route_path\":\"game/sign\"}");
        waitFor(() -> js().contains("\"gold\":100"));
        // The toast is checked only after the request's answer arrives, by which time the showMsg
        // toast has been posted.
        assertTrue(driver.lines.contains("toast [好的]"));

        bridge.postMessage("{\"funcName\":\"showH5ActivityPage\",\"url\":\"" + base + "/cfiles/morb.html\",\"is_refresh\":1}");
        driver.settle();
        assertEquals(base + "/cfiles/morb.html", shadowOf(web()).getLastLoadedUrl());
        ((JsInterface) shadowOf(web()).getJavascriptInterface("bridge")).postMessage("{\"funcName\":\"finishPage\"}");
        driver.settle();
        assertEquals(base + "/cfiles/feedback.html", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void requestBodyKeepsEveryEntry() {
        Map<String, String> params = Map.of("handle", "h1", "route_path", "game/sign");
        // getRequestBody with false must return a map equal to its input, keeping both the handle
        // and route_path entries.
        assertEquals(params, Global.getRemoteApi().getRequestBody(new HashMap<>(params), false));
    }
}
