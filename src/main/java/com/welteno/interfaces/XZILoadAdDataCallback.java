/*
 * Receives the outcome of an ad data load: the result, or an error code with message.
 */
package com.welteno.interfaces;

public interface XZILoadAdDataCallback {
    // 请求的结果json字符串
    void doFinish(String result);

    void onError(String errCode, String errMsg);
}
