/*
 * Strips the "_flag_", "_base_url" and "logic_api" marker headers, rebuilds POST bodies while
 * keeping their text for debug logs, times the call and then rewrites the response body. When the
 * flag is "h5", the raw response becomes the data field of a NetBean JSON object, and it is
 * AES-encrypted with NetAes first only when neither encryption setting applies. Other responses
 * are decrypted with NetAes when global encryption is on, or when cbd encryption is on and the
 * base-url name is api_cbd or api_cheat. Non-200 responses are logged as errors but still go
 * through the same rewriting.
 */
package com.alneto.http.interceptors;

import android.text.TextUtils;

import com.alneto.http.NetAes;
import com.alneto.http.bean.NetBean;
import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class UserInterceptor implements Interceptor {

    public static String TAG = "UserInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();


        Request.Builder requestBuilder = request.newBuilder();

        String method = request.method();
        String sendPostBody = "";
        List<String> flag = request.headers("_flag_");
        String flagHeader = "";
        // Only the first "_flag_" value counts, and the header never reaches the server.
        if (flag.size() > 0) {
            requestBuilder.removeHeader("_flag_");
            flagHeader = flag.get(0);
            LogUtils.i(TAG, "_flag_header=" + flagHeader);
        }

        if (TextUtils.isEmpty(flagHeader)) {
            flagHeader = "";
        }

        List<String> headerValues = request.headers("_base_url");

        String baseUrlName = "";
        if (headerValues != null && headerValues.size() > 0) {
            // "logic_api" is removed only when "_base_url" is present; otherwise it goes out
            // unchanged.
            requestBuilder.removeHeader("_base_url").removeHeader("logic_api");
            baseUrlName = headerValues.get(0);
            LogUtils.i(TAG, "logic_header=" + baseUrlName);
            if (baseUrlName.equals("{logic_api}")) {
                baseUrlName = request.header("logic_api");
            }
        }

        // A missing "logic_api" header gives null here; making it empty lets the api_cbd/api_cheat
        // checks below simply fail.
        if (TextUtils.isEmpty(baseUrlName)) {
            baseUrlName = "";
        }

        // The paths below continue from a fresh builder of the request without the marker headers
        request = requestBuilder.build();
        // method was read from the original request, and the marker headers do not change it.
        if ("POST".equals(method)) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();

                requestBuilder = request.newBuilder();
                String oldBody = bodyToString(request.body());
                // The added builder is empty, so its text is ""; e.g. oldBody "a=1&b=2" is sent as
                // "a=1&b=2&", and an empty body stays "".
                sendPostBody = oldBody + (oldBody.length() > 0 ? "&" : "") + bodyToString(bodyBuilder.build());
                requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), sendPostBody));
            } else if (requestBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) requestBody;
                List<MultipartBody.Part> parts = multipartBody.parts();
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
                multipartBodyBuilder.setType(MultipartBody.FORM);
                // Each part is copied whole into a new FORM multipart body; the text joined with
                // "\n" is used only for the debug log.
                for (MultipartBody.Part part : parts) {
                    multipartBodyBuilder.addPart(part);
                    sendPostBody += bodyToString(part.body()) + "\n";
                }

                requestBuilder = request.newBuilder();
                requestBuilder.post(multipartBodyBuilder.build());
            } else {
                // Other body types, e.g. JSON, are sent as they are; their text is read only for
                // logging.
                sendPostBody = bodyToString(request.body());
                requestBuilder = request.newBuilder();
            }
        } else {
            requestBuilder = request.newBuilder();
        }


        Request realRequest = requestBuilder.build();

        HttpUrl httpUrl = realRequest.url();
        String path = httpUrl.encodedPath();

        if (Global.isAppDebugMode()) {
            String send = httpUrl + "------" + sendPostBody;
            LogUtils.i("NET_C2S_URL", send);
        }

        // The elapsed time covers the rest of the chain, network included, and appears only in the
        // non-200 log.
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(realRequest);
        long diffTime = System.currentTimeMillis() - startTime;


        // response.body().string() can only be read once, so the body is rebuilt below
        ResponseBody responseBody = response.body();
        MediaType contentType = responseBody.contentType();
        // string() consumes the body, so a new ResponseBody is built from src at the end and the
        // original type is kept.
        String src = responseBody.string();

        //解密
        String dest = src;

        int code = response.code();
        if (code != HttpURLConnection.HTTP_OK) {
            String urlPart = "url|" + httpUrl + "|";
            String codePart = "httpCode=" + code + ";Response:" + src + "|";
            String timePart = "----------End:" + diffTime + "毫秒----------";
            LogUtils.e("NET_S2C", urlPart + codePart + timePart);
        }

        boolean isCbdOrCheatApi = false;

        // 判断头部是否是cbd/cheat接口
        if (baseUrlName.equals("api_cheat") ||
                baseUrlName.equals("api_cbd")) {
            isCbdOrCheatApi = true;
        }

        if (flagHeader.equals("h5")) {
            // With global encryption on, the response is taken to be encrypted already and is
            // wrapped as it is.
            if (Global.appConfig().isEncrypte()) {
                NetBean netBean = new NetBean();
                netBean.data = src;
                src = GsonUtils.getInstance().toJson(netBean);
            } else if (Global.appConfig().isCbdEncrypte() && isCbdOrCheatApi) {
                NetBean netBean = new NetBean();
                netBean.data = src;
                src = GsonUtils.getInstance().toJson(netBean);
            } else {
                NetBean netBean = new NetBean();
                // Only in this case does the interceptor encrypt, so h5 callers always get a
                // NetBean whose data is encrypted text.
                netBean.data = NetAes.encrypte(src);
                src = GsonUtils.getInstance().toJson(netBean);
            }

            if (Global.isAppDebugMode()) {
                String logTag = "NET_S2C_H5" + path + ":";
                LogUtils.i(logTag, src);
            }
        } else {
            // 接收到的消息先解密
            if (Global.appConfig().isEncrypte()) {
                dest = NetAes.decrypte(src);
            } else if (Global.appConfig().isCbdEncrypte() && isCbdOrCheatApi) {
                dest = NetAes.decrypte(src);
            }

            // An empty result from decrypting, or no decrypting at all, leaves the raw response in
            // src.
            if (!TextUtils.isEmpty(dest)) {
                src = dest;
            }

            if (Global.isAppDebugMode()) {
                String logTag = "NET_S2C" + path;
                LogUtils.i(logTag, src);
            }
        }

        ResponseBody body = ResponseBody.create(contentType, src);
        return response.newBuilder().body(body).build();
    }

    /**
     * Writes the body into an in-memory buffer and reads it back as UTF-8; null gives "", and an
     * IOException gives the literal text "did not work", which the form branch then sends as part
     * of the body.
     */
    private static String bodyToString(final RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

}
