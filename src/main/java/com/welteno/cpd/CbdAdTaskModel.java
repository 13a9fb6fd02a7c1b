/*
 * Watches for an app installed after a task starts and hands it to CbdAdTaskMgr. start snapshots
 * the installed package list and stores it with a timestamp and pos. A 5-second timer then diffs
 * the current list against the snapshot and passes the first new package on. The stored snapshot
 * lets startFromLocal resume the watch within the configured install timeout, and a stored
 * completed task takes precedence over that resume. stop resets all of this in-memory and stored
 * state.
 */
package com.welteno.cpd;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alneto.model.ConfigMgr;
import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.Utils;
import com.welteno.http.bean.AdTaskInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CbdAdTaskModel {
    private static final String TAG = "AdClickAppActiveTask";
    private static final String LOCAL_PKG_LIST = "LOCAL_PKG_LIST";
    private static final String LOCAL_PKG_LIST_SAVED_TIME = "LOCAL_PKG_LIST_SAVED_TIME";
    private static final String LOCAL_COMPLETE_TASK = "LOCAL_COMPLETE_TASK";
    private static final String LOCAL_TASK_POS = "LOCAL_TASK_POS";

    private List<String> pkgList = new ArrayList<>();

    private String pos;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs for about 100,000 seconds, so in practice it posts a check every 5 seconds until stop
     * cancels it.
     */
    private CountDownTimer timer = new CountDownTimer(100000000L, 5000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mainHandler.post(checkInstallRunnable);
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "等待安装onFinish。。。。。");
        }
    };

    private Runnable checkInstallRunnable = () -> checkNewPkg();

    /**
     * Example: snapshot [a, b] and current [a, b, c] leave [c], so c is passed on with pos; when
     * nothing new is installed the list is empty and nothing happens.
     */
    private void checkNewPkg() {
        List<String> apps = Utils.getAppPkgList(Global.getContext());
        diffPgk(apps);

        if (apps.size() > 0) {
            String targetPkg = apps.get(0);
            if (!TextUtils.isEmpty(targetPkg)) {
                CbdAdTaskMgr.instance().startActiveLogic(targetPkg, pos, 3);
            }
        }
    }

    /**
     * The snapshot is stored as a set, so duplicates and order are lost; the timestamp drives
     * isWaitInstallTimeOut.
     */
    private void saveToLocal() {
        HashSet<String> set = new HashSet<>();
        set.addAll(pkgList);
        SharedPreUtils.getInstance().putStringSet(LOCAL_PKG_LIST, set);
        SharedPreUtils.getInstance().putLong(LOCAL_PKG_LIST_SAVED_TIME, System.currentTimeMillis());
        SharedPreUtils.getInstance().putString(LOCAL_TASK_POS, pos);
    }

    private void clearLocal() {
        HashSet<String> set = new HashSet<>();
        SharedPreUtils.getInstance().putStringSet(LOCAL_PKG_LIST, set);
        SharedPreUtils.getInstance().putLong(LOCAL_PKG_LIST_SAVED_TIME, 0);
        SharedPreUtils.getInstance().putString(LOCAL_TASK_POS, "");
    }

    /**
     * A zero timestamp, as written by clearLocal, counts as timed out. Example: saved 10,000 ms
     * ago with getAppTimeOutInstall returning 60,000 gives false, so resuming is still allowed.
     */
    private boolean isWaitInstallTimeOut() {
        long savedTime = SharedPreUtils.getInstance().getLong(LOCAL_PKG_LIST_SAVED_TIME, 0);

        if (savedTime == 0)
            return true;

        long stime = System.currentTimeMillis() - savedTime;

        return stime > ConfigMgr.getInstance().getAppTimeOutInstall();
    }

    /**
     * stop runs first so an earlier watch, its pending check and its stored state are discarded
     * before the new snapshot is taken.
     */
    public void start(String pos) {
        stop();
        this.pos = pos;

        Log.i(TAG, "AdTaskModel is starting");
        pkgList = Utils.getAppPkgList(Global.getContext());
        saveToLocal();

        timer.start();
    }

    /**
     * Removes every snapshot package from apps in place, repeats included, leaving only packages
     * absent when the watch started.
     */
    private void diffPgk(List<String> apps) {
        apps.removeAll(pkgList);
    }

    /**
     * A stored completed task only triggers stop, which also erases that task, so a second call
     * returns false.
     */
    public boolean startFromResume() {
        AdTaskInfo taskInfo = loadFromCompleteTask();
        if (taskInfo != null) {
            stop();
            return true;
        } else {
            LogUtils.i(TAG, "返回app时执行,没有任务继续");
            return false;
        }
    }

    public boolean startFromLocal() {
        if (startFromResume()) {
            return true;
        }

        boolean needCheckInstall = false;

        Set<String> set = SharedPreUtils.getInstance().getStringSet(LOCAL_PKG_LIST);

        if (set != null && set.size() != 0)
            needCheckInstall = true;

        if (isWaitInstallTimeOut()) {
            needCheckInstall = false;
        }

        //需要检测新安装,延迟2秒再监听安装
        if (needCheckInstall) {
            // Only one delayed check runs here; the periodic timer is not restarted. clearLocal
            // after restoring means a later restart cannot resume the same watch again.
            pos = SharedPreUtils.getInstance().getString(LOCAL_TASK_POS);
            pkgList.clear();
            pkgList.addAll(set);
            mainHandler.postDelayed(checkInstallRunnable, 2000);
            clearLocal();
        }

        return needCheckInstall;
    }

    public void saveFromCompleteTask(AdTaskInfo taskInfo) {
        LogUtils.i(TAG, "任务存在本地了，返回app时再处理");
        String json = GsonUtils.getInstance().toJson(taskInfo);
        SharedPreUtils.getInstance().putString(LOCAL_COMPLETE_TASK, json);
    }

    public AdTaskInfo loadFromCompleteTask() {
        String json = SharedPreUtils.getInstance().getString(LOCAL_COMPLETE_TASK);
        if (TextUtils.isEmpty(json)) {
            LogUtils.i(TAG, "返回app时本地没有任务");
            return null;
        } else {
            LogUtils.i(TAG, "返回app时本地有任务:" + json);
            return GsonUtils.getInstance().fromJson(json, AdTaskInfo.class);
        }
    }

    /**
     * Removing the callback also cancels a delayed check posted by startFromLocal, not just a
     * queued timer tick.
     */
    public void stop() {
        Log.i(TAG, "AdTaskModel is stoped");
        timer.cancel();
        pkgList.clear();
        clearLocal();
        pos = "";
        SharedPreUtils.getInstance().putString(LOCAL_COMPLETE_TASK, "");
        mainHandler.removeCallbacks(checkInstallRunnable);
    }
}
