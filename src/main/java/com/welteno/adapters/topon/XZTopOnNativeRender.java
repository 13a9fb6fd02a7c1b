/*
 * Builds and fills the layout that TopOn draws a native ad into, and collects the views that
 * should take clicks. createView inflates one layout per renderer, reuses it, and detaches it from
 * any old parent. renderAdView then clears earlier content. For express ads it shows only the
 * SDK's media view; otherwise it fills the icon, main image, title, description, call to action
 * and source. The click list is rebuilt on each render and read through getClickView, so it
 * reflects only the latest ad.
 */
package com.welteno.adapters.topon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.welteno.model.R;

import java.util.ArrayList;
import java.util.List;

public class XZTopOnNativeRender implements ATNativeAdRenderer<CustomNativeAd> {
    View mDevelopView;
    int mNetworkType;
    /**
     * The same list object lives across renders; it is cleared rather than replaced, so a
     * reference taken from getClickView sees the newest contents.
     */
    List<View> mClickView = new ArrayList<>();
    Context mContext;

    public XZTopOnNativeRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Inflated once with a null parent; later calls return the same view.
        if (mDevelopView == null) {
            mDevelopView = LayoutInflater.from(context).inflate(R.layout.top_on_native_ad_item, null);
        }
        mNetworkType = networkType;
        // A view can have only one parent, so it is detached from its previous container before
        // the SDK adds it again.
        if (mDevelopView.getParent() != null) {
            ((ViewGroup) mDevelopView.getParent()).removeView(mDevelopView);
        }
        return mDevelopView;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        // Cleared first so that views from the previous ad stop counting as click targets.
        mClickView.clear();
        TextView titleTextView = view.findViewById(R.id.native_ad_title);
        TextView descriptionTextView = view.findViewById(R.id.native_ad_desc);
        TextView ctaTextView = view.findViewById(R.id.native_ad_install_btn);
        TextView adFromView = view.findViewById(R.id.native_ad_from);
        FrameLayout contentImageArea = view.findViewById(R.id.native_ad_content_image_area);
        FrameLayout iconImageArea = view.findViewById(R.id.native_ad_image);
        ImageView logoImageView = view.findViewById(R.id.native_ad_logo);

            /*
             *   注意:
             *   迭代版本需要把上一次广告渲染过的view所持有的ImageView等素材给remove掉
             *   不然会Crash,因为一个View不能添加到多个父View当中
             *   估此处需要先进行custom View的操作后再进行其他赋值操作
             *
             * */

        titleTextView.setText("");
        descriptionTextView.setText("");
        ctaTextView.setText("");
        adFromView.setText("");
        titleTextView.setText("");

        contentImageArea.removeAllViews();
        iconImageArea.removeAllViews();
        logoImageView.setImageDrawable(null);

        //Call the getAdMediaView API to render all media resources
        View mediaView = customNativeAd.getAdMediaView(contentImageArea, contentImageArea.getWidth());

        //Express ads bring their own rendered view; only the media view is shown
        if (customNativeAd.isNativeExpress()) {
            // In this branch nothing is added to the click list, so it stays empty for express
            // ads.
            titleTextView.setVisibility(View.GONE);
            descriptionTextView.setVisibility(View.GONE);
            ctaTextView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.GONE);
            iconImageArea.setVisibility(View.GONE);
            // The media view is detached from any earlier parent before it is added, since Android
            // allows a view only one parent.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            contentImageArea.addView(mediaView);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setVisibility(View.VISIBLE);
            ctaTextView.setVisibility(View.VISIBLE);
            logoImageView.setVisibility(View.VISIBLE);
            iconImageArea.setVisibility(View.VISIBLE);
            View iconView = customNativeAd.getAdIconView();
            ATNativeImageView nativeImageView = new ATNativeImageView(mContext);
            // Without an SDK icon view, the icon URL is loaded into a new ATNativeImageView, which
            // is registered for clicks. An SDK-supplied icon view is added but not registered.
            if (iconView == null) {
                iconImageArea.addView(nativeImageView);
                nativeImageView.setImage(customNativeAd.getIconImageUrl());
                mClickView.add(nativeImageView);
            } else {
                iconImageArea.addView(iconView);
            }
            if (mediaView != null) {
                if (mediaView.getParent() != null) {
                    ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                }
                contentImageArea.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // With no media view, the main image URL is shown instead at full width, and that
                // image joins the click list.
                ATNativeImageView niv = new ATNativeImageView(mContext);
                niv.setImage(customNativeAd.getMainImageUrl());
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                niv.setLayoutParams(flp);
                contentImageArea.addView(niv, flp);
                mClickView.add(niv);
            }

            titleTextView.setText(customNativeAd.getTitle());
            descriptionTextView.setText(customNativeAd.getDescriptionText());
            ctaTextView.setText(customNativeAd.getCallToActionText());

            // The source label is shown only when getAdFrom returns non-empty text; otherwise the
            // label is hidden.
            if (!TextUtils.isEmpty(customNativeAd.getAdFrom())) {
                adFromView.setText(customNativeAd.getAdFrom() != null ?
                        customNativeAd.getAdFrom() : "");
                adFromView.setVisibility(View.VISIBLE);
            } else {
                adFromView.setVisibility(View.GONE);
            }

            // Added after any image views above, so a URL-loaded icon and main image give the
            // order icon, main image, title, description, button.
            mClickView.add(titleTextView);
            mClickView.add(descriptionTextView);
            mClickView.add(ctaTextView);
        }
    }

    /**
     * Returns the live list, not a copy, so later renders change what a holder of it sees.
     */
    public List<View> getClickView() {
        return mClickView;
    }
}
