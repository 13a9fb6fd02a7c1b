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
    public interface Events {
        void shown();

        void clicked();

        void ended();

        void closed(boolean ended);
    }

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static long PLAY_MS = 3000;
    private static Activity top;
    private static boolean tracking;
    private final Events ev;
    private final boolean splash;
    private boolean started;
    private boolean ended;
    private boolean closed;

    public AdScreen(Context context, String label, boolean splash, Events ev) {
        super(context);
        this.ev = ev;
        this.splash = splash;
        setBackgroundColor(0xff303050);
        TextView labelView = text(context, label);
        labelView.setGravity(Gravity.CENTER);
        labelView.setOnClickListener(view -> ev.clicked());
        addView(labelView, new LayoutParams(-1, -1));
        TextView closeButton = text(context, splash ? "跳过" : "关闭");
        closeButton.setTag("ad_close");
        closeButton.setOnClickListener(view -> close());
        addView(closeButton, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }

    public static TextView text(Context context, String value) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(24, 24, 24, 24);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            return;
        }
        started = true;
        ev.shown();
        MAIN.postDelayed(() -> {
            if (closed) {
                return;
            }
            ended = true;
            ev.ended();
            MAIN.postDelayed(this::close, splash ? 0 : 1000);
        }, PLAY_MS);
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ev.closed(ended);
    }

    /** Full-screen ad over the activity's window (the last one seen when null); false when there is none. */
    public static boolean showFull(Activity activity, String label, boolean splash, Events ev) {
        if (activity == null) {
            activity = top;
        } else {
            top = activity;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(new AdScreen(activity, label, splash, ev), new ViewGroup.LayoutParams(-1, -1));
        return true;
    }

    public static boolean noFill(String slot) {
        return slot == null || slot.startsWith("nofill");
    }

    /** Networks with numeric slot ids: no fill for an id of 0 or below. */
    public static boolean noFill(long posId) {
        return posId <= 0;
    }

    public static void async(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Follows the resumed activity, for SDKs whose show() takes none. */
    public static void track(Context context) {
        if (tracking || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                top = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (top == activity) {
                    top = null;
                }
            }
        });
    }
}
