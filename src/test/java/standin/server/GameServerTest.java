package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alneto.http.AESCBCUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.util.Properties;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameServerTest {

    @Test
    public void visitorSignUpTravelsEncryptedAndKeepsTheUser() throws Exception {
        GameServer server = GameServer.start();
        server.reset();
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(GameServer.SETTINGS)) {
            p.load(in);
        }
        String key = p.getProperty("aes_key"), iv = p.getProperty("aes_iv");
        OkHttpClient http = new OkHttpClient();
        String body = AESCBCUtils.encrypt("{\"device_id\":\"a1b2\",\"os\":\"android\",\"version_code\":1}", "utf-8", key, iv);
        Request req = new Request.Builder().url(server.baseUrl() + "/user/visit?product=" + p.getProperty("product_flag"))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body)).build();
        JsonObject first = JsonParser.parseString(AESCBCUtils.decrypt(http.newCall(req).execute().body().string(), "utf-8", key, iv)).getAsJsonObject();
        JsonObject user = first.getAsJsonObject("data");
        assertEquals(0, first.get("code").getAsInt());
        assertEquals(0, user.get("is_bind_wechat").getAsInt());
        assertEquals(0, user.get("is_new_user").getAsInt());

        Request again = req.newBuilder().url(server.baseUrl() + "/user/visit?token=" + user.get("token").getAsString()).build();
        JsonObject second = JsonParser.parseString(AESCBCUtils.decrypt(http.newCall(again).execute().body().string(), "utf-8", key, iv)).getAsJsonObject();
        assertEquals(user.get("uid").getAsLong(), second.getAsJsonObject("data").get("uid").getAsLong());
        assertEquals(1, second.getAsJsonObject("data").get("is_new_user").getAsInt());
        assertTrue(server.log().contains("/user/visit 0"));
    }
}
