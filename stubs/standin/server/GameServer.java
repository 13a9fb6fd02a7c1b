// Stand-in for the game's own server (not the real service): one small HTTP server on 127.0.0.1, on the
// port of api_base_url, answering the routes of ServerApi, WelteNoServerApi, the CPD report URLs, the
// voice-ad SDK's reports (/voice/report), the layer.zip, APK and page downloads. Bodies are
// NetAes-encrypted as the settings ask (the voice reports are plain JSON); answers come from the request,
// a small in-memory state (users, tasks) and stubs/standin/server/server-data.json.
package standin.server;

import com.alneto.http.AESCBCUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameServer {
    static final String SETTINGS = "src/main/assets/app_settings.properties";
    static final String DATA = "stubs/standin/server/server-data.json";
    private static final String STOP_KEY = "standin.server.stop";
    private static final Set<String> CBD = new HashSet<>(Arrays.asList("/st/platform/report", "/reward", "/reward/uncomplete",
            "/app/list", "/ad/status", "/device/allpackage", "/device/package", "/device/info"));
    private static GameServer running;

    /** Gets "ROUTE CODE" for each request (the run prints it). */
    public volatile Consumer<String> listener;
    private final Properties cfg = new Properties();
    private final HttpServer http;
    private final String base;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> last = new HashMap<>();
    private final Map<String, JsonObject> byToken = new HashMap<>();
    private final Map<String, JsonObject> byDevice = new HashMap<>();
    private final Map<String, Integer> taskState = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Set<String> invited = new HashSet<>();
    private JsonObject data;
    private long nextUid;
    private boolean alive;
    private final Runnable stopper = this::stop;

    /** Starts the server once (later calls return the running one). */
    public static synchronized GameServer start() {
        if (running != null && running.alive) {
            return running;
        }
        Object old = System.getProperties().get(STOP_KEY); // one started from another class loader
        if (old instanceof Runnable) {
            ((Runnable) old).run();
        }
        try {
            running = new GameServer();
        } catch (IOException e) {
            throw new IllegalStateException("game server stand-in: " + e, e);
        }
        return running;
    }

    private GameServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(SETTINGS), StandardCharsets.UTF_8)) {
            cfg.load(reader);
        }
        base = cfg.getProperty("api_base_url").replaceAll("/+$", "");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(2, runnable -> {
            Thread thread = new Thread(runnable, "game-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        alive = true;
        System.getProperties().put(STOP_KEY, stopper);
    }

    public synchronized void stop() {
        if (!alive) {
            return;
        }
        alive = false;
        http.stop(0);
        System.getProperties().remove(STOP_KEY, stopper);
    }

    /** Reloads the data file and forgets users, tasks, codes, requests and the log. */
    public synchronized void reset() {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byToken.clear();
        byDevice.clear();
        taskState.clear();
        usedCodes.clear();
        invited.clear();
        last.clear();
        log.clear();
        nextUid = 10001;
    }

    /** The live data (configs, slots, groups, tasks, fail rules): change it per test. */
    public JsonObject data() {
        return data;
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** The last (decrypted) body the app posted to a route, or null. */
    public synchronized JsonObject lastRequest(String route) {
        return last.get(route);
    }

    public String baseUrl() {
        return base;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().trim().replaceAll("(.)/+$", "$1");
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        int status = 200;
        String type = "application/json; charset=utf-8";
        String route = path;
        String code;
        byte[] out;
        JsonObject fail = data.getAsJsonObject("fail").has(path) ? data.getAsJsonObject("fail").getAsJsonObject(path) : null;
        if (fail != null && fail.has("times") && fail.get("times").getAsInt() <= 1) {
            data.getAsJsonObject("fail").remove(path);
        } else if (fail != null && fail.has("times")) {
            fail.addProperty("times", fail.get("times").getAsInt() - 1);
        }
        if (fail != null && fail.has("http")) {
            status = fail.get("http").getAsInt();
            out = ("http " + status).getBytes(StandardCharsets.UTF_8);
            code = String.valueOf(status);
        } else if (path.endsWith("layer.zip")) {
            Map<String, byte[]> tt = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("ecpm_groups").entrySet()) {
                tt.put(entry.getKey() + ".tt", entry.getValue().toString().getBytes(StandardCharsets.UTF_8));
            }
            out = zip(tt);
            type = "application/zip";
            code = "200";
        } else if (path.endsWith(".apk")) {
            out = zip(Collections.singletonMap("AndroidManifest.xml", ("stand-in apk " + path).getBytes(StandardCharsets.UTF_8)));
            type = "application/vnd.android.package-archive";
            code = "200";
        } else if (path.endsWith(".html")) {
            JsonObject pages = data.getAsJsonObject("pages");
            out = sub((pages.has(path) ? pages.get(path) : pages.get("default")).getAsString()).replace("{path}", path).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
            code = "200";
        } else if (path.startsWith("/cbd/")) {
            String who = params.getOrDefault("token", "");
            String pkg = params.getOrDefault("pkg", "");
            if (!who.isEmpty() && (path.equals("/cbd/stay") || path.equals("/cbd/active"))) {
                advance(who, pkg, 1);
            }
            out = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            code = "0";
        } else if (path.equals("/voice/report")) {
            // the voice-ad SDK's events (install start, download complete, app installed, clicks): plain JSON both ways
            JsonObject report = parse(body);
            if (report != null) {
                last.put(path, report);
            }
            out = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            code = "0";
        } else if (ex.getRequestMethod().equals("GET") && !path.equals("/")) {
            status = 404;
            out = "not found".getBytes(StandardCharsets.UTF_8);
            code = "404";
        } else {
            String baseKey = String.valueOf(ex.getRequestHeaders().getFirst("_base_url"));
            JsonObject req = parse(body);
            boolean cbd = CBD.contains(path) || baseKey.equals("api_cbd") || baseKey.equals("api_cheat") || (req != null && req.has("device"));
            boolean h5 = "h5".equals(ex.getRequestHeaders().getFirst("_flag_")) || (req != null && req.has("action_name"));
            JsonObject resp;
            if (req == null) {
                resp = err(400, "bad request body");
            } else {
                last.put(path, req);
                resp = fail != null ? err(fail.has("code") ? fail.get("code").getAsInt() : 500, fail.has("msg") ? fail.get("msg").getAsString() : "server busy")
                        : route(path, req, params, cbd, h5);
            }
            String answer = resp.toString();
            if (flag("is_encrypte") || (cbd && !h5 && flag("is_cbd_encrypte"))) {
                answer = aes(answer, true);
            }
            out = answer.getBytes(StandardCharsets.UTF_8);
            code = resp.get("code").getAsString();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        String line = route + " " + code;
        log.add(line);
        Consumer<String> currentListener = listener;
        if (currentListener != null) {
            currentListener.accept(line);
        }
    }

    private JsonObject route(String path, JsonObject req, Map<String, String> params, boolean cbd, boolean h5) {
        JsonObject account = byToken.get(str(req, "token"));
        switch (path) {
            case "/user/visit":
                return visit(req, params);
            case "/user/wx/bind":
            case "/visitor/bind-wechat":
            case "/visitor/bind_old_wechat": {
                if (account == null) {
                    return err(20004, "登录已失效");
                }
                String code = str(req, "code");
                if (code.isEmpty() || !usedCodes.add(code)) {
                    return err(40029, "微信授权失败，请重试");
                }
                account.addProperty("is_bind_wechat", 1);
                account.addProperty("nickname", "微信用户" + account.get("uid").getAsLong());
                account.addProperty("wxkey", "wxk" + account.get("uid").getAsLong());
                return user(account);
            }
            case "/visitor/bind-mobile":
                if (account == null) {
                    return err(20004, "登录已失效");
                }
                return str(req, "phone").matches("1\\d{10}") && str(req, "code").matches("\\d{4,6}") ? user(account) : err(1, "手机号或验证码错误");
            case "/user/logout": {
                if (account == null) {
                    return err(20004, "登录已失效");
                }
                byToken.remove(account.get("token").getAsString());
                account.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                account.addProperty("is_bind_wechat", 0);
                account.addProperty("nickname", "游客" + account.get("uid").getAsLong());
                account.addProperty("wxkey", "");
                byToken.put(account.get("token").getAsString(), account);
                return user(account);
            }
            case "/user/destroy": {
                if (account == null) {
                    return err(20004, "登录已失效");
                }
                byToken.values().remove(account);
                byDevice.values().removeIf(value -> value == account);
                JsonObject answer = err(0, "ok");
                answer.add("data", JsonNull.INSTANCE);
                return answer;
            }
            case "/user/verify":
                return verify(account, req);
            case "/user/invite/bind": {
                if (account == null) {
                    return err(20004, "登录已失效");
                }
                String code = str(req, "code");
                if (!code.startsWith(cfg.getProperty("invite_prefix", "")) || code.equals(str(account, "invite_code"))) {
                    return err(1, "邀请码无效");
                }
                return invited.add(str(account, "uid")) ? err(0, "ok") : err(2, "已绑定过邀请人");
            }
            case "/user/game": {
                JsonObject my = new JsonObject();
                my.addProperty("is_new_user", account == null ? 0 : account.get("is_new_user").getAsInt());
                my.addProperty("stage", (int) num(req, "stage"));
                return ok(my);
            }
            case "/global/conf":
                return ok(conf("global_conf"));
            case "/client/conf": {
                if (cbd) {
                    return ok(conf("cbd_conf"));
                }
                JsonObject clientConf = conf("client_conf");
                clientConf.addProperty("ts", System.currentTimeMillis() / 1000);
                return ok(clientConf);
            }
            case "/client/version":
                return ok(conf("version"));
            case "/game/ad/ecpm/conf":
                return ok(conf("ecpm_conf"));
            case "/game/ad/ecpm/reward": {
                JsonObject answer = new JsonObject();
                answer.addProperty("reward", String.valueOf(Math.round(num(req, "ecpm"))));
                return ok(answer);
            }
            case "/app/list": {
                JsonArray list = conf("app_list").getAsJsonArray("tasks");
                for (JsonElement element : list) {
                    JsonObject taskInfo = element.getAsJsonObject();
                    Integer st = taskState.get(who(req) + "|" + str(taskInfo, "package_name"));
                    if (st != null) {
                        taskInfo.addProperty("status", st);
                    }
                }
                JsonObject answer = err(0, "ok");
                answer.add("data", list);
                return answer;
            }
            case "/st/platform/report":
                if (task(str(req, "package_name")) == null) {
                    return err(1, "任务不存在");
                }
                if ("done".equals(str(req, "action"))) {
                    advance(who(req), str(req, "package_name"), 1);
                }
                return err(0, "ok");
            case "/reward":
            case "/reward/uncomplete": {
                JsonObject taskInfo = task(str(req, "package_name"));
                if (taskInfo == null) {
                    return err(1, "任务不存在");
                }
                String key = who(req) + "|" + str(taskInfo, "package_name");
                int st = taskState.getOrDefault(key, taskInfo.get("status").getAsInt());
                int gold = taskInfo.getAsJsonObject("reward").get("gold").getAsInt();
                if (path.equals("/reward/uncomplete")) {
                    JsonObject answer = new JsonObject();
                    answer.add("reward", taskInfo.get("reward"));
                    answer.addProperty("desc", "继续试玩「" + str(taskInfo, "app_name") + "」即可领取" + gold + "金币");
                    return ok(answer);
                }
                if (st == 2) {
                    return err(2, "奖励已领取");
                }
                if (st != 1 && num(req, "task_status") != 1) {
                    return err(3, "任务未完成");
                }
                taskState.put(key, 2);
                return err(0, "恭喜获得" + gold + "金币");
            }
            case "/condition/update":
            case "/game/ad/stat":
            case "/a":
            case "/day_init":
            case "/ad/status":
            case "/device/allpackage":
            case "/device/package":
            case "/device/info":
                return err(0, "ok");
            default:
                if (path.endsWith("/ad/conf")) {
                    return ok(conf("ad_conf"));
                }
                JsonObject h5Data = data.getAsJsonObject("h5");
                String routeName = path.substring(1);
                if (h5Data.has(routeName)) {
                    return ok(JsonParser.parseString(sub(h5Data.get(routeName).toString())));
                }
                if (!h5) {
                    return err(404, "unknown route " + path);
                }
                JsonObject echo = new JsonObject();
                echo.addProperty("route", routeName);
                echo.addProperty("action_name", str(req, "action_name"));
                echo.addProperty("uid", account == null ? 0 : account.get("uid").getAsLong());
                return ok(echo);
        }
    }

    /** A known token keeps its user, an unknown one is rejected (20004); without one the device keeps its user. */
    private JsonObject visit(JsonObject req, Map<String, String> params) {
        String tok = params.getOrDefault("token", str(req, "token"));
        JsonObject account;
        if (!tok.isEmpty()) {
            account = byToken.get(tok);
            if (account == null) {
                return err(20004, "登录已失效，请重新登录");
            }
            account.addProperty("is_new_user", 1);
        } else {
            String dev = str(req, "device_id") + "|" + str(req, "oaid") + "|" + str(req, "imei");
            account = byDevice.get(dev);
            if (account != null) {
                account.addProperty("is_new_user", 1);
            } else {
                account = data.getAsJsonObject("user").deepCopy();
                long uid = nextUid++;
                account.addProperty("uid", uid);
                account.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                account.addProperty("nickname", "游客" + uid);
                account.addProperty("is_bind_wechat", 0);
                account.addProperty("is_new_user", 0);
                account.addProperty("invite_code", cfg.getProperty("invite_prefix", "") + uid);
                byDevice.put(dev, account);
                byToken.put(str(account, "token"), account);
            }
        }
        return user(account);
    }

    /** Real-name check: a name and an 18-digit id number with a valid date and check digit, age >= verify.min_age. */
    private JsonObject verify(JsonObject account, JsonObject req) {
        if (account == null) {
            return err(20004, "登录已失效");
        }
        String name = str(req, "name").trim();
        String id = str(req, "id_no").trim().toUpperCase();
        if (name.length() < 2) {
            return err(1, "请输入真实姓名");
        }
        JsonObject rule = data.getAsJsonObject("verify");
        if (!id.matches("\\d{17}[\\dX]")) {
            return err(2, "身份证号码无效");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return err(2, "身份证号码无效");
        }
        int sum = 0;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if (birth.isAfter(LocalDate.now())
                || (rule.get("checksum").getAsBoolean() && "10X98765432".charAt(sum % 11) != id.charAt(17))) {
            return err(2, "身份证号码无效");
        }
        int age = birth.until(LocalDate.now()).getYears();
        if (age < rule.get("min_age").getAsInt()) {
            return err(3, "未满" + rule.get("min_age").getAsInt() + "周岁，无法认证");
        }
        account.addProperty("is_verified", 1);
        account.addProperty("verified_age", age);
        return err(0, "认证成功");
    }

    private void advance(String who, String pkg, int to) {
        JsonObject taskInfo = task(pkg);
        String key = who + "|" + pkg;
        if (taskInfo != null && taskState.getOrDefault(key, taskInfo.get("status").getAsInt()) < to) {
            taskState.put(key, to);
        }
    }

    private JsonObject task(String pkg) {
        for (JsonElement element : data.getAsJsonObject("app_list").getAsJsonArray("tasks")) {
            if (pkg.equals(str(element.getAsJsonObject(), "package_name"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String who(JsonObject req) {
        String token = str(req, "token");
        return token.isEmpty() ? str(req, "device_id") : token;
    }

    private JsonObject user(JsonObject account) {
        account.addProperty("ts", System.currentTimeMillis() / 1000);
        return ok(account.deepCopy());
    }

    private JsonObject conf(String key) {
        return JsonParser.parseString(sub(data.get(key).toString())).getAsJsonObject();
    }

    private String sub(String text) {
        return text.replace("{base}", base);
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject answer = err(0, "ok");
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private JsonObject parse(String body) {
        if (body.isEmpty()) {
            return new JsonObject();
        }
        if (!body.startsWith("{")) {
            body = aes(body, false);
        }
        try {
            return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String aes(String text, boolean enc) {
        try {
            String key = cfg.getProperty("aes_key");
            String iv = cfg.getProperty("aes_iv");
            return enc ? AESCBCUtils.encrypt(text, "utf-8", key, iv) : AESCBCUtils.decrypt(text, "utf-8", key, iv);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean flag(String key) {
        String value = cfg.getProperty(key, "").trim();
        return value.equals("true") || value.equals("1");
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static double num(JsonObject json, String key) {
        try {
            return json.has(key) ? json.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int cut = pair.indexOf('=');
                if (cut > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, cut), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(cut + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zipStream = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zipStream.putNextEntry(new ZipEntry(entry.getKey()));
                zipStream.write(entry.getValue());
                zipStream.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
