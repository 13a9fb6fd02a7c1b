/*
 * Hides an activity's status bar or navigation bar by OR-ing system UI flags into its decor view,
 * keeping the flags already set.
 */
package com.alneto.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemBarUtils {
    public static void hideStableStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // LAYOUT_STABLE keeps the content insets fixed while the bars hide and show.
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void hideStableNavBar(Activity activity) {
        // IMMERSIVE_STICKY lets a swipe show the bar for a moment before it hides again.
        addUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private static void addUiFlags(Activity activity, int flags) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps earlier flags, so calling both hide methods hides both bars.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }
}
