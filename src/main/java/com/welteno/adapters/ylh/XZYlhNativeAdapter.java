/*
 * Loads native express ads through the SDK's NativeExpressAD, renders each returned view, and
 * hands the rendered ones to the base load listener as XZYlhNativeExpressAd wrappers.
 * innerLoadCustomNetworkAd checks app_id and slot_id and initialises the SDK through XZYlhHolder
 * before startLoad sizes and requests the ads. The listener built in startLoad shares loaded_count
 * and resultList. loaded_count starts at the number of returned views and drops on each render
 * result; at zero, the collected wrappers are delivered, or an error if none rendered. Exposure,
 * click and close events go to every wrapper in resultList.
 */
package com.welteno.adapters.ylh;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.welteno.adapters.XZCustomNativeAdapter;
import com.welteno.api.natives.XZCustomNativeAd;
import com.welteno.init.XZYlhHolder;
import com.welteno.interfaces.XZIInitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XZYlhNativeAdapter extends XZCustomNativeAdapter {
    private NativeExpressAD nativeExpressAD;
    String slotId; //代码位id

    /**
     * Number of render callbacks still outstanding for the current batch.
     */
    private int loaded_count = 0;
    String layoutType;
    String nativeType;

    /**
     * Holds a wrapper for each successfully rendered view; delivered as an array once all render
     * callbacks are in, and iterated by the event callbacks.
     */
    final List<XZCustomNativeAd> resultList = new ArrayList<>();

    @Override
    protected void innerLoadCustomNetworkAd(final Context context, Map<String, Object> serviceExtras, final Map<String, Object> localExtras) {
        String appId = (String) serviceExtras.get("app_id");
        slotId = (String) serviceExtras.get("slot_id");

        // Null or empty ids stop the load before SDK initialisation, with an empty error code.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "toutiao app_id or slot_id is empty!");
            }
            return;
        }

        XZYlhHolder.doInit(context, appId, new XZIInitCallback() {
            @Override
            public void doFinish() {
                startLoad(context, localExtras);
            }

            @Override
            public void onError(String code, String errMsg) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(code, errMsg);
                }
            }
        });
    }

    private void startLoad(final Context context, final Map<String, Object> localExtras) {
        NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A success callback with no views is reported as a load error with code "404".
                if (list == null || list.isEmpty()) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("404", "加载成功，但是空列表");
                    }
                } else {
                    // Rendering is started for every view; the load result waits for the render
                    // callbacks, not this one.
                    loaded_count = list.size();
                    for (NativeExpressADView adItem : list) {
                        adItem.render();
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                loaded_count--;
                // With 3 views that all fail, the third failure leaves the count at 0 and the list
                // empty, so the load fails with "504".
                if (loaded_count <= 0 && resultList.isEmpty()) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("504", "全部渲染失败");
                    }
                } else if (loaded_count <= 0 && mLoadListener != null) {
                    // 最后一个渲染失败时，仍返回已渲染成功的广告
                    XZCustomNativeAd[] resultArray = new XZCustomNativeAd[resultList.size()];
                    // With 3 views where 2 rendered and the last one fails, the count reaches 0
                    // here and the 2 wrappers are delivered.
                    mLoadListener.onAdCacheLoaded(resultList.toArray(resultArray));
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                loaded_count--;
                XZYlhNativeExpressAd customNativeObject = new XZYlhNativeExpressAd(context, slotId, nativeExpressADView, true);
                resultList.add(customNativeObject);


                // The batch is delivered by whichever render callback, success or failure, brings
                // the count to 0.
                if (loaded_count <= 0) {
                    if (mLoadListener != null) {
                        XZCustomNativeAd[] resultArray = new XZCustomNativeAd[resultList.size()];
                        mLoadListener.onAdCacheLoaded(resultList.toArray(resultArray));
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // The view is passed to every wrapper in the list, not only to the one holding it.
                for (int i = 0; i < resultList.size(); i++) {
                    ((XZYlhNativeExpressAd) resultList.get(i)).onADExposure(adView);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                for (int i = 0; i < resultList.size(); i++) {
                    ((XZYlhNativeExpressAd) resultList.get(i)).onADClicked(adView);
                }
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                for (int i = 0; i < resultList.size(); i++) {
                    ((XZYlhNativeExpressAd) resultList.get(i)).onADClosed(adView);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("" + adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        };
        // key_width and key_height must be present as Integers in the local extras, since they are
        // unboxed directly.
        int width = (int) localExtras.get("key_width");
        int height = (int) localExtras.get("key_height");
        int request_num = 1;
        // Without request_ad_num a single ad is requested.
        if (localExtras.containsKey("request_ad_num")) {
            request_num = (int) localExtras.get("request_ad_num");
        }
        // A zero or negative height becomes WRAP_CONTENT; the width is passed through as given.
        if (height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ADSize adSize = new ADSize(width, height);

        nativeExpressAD = new NativeExpressAD(context, adSize, slotId, adListener);
        // Video creatives start muted with auto-play policy 1, and the maximum video duration is
        // set to 60.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build();
        nativeExpressAD.setVideoOption(option);
        nativeExpressAD.setMaxVideoDuration(60);
        int video_play_policy = 1;
        // Policy 1 returns 1 without reading connectivity, but the context is still cast to
        // Activity, so it must be one.
        nativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicy(video_play_policy, (Activity) context));
        nativeExpressAD.loadAD(request_num);
    }

    /**
     * Maps 1 to 1 and 2 to 2; 0 gives 2 unless Wi-Fi is connected, in which case it gives 1; any
     * other value gives 0.
     */
    public static int getVideoPlayPolicy(int policy, Context context) {
        if (policy == 1) {
            return 1;
        } else if (policy == 0) {
            // 根据当前是否连接WIFI（网络类型1）决定
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null || !networkInfo.isConnected()) {
                return 2;
            }
            return 1;
        } else if (policy == 2) {
            return 2;
        }
        return 0;
    }


    @Override
    public void destory() {
        if (nativeExpressAD != null) {
            // Only the reference is dropped; wrappers already handed to the listener are not
            // touched here.
            nativeExpressAD = null;
        }
    }

    @Override
    public String getPlatformPlacementId() {
        return slotId;
    }

    @Override
    public String getPlatformSDKVersion() {
        return XZYlhHolder.sdkVersion();
    }

    @Override
    public boolean isAdReady() {
        return false;
    }

    private void handleEvent() {

    }

    @Override
    public String getPlatformName() {
        return "ylh";
    }

    @Override
    public void clearImpressionListener() {

    }
}
