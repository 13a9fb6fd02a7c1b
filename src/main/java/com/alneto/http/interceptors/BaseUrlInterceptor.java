/*
 * Rewrites each outgoing OkHttp request so that its scheme, host and port come from a
 * remote-config base URL, while its path and query are kept. The "_base_url" header picks that
 * base URL, and unknown or missing names fall back to the logic api. Without a network connection
 * it posts a toast on the main thread and marks the request to be answered from cache only. Last,
 * it adds a "product" query parameter and a "channel" header, both set to the product flag, and
 * passes the request down the chain.
 */
package com.alneto.http.interceptors;

import android.os.Handler;
import android.os.Looper;

import com.alneto.model.Global;
import com.alneto.utils.NetworkUtils;
import com.alneto.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlInterceptor implements Interceptor {
    public static String TAG = "BaseUrlInterceptor";
    /**
     * Handler on the main looper, so the toast can be shown from whatever thread intercept runs
     * on.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public Response intercept(Chain chain) throws IOException {

        // This check only warns; the request still goes on, and a second check below decides
        // whether the cache is forced.
        if (!NetworkUtils.isAvailable(Global.getContext())) {

            mHandler.post(() -> ToastUtils.show("无法连接网络，请检查您的网络"));
        }

        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        HttpUrl oldHttpUrl = request.url();

        List<String> headerValues = request.headers("_base_url");

        // An absent header leaves the name empty, so it matches no branch and falls through to the
        // logic api URL.
        String baseUrlName = "";
        if (headerValues != null && headerValues.size() > 0) {
            baseUrlName = headerValues.get(0);
        }
        // "{logic_api}" names the host key sent in the "logic_api" header (h5 requests)
        if (baseUrlName.equals("{logic_api}")) {
            // The value of the "logic_api" header becomes the name, e.g. "logic_api: report_api"
            // routes to the report URL.
            baseUrlName = request.header("logic_api");
        }

        // Pick the remote base url named by the "_base_url" header, defaulting to the logic api
        HttpUrl baseUrl;
        if (baseUrlName.equals("logic_api")) {
            baseUrl = HttpUrl.parse(Global.getRemoteConfig().apiBaseUrl());
        } else if (baseUrlName.equals("report_api")) {
            baseUrl = HttpUrl.parse(Global.getRemoteConfig().apiBaseReportUrl());
        } else if (baseUrlName.equals("acitve_app_api")) {
            baseUrl = HttpUrl.parse(Global.getRemoteConfig().apiActiveAppUrl());
        } else if (baseUrlName.equals("api_cbd")) {
            baseUrl = HttpUrl.parse(Global.getRemoteConfig().apiCbdAppUrl());
        } else if (baseUrlName.equals("api_cheat")) {
            baseUrl = HttpUrl.parse(Global.getRemoteConfig().apiCheatAppUrl());
        } else {
            baseUrl = HttpUrl.parse(Global.getRemoteConfig().apiBaseUrl());
        }

        HttpUrl newHttpUrl = oldHttpUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();


        Request newReq;
        if (NetworkUtils.isAvailable(Global.getContext())) {
            newReq = requestBuilder.url(newHttpUrl)
                    .build();
        } else {
            newReq = requestBuilder.url(newHttpUrl)
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        // addQueryParameter appends, so a "product" parameter already in the URL is kept and a
        // second one is added.
        HttpUrl realUrl = newReq.url()
                .newBuilder()
                .addQueryParameter("product", Global.getRemoteConfig().getProductFlag())
                .build();

        request = newReq.newBuilder()
                .addHeader("channel", Global.getRemoteConfig().getProductFlag())
                .url(realUrl)
                .build();

        return chain.proceed(request);
    }
}
