/*
 * Abstraction over the app object for code that needs its context, the current activities, version
 * and channel details, or app exit and restart.
 */
package com.alneto.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public interface IApplication {
    Application getContext();

    /**
     * Takes an Intent, although the parameter is named activity.
     */
    void startActivity(Intent activity);

    int getVersionCode();

    String getVersionName();

    String getAppName();

    String getChannel();

    void stopAllAndExitApp();

    void restartAPP(long delay, Class cls);

    void finishAll();

    Activity currentActivity();

    Activity currentMainActivity();

    void initMainActivity(Activity activity);

    boolean isAppForground();

    void startGameActivity(Activity activity);

    /**
     * 设置包的渠道前缀
     *
     * @param channel
     */
    void setAppChannel(String channel);

}
