/*
 * Callbacks for one ad's lifecycle; onClose also reports whether the reward succeeded.
 */
package com.peldevo.shanhu.util;

/**
 * 下载试玩广告回调（游戏侧通过代理实现）
 */
public interface TmsdkAdListener {
    void onLoadSuccess();

    void onError();

    void onShow();

    void onClose(boolean rewardSuccess);

    void onCancel();
}
