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

/**
 * Renderer that inflates a single ad item view and hands the same instance to every createView
 * call.
 */
public class XZNativeRender1 implements XZNativeAdRenderer<XZCustomNativeAd> {
    Context mContext;
    View mCloseView;
    View mDevelopView;
    int mNetworkType;
    List<View> mClickView = new ArrayList<>();
    List<View> mClickDownloadDirectViews = new ArrayList<>();
    boolean isSelfHandleDownloadConfirm;

    public XZNativeRender1(Context context) {
        this.mContext = context;
    }

    public void setWhetherSettingDownloadConfirmListener(boolean isSetting) {
        isSelfHandleDownloadConfirm = isSetting;
    }

    @Override
    public View createView(Context context, int networkType) {

        if (mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.my_native_ad_item,null);
        }
        mNetworkType = networkType;
        // Detached from its previous parent, since adding a view that still has one throws.
        if (mDevelopView.getParent() != null) {
            ViewGroup group = (ViewGroup) mDevelopView.getParent();
            group.removeView(mDevelopView);
        }

        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, XZCustomNativeAd xzCustomNativeAd) {

        FrameLayout mediaViewLay = view.findViewById(R.id.native_ad_content_image_area);
        // The width passed is 0 when the area has not been laid out.
        View mediaView = xzCustomNativeAd.getAdMediaView(mediaViewLay,mediaViewLay.getWidth());

        // Media view is added only for express ads, in place of the previous ad's, filling the
        // width and wrapping the height.
        if(xzCustomNativeAd.isNativeExpress()){
            if (mediaView.getParent() != null) {
                ViewGroup group = (ViewGroup) mediaView.getParent();
                group.removeView(mediaView);
            }
            mediaViewLay.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
             mediaViewLay.addView(mediaView, layoutParams);
        }

    }

    /**
     * The live list is returned, not a copy.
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
