/*
 * Tests UnityBridge's non-ad actions against a started app. Game messages go in through
 * postMessage or direct bridge calls via AppDriver. Replies are read from UnityPlayer.MESSAGES,
 * where each entry is a prefix, a space and a JSON body carrying the handler. WeChat requests,
 * TalkingData events and Unity messages are kept in static lists, so setUp clears all three, and
 * tearDown restores WXAPIFactory.authorize, which one test turns off. Server effects are checked
 * in GameServer's request log and last request bodies; NATIVE graphics mode lets Bitmap.compress
 * write real PNG files.
 */
package com.sydetro.brigde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneto.dialogs.protocol.ProtocalActivity;
import com.alneto.http.interceptors.BaseUrlInterceptor;
import com.alneto.http.interceptors.UserInterceptor;
import com.alneto.widget.PermissionAppActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydetro.model.UserMgr;
import com.sydetro.run.AppDriver;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;
import com.xz.module.common.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.server.GameServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityBridgeTest {
    private GameServer server;
    private AppDriver app;

    @Before
    public void setUp() {
        // These static lists outlive a test, so leftovers from earlier tests would match reply()
        // or break the size checks.
        UnityPlayer.MESSAGES.clear();
        WXAPIFactory.SENT.clear();
        TalkingDataGA.EVENTS.clear();
        app = new AppDriver(null);
        server = GameServer.start();
    }

    @After
    public void tearDown() {
        // The login test sets this static flag false; restoring it here keeps that from leaking
        // into later tests.
        WXAPIFactory.authorize = true;
    }

    private void startGame() {
        app.start();
        app.tap("同意");
        app.grant();
    }

    /**
     * Hands the string arguments as a list to the named bridge method and returns its result as
     * is.
     */
    private Object call(String name, String... args) throws Exception {
        return app.call(name, List.of(args));
    }

    private void game(String json) throws Exception {
        call("postMessage", json);
    }

    /** The last message the game got for handler, or null. */
    private JsonObject reply(String handler) {
        // Walks from the newest message so the latest reply for the handler wins; the JSON body
        // starts after the first space.
        for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
            String message = UnityPlayer.MESSAGES.get(i);
            JsonObject json = JsonParser.parseString(message.substring(message.indexOf(' ') + 1)).getAsJsonObject();
            if (handler.equals(json.get("handler").getAsString())) {
                return json;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    @Test
    public void requestNetPostsToTheRouteAndAnswersDecrypted() throws Exception {
        startGame();
        // route_path game/sign is posted to /game/sign with the other params (x = 7) in the body,
        // and the decrypted reply's inner data holds gold 100.
        game("{\"action_name\":\"requestNet\",\"handler\":\"n1\",\"params_data\":{\"logic_api\":\"logic_api\",\"route_path\":\"game/sign\",\"x\":7}}");
        assertEquals(100, reply("n1").getAsJsonObject("data").getAsJsonObject("data").get("gold").getAsInt());
        assertEquals(7, server.lastRequest("/game/sign").get("x").getAsInt());
        // A direct requestServer call is followed by settle so its posted callback runs before the
        // reply for n3 is read.
        UnityBridge.requestServer("logic_api", "game/sign", new HashMap<>(Map.of("y", 2)), "n3");
        app.settle();
        assertEquals(2, server.lastRequest("/game/sign").get("y").getAsInt());
        assertEquals(1, reply("n3").getAsJsonObject("data").getAsJsonObject("data").get("day").getAsInt());
        // One HTTP 500 from the server makes the next reply carry an error starting "HTTP 500" and
        // no data field.
        server.data().getAsJsonObject("fail").add("/game/sign", JsonParser.parseString("{\"http\":500,\"times\":1}"));
        game("{\"action_name\":\"requestNet\",\"handler\":\"n2\",\"params_data\":{\"logic_api\":\"logic_api\",\"route_path\":\"game/sign\"}}");
        assertTrue(reply("n2").get("error").getAsString().startsWith("HTTP 500"));
        assertFalse(reply("n2").has("data"));
    }

    @Test
    public void theLogicApiValueNamesTheHostAndTheMarkersStayHome() throws Exception {
        // Builds a client with the app's two interceptors plus a last one that keeps the outgoing
        // request and answers 200 without any network.
        AtomicReference<Request> sent = new AtomicReference<>();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BaseUrlInterceptor()).addInterceptor(new UserInterceptor())
                .addInterceptor(chain -> {
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), "x")).build();
                }).build();
        // The {logic_api} placeholder in _base_url takes its host from the logic_api header:
        // api_cbd must become the test server's base URL, product=sydetro is added, and all three
        // marker headers are removed.
        Request req = new Request.Builder().url("http://localhost/game/sign").post(RequestBody.create(null, "{}"))
                .header("_base_url", "{logic_api}").header("_flag_", "h5").header("logic_api", "api_cbd").build();
        client.newCall(req).execute().close();
        assertEquals(server.baseUrl() + "/game/sign?product=sydetro", sent.get().url().toString());
        assertNull(sent.get().header("_base_url"));
        assertNull(sent.get().header("_flag_"));
        assertNull(sent.get().header("logic_api"));
    }

    @Test
    public void postMessageAnswersErrorsAndUnknownActions() throws Exception {
        startGame();
        game("{\"action_name\":\"\",\"handler\":\"e1\"}");
        // An empty action with no handler answers nobody, and the unknown action gets a reply
        // holding only its handler, so exactly two messages reach the game.
        game("{\"action_name\":\"\"}");
        game("{\"action_name\":\"noSuchAction\",\"handler\":\"u1\"}");
        assertEquals("action_name is empty", reply("e1").get("error").getAsString());
        assertEquals("{\"handler\":\"u1\"}", reply("u1").toString());
        assertEquals(2, UnityPlayer.MESSAGES.size());
    }

    @Test
    public void loginWxAnswersUserInfoOrLoginFailed() throws Exception {
        startGame();
        game("{\"action_name\":\"loginWx\",\"handler\":\"l1\"}");
        assertTrue(server.log().contains("/user/wx/bind 0"));
        assertEquals(1, reply("l1").getAsJsonObject("data").get("is_bind_wechat").getAsInt());
        assertEquals(true, call("isLogin"));
        // With authorization off, login answers "login failed"; with an empty handler nothing is
        // sent to WeChat and a toast names the missing callback.
        WXAPIFactory.authorize = false;
        call("loginWx", "l2");
        assertEquals("login failed", reply("l2").get("error").getAsString());
        int sent = WXAPIFactory.SENT.size();
        call("loginWx", "");
        assertEquals(sent, WXAPIFactory.SENT.size());
        assertTrue(app.lines.contains("toast [微信登录时 回调函数(funcHandler)不能空]"));
    }

    @Test
    public void logOutAndRemoveAccountAnswerAfterTheServer() throws Exception {
        startGame();
        game("{\"action_name\":\"loginWx\",\"handler\":\"l1\"}");
        // logOut is answered after /user/logout with is_bind_wechat 0; removeAccount hits
        // /user/destroy, answers with only its handler, and leaves the UID "0".
        game("{\"action_name\":\"logOut\",\"handler\":\"o1\"}");
        assertTrue(server.log().contains("/user/logout 0"));
        assertEquals(0, reply("o1").getAsJsonObject("data").get("is_bind_wechat").getAsInt());
        assertEquals(false, call("isLogin"));
        call("removeAccount", "r1");
        assertTrue(server.log().contains("/user/destroy 0"));
        assertEquals("{\"handler\":\"r1\"}", reply("r1").toString());
        assertEquals("0", call("getUID"));
    }

    @Test
    public void shareAppSendsACardOrTheImageToWeChat() throws Exception {
        startGame();
        // A 64x64 PNG written to the cache gives the share a real icon file to build a thumbnail
        // from.
        File icon = new File(app.app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Three shares with type 1, 2 and 3, the third with content_type 2 and the others with 1;
        // each must add exactly one WeChat request.
        String share = "{\"action_name\":\"shareApp\",\"handler\":\"s%d\",\"params_data\":{\"content_type\":%d,\"type\":%d,\"title\":\"T\",\"desc\":\"D\",\"icon\":\"" + icon + "\",\"url\":\"http://x\"}}";
        for (int i = 1; i <= 3; i++) {
            game(String.format(share, i, i == 3 ? 2 : 1, i));
            app.waitMs(1000);
            assertEquals(i, WXAPIFactory.SENT.size());
        }
        SendMessageToWX.Req card = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // The first share sends a web page card to a chat with a thumbnail; the third sends the
        // image itself to the timeline and answers s3.
        assertEquals(SendMessageToWX.Req.WXSceneSession, card.scene);
        assertEquals("http://x", ((WXWebpageObject) card.message.mediaObject).webpageUrl);
        assertTrue(card.message.thumbData.length > 0);
        SendMessageToWX.Req image = (SendMessageToWX.Req) WXAPIFactory.SENT.get(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, image.scene);
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        assertEquals("{\"handler\":\"s3\"}", reply("s3").toString());
    }

    @Test
    public void smallActionsAndQueriesDoTheirWork() throws Exception {
        startGame();
        game("{\"action_name\":\"copyText\",\"handler\":\"c1\",\"params_data\":{\"text\":\"hello\"}}");
        ClipboardManager cm = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("{\"handler\":\"c1\"}", reply("c1").toString());
        File pic = new File(app.app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        game("{\"action_name\":\"saveImageToAlbum\",\"handler\":\"a1\",\"params_data\":{\"title\":\"pic\",\"pic_path\":\"" + pic + "\"}}");
        assertTrue(app.lines.contains("toast [已保存到相册]"));
        // isPkgInstalled answers 1 for the app's own package and 0 for one not installed.
        assertEquals(1, call("isPkgInstalled", app.app.getPackageName()));
        assertEquals(0, call("isPkgInstalled", "com.example.none"));
        call("setVibrator", "120");
        assertEquals(120, shadowOf((Vibrator) app.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        call("showToastMsg", "hi");
        assertTrue(app.lines.contains("toast [hi]"));
        call("reportAppLog", "ev", "{\"a\":1}");
        // reportAppLog records the event with the JSON string under the key data.
        assertTrue(TalkingDataGA.EVENTS.contains("ev {data={\"a\":1}}"));
        assertEquals("1.0.0.1", call("getVersionInfo"));
        JsonObject user = JsonParser.parseString((String) call("getUserInfo")).getAsJsonObject();
        assertEquals(user.get("uid").getAsString(), call("getUID"));
        assertEquals(user.get("token").getAsString(), call("getUserToken"));
        assertEquals(false, call("isLogin"));
        // getConfig's invite_prefix "SYD#" is the prefix the clipboard code uses in the sign-up
        // test.
        assertEquals("SYD#", JsonParser.parseString((String) call("getConfig")).getAsJsonObject().get("invite_prefix").getAsString());
        assertEquals(user.get("token").getAsString(), JsonParser.parseString((String) call("getCommonParams")).getAsJsonObject().get("token").getAsString());
        // appExit must finish the game activity.
        call("appExit");
        assertTrue(app.lines.contains("activity finished MainActivity"));
    }

    @Test
    public void permissionActionsOpenThePermissionScreen() throws Exception {
        startGame();
        // requestInstallPersmission opens PermissionAppActivity titled with pos and listing two
        // items; taskJump retitles it, the active request lists three, and no reply goes to p1.
        assertEquals(false, call("isAdPermission"));
        game("{\"action_name\":\"requestInstallPersmission\",\"handler\":\"p1\",\"params_data\":{\"pos\":\"安装权限\"}}");
        assertTrue(app.top() instanceof PermissionAppActivity);
        assertEquals("安装权限", text(R.id.permission_title));
        assertEquals(2, ((LinearLayout) app.top().findViewById(R.id.permission_list)).getChildCount());
        game("{\"action_name\":\"taskJump\",\"handler\":\"t1\",\"params_data\":{\"pos\":\"任务\"}}");
        assertEquals("任务", text(R.id.permission_title));
        call("requestActivePersmission", "激活");
        assertEquals(3, ((LinearLayout) app.top().findViewById(R.id.permission_list)).getChildCount());
        assertNull(reply("p1"));
    }

    @Test
    public void protocolsOpenWithTheirTexts() throws Exception {
        startGame();
        // Each protocol opens ProtocalActivity with its own title and non-empty content.
        call("showYinSi");
        assertTrue(app.top() instanceof ProtocalActivity);
        assertEquals("隐私政策", text(R.id.title));
        assertFalse(text(R.id.content).isEmpty());
        call("showXieYi");
        assertEquals("用户协议", text(R.id.title));
        assertFalse(text(R.id.content).isEmpty());
    }

    @Test
    public void setMaxLevelReportsEachLevelOnce() throws Exception {
        startGame();
        // Level 3 is set twice and 4 once; a repeated level is not reported again, so two
        // user_level events are expected.
        for (String level : new String[]{"3", "3", "4"}) {
            call("setMaxLevel", level);
        }
        assertEquals(2, TalkingDataGA.EVENTS.stream().filter(event -> event.startsWith("user_level ")).count());
    }

    @Test
    public void signUpBindsTheInviteCodeFromTheClipboardOnce() throws Exception {
        ClipboardManager cm = (ClipboardManager) app.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is on the clipboard before start, so sign-up binds it; a later inviteBind must
        // not send a second bind request.
        cm.setPrimaryClip(ClipData.newPlainText("t", "SYD#10002"));
        startGame();
        assertEquals("SYD#10002", server.lastRequest("/user/invite/bind").get("code").getAsString());
        UserMgr.getIntance().inviteBind();
        app.settle();
        assertEquals(1, server.log().stream().filter(line -> line.startsWith("/user/invite/bind")).count());
    }
}
