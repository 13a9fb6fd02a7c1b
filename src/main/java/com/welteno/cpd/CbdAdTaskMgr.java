/*
 * Runs ad tasks. showAdTask reports "ready" and plays a reward video, through the ECPM reward
 * manager when appConfig().isTopOn() is set and through the plain reward manager otherwise. When
 * the video is dismissed, a rewarded play is reported "done" and rewarded through CbdMgr; any
 * other outcome asks for the uncompleted-task reward instead. Separately, each AdClickEvent
 * records the clicked sub-platform and starts the model's watch. startActiveLogic launches the
 * installed app and stores the start time. onReturn, called from CbdMgr.onReturn, then reports
 * "done" once the app stayed open long enough. platform, openTime and stayTime carry state between
 * these calls.
 */
package com.welteno.cpd;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.alneto.model.Global;
import com.alneto.utils.LogUtils;
import com.alneto.utils.RxBus;
import com.alneto.utils.RxUtils;
import com.alneto.utils.ToastUtils;
import com.welteno.http.bean.AdTaskInfo;
import com.welteno.http.packages.AdTaskReportC2S;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.XZGlobal;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.AdClickEvent;
import com.welteno.preload.RewardAdMgr;
import com.welteno.preload.group.RewardEcpmAdMgr;

/**
 * Ad task: a reward video shown for the task ("ready"); watched to the end it is reported "done" and rewarded, else the
 * uncompleted-task reward is shown. A click on the video starts CbdAdTaskModel's install watch: the new app is opened and,
 * kept open n seconds, reported "done" for the clicked platform on return.
 */
public class CbdAdTaskMgr {
    private static final String TAG = "CbdAdTaskMgr _CbdTask_";
    private static CbdAdTaskMgr instance;
    private final CbdAdTaskModel model = new CbdAdTaskModel();
    private String platform;
    private long openTime;
    private int stayTime;

    public static synchronized CbdAdTaskMgr instance() {
        if (instance == null) {
            instance = new CbdAdTaskMgr();
        }
        return instance;
    }

    private CbdAdTaskMgr() {
        // Subscribed once, because the singleton is built once. Each click overwrites platform, so
        // startActiveLogic reports the platform of the most recent click.
        RxBus.getInstance().toObservable(AdClickEvent.class).subscribe(event -> {
            platform = event.info.getSubPlatformName();
            model.start(CbdTaskDefine.AD_TASK_POS);
        });
    }

    public void showAdTask(Activity activity, CbdAppBean task) {
        report(task.package_name, task.platform, "ready");
        XZIAdLogicHandler handler = new XZIAdLogicHandler() {
            @Override
            public void onAdFailed(String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onAdDismissed(XZAdInfo adInfo) {
                if (adInfo != null && adInfo.getRewarded()) {
                    report(task.package_name, task.platform, "done");
                    CbdMgr.getInstance().reward(task);
                } else {
                    CbdMgr.getInstance().unCompleteReward(task.package_name, task.platform);
                }
            }
        };
        if (Global.appConfig().isTopOn()) {
            RewardEcpmAdMgr.getInstance().showAd(activity, handler, true);
        } else {
            RewardAdMgr.getInstance().showAd(activity, handler, true);
        }
    }

    /**
     * The model's watch is stopped first. Task info and timing are saved only when the package has
     * a launch intent, so an uninstalled package leaves openTime and stayTime from the previous
     * launch.
     */
    public void startActiveLogic(String pkg, String pos, int seconds) {
        model.stop();
        AdTaskInfo info = new AdTaskInfo();
        info.adchannel = platform;
        info.task_pos = pos;
        info.task_type = CbdTaskDefine.TASK_AD;
        info.pgk = pkg;
        Intent intent = Global.getContext().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return;
        }
        model.saveFromCompleteTask(info);
        stayTime = seconds;
        openTime = SystemClock.elapsedRealtime();
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Global.getContext().startActivity(intent);
    }

    void onReturn() {
        AdTaskInfo info = model.loadFromCompleteTask();
        // Nothing is reported unless the model confirms that this resume follows its own launch.
        // info is loaded before that check.
        if (!model.startFromResume()) {
            return;
        }
        // stayTime is in seconds and the elapsed time is in milliseconds. With seconds = 30, a
        // return after 30000 ms reports "done", while a return after 29999 ms reports nothing.
        if (SystemClock.elapsedRealtime() - openTime >= stayTime * 1000L) {
            report(info.pgk, info.adchannel, "done");
        }
    }

    private void report(String pkg, String platform, String action) {
        AdTaskReportC2S req = new AdTaskReportC2S();
        req.device = CbdMgr.device();
        req.package_name = pkg;
        req.ad_platform = platform;
        req.action = action;
        // The outcome is only logged, with the action and either the response code or the error
        // message.
        XZGlobal.getRemoteApi().cbdAdTaskReport(req).compose(RxUtils::toSimpleSingle)
                .subscribe(response -> LogUtils.i(TAG, action + ":" + response.code), e -> LogUtils.e(TAG, action + ":" + e.getMessage()));
    }
}
