// Stand-in for the TopOn SDK (com.anythink): an image of a native ad; the stand-in has no images and shows a plain block.
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public void setImage(String url) {
        setBackgroundColor(0xff8090c0);
        setMinimumWidth(96);
        setMinimumHeight(96);
    }
}
