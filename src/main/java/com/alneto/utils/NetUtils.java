/*
 * Sends an asynchronous GET through one shared OkHttp client and reports the result through
 * INetCallBack. A url that cannot be parsed fails at once with "url error". A network failure
 * reports "0". A completed response reports its body on a 2xx code, and otherwise reports the
 * numeric status code as text.
 */
package com.alneto.utils;

import com.alneto.model.Global;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Plain GET requests (report urls); callbacks run on the main thread. */
public class NetUtils {
    /**
     * All calls share this one client, so they also share its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface INetCallBack {
        void loadSuccess(String result);

        void loadFailed(String err);
    }

    public static void requestNet(String url, INetCallBack callBack) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            // This failure is reported on the caller's thread, not on the main thread, because no
            // request was ever enqueued.
            callBack.loadFailed("url error");
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Global.getInstance().runOnMainThread(() -> callBack.loadFailed("0"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response closed on OkHttp's thread before posting, so
                // the main-thread lambda uses only the captured values; for example, a 404 becomes
                // loadFailed("404").
                String body = response.body() == null ? "" : response.body().string();
                boolean ok = response.isSuccessful();
                int code = response.code();
                response.close();
                Global.getInstance().runOnMainThread(() -> {
                    if (ok) {
                        callBack.loadSuccess(body);
                    } else {
                        callBack.loadFailed("" + code);
                    }
                });
            }
        });
    }
}
