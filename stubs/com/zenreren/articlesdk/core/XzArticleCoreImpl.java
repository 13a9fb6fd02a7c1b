// Stand-in for the article-reading SDK (com.zenreren.articlesdk): registers the user after init, then opens the shared stand-in wall screen as its article list.
package com.zenreren.articlesdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.zenreren.articlesdk.XzArticleSdk;
import com.zenreren.articlesdk.callback.IXzArticleSdkInitCallback;
import com.zenreren.articlesdk.exception.WelteNoException;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.walls.WallActivity;

public class XzArticleCoreImpl {
    private static final XzArticleCoreImpl INSTANCE = new XzArticleCoreImpl();
    private final Map<String, Object> user = new LinkedHashMap<>();
    private boolean success;

    public static XzArticleCoreImpl get() {
        return INSTANCE;
    }

    public void initUser(String uid, String money, String unitName, IXzArticleSdkInitCallback callback) throws WelteNoException {
        XzArticleSdk sdk = XzArticleSdk.get();
        if (sdk.context == null) {
            throw new WelteNoException("XzArticleSdk.init first");
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sdk.appKey)) {
            callback.initFailed("uid or key empty");
            return;
        }
        user.put("appId", sdk.appId);
        user.put("appKey", sdk.appKey);
        user.put("wxApi", sdk.wxApi != null);
        user.put("uid", uid);
        user.put("money", money);
        user.put("unitName", unitName);
        success = true;
        callback.initSuccess();
    }

    public boolean initIsSuccess() {
        return success;
    }

    public void openArticleListActivity(Activity activity) {
        WallActivity.open(activity, "article", user);
    }
}
