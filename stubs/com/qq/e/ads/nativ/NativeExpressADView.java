// Stand-in for the GDT/YLH SDK (com.qq.e): one express ad: render() reports success, exposure when on screen, click, close mark.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import standin.ads.AdScreen;

public class NativeExpressADView extends android.widget.FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean exposed;

    NativeExpressADView(Context context, String label, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(0xff303050);
        TextView labelView = AdScreen.text(context, label);
        labelView.setMinHeight(size.height > 0 ? size.height : 200);
        labelView.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onADClicked(this);
            }
        });
        addView(labelView, new LayoutParams(-1, -2));
        TextView close = AdScreen.text(context, "×");
        close.setTag("ad_close");
        close.setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onADClosed(this);
            }
        });
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }

    /**
     * Only reports success after an async hop, while the GDT SDK lays out the ad's template and
     * can report onRenderFail.
     */
    public void render() {
        AdScreen.async(() -> {
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && listener != null) {
            exposed = true;
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
