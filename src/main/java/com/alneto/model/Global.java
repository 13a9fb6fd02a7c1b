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
        context = application.getApplicationContext();
    }

    public static Global getInstance() { return sInstance; }

    public static IApplication getApp() { return app; }

    public static Context getContext() { return context; }

    public static IAppConfig appConfig() { return appConfig; }

    public static IRemoteConfig getRemoteConfig() { return remoteConfig; }

    public static ITaskConfig getTaskConfig() { return taskConfig; }

    public static ITalkData talkData() { return talkData; }

    public static IUserInfo getUserInfo() { return userInfo; }

    public static ITaskMgr getTaskMgr() { return taskMgr; }

    public static ILibRemote getRemoteApi() { return remoteApi; }

    public static boolean isAppDebugMode() { return appConfig != null && appConfig.isDebug(); }

    public static void setAppConfig(IAppConfig c) { appConfig = c; }

    public static void setRemoteConfig(IRemoteConfig c) { remoteConfig = c; }

    public static void setTaskConfig(ITaskConfig c) { taskConfig = c; }

    public static void setTalkData(ITalkData t) { talkData = t; }

    public static void setUserInfo(IUserInfo u) { userInfo = u; }

    public static void setTaskMgr(ITaskMgr t) { taskMgr = t; }

    public static void setRemoteApi(ILibRemote r) { remoteApi = r; }

    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    public void postDelayOnMainThread(Runnable r, long ms) {
        mainHandler.postDelayed(r, ms);
    }
}
