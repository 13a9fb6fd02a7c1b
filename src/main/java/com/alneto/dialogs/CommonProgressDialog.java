/*
 * Shows a modal progress dialog whose bold percentage label and marker image slide along the bar
 * as progress grows. Values given before the views exist are buffered in mMax and mProgressVal and
 * copied into the ProgressBar in onCreate. Later values go straight to the bar. Each change posts
 * a message to a main-looper Handler. That handler recomputes the label and both offsets from the
 * bar's current progress and max, and from the bar width captured after the first layout pass.
 */
package com.alneto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.module.common.R;

import java.text.NumberFormat;

public class CommonProgressDialog extends AlertDialog {

    private String TAG = "CommonProgressDialog";
    private ProgressBar mProgress;
    private TextView mProgressPercent;
    private int mMax;
    private int mProgressVal;
    private NumberFormat mProgressPercentFormat;
    /**
     * True only between onStart and onStop. setProgress uses it to choose between writing the bar
     * and buffering the value.
     */
    private boolean mHasStarted;
    private CharSequence mMessage;
    private ImageView progress_pt;
    private int ptWidth;
    private int tvWidth;
    /**
     * Bar width in pixels, read once after the first layout. It stays 0 before that, so offsets
     * computed earlier collapse to 5 pixels.
     */
    private int width;
    private float scrollDistance;
    private Handler mViewUpdateHandler;

    public CommonProgressDialog(Context context) {
        super(context);
        // Builds the percent formatter in the constructor so it exists before any update message
        // is handled.
        initFormats();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);
        mProgress = findViewById(R.id.progress);
        mProgressPercent = findViewById(R.id.progress_percent);
        progress_pt = findViewById(R.id.progress_pt);

        // The width is only known after layout, so the listener records it on the first pass and
        // then removes itself.
        mProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mProgress.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width = mProgress.getWidth();
            }
        });


        // Reads progress and max from the bar when the message is processed, not when it is sent.
        // A message queued in onCreate therefore shows the values applied after it.
        mViewUpdateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = mProgress.getProgress();
                int max = mProgress.getMax();
                if (mProgressPercentFormat != null) {
                    // For progress 45 of max 100 the ratio 0.45 formats as 45% in a typical
                    // locale, since no fraction digits are kept.
                    double percent = (double) progress / max;
                    String s = mProgressPercentFormat.format(percent);
                    SpannableString tmp = new SpannableString(s);
                    tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mProgressPercent.setText(tmp);
                } else {
                    mProgressPercent.setText("");
                }

                tvWidth = mProgressPercent.getWidth();
                ptWidth = progress_pt.getWidth();
                // Offset from the bar's left edge plus 5 pixels; with progress 50, max 100 and
                // width 600 it is 305.
                scrollDistance = (float) progress / max * width + 5f;
                // The label moves only while its right edge stays inside the bar minus the label's
                // right padding. Past that it keeps its last position.
                if (tvWidth + scrollDistance <= (width - mProgressPercent.getPaddingRight())) {
                    mProgressPercent.setTranslationX(scrollDistance);
                }
                // The marker is centred on the offset by shifting it left by half its width, e.g.
                // 305 - 20/2 = 295 for a 20-pixel image. Integer halving drops an odd pixel.
                if (scrollDistance <= (width - mProgressPercent.getPaddingRight())) {
                //设置进度球
                    progress_pt.setTranslationX(scrollDistance - ptWidth / 2);
                }
            }
        };
        // Queued before the buffered values are applied. onCreate runs on the main thread, so the
        // message is handled afterwards and sees them.
        onProgressChanged();
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // Buffered values are applied only when positive, so a buffered 0 leaves the bar's layout
        // defaults.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            mProgress.setProgress(mProgressVal);
        }
    }

    private void initFormats() {
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Needs mViewUpdateHandler, which exists only after onCreate. Both callers reach this only
     * once the bar exists.
     */
    private void onProgressChanged() {
        mViewUpdateHandler.sendEmptyMessage(0);
    }


    public int getMax() {
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    /**
     * Before onStart the value is only stored, and onCreate later copies it into the bar.
     */
    public void setProgress(int progress) {
        if (mHasStarted) {
            mProgress.setProgress(progress);
            onProgressChanged();
        } else {
            mProgressVal = progress;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    public void setProgressStyle(int style) {
    }

    /**
     * Ignored before onCreate, since the bar does not exist yet and the flag is not buffered.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        }
    }
}
