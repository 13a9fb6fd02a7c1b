/*
 * Shows an ad inside a caller-supplied ViewGroup, using the given Activity.
 */
package com.welteno.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

public interface XZIAdShowInContainer {
    void show(final Activity activity, final ViewGroup container);
}
