/*
 * Lifecycle hooks that mirror Application callbacks, with onCreate receiving the Application
 * itself.
 */
package com.alneto.interfaces;

import android.app.Application;

public interface IApplicationDelegate {

    void onCreate(Application context);

    void onTrimMemory(int level);

    void onTerminate();

    void onLowMemory();

}
