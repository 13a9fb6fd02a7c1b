// Stand-in helper shared by the ad-network stand-ins (TopOn, GDT, Kuaishou, Sigmob, Klevin, YLB): one ad on screen.
package standin.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows "shown" when on screen; after PLAY_MS "ended"; a full-screen ad then closes 1 s later, a splash at once; the button closes (skips) earlier. */
public class AdScreen extends FrameLayout {
    public interface Events { void shown(); void clicked(); void ended(); void closed(boolean ended); }
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static long PLAY_MS = 3000;
    private static Activity top;
    private static boolean tracking;
    private final Events ev;
    private final boolean splash;
    private boolean started, ended, closed;

    public AdScreen(Context c, String label, boolean splash, Events ev) {
        super(c);
        this.ev = ev;
        this.splash = splash;
        setBackgroundColor(0xff303050);
        TextView t = text(c, label);
        t.setGravity(Gravity.CENTER);
        t.setOnClickListener(v -> ev.clicked());
        addView(t, new LayoutParams(-1, -1));
        TextView b = text(c, splash ? "跳过" : "关闭");
        b.setTag("ad_close");
        b.setOnClickListener(v -> close());
        addView(b, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }

    public static TextView text(Context c, String s) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextColor(Color.WHITE);
        t.setPadding(24, 24, 24, 24);
        return t;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) return;
        started = true;
        ev.shown();
        MAIN.postDelayed(() -> {
            if (closed) return;
            ended = true;
            ev.ended();
            MAIN.postDelayed(this::close, splash ? 0 : 1000);
        }, PLAY_MS);
    }

    public void close() {
        if (closed) return;
        closed = true;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        ev.closed(ended);
    }

    /** Full-screen ad over the activity's window (the last one seen when null); false when there is none. */
    public static boolean showFull(Activity a, String label, boolean splash, Events ev) {
        if (a == null) a = top; else top = a;
        if (a == null || a.isFinishing() || a.isDestroyed()) return false;
        ((ViewGroup) a.getWindow().getDecorView()).addView(new AdScreen(a, label, splash, ev), new ViewGroup.LayoutParams(-1, -1));
        return true;
    }

    public static boolean noFill(String slot) { return slot == null || slot.startsWith("nofill"); }

    /** Networks with numeric slot ids: no fill for an id of 0 or below. */
    public static boolean noFill(long posId) { return posId <= 0; }

    public static void async(Runnable r) { MAIN.post(r); }

    /** Follows the resumed activity, for SDKs whose show() takes none. */
    public static void track(Context c) {
        if (tracking || !(c.getApplicationContext() instanceof Application)) return;
        tracking = true;
        ((Application) c.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) { top = a; }
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) { if (top == a) top = null; }
        });
    }
}
