// Stand-in for the article-reading SDK (com.zenreren.articlesdk): keeps the WeChat api, id and key given at init.
package com.zenreren.articlesdk;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class XzArticleSdk {
    private static final XzArticleSdk INSTANCE = new XzArticleSdk();
    public Context context;
    public IWXAPI wxApi;
    public String appId;
    public String appKey;

    public static XzArticleSdk get() {
        return INSTANCE;
    }

    public void init(Context context, IWXAPI api, String id, String key) {
        this.context = context;
        this.wxApi = api;
        this.appId = id;
        this.appKey = key;
    }
}
