/*
 * Drives app start-up as a chain of asynchronous steps, each started from the callback of the one
 * before. The steps are: global config, then the agreement dialog, permissions, device ids, the
 * visitor call, optional login, config load, version check, ad SDK init, ad price config and ad
 * groups; the chain then opens MainActivity and finishes. Boolean fields shared between the steps
 * make one-shot steps idempotent and let the final gate check that both the permission and
 * ad-config steps have run. Network failures open a retry/exit dialog whose retry restarts the
 * chain from either vistorStart or loadGlobalConfig, depending on where it failed.
 */
package com.sydetro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.xz.module.main.R;
import com.alneto.cheat.CheatUtils;
import com.alneto.device.DeviceCore;
import com.alneto.device.OaidHelper;
import com.alneto.dialogs.NoticeCommonDialog;
import com.alneto.dialogs.protocol.ProtocolDialog;
import com.alneto.events.LoginFailedEvent;
import com.alneto.events.LoginSuccessEvent;
import com.alneto.events.VersionCheckEvent;
import com.alneto.http.bean.GlobalConfig;
import com.alneto.interfaces.ICallBack;
import com.alneto.model.ConfigMgr;
import com.alneto.model.Global;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetUtils;
import com.alneto.utils.PermissionMgr;
import com.alneto.utils.RxBus;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.SystemBarUtils;
import com.alneto.version.VersionMgr;
import com.alneto.widget.LoadingDialog;
import com.sydetro.fcm.FcmBaseActivity;
import com.sydetro.model.UserMgr;
import com.welteno.interfaces.XZIInitCallback;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.WELTENO;
import com.welteno.preload.config.EcpmMgr;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SplashFcmActivity extends FcmBaseActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Request code for the early batch that checkPermission asks for from onCreate.
     */
    private static final int PERMISSION_REQUEST = 1;

    /**
     * Set by whichever comes first: the OAID callback, its exception path, or the 5-second
     * oaidRunnable. Those three paths therefore start vistorStart at most once between them.
     */
    private boolean isOaid;
    /**
     * Set in toPermission or onRequestPermissionsResult, and read by adAfterAdConfigLoad as one of
     * its two preconditions.
     */
    private boolean isPermisstionOk;
    /**
     * Set after the ad SDK init and again after the price config (or its skip);
     * adAfterAdConfigLoad requires it.
     */
    private boolean isLoadedAdConfig;
    /**
     * Makes jump one-shot, so MainActivity is started once even if go is reached more than once.
     */
    private boolean isJumped;
    private boolean isVersionListened;
    /**
     * Set true at the end of every onResume and cleared in onPause; onResume calls go only when it
     * is still true on entry.
     */
    private boolean canJumpImmediately = false;

    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing.
     */
    ProtocolDialog protocolDialog;

    /**
     * Main-looper handler that posts oaidRunnable; go removes the pending post before leaving.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fallback for an OAID lookup that never answers: if no result has arrived 5000 ms after
     * startLogic, it starts the visitor step itself.
     */
    private Runnable oaidRunnable = new Runnable() {
        @Override
        public void run() {
            if (isOaid) return;
            isOaid = true;
            vistorStart();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for the listed permissions before super.onCreate runs, ahead of the agreement
        // dialog.
        checkPermission();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_login;
    }

    /**
     * True when the user info reports a login, or when the global config is loaded and its
     * is_bind_wx is 0. With no login and a null config the result is false.
     */
    private boolean isIntoGame() {
        GlobalConfig globalConfig = ConfigMgr.getInstance().getGlobalConfig();
        return Global.getUserInfo().isLogin() || (globalConfig != null && globalConfig.is_bind_wx == 0);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        LogUtils.i(TAG, "开始启动initWidget...");
        hideStatusBar();
    }

    private void hideStatusBar() {
        // Also reapplied after every permission result.
        SystemBarUtils.hideStableStatusBar(this);
        SystemBarUtils.hideStableNavBar(this);
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // Global user events are registered before any network call in the chain.
        UserMgr.getIntance().initGlobalEvent();
        LogUtils.i(TAG, "开始启动...");
        ConfigMgr.getInstance().loadGlobalConfig(new NetUtils.INetCallBack() {
            @Override
            public void loadFailed(String err) {
                if (isIntoGame()) {
                    toPermission();
                } else {
                    showBtns();
                }
            }

            @Override
            public void loadSuccess(String result) {
                if (isIntoGame()) {
                    showProtocol(SplashFcmActivity.this, new ICallBack() {
                        @Override
                        public void sure() {
                            toPermission();
                        }

                        @Override
                        public void cancel() {
                            checkProtocalNotice("即将退出APP?");
                        }
                    });
                } else {
                    showBtns();
                }
            }
        });
    }

    private void checkProtocalNotice(String msg) {
        // When isDisagreeExit is false, declining the agreement exits the app; when it is true,
        // the chain carries on to permissions anyway.
        boolean isDisagreeExit = ConfigMgr.getInstance().isDisagreeExit();
        if (!isDisagreeExit) {
            Global.getApp().stopAllAndExitApp();
        } else {
            toPermission();
        }
    }

    private void showProtocol(Activity context, ICallBack callBack) {
        // If the agreement was accepted earlier, sure is called at once with no dialog. Otherwise
        // the dialog's own sure stores PROTOCAL_ID as "1" before forwarding, so later starts skip
        // the dialog.
        if (!UserMgr.getIntance().isAgreedProtocal()) {
            protocolDialog = new ProtocolDialog(context);
            protocolDialog.callBack = new ICallBack() {
                @Override
                public void sure() {
                    SharedPreUtils.getInstance().putString(UserMgr.PROTOCAL_ID, "1");
                    protocolDialog.dismiss();
                    protocolDialog = null;
                    callBack.sure();
                }

                @Override
                public void cancel() {
                    // Cancel forwards to the caller without dismissing the dialog; the caller
                    // either exits the app or continues.
                    callBack.cancel();
                }
            };
            protocolDialog.show();
            LogUtils.i(TAG, "服务协议将要弹出...");
        } else {
            callBack.sure();
        }
    }

    @Override
    protected void clickWxLogin() {
        // The button path joins the same permission step as the automatic path.
        toPermission();
    }

    private void startLogic() {
        // The loading dialog is shown for up to 30000 ms, and only when isIntoGame is false, that
        // is, when a login is still to come.
        if (!isIntoGame())
            LoadingDialog.getInstance().showByNoticeText(this, "微信登录中...", 30000L, null);
        CheatUtils.refreshPhoneState();
        // The 5-second fallback is posted before the lookup starts, so either one can win the
        // isOaid race.
        handler.postDelayed(oaidRunnable, 5000);
        getOaid();
    }

    /**
     * Shared by both retry dialogs; each call replaces it with a new dialog.
     */
    NoticeCommonDialog dialog;//网络提示

    /**
     * Retry restarts from vistorStart (device init, then the visitor call); cancel stops and exits
     * the app.
     */
    private void checkNetWork(String msg) {
        dialog = new NoticeCommonDialog(this);
        dialog.showDialog(new ICallBack() {
            @Override
            public void sure() {
                vistorStart();//重新来过
                dialog.dismiss();
                dialog = null;
            }

            @Override
            public void cancel() {
                dialog = null;
                Global.getApp().stopAllAndExitApp();
            }
        }, msg);
        dialog.setSureText("重试");
        dialog.setCancelText("退出");
    }

    /**
     * Retry resumes at loadGlobalConfig, skipping device init and the visitor call; cancel exits.
     */
    private void checkNetWorkForAd(String msg) {
        dialog = new NoticeCommonDialog(this);
        dialog.showDialog(new ICallBack() {
            @Override
            public void sure() {
                loadGlobalConfig();//重新来过
                dialog.dismiss();
                dialog = null;
            }

            @Override
            public void cancel() {
                dialog = null;
                Global.getApp().stopAllAndExitApp();
            }
        }, msg);
        dialog.setSureText("重试");
        dialog.setCancelText("退出");
    }

    private void userVisit() {
        LogUtils.i(TAG, "开始启动...userVisit");
        UserMgr.getIntance().userVisit(new NetUtils.INetCallBack() {
            @Override
            public void loadFailed(String errorCode) {
                // Error code "3" gets the general network message; any other code is shown in
                // brackets, for example "服务器数据错误[5]?".
                if (!"3".equals(errorCode)) {
                    checkNetWork("服务器数据错误[" + errorCode + "]?");
                } else {
                    checkNetWork("网络开小差啦～，是否重试?");
                }
            }

            @Override
            public void loadSuccess(String result) {
                // On success, checkVerify is handed wxLogin as the step to run next.
                checkVerify(SplashFcmActivity.this::wxLogin);
            }
        });
    }


    private void wxLogin() {
        // When isIntoGame holds, login is skipped and the chain goes straight to the config load.
        if (isIntoGame())
        {
            loadGlobalConfig();
        } else {
            // Both listeners are added before the login call so its result events find them. Only
            // the success event continues the chain.
            addDisposable(RxBus.getInstance().toObservable(LoginSuccessEvent.class)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
                        LoadingDialog.getInstance().hide();
                        loginSucces();
                        loadGlobalConfig();
                    }));
            addDisposable(RxBus.getInstance().toObservable(LoginFailedEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                        // A failed login only hides the loading dialog; no retry dialog is shown.
                        LoadingDialog.getInstance().hide();
                    }));
            Global.getUserInfo().loginByWxForSplash("1");
        }
    }

    private void loadGlobalConfig() {
        LogUtils.i(TAG, "开始启动...loadGlobalConfig");
        ConfigMgr.getInstance().loadConfig(new NetUtils.INetCallBack() {
            @Override
            public void loadFailed(String errorCode) {
                // Code "0" gets the general message; any other code is embedded in it, for example
                // "-[7]".
                if (errorCode.equals("0")) {
                    checkNetWorkForAd("网络开小差啦～2，是否重试?");
                } else {
                    checkNetWorkForAd("当前网络不太稳定2-[" + errorCode + "]，是否重试?");
                }
            }

            @Override
            public void loadSuccess(String result) {
                // The listener is attached before checkVersion runs, so an event raised by the
                // check is received.
                listenerForCheckVersion();
                checkNewVersion();
            }
        });
    }

    private void vistorStart() {
        // Device info is initialised before the visitor call, which comes next.
        DeviceCore.getInstance().init(this);
        userVisit();
    }

    private void checkNewVersion() {
        LogUtils.i(TAG, "开始启动...checkNewVersion");
        VersionMgr.getInstance().checkVersion(this);
    }

    private void listenerForCheckVersion() {
        // Subscribed once: a retry that reruns loadGlobalConfig keeps the first subscription.
        if (isVersionListened) {
            return;
        }
        isVersionListened = true;
        addDisposable(RxBus.getInstance().toObservable(VersionCheckEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // An install start ends this screen; an event that reports neither install
                    // start nor updating moves on to ad init. While an update is in progress,
                    // nothing happens.
                    if (event.isInstallStart()) {
                        finish();
                    } else if (!event.isUpdating()) {
                        loadAdConfig();
                    }
                }));
    }

    private void loadAdConfig() {
        LogUtils.i(TAG, "开始启动...loadAdConfig");
        // Success marks the ad config loaded and goes on to price config. Failure retries from
        // loadGlobalConfig, which repeats the config and version check; the version listener guard
        // keeps that from subscribing twice.
        WELTENO.getInstance().initSdk(new XZIInitCallback() {
            @Override
            public void doFinish() {
                isLoadedAdConfig = true;
                loadAdEcpmConfig();
            }

            @Override
            public void onError(String codeId, String message) {
                checkNetWorkForAd("当前网络不太稳定1-，是否重试?");
            }
        });
    }

    /**
     * 加载广告配置
     */
    private void loadAdEcpmConfig() {
        LogUtils.i(TAG, "开始启动...loadAdEcpmConfig");
        // Without isTopOn, the price config is skipped and the gate is checked directly.
        if (!Global.appConfig().isTopOn()) {
            isLoadedAdConfig = true;
            adAfterAdConfigLoad();
            return;
        }

        EcpmMgr.getInstance().loadAdEcpmConfig(new NetUtils.INetCallBack() {
            @Override
            public void loadFailed(String errorCode) {
                // "3" gets the general message; other codes are embedded, for example "-[4]".
                if ("3".equals(errorCode)) {
                    checkNetWorkForAd("网络开小差啦～3，是否重试?");
                } else {
                    checkNetWorkForAd("当前网络不太稳定10-[" + errorCode + "]，是否重试?");
                }
            }

            @Override
            public void loadSuccess(String result) {
                isLoadedAdConfig = true;
                adAfterAdConfigLoad();
            }
        });
    }

    private void getOaid() {
        try {
            // Device ids are stored only when supported, but every callback goes on to the visitor
            // step unless isOaid is already set.
            new OaidHelper(masIds -> {
                if (masIds.isSupport)
                    DeviceCore.getInstance().setMasIds(masIds);
                if (isOaid) return;
                isOaid = true;
                vistorStart();
            }).getDeviceIds(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (isOaid) return;
            isOaid = true;
            vistorStart();
        }
    }

    private void toPermission() {
        LogUtils.i(TAG, "检查权限...");
        // Returns true when everything is already granted. Otherwise the manager requests the
        // permissions, and the chain resumes in onRequestPermissionsResult.
        boolean hasPermissions = PermissionMgr.instance.checkAndRequestPermission(this);
        if (hasPermissions) {
            LogUtils.i(TAG, "已有权限了...");
            isPermisstionOk = true;
            startLogic();
        } else {
            LogUtils.i(TAG, "申请权限中...");
        }
    }

    private void jump() {
        if (isJumped) return;
        isJumped = true;
        Intent intent = new Intent(this, MainActivity.class);
        Log.i(TAG, "跳转主页面中...");
        // is_start tells MainActivity it was opened from start-up; the transition is a fade in
        // place of the default animation.
        intent.putExtra("is_start", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void adAfterAdConfigLoad() {
        LogUtils.i(TAG, "开始启动...adAfterAdConfigLoad");
        // Both flags must be set. Otherwise a retry dialog restarts from vistorStart, and the flag
        // values are logged, for example "false-true".
        if (isPermisstionOk && isLoadedAdConfig) {
            if (!Global.appConfig().isTopOn()) {
                LogUtils.i(TAG, "ad配置开始初始化...");
                XZFailAdMgr.getInstance().checkDiffDate();
                go();
            } else {
                // With isTopOn, the ad groups are initialised first, but both outcomes run the
                // same steps, so an ad group failure never blocks start-up.
                WELTENO.getInstance().initAdGroup(new XZIInitCallback() {
                    @Override
                    public void doFinish() {
                        LogUtils.i(TAG, "ad配置开始初始化...");
                        XZFailAdMgr.getInstance().checkDiffDate();
                        go();
                    }

                    @Override
                    public void onError(String codeId, String message) {
                        LogUtils.i(TAG, "ad配置开始初始化...");
                        XZFailAdMgr.getInstance().checkDiffDate();
                        go();
                    }
                });
            }
        } else {
            checkNetWork("加载失败，请重试");
            LogUtils.e(TAG, isPermisstionOk + "-" + isLoadedAdConfig);
        }
    }

    private void go() {
        LogUtils.i(TAG, "开始启动...gogogo");
        // Removes any pending fallback so it cannot restart the visitor chain after this screen
        // has gone.
        handler.removeCallbacks(oaidRunnable);
        jump();
        finish();
    }

    /**
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            LogUtils.i(TAG, "开始启动...onRequestPermissionsResult");
            PermissionMgr.instance.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            // Only the answer to toPermission's request goes on, not the one made in onCreate before
            // the agreement step. The permission step is marked done whatever grantResults contain.
            // Exceptions thrown here are swallowed.
            if (requestCode == PermissionMgr.PermissionResultCode) {
                isPermisstionOk = true;
                startLogic();
            }
            hideStatusBar();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so that onResume, on entry, can tell it is returning from a pause.
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJumpImmediately) {
            go();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (protocolDialog != null) {
            if (protocolDialog.isShowing()) {
                protocolDialog.dismiss();
            }
            protocolDialog = null;
        }
    }

    @Override
    protected String getPageName() {
        return "PAGE_SPLASH";
    }

    /**
     * 所有的权限
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    List<String> mPermissionList = new ArrayList<>();

    /**
     * The pending list is cleared and rebuilt on each call, and all missing permissions go out in
     * one request. When every permission is already granted, nothing is requested.
     */
    private void checkPermission() {
        //逐个判断你要的权限是否已经通过
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (!mPermissionList.isEmpty()) {//存在未授予的权限
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), PERMISSION_REQUEST);
        }

    }
}
