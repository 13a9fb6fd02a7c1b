/*
 * Fills Global at startup with the app's services. One AppSettings serves as the app, remote and
 * task config, followed by TalkData, RemoteApi, the user manager and the task manager. It then
 * gives XZGlobal its api and starts ARouter and FMEntry.
 */
package com.sydetro;

import com.alneto.base.BaseApplication;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alneto.model.Global;
import com.prireto.main.TaskMgr;
import com.sydetro.model.UserMgr;
import com.welteno.model.XZGlobal;
import com.xz.game.mainapp.remote.RemoteApi;
import com.xz.game.mainapp.remote.WelteNoRemoteApi;

import vip.ddmao.soft.fmsdk.FMEntry;

/**
 * The app's Application: registers the services that the code reads through Global.
 */
public class App extends BaseApplication {

    @Override
    protected void OnSubCreate() {
        // The constructor throws IllegalStateException when the asset is missing, so startup stops
        // here.
        AppSettings settings = new AppSettings(this);
        Global.setAppConfig(settings);
        Global.setRemoteConfig(settings);
        Global.setTaskConfig(settings);
        Global.setTalkData(new TalkData());
        Global.setRemoteApi(new RemoteApi());
        Global.setUserInfo(UserMgr.getIntance());
        Global.setTaskMgr(TaskMgr.getInstance());
        XZGlobal.initRemoteApi(WelteNoRemoteApi.getInstance());
        ARouter.init(this);
        // This runs after the config is registered, and Global.isAppDebugMode() is passed for both
        // flags.
        FMEntry.init(this, Global.isAppDebugMode(), Global.isAppDebugMode());
    }
}
