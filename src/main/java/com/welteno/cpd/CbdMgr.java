/*
 * Drives CPD app tasks through status steps kept on CbdAppBean. showNoticeTask rewards a ready
 * task, hands ad tasks to CbdAdTaskMgr, or opens a dialog whose confirm calls sure with the status
 * from dialogStatus. sure walks the steps download, install, open and reward. Each step goes
 * through setStep, which updates the dialog and posts a local list refresh. taskData holds the
 * task in progress and dialog holds the last dialog opened; both are shared with the bus handler,
 * which on a non-local refresh runs onReturn to check install completion or play time. Server
 * config arrives asynchronously from cbdConf.
 */
package com.welteno.cpd;

import android.content.Intent;
import android.os.SystemClock;

import com.alneto.device.DeviceCore;
import com.alneto.http.bean.Device;
import com.alneto.interfaces.IDownloadTask;
import com.alneto.model.DownloadFileTask;
import com.alneto.model.Global;
import com.alneto.utils.ActiveAppUtils;
import com.alneto.utils.FileUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetUtils;
import com.alneto.utils.PermissionUtils;
import com.alneto.utils.RxBus;
import com.alneto.utils.RxUtils;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.ToastUtils;
import com.welteno.cpd.interfaces.ICbdCallBack;
import com.welteno.cpd.ui.CbdCommonDialog;
import com.welteno.cpd.ui.CbdTaskModel;
import com.welteno.cpd.ui.UnCompleteCbdCommonDialog;
import com.welteno.http.bean.AdConfigBean;
import com.welteno.http.packages.AdTaskRewardC2S;
import com.welteno.http.packages.CbdConfigC2S;
import com.welteno.model.XZGlobal;

/**
 * CPD task flow: the task dialog, APK download, install, open and the reward, each step reported through CbdReportApi.
 * A return to the task list (RefreshCbdTaskListEvent) checks how far the running task got.
 */
public class CbdMgr implements ICbdCallBack {
    private static final String TAG = "CbdMgr _CbdTask_";
    /**
     * Prefix of the preference key that stores each package's downloaded APK path: the prefix
     * followed by the package name.
     */
    private static final String KEY_APK = "cbd_apk_";
    /**
     * Set by each successful reward; after that, isFirstFlag returns 0 whatever the config says.
     */
    private static final String KEY_FIRST_DONE = "cbd_first_done";
    private static CbdMgr instance;
    /**
     * Starts as an empty bean so that getters work before cbdConf answers. It is replaced only on
     * code 0 with non-null data.
     */
    private AdConfigBean config = new AdConfigBean();
    private CbdAppBean taskData;
    private CbdCommonDialog dialog;
    private DownloadFileTask downloadTask;
    /**
     * Elapsed-realtime milliseconds at which open launched the task app; onReturn measures play
     * time from this value.
     */
    private long openTime;

    public static synchronized CbdMgr getInstance() {
        if (instance == null) {
            instance = new CbdMgr();
        }
        return instance;
    }

    private CbdMgr() {
        // Only non-local refreshes run onReturn. setStep and cancel post local ones, so they never
        // loop back here, but the refresh(false) after a reward does.
        RxBus.getInstance().toObservable(RefreshCbdTaskListEvent.class).subscribe(event -> {
            if (!event.localRefresh) {
                onReturn();
            }
        });
        CbdConfigC2S req = new CbdConfigC2S();
        req.device = device();
        XZGlobal.getRemoteApi().cbdConf(req).compose(RxUtils::toSimpleSingle).subscribe(response -> {
            if (response.code == 0 && response.data != null) {
                config = response.data;
            }
        }, e -> LogUtils.e(TAG, "cbdConf:" + e.getMessage()));
    }

    public long getAppActiveTime() {
        return config.app_active_time;
    }

    /**
     * Gives 1 only when the server marks first-time and no reward has been stored locally,
     * otherwise 0. The value is sent as is_first in every reward request.
     */
    public int isFirstFlag() {
        return config.is_first == 1 && !SharedPreUtils.getInstance().getBoolean(KEY_FIRST_DONE, false) ? 1 : 0;
    }

    public String isExistPkgFile(String pkg) {
        String path = SharedPreUtils.getInstance().getString(KEY_APK + pkg);
        // Gives an empty string when no path is stored or the stored file no longer exists.
        return FileUtils.isExistFile(path) ? path : "";
    }

    public boolean isRunning(CbdAppBean item) {
        return taskData != null && taskData.isTargetPackage(item.package_name) && taskData.isRunning();
    }

    public CbdAppBean getTaskData() {
        return taskData;
    }

    public void showNoticeTask(CbdAppBean item) {
        // For the same package, the tracked task object replaces the list item, so its progress
        // rather than the list copy decides what happens next.
        if (taskData != null && taskData.isTargetPackage(item.package_name)) {
            item = taskData;
        }
        CbdReportApi.getInstance().click(item);
        if (item.isReadyToGet()) {
            reward(item);
        } else if (item.isAdTask()) {
            CbdAdTaskMgr.instance().showAdTask(Global.getApp().currentActivity(), item);
        } else {
            dialog = new CbdCommonDialog(Global.getApp().currentActivity());
            dialog.showCBDDialog(this, item);
            dialog.setStatus(dialogStatus(item));
        }
    }

    /**
     * Checks run from the furthest step backward. For example, an installed task shows install
     * finished even though it is also downloaded. A fresh task first needs the install-packages
     * permission before it can download.
     */
    private int dialogStatus(CbdAppBean task) {
        if (task.isActived()) {
            return CbdTaskModel.TASK_ACTIVED;
        }
        if (task.isStayTask() || task.isInstallCompleted()) {
            return CbdTaskModel.TASK_INSTALL_FINISH;
        }
        if (task.isDownloading()) {
            return CbdTaskModel.TASK_DOWNLOADING;
        }
        if (task.isDownloadFailed()) {
            return CbdTaskModel.TASK_DOWNLOAD_FAILED;
        }
        if (task.isDownloaded()) {
            return CbdTaskModel.TASK_DOWNLOAD_FINISH;
        }
        return PermissionUtils.hasInstallPackagePermissions(Global.getContext())
                ? CbdTaskModel.TASK_READY_FOR_DOWNLOAD : CbdTaskModel.TASK_REQ_PERMISSION;
    }

    @Override
    public void sure(int status, CbdAppBean task) {
        switch (status) {
            case CbdTaskModel.TASK_REQ_PERMISSION:
                // dialog is the one opened in showNoticeTask; sure and cancel both dereference it.
                dialog.dismiss();
                PermissionUtils.showInstallPermissionActiviy("安装权限", "完成任务需要安装应用的权限");
                break;
            case CbdTaskModel.TASK_READY_FOR_DOWNLOAD:
                download(task);
                break;
            case CbdTaskModel.TASK_DOWNLOAD_FINISH:
                install(task);
                break;
            case CbdTaskModel.TASK_INSTALL_FINISH:
                open(task);
                break;
            case CbdTaskModel.TASK_ACTIVED:
                reward(task);
                break;
            default:
                // Any other status, such as downloading or download failed, cancels the task.
                cancel(status, task);
        }
    }

    @Override
    public void cancel(int status, CbdAppBean task) {
        // Cancels a running download, drops the tracked task, dismisses the dialog, then posts a
        // local refresh.
        if (downloadTask != null) {
            downloadTask.cancelTask();
        }
        downloadTask = null;
        task.cancel();
        taskData = null;
        dialog.dismiss();
        refresh(true);
    }

    private void setStep(CbdAppBean task, int taskStatus, int dialogStatus) {
        task.setTaskStatus(taskStatus);
        if (dialog != null) {
            dialog.setStatus(dialogStatus);
        }
        // The refresh is local so that the bus handler does not run onReturn.
        refresh(true);
    }

    private void download(CbdAppBean task) {
        // The task is tracked from the moment the download starts, which lets isRunning and
        // onReturn find it.
        taskData = task;
        CbdReportApi.getInstance().downStart(task);
        setStep(task, CbdAppBean.DOWNLOADING, CbdTaskModel.TASK_DOWNLOADING);
        downloadTask = new DownloadFileTask(Global.getContext(), task.package_name + ".apk", new IDownloadTask() {
            @Override
            public void downloadStart() {
            }

            @Override
            public void downloadEnd(String file) {
                CbdReportApi.getInstance().downEnd(task);
                task.filePath = file;
                // The path is stored on the task and in preferences so that isExistPkgFile can
                // find it later. Install then starts without waiting for a confirm.
                SharedPreUtils.getInstance().putString(KEY_APK + task.package_name, file);
                setStep(task, CbdAppBean.DOWNLOAD_COMPLETED, CbdTaskModel.TASK_DOWNLOAD_FINISH);
                install(task);
            }

            @Override
            public void downloadError() {
                setStep(task, CbdAppBean.DOWNLOAD_FAILED, CbdTaskModel.TASK_DOWNLOAD_FAILED);
            }

            @Override
            public void progress(int progress) {
            }

            @Override
            public void permission(String msg) {
                ToastUtils.show(msg);
            }
        });
        downloadTask.execute(task.getDownLoadUrl());
    }

    private void install(CbdAppBean task) {
        // Only the start of the install is reported. Completion is detected in onReturn once the
        // package counts as installed. An install exception is just logged and leaves the status
        // at download completed.
        CbdReportApi.getInstance().installStart(task);
        try {
            ActiveAppUtils.installApk(Global.getApp().currentActivity(), task.filePath);
        } catch (Exception e) {
            LogUtils.e(TAG, "install:" + e.getMessage());
        }
    }

    private void open(CbdAppBean task) {
        Intent intent = Global.getContext().getPackageManager().getLaunchIntentForPackage(task.package_name);
        // A missing launch intent means the app is not installed, and the task stays at its
        // current step.
        if (intent == null) {
            ToastUtils.show("请先安装应用");
            return;
        }
        taskData = task;
        task.setStartTime();
        setStep(task, CbdAppBean.STARTED, CbdTaskModel.TASK_INSTALL_FINISH);
        openTime = SystemClock.elapsedRealtime();
        Global.getApp().currentActivity().startActivity(intent);
    }

    /**
     * Back on the task list: an installed APK moves on to "open", an app kept open long enough is reported active.
     */
    private void onReturn() {
        // The ad-task check runs on every return, even when no CPD task is tracked.
        CbdAdTaskMgr.instance().onReturn();
        CbdAppBean task = taskData;
        if (task == null) {
            return;
        }
        // installEnd is reported only for a task still at DOWNLOAD_COMPLETED; because setStep then
        // moves it on, a later return does not report it again.
        if (task.task_status == CbdAppBean.DOWNLOAD_COMPLETED && task.isInstallCompleted()) {
            CbdReportApi.getInstance().installEnd(task);
            setStep(task, CbdAppBean.INSTALL_COMPLETED, CbdTaskModel.TASK_INSTALL_FINISH);
        } else if (task.task_status == CbdAppBean.STARTED) {
            // Counts whole seconds since open: a return after 45500 ms gives show_timer = 45,
            // which isActivedTime then judges.
            task.show_timer = (int) ((SystemClock.elapsedRealtime() - openTime) / 1000);
            if (!task.isActivedTime()) {
                ToastUtils.show("试玩时间不足，请再试玩一会");
                return;
            }
            // The status moves to ACTIVE_COMPLETED only when the report succeeds. On failure it
            // stays STARTED, so the next return reports again.
            NetUtils.INetCallBack cb = new NetUtils.INetCallBack() {
                @Override
                public void loadSuccess(String result) {
                    setStep(task, CbdAppBean.ACTIVE_COMPLETED, CbdTaskModel.TASK_ACTIVED);
                }

                @Override
                public void loadFailed(String err) {
                    ToastUtils.show("任务上报失败，请重试");
                }
            };
            if (task.isStayTask()) {
                CbdReportApi.getInstance().stay(task, cb);
            } else {
                CbdReportApi.getInstance().active(task, cb);
            }
        }
    }

    /**
     * Sends task_status 1. On code 0 it stores the first-done flag, clears taskData if it is this
     * very object, dismisses the dialog and posts a non-local refresh, which also runs onReturn.
     */
    void reward(CbdAppBean task) {
        XZGlobal.getRemoteApi().cbdReward(rewardReq(task.package_name, task.platform, 1)).compose(RxUtils::toSimpleSingle).subscribe(response -> {
            if (response.code != 0) {
                ToastUtils.show(response.msg);
                return;
            }
            SharedPreUtils.getInstance().putBoolean(KEY_FIRST_DONE, true);
            ToastUtils.show("恭喜获得" + task.getGold() + "金币");
            if (task == taskData) {
                taskData = null;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            refresh(false);
        }, e -> ToastUtils.show("领取失败，请重试"));
    }

    /**
     * Sends task_status 0. The dialog appears only when the server returns code 0 with data;
     * errors are only logged.
     */
    void unCompleteReward(String pkg, String platform) {
        XZGlobal.getRemoteApi().cbdUnCompleteReward(rewardReq(pkg, platform, 0)).compose(RxUtils::toSimpleSingle).subscribe(response -> {
            if (response.code == 0 && response.data != null) {
                new UnCompleteCbdCommonDialog(Global.getApp().currentActivity()).showCBDDialog(response.data);
            }
        }, e -> LogUtils.e(TAG, "uncomplete:" + e.getMessage()));
    }

    private AdTaskRewardC2S rewardReq(String pkg, String platform, int taskStatus) {
        AdTaskRewardC2S req = new AdTaskRewardC2S();
        req.device = device();
        req.package_name = pkg;
        req.ad_platform = platform;
        req.task_status = taskStatus;
        req.is_first = isFirstFlag();
        return req;
    }

    /**
     * Device identifiers sent with config, report and reward requests; CbdAdTaskMgr builds its
     * requests through this same method.
     */
    static Device device() {
        DeviceCore dc = DeviceCore.getInstance();
        Device device = new Device();
        device.oaid = dc.getOaid();
        device.imei = dc.getImei();
        device.android_id = dc.getAndroidId();
        device.vendor = dc.getBrand();
        device.model = dc.getModel();
        device.version = Global.getApp().getVersionName();
        return device;
    }

    /**
     * true means a refresh for the list only; false also makes this class run onReturn.
     */
    private void refresh(boolean local) {
        RefreshCbdTaskListEvent event = new RefreshCbdTaskListEvent();
        event.localRefresh = local;
        RxBus.getInstance().post(event);
    }
}
