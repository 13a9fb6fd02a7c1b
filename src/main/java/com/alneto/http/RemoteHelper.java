/*
 * Two lazily created Retrofit instances differ only in timeout: 15 seconds for ordinary calls and
 * 60 for uploads. Each has its own OkHttpClient with the base-url and user interceptors, plus Gson
 * conversion and RxJava2 call adapters.
 */
package com.alneto.http;

import com.alneto.http.interceptors.BaseUrlInterceptor;
import com.alneto.http.interceptors.UserInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit of the remote apis. The base url is a placeholder: BaseUrlInterceptor puts the real
 * host of each request from its "_base_url" header.
 */
public class RemoteHelper {
    private static final String PLACEHOLDER_URL = "http://localhost/";
    private Retrofit retrofit;
    private Retrofit uploadRetrofit;

    /**
     * Application interceptors run in the order they are added, so BaseUrlInterceptor rewrites the
     * host before UserInterceptor sees the request.
     */
    private static Retrofit build(long timeoutSec) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSec, TimeUnit.SECONDS)
                .readTimeout(timeoutSec, TimeUnit.SECONDS)
                .writeTimeout(timeoutSec, TimeUnit.SECONDS)
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new UserInterceptor())
                .build();
        // Retrofit requires a valid base url ending in a slash, even though every request's host
        // is replaced later.
        return new Retrofit.Builder().baseUrl(PLACEHOLDER_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        // Built on first use and then reused for the life of this RemoteHelper.
        if (retrofit == null) {
            retrofit = build(15);
        }
        return retrofit;
    }

    public Retrofit getUploadRetrofit() {
        if (uploadRetrofit == null) {
            uploadRetrofit = build(60);
        }
        return uploadRetrofit;
    }
}
