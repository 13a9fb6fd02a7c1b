/*
 * Callbacks reporting an ad failure as a message, or its dismissal with its ad info.
 */
package com.welteno.interfaces;

import com.welteno.model.data.XZAdInfo;

public interface XZIAdLogicHandler {
    void onAdFailed(String errorMsg);

    void onAdDismissed(XZAdInfo adInfo);
}
