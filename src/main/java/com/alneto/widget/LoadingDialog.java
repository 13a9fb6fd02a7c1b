/*
 * Keeps at most one loading dialog, using a main-looper Handler both to run calls made off the
 * main thread and to fire the timeout. Each showing first hides the previous dialog, which cancels
 * its pending timeout and drops its callback. On timeout the dialog is hidden first, and only then
 * is the callback of that showing run.
 */
package com.alneto.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alneto.interfaces.ICallTimeout;
import com.xz.module.common.R;

/** One loading dialog for the app: shows a notice and hides itself after the time out. */
public class LoadingDialog {
    private static final LoadingDialog INSTANCE = new LoadingDialog();
    /**
     * Bound to the main looper, so both posted UI work and the timeout run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private ICallTimeout onTimeout;
    /**
     * The callback is copied first because doHide clears onTimeout.
     */
    private final Runnable timeoutRunnable = () -> {
        ICallTimeout timeoutCallback = onTimeout;
        doHide();
        if (timeoutCallback != null) {
            timeoutCallback.timeout();
        }
    };

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public void showByNoticeText(Activity activity, String text, long timeoutMs, ICallTimeout callTimeout) {
        run(() -> {
            // Hiding first removes any queued timeout, so an earlier showing cannot close this
            // dialog.
            doHide();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            dialog = new Dialog(activity, R.style.TransparentDialog);
            dialog.setContentView(R.layout.dialog_loading_notice);
            // Not cancelable, so the back key leaves it open until hide or the timeout.
            dialog.setCancelable(false);
            TextView tv = dialog.findViewById(R.id.tv_loading_notice);
            tv.setText(text);
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            onTimeout = callTimeout;
            dialog.show();
            // A timeout of zero or less keeps the dialog up until hide is called.
            if (timeoutMs > 0) {
                handler.postDelayed(timeoutRunnable, timeoutMs);
            }
        });
    }

    public void hide() {
        run(this::doHide);
    }

    private void run(Runnable runnable) {
        // On the main thread the work runs at once; from other threads it is queued, so calls from
        // one thread keep their order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void doHide() {
        handler.removeCallbacks(timeoutRunnable);
        onTimeout = null;
        if (dialog != null) {
            try {
                // dismiss may throw once the activity's window is gone; the exception is ignored
                // and the reference is dropped either way.
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            dialog = null;
        }
    }
}
