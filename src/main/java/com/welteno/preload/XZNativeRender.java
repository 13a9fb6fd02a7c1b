/*
 * Native ad renderer that reuses one inflated layout view for every ad and puts the media view of
 * express ads into its content image area. createView detaches the cached view from any previous
 * parent so the SDK can attach it again, and renderAdView then fills it. The click and
 * direct-download view lists start empty and are handed out as they are.
 */
package com.welteno.preload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welteno.api.natives.XZCustomNativeAd;
import com.welteno.api.natives.XZNativeAdRenderer;
import com.welteno.model.R;

import java.util.ArrayList;
import java.util.List;

public class XZNativeRender implements XZNativeAdRenderer<XZCustomNativeAd> {
    Context mContext;
    View mCloseView;
    View mDevelopView;
    int mNetworkType;
    List<View> mClickView = new ArrayList<>();
    List<View> mClickDownloadDirectViews = new ArrayList<>();
    boolean isSelfHandleDownloadConfirm;

    public XZNativeRender(Context context) {
        this.mContext = context;
    }

    public void setWhetherSettingDownloadConfirmListener(boolean isSetting) {
        isSelfHandleDownloadConfirm = isSetting;
    }

    @Override
    public View createView(Context context, int networkType) {

        if (mDevelopView == null) {
            // Inflated once with a null root, so the layout params of the layout's root are not
            // applied here.
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.my_native_ad_item,null);
        }
        // Overwritten on each call; only the latest network type is kept.
        mNetworkType = networkType;
        if (mDevelopView.getParent() != null) {
            ViewGroup group = (ViewGroup) mDevelopView.getParent();
            group.removeView(mDevelopView);
        }

        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, XZCustomNativeAd xzCustomNativeAd) {

        FrameLayout mediaViewLay = view.findViewById(R.id.native_ad_content_image_area);
        // The width passed is the area's current width, which is 0 before the area has been laid
        // out.
        View mediaView = xzCustomNativeAd.getAdMediaView(mediaViewLay,mediaViewLay.getWidth());

        // Only express ads get their media view added, in place of the previous ad's; width fills
        // the area, height wraps content.
        if(xzCustomNativeAd.isNativeExpress()){
            if (mediaView.getParent() != null) {
                ViewGroup group = (ViewGroup) mediaView.getParent();
                group.removeView(mediaView);
            }
            mediaViewLay.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
             mediaViewLay.addView(mediaView, layoutParams);
        }

    }

    /**
     * Returns the live list, so callers see and can change the same list.
     */
    public List<View> getClickView() {
        return mClickView;
    }

    public void setCloseView(ImageView closeView) {
        mCloseView = closeView;
    }

    public List<View> getDownloadDirectViews() {
        return mClickDownloadDirectViews;
    }
}
