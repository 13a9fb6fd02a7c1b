/*
 * A static registry of app-wide services. Global.init records the application and its context, and
 * each set method stores an implementation that the matching getter returns as is. Nothing is
 * checked, so every getter returns null until its setter has run, and later calls replace earlier
 * values. The single instance from getInstance carries a main-thread Handler for runOnMainThread
 * and postDelayOnMainThread.
 */
package com.alneto.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alneto.base.BaseApplication;
import com.alneto.http.interfaces.ILibRemote;
import com.alneto.interfaces.IAppConfig;
import com.alneto.interfaces.IApplication;
import com.alneto.interfaces.IRemoteConfig;
import com.alneto.interfaces.ITalkData;
import com.alneto.interfaces.ITaskConfig;
import com.alneto.interfaces.ITaskMgr;
import com.alneto.interfaces.IUserInfo;

/**
 * Service registry of the library: the app registers its implementations here in OnSubCreate.
 */
public class Global {
    private static final Global sInstance = new Global();
    private static IApplication app;
    private static Context context;
    private static IAppConfig appConfig;
    private static IRemoteConfig remoteConfig;
    private static ITaskConfig taskConfig;
    private static ITalkData talkData;
    private static IUserInfo userInfo;
    private static ITaskMgr taskMgr;
    private static ILibRemote remoteApi;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(BaseApplication application) {
        app = application;
        // CheatUtils, DeviceCore, NetAes and ConfigMgr's callers all read this context, so init
        // must run before them.
        context = application.getApplicationContext();
    }

    public static Global getInstance() {
        return sInstance;
    }

    public static IApplication getApp() {
        return app;
    }

    public static Context getContext() {
        return context;
    }

    public static IAppConfig appConfig() {
        return appConfig;
    }

    public static IRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public static ITaskConfig getTaskConfig() {
        return taskConfig;
    }

    public static ITalkData talkData() {
        return talkData;
    }

    public static IUserInfo getUserInfo() {
        return userInfo;
    }

    public static ITaskMgr getTaskMgr() {
        return taskMgr;
    }

    public static ILibRemote getRemoteApi() {
        return remoteApi;
    }

    public static boolean isAppDebugMode() {
        // False when no app config has been set yet.
        return appConfig != null && appConfig.isDebug();
    }

    public static void setAppConfig(IAppConfig appConfig) {
        Global.appConfig = appConfig;
    }

    public static void setRemoteConfig(IRemoteConfig remoteConfig) {
        Global.remoteConfig = remoteConfig;
    }

    public static void setTaskConfig(ITaskConfig taskConfig) {
        Global.taskConfig = taskConfig;
    }

    public static void setTalkData(ITalkData talkData) {
        Global.talkData = talkData;
    }

    public static void setUserInfo(IUserInfo userInfo) {
        Global.userInfo = userInfo;
    }

    public static void setTaskMgr(ITaskMgr taskMgr) {
        Global.taskMgr = taskMgr;
    }

    public static void setRemoteApi(ILibRemote remoteApi) {
        Global.remoteApi = remoteApi;
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void postDelayOnMainThread(Runnable runnable, long ms) {
        // The runnable is always queued, even when called from the main thread; ms is the delay in
        // milliseconds.
        mainHandler.postDelayed(runnable, ms);
    }
}
