/*
 * Holds one app task with its tracking URL lists and display fields, plus locally tracked
 * progress. Two status fields coexist: status holds the CbdTaskDefine code from the server side,
 * while task_status holds local progress from UNKNOWN to ACTIVE_COMPLETED. The query methods read
 * these, some also updating task_status or filePath as a side effect, and taskBtnText combines
 * them with CbdMgr to pick the button label.
 */
package com.welteno.cpd;

import android.text.TextUtils;

import com.alneto.model.Global;
import com.alneto.utils.FileUtils;
import com.alneto.utils.Utils;
import com.welteno.http.bean.CbdRewardBean;

import java.util.List;

/**
 * 应用任务的bean信息
 */
public class CbdAppBean {
    public String app_name;

    public String channel;

    public String filePath;

    public int show_timer;

    public String platform;

    public String package_name;
    public String description;
    public int status;

    public List<String> icons;

    public List<String> stay_url;
    public List<String> active_url;
    public List<String> show_url;
    public List<String> click_url;
    public List<String> download_start_url;
    public List<String> download_finish_url;
    public List<String> install_start_url;
    public List<String> install_finish_url;

    public List<String> step;
    public List<String> tips;
    public List<String> images;

    public List<String> download_url;
    public String task_title;
    public String remark;
    public int count;
    public String task_type;
    public String tip_msg;
    public CbdRewardBean reward;
    public long downId;

    /**
     * Local progress values for task_status, kept apart from the codes in status.
     */
    public static final int UNKNOWN = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOAD_COMPLETED = 2;
    public static final int DOWNLOAD_PAUSE = 3;
    public static final int INSTALL_COMPLETED = 4;
    public static final int ACTIVE_COMPLETED = 5;
    public static final int DOWNLOAD_FAILED = 6;
    public static final int STARTED = 7;

    public int task_status = 0;

    public int size;

    /**
     * Copies only the four locally tracked fields onto target, leaving its other fields unchanged.
     */
    public void initCustomParams(CbdAppBean target) {
        target.setTaskStatus(task_status);
        target.filePath = filePath;
        target.downId = downId;
        target.show_timer = show_timer;
    }

    /**
     * Resets exactly the fields initCustomParams copies.
     */
    public void cancel() {
        this.show_timer = 0;
        setTaskStatus(UNKNOWN);
        this.filePath = "";
        this.downId = 0;
    }

    public void setStartTime() {
        this.show_timer = 0;
    }

    /**
     * Example: with CbdMgr returning 30 and show_timer at 30 this is true; at 29 it is false.
     */
    public boolean isActivedTime() {
        return show_timer >= getValidTime();
    }

    private long getValidTime() {
        return CbdMgr.getInstance().getAppActiveTime();
    }

    public String getDownLoadUrl() {
        if (download_url == null || download_url.size() == 0)
            return "";

        return download_url.get(0);
    }

    /**
     * A null or empty argument gives false, and a null package_name never matches.
     */
    public boolean isTargetPackage(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        return packageName.equals(package_name);
    }

    public void setTaskStatus(int taskStatus) {
        this.task_status = taskStatus;
    }

    public boolean isDownloading() {
        return task_status == DOWNLOADING;
    }

    public boolean isDownloadPause() {
        return task_status == DOWNLOAD_PAUSE;
    }

    public boolean isDownloadFailed() {
        return task_status == DOWNLOAD_FAILED;
    }

    public boolean isActived() {
        return task_status == ACTIVE_COMPLETED;
    }


    /**
     * Marks the task INSTALL_COMPLETED when the package is found, but never moves it back when it
     * is not.
     */
    public boolean isInstallCompleted() {
        boolean result = Utils.isPkgInstalled(Global.getApp().currentMainActivity(), package_name);
        if (result)
            setTaskStatus(INSTALL_COMPLETED);
        return result;
    }

    /**
     * When the file at filePath is missing, filePath is overwritten with the CbdMgr lookup result,
     * even an empty one, and only a non-empty result counts as downloaded.
     */
    public boolean isDownloaded() {
        boolean isExist = FileUtils.isExistFile(filePath);

        if (!isExist && !TextUtils.isEmpty(filePath = CbdMgr.getInstance().isExistPkgFile(package_name))) {
            return true;
        }

        return isExist;
    }

    public boolean isTargetDownId(long id) {
        return downId == id;
    }

    public int getGold() {
        return reward != null ? reward.gold : 0;
    }

    /**
     * Any local status other than UNKNOWN and ACTIVE_COMPLETED counts as running, including paused
     * and failed downloads.
     */
    public boolean isRunning() {
        if (task_status == UNKNOWN)
            return false;

        return !isActived();
    }

    public String getTaskStatusText() {
        if (isRunning())
            return "任务进行中";

        return "";
    }

    public boolean isUnCompletedTask() {
        return status == CbdTaskDefine.TASK_STATUS_UNCOMPLETED;
    }

    public boolean isCompletedTask() {
        return status == CbdTaskDefine.TASK_STATUS_COMPLETED;
    }

    public boolean isReadyToGet() {
        return status == CbdTaskDefine.TASK_STATUS_READY_TO_GET;
    }

    /**
     * task_type must be non-null for this and the next two checks.
     */
    public boolean isCbdTask() {
        return task_type.equals(CbdTaskDefine.TASK_CBD);
    }

    public boolean isStayTask() {
        return task_type.equals(CbdTaskDefine.TASK_STAY);
    }

    public boolean isAdTask() {
        return task_type.equals(CbdTaskDefine.TASK_AD);
    }

    /**
     * Checks run in priority order: a reward ready to claim wins over local progress, then a
     * completed server status, then the running state CbdMgr reports, and only then the task type.
     */
    public String taskBtnText() {
        if (isReadyToGet()) {
            return "领取";
        }

        if (isRunning())
            return "取消任务";

        if (isCompletedTask())
            return "明日再来";

        if (CbdMgr.getInstance().isRunning(this))
            return "取消任务";

        if (isStayTask())
            return "去打开";

        if (isCbdTask())
            return "去完成";

        if (isAdTask()) {
        }

        return "去完成";
    }
}
