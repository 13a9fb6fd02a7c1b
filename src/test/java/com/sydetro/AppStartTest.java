/*
 * End-to-end tests of start-up from the launcher. Each test makes an AppDriver and starts
 * GameServer, and some first edit the server's data (failures, global flags, version). The test
 * then drives the splash by tapping button labels and granting or denying permissions. Results
 * come from the driver's log of activity and dialog events and from the server's request log,
 * whose entries read like "/user/visit 0".
 */
package com.sydetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydetro.run.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private GameServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver(null);
        server = GameServer.start();
    }

    /**
     * True when the driver logged exactly this line, e.g. "activity finished SplashFcmActivity".
     */
    private boolean saw(String line) {
        return app.lines.contains(line);
    }

    /** The user denies every permission the top screen asked for, and Android hands the answer back. */
    private void deny() {
        // Robolectric records the permission request as an activity started for result; its names
        // extra lists what was asked.
        ShadowActivity.IntentForResult request = shadowOf(app.top()).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // One denied result per requested name, so the answer's arrays have the request's length.
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Delivering the result to the top activity and then settling lets its permission callback
        // and what follows run before the test checks.
        shadowOf(app.top()).receiveResult(request.intent, Activity.RESULT_OK, answer);
        app.settle();
    }

    @Test
    public void startsFromTheLauncherToTheGameScreen() {
        app.start();
        app.tap("同意");
        app.grant();
        assertTrue(app.top() instanceof MainActivity);
        assertTrue(saw("activity finished SplashFcmActivity"));
        // Each route must be in the server log; the route is the assertion message, so a failure
        // names the missing one.
        for (String route : new String[]{"/global/conf 0", "/user/visit 0", "/client/conf 0", "/client/version 0", "/ad/conf 0"}) {
            assertTrue(route, server.log().contains(route));
        }
    }

    @Test
    public void decliningTheAgreementExitsWithoutGoingOn() {
        app.start();
        app.tap("不同意");
        assertTrue(saw("activity finished SplashFcmActivity"));
        assertFalse(saw("activity started MainActivity"));
        assertFalse(server.log().contains("/user/visit 0"));
    }

    @Test
    public void aFailedSignUpOffersRetryThatGoesOn() {
        // /user/visit fails once with code 500, so sign-up shows a dialog whose text holds
        // "[500]"; tapping "重试" then succeeds and reaches MainActivity.
        server.data().getAsJsonObject("fail").add("/user/visit", JsonParser.parseString("{\"code\":500,\"msg\":\"busy\",\"times\":1}"));
        app.start();
        app.tap("同意");
        app.grant();
        assertTrue(app.lines.stream().anyMatch(line -> line.startsWith("dialog shown") && line.contains("服务器数据错误[500]?")));
        app.tap("重试");
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void aGlobalConfigAskingForWeChatLogsInThroughWeChat() {
        // With is_bind_wx set, the splash offers "微信登录"; the test expects WXEntryActivity, a
        // /user/wx/bind request and then the game screen.
        server.data().getAsJsonObject("global_conf").addProperty("is_bind_wx", 1);
        app.start();
        app.tap("微信登录");
        app.grant();
        assertTrue(saw("activity started WXEntryActivity"));
        assertTrue(server.log().contains("/user/wx/bind 0"));
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void anUpdateDueOpensTheUpdateScreen() {
        JsonObject version = server.data().getAsJsonObject("version");
        // A server app_version_code of 99 must lead to VersionActivity, never to MainActivity.
        version.addProperty("app_version_code", 99);
        app.start();
        app.tap("同意");
        app.grant();
        assertTrue(saw("activity started VersionActivity"));
        assertFalse(saw("activity started MainActivity"));
    }

    @Test
    public void aPermissionAnswerBeforeTheAgreementStartsNothingAndADenyAfterItGoesOn() {
        app.start();
        // A permission answer that comes while the agreement is still open must neither sign up
        // nor open the game; after agreeing, even a denial lets start-up go on.
        deny();
        assertFalse(server.log().contains("/user/visit 0"));
        assertFalse(saw("activity started MainActivity"));
        app.tap("同意");
        deny();
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void retryingAFailedAdConfigAsksForItOnce() {
        server.data().getAsJsonObject("fail").add("/ad/conf", JsonParser.parseString("{\"code\":500,\"times\":1}"));
        app.start();
        app.tap("同意");
        app.grant();
        app.tap("重试");
        assertTrue(app.top() instanceof MainActivity);
        // /ad/conf fails once; after the retry the log must hold exactly one "/ad/conf 0", so the
        // retry does not ask twice.
        assertEquals(1, server.log().stream().filter(line -> line.equals("/ad/conf 0")).count());
    }
}
