/*
 * Contract for one ad unit: load it with or without a Context, poll readiness, attach local
 * extras, query its status, then release it.
 */
package com.welteno.interfaces;

import android.content.Context;

import com.welteno.model.data.XZAdStatusInfo;

import java.util.Map;

public interface XZAd {


    void load();

    void load(Context act);

    boolean isAdReady();

    /**
     * 检查数据是否已经ok
     */
    boolean isSdkOk();

    void release();

    void setLocalExtra(Map<String, Object> localExtras);
    XZAdStatusInfo checkAdStatus();
}
