// Stand-in for the GDT/YLH SDK (com.qq.e): one express ad: render() reports success, exposure when on screen, click, close mark.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import standin.ads.AdScreen;

public class NativeExpressADView extends android.widget.FrameLayout {
    private NativeExpressAD.NativeExpressADListener l;
    private boolean exposed;

    NativeExpressADView(Context context, String label, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        l = listener;
        setBackgroundColor(0xff303050);
        TextView t = AdScreen.text(context, label);
        t.setMinHeight(size.height > 0 ? size.height : 200);
        t.setOnClickListener(v -> { if (l != null) l.onADClicked(this); });
        addView(t, new LayoutParams(-1, -2));
        TextView close = AdScreen.text(context, "×");
        close.setTag("ad_close");
        close.setOnClickListener(v -> { if (l != null) l.onADClosed(this); });
        addView(close, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }

    public void render() { AdScreen.async(() -> { if (l != null) l.onRenderSuccess(this); }); }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && l != null) {
            exposed = true;
            l.onADExposure(this);
        }
    }

    public void destroy() { l = null; }
}
