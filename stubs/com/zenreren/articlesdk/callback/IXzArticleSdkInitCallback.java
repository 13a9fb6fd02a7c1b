// Stand-in for the article-reading SDK (com.zenreren.articlesdk): user init callback.
package com.zenreren.articlesdk.callback;

public interface IXzArticleSdkInitCallback {
    void initSuccess();

    void initFailed(String msg);
}
