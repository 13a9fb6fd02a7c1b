/*
 * Adapts a TopOn native placement to the XZ custom native contract, delivering each loaded ad as a
 * pre-rendered express view. Loading follows the same path as the interstitial adapter: the
 * service extras supply app and slot ids, TopOn is initialized through the holder, and startLoad
 * then builds or reuses an ATNative and requests an ad. On success the network listener wraps the
 * SDK's NativeAd in an XZTopOnNativeExpressAd, renders it at once and passes a one-element array
 * to the load listener. mContext is kept only to build that wrapper and is dropped by destory.
 */
package com.welteno.adapters.topon;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.alneto.utils.Utils;
import com.welteno.adapters.XZCustomNativeAdapter;
import com.welteno.api.natives.XZCustomNativeAd;
import com.welteno.init.XZTopOnAdHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XZTopOnNativeAdapter extends XZCustomNativeAdapter {
    private Context mContext;
    private String slotId;
    private ATNative atNative;
    /**
     * Static and shared across instances; startLoad reuses an ATNative stored under the slot id
     * instead of constructing a new one.
     */
    private static ConcurrentHashMap<String, ATNative> nativeAdMap = new ConcurrentHashMap<>();
    ATNativeNetworkListener atNativeNetworkListener = new ATNativeNetworkListener() {
        @Override
        public void onNativeAdLoadFail(AdError adError) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(adError.getCode(), adError.getFullErrorInfo());
            }
        }

        @Override
        public void onNativeAdLoaded() {
            // A request that ends after destory() has nothing left to report.
            if (atNative == null) {
                return;
            }
            // Readiness is checked again after the load callback; if the ad is not ready, a 404
            // load error is raised instead of delivering an ad.
            if (atNative.checkAdStatus().isReady()) {
                List<XZCustomNativeAd> ads = new ArrayList<XZCustomNativeAd>();
                NativeAd nativeAd = atNative.getNativeAd();
                // The wrapper is rendered before it is handed out, so its media view already
                // exists when the caller asks for it.
                XZTopOnNativeExpressAd xzTopOnNativeAd = new XZTopOnNativeExpressAd(mContext, nativeAd);
                xzTopOnNativeAd.renderExpressAd();
                ads.add(xzTopOnNativeAd);
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded(ads.toArray(new XZCustomNativeAd[ads.size()]));
                    // Tracking info is set after onAdCacheLoaded here, so the caller's load
                    // handler runs before ecpm and segment data are filled in.
                    ATAdInfo atTopAdInfo = atNative.checkAdStatus().getATTopAdInfo();
                    ToponUtils.setInfo(getmTrackingInfo(), atTopAdInfo);
                }

            } else if (mLoadListener != null) {
                mLoadListener.onAdLoadError("404", "checkAdStatus().isReady is false");
            }
        }
    };

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, final Map<String, Object> localExtras) {
        final String appid = (String) serviceExtras.get("app_id");
        String appkey = (String) serviceExtras.get("app_key");
        slotId = (String) serviceExtras.get("slot_id");
        final String personalized_template = (String) serviceExtras.get("personalized_template");
        // Both ids must be non-empty. The reported error code is an empty string, unlike the SDK
        // codes passed through elsewhere.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id or slot_id is empty!");
            }
            return;
        }
        //初始化TopOn
        XZTopOnAdHolder.doInit(context, appid, appkey, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context, localExtras, personalized_template);
            }

            @Override
            public void onError(String err, String message) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(err, message);
                }
            }
        });

    }

    private void startLoad(Context context, Map<String, Object> localExtras, String personalized_template) {
        // Kept because onNativeAdLoaded needs a context to construct the ad wrapper.
        this.mContext = context;
        atNative = nativeAdMap.get(slotId);
        if (atNative == null) {
            // The listener is bound at construction, so results for a newly created ATNative reach
            // this adapter's atNativeNetworkListener.
            atNative = new ATNative(context, slotId, atNativeNetworkListener);
        }
        // Same group handling as the interstitial adapter: the group map becomes TopOn custom
        // placement data, and the optional item becomes the tracking ecpm group.
        if (localExtras.containsKey("user_ad_group")) {
            if (localExtras.containsKey("user_ad_group_item")) {
                int user_ad_group_item = (int) localExtras.get("user_ad_group_item");
                getmTrackingInfo().setEcpmGroup(user_ad_group_item);
            }
            Map<String, Object> user_ad_group = (Map<String, Object>) localExtras.get("user_ad_group");
            ATSDK.initPlacementCustomMap(slotId, user_ad_group);
        }
        // With 0 dp padding the width is simply 300 dp in pixels, e.g. 900 px at density 3. The
        // height is computed, but the map below sends key_height as 0.
        int padding = Utils.dp2px(0, context);
        //信息流宽就是parent的宽去掉左右padding
        int width = Utils.dp2px(300, context) - (padding * 2);
        int height = Utils.dp2px(300, context);

        Map<String, Object> localExt = new HashMap<>();
        localExt.put("key_width", width); // (Optional) Pass in your ad size
        localExt.put("key_height", 0);

        // Only this size map is passed to the SDK; the caller's localExtras are not forwarded as
        // they are for interstitials.
        atNative.setLocalExtra(localExt);

        atNative.makeAdRequest();
    }

    @Override
    public void destory() {
        // Only this adapter's reference is dropped; nothing here tells the ATNative itself to
        // release resources.
        if (atNative != null) {
            atNative = null;
        }
        mContext = null;
    }

    @Override
    public String getPlatformName() {
        return "topon";
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZTopOnAdHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Always false; loaded ads are handed to the caller through onAdCacheLoaded rather than
        // held by the adapter.
        return false;
    }

    @Override
    public void clearImpressionListener() {

    }
}
