package com.welteno.cpd;

import android.app.Activity;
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
    private static final String KEY_APK = "cbd_apk_";
    private static final String KEY_FIRST_DONE = "cbd_first_done";
    private static CbdMgr instance;
    private AdConfigBean config = new AdConfigBean();
    private CbdAppBean taskData;
    private CbdCommonDialog dialog;
    private DownloadFileTask downloadTask;
    private long openTime;

    public static synchronized CbdMgr getInstance() {
        if (instance == null) {
            instance = new CbdMgr();
        }
        return instance;
    }

    private CbdMgr() {
        RxBus.getInstance().toObservable(RefreshCbdTaskListEvent.class).subscribe(e -> {
            if (!e.localRefresh) onReturn();
        });
        CbdConfigC2S req = new CbdConfigC2S();
        req.device = device();
        XZGlobal.getRemoteApi().cbdConf(req).compose(RxUtils::toSimpleSingle).subscribe(c -> {
            if (c.code == 0 && c.data != null) config = c.data;
        }, e -> LogUtils.e(TAG, "cbdConf:" + e.getMessage()));
    }

    public long getAppActiveTime() {
        return config.app_active_time;
    }

    public int isFirstFlag() {
        return config.is_first == 1 && !SharedPreUtils.getInstance().getBoolean(KEY_FIRST_DONE, false) ? 1 : 0;
    }

    public String isExistPkgFile(String pkg) {
        String path = SharedPreUtils.getInstance().getString(KEY_APK + pkg);
        return FileUtils.isExistFile(path) ? path : "";
    }

    public boolean isRunning(CbdAppBean item) {
        return taskData != null && taskData.isTargetPackage(item.package_name) && taskData.isRunning();
    }

    public CbdAppBean getTaskData() {
        return taskData;
    }

    public void showNoticeTask(CbdAppBean item) {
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

    private int dialogStatus(CbdAppBean t) {
        if (t.isActived()) return CbdTaskModel.TASK_ACTIVED;
        if (t.isStayTask() || t.isInstallCompleted()) return CbdTaskModel.TASK_INSTALL_FINISH;
        if (t.isDownloading()) return CbdTaskModel.TASK_DOWNLOADING;
        if (t.isDownloadFailed()) return CbdTaskModel.TASK_DOWNLOAD_FAILED;
        if (t.isDownloaded()) return CbdTaskModel.TASK_DOWNLOAD_FINISH;
        return PermissionUtils.hasInstallPackagePermissions(Global.getContext())
                ? CbdTaskModel.TASK_READY_FOR_DOWNLOAD_0 : CbdTaskModel.TASK_REQ_PREMISSION;
    }

    @Override
    public void sure(int status, CbdAppBean t) {
        switch (status) {
            case CbdTaskModel.TASK_REQ_PREMISSION:
                dialog.dismiss();
                PermissionUtils.showInstallPermissionActiviy("安装权限", "完成任务需要安装应用的权限");
                break;
            case CbdTaskModel.TASK_READY_FOR_DOWNLOAD_0:
                download(t);
                break;
            case CbdTaskModel.TASK_DOWNLOAD_FINISH:
                install(t);
                break;
            case CbdTaskModel.TASK_INSTALL_FINISH:
                open(t);
                break;
            case CbdTaskModel.TASK_ACTIVED:
                reward(t);
                break;
            default:
                cancel(status, t);
        }
    }

    @Override
    public void cancel(int status, CbdAppBean t) {
        if (downloadTask != null) downloadTask.cancelTask();
        downloadTask = null;
        t.cancel();
        taskData = null;
        dialog.dismiss();
        refresh(true);
    }

    private void setStep(CbdAppBean t, int taskStatus, int dialogStatus) {
        t.setTaskStatus(taskStatus);
        if (dialog != null) dialog.setStatus(dialogStatus);
        refresh(true);
    }

    private void download(CbdAppBean t) {
        taskData = t;
        CbdReportApi.getInstance().downStart(t);
        setStep(t, CbdAppBean.DOWNLOADING, CbdTaskModel.TASK_DOWNLOADING);
        downloadTask = new DownloadFileTask(Global.getContext(), t.package_name + ".apk", new IDownloadTask() {
            public void downloadStart() {
            }

            public void downloadEnd(String file) {
                CbdReportApi.getInstance().downEnd(t);
                t.filePath = file;
                SharedPreUtils.getInstance().putString(KEY_APK + t.package_name, file);
                setStep(t, CbdAppBean.DOWNLOAD_COMPLETED, CbdTaskModel.TASK_DOWNLOAD_FINISH);
                install(t);
            }

            public void downloadError() {
                setStep(t, CbdAppBean.DOWNLOAD_FAILED, CbdTaskModel.TASK_DOWNLOAD_FAILED);
            }

            public void progress(int progress) {
            }

            public void permission(String msg) {
                ToastUtils.show(msg);
            }
        });
        downloadTask.execute(t.getDownLoadUrl());
    }

    private void install(CbdAppBean t) {
        CbdReportApi.getInstance().installStart(t);
        try {
            ActiveAppUtils.installApk(Global.getApp().currentActivity(), t.filePath);
        } catch (Exception e) {
            LogUtils.e(TAG, "install:" + e.getMessage());
        }
    }

    private void open(CbdAppBean t) {
        Intent intent = Global.getContext().getPackageManager().getLaunchIntentForPackage(t.package_name);
        if (intent == null) {
            ToastUtils.show("请先安装应用");
            return;
        }
        taskData = t;
        t.setStartTime();
        setStep(t, CbdAppBean.STARTED, CbdTaskModel.TASK_INSTALL_FINISH);
        openTime = SystemClock.elapsedRealtime();
        Activity act = Global.getApp().currentActivity();
        act.startActivity(intent);
    }

    /**
     * Back on the task list: an installed APK moves on to "open", an app kept open long enough is reported active.
     */
    private void onReturn() {
        CbdAdTaskMgr.instance().onReturn();
        CbdAppBean t = taskData;
        if (t == null) return;
        if (t.task_status == CbdAppBean.DOWNLOAD_COMPLETED && t.isInstallCompleted()) {
            CbdReportApi.getInstance().installEnd(t);
            setStep(t, CbdAppBean.INSTALL_COMPLETED, CbdTaskModel.TASK_INSTALL_FINISH);
        } else if (t.task_status == CbdAppBean.STARTED) {
            t.show_timer = (int) ((SystemClock.elapsedRealtime() - openTime) / 1000);
            if (!t.isActivedTime()) {
                ToastUtils.show("试玩时间不足，请再试玩一会");
                return;
            }
            NetUtils.INetCallBack cb = new NetUtils.INetCallBack() {
                public void loadSuccess(String s) {
                    setStep(t, CbdAppBean.ACTIVE_COMPLETED, CbdTaskModel.TASK_ACTIVED);
                }

                public void loadFailed(String s) {
                    ToastUtils.show("任务上报失败，请重试");
                }
            };
            if (t.isStayTask()) CbdReportApi.getInstance().stay(t, cb);
            else CbdReportApi.getInstance().active(t, cb);
        }
    }

    void reward(CbdAppBean t) {
        XZGlobal.getRemoteApi().cbdReward(rewardReq(t.package_name, t.platform, 1)).compose(RxUtils::toSimpleSingle).subscribe(r -> {
            if (r.code != 0) {
                ToastUtils.show(r.msg);
                return;
            }
            SharedPreUtils.getInstance().putBoolean(KEY_FIRST_DONE, true);
            ToastUtils.show("恭喜获得" + t.getGold() + "金币");
            if (t == taskData) taskData = null;
            if (dialog != null) dialog.dismiss();
            refresh(false);
        }, e -> ToastUtils.show("领取失败，请重试"));
    }

    void unCompleteReward(String pkg, String platform) {
        XZGlobal.getRemoteApi().cbdUnCompleteReward(rewardReq(pkg, platform, 0)).compose(RxUtils::toSimpleSingle).subscribe(r -> {
            if (r.code == 0 && r.data != null) {
                new UnCompleteCbdCommonDialog(Global.getApp().currentActivity()).showCBDDialog(r.data);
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

    private void refresh(boolean local) {
        RefreshCbdTaskListEvent event = new RefreshCbdTaskListEvent();
        event.localRefresh = local;
        RxBus.getInstance().post(event);
    }
}
