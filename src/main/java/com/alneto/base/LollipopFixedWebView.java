/*
 * A plain WebView subclass that adds only the constructor used when inflating from a layout.
 */
package com.alneto.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
