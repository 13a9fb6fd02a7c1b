/*
 * Image view that loads a remote image by URL with Glide and swallows exceptions thrown while
 * drawing.
 */
package com.welteno.preload;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class XZNativeImageView extends AppCompatImageView {
    /**
     * The last URL passed to a successful setImage; an empty URL leaves it unchanged.
     */
    String mImageUrl;
    public static final String TAG = "XZNativeImageView";

    public XZNativeImageView(Context context) {
        super(context);
    }

    public XZNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XZNativeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * An empty or null URL only logs an error and leaves the current image. Otherwise Glide loads
     * the URL into this view, tied to the view's context.
     */
    public void setImage(String url, int targetWidth, int targetHeight) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "load: url is empty!");
        } else {
            mImageUrl = url;
            Glide.with(getContext()).load(mImageUrl).into(this);
        }
    }

    /**
     * Passes the layout params' width and height, or -1 for both when the view has no layout
     * params yet.
     */
    public void setImage(String url) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            setImage(url, layoutParams.width, layoutParams.height);
        } else{
            setImage(url, -1, -1);
        }
    }

    // 忽略绘制时的异常，避免崩溃
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Catching Throwable also swallows Errors, not just exceptions.
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable e) {
        }
    }

    // 忽略绘制时的异常，避免崩溃
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable e) {
        }
    }
}
