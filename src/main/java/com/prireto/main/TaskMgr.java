/*
 * Opens third-party task, offer-wall and voice-ad screens for the current user through one lazily
 * created singleton. Most jump or show methods first report an app log event through
 * Global.talkData(), then make sure their SDK is set up, either once via a boolean flag on the
 * singleton or after checking that the config holds an id. They then launch the SDK screen with
 * the user's UID and device ids from DeviceCore. All app ids and keys come from
 * Global.getTaskConfig(). The voice-ad path runs a status check and only then hands off to
 * VoiceMgr, which reports the outcome to the caller's handler.
 */
package com.prireto.main;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ddfun.sdk.DdfunSdkManager;
import com.fendasz.moku.planet.entity.MokuOptions;
import com.fendasz.moku.planet.exception.MokuException;
import com.fendasz.moku.planet.helper.MokuHelper;
import com.sdk.zqluisdk.ZQLUIManager;
import com.lansalix.ad.entrance.IVoiceCheckStatusListener;
import com.lansalix.ad.entrance.JSpeechVoice;
import com.zenreren.articlesdk.XzArticleSdk;
import com.zenreren.articlesdk.callback.IXzArticleSdkInitCallback;
import com.zenreren.articlesdk.core.XzArticleCoreImpl;
import com.zenreren.articlesdk.exception.WelteNoException;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;
import com.xianwan.sdklibrary.helper.XWAdSdk;
import com.alneto.device.DeviceCore;
import com.alneto.interfaces.ITaskMgr;
import com.alneto.interfaces.IVoviceAdLogicHandler;
import com.alneto.model.ConfigMgr;
import com.alneto.model.Global;
import com.alneto.utils.LogUtils;
import com.welteno.cpd.ui.CbdTaskActivity;
import com.prireto.mgrs.VoiceMgr;

import java.util.HashMap;

public class TaskMgr implements ITaskMgr {
    static String TAG = "TaskMgr";
    private static volatile TaskMgr instance;


    /**
     * Double-checked locking: the volatile field lets the locked second null check see a fully
     * built instance, so concurrent first calls still create only one TaskMgr.
     */
    public static TaskMgr getInstance() {
        if (instance == null) {
            synchronized (TaskMgr.class) {
                if (instance == null) {
                    instance = new TaskMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化xw
     */
    private boolean isInitedXW = false;


    /**
     * The flag is set before XWAdSdk.init runs, so a later call skips init even if this one threw.
     */
    private void initXW() {
        if (isInitedXW) {
            return;
        }
        isInitedXW = true;
        XWAdSdk.init(Global.getApp().getContext(), Global.getTaskConfig().getXwAppId(), Global.getTaskConfig().getXwAppSecret());
        // SDK logging follows the app's debug mode, so release builds keep it off.
        XWAdSdk.showLOG(Global.isAppDebugMode());
    }

    @Override
    public void jumpToXW() {
        // Initialization happens lazily on the first jump, so callers need no separate setup call.
        initXW();

        HashMap<String, Object> objectHashMap = new HashMap<>();
        Global.talkData().reportAppLog("openning_xw", objectHashMap);

        long uid = Global.getUserInfo().getUID();

        // The UID becomes a decimal string by concatenation, for example 12345 becomes "12345".
        XWADPage.jumpToAD(new XWADPageConfig.Builder("" + uid).pageType(0)
                .actionBarBgColor("#FA6B24")
                .actionBarTitle("闲玩")
                .actionBarTitleColor("#FFFFFF")
                .msaOAID(DeviceCore.getInstance().getOaid())
                .setNoBottomTab(true)
                .setShowFloatMenu(true)
                .build());
    }

    @Override
    public void jumpToMG() {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        Global.talkData().reportAppLog("openning_mg", objectHashMap);

        String oaid = DeviceCore.getInstance().getOaid();
        String imei = DeviceCore.getInstance().getImei();
        long uid = Global.getUserInfo().getUID();
        MokuOptions mokuOptions = new MokuOptions();
        mokuOptions.putString("userId", "" + uid);//当前用户ID
        mokuOptions.putString("appId", Global.getTaskConfig().getMoguAppId());//appId
        mokuOptions.putString("appSecret", Global.getTaskConfig().getMoguAppSecret());//appSecret
        mokuOptions.putString("oaid", oaid);//设备唯一标识
        mokuOptions.putString("imei", imei);//设备唯一标识
        mokuOptions.putInteger("cutInType", 0);
        mokuOptions.putString("titleText", "蘑菇星球");//顶部文字
        mokuOptions.putString("titleColor", "#AEC7B1"); //顶部背景颜色
        mokuOptions.putString("statusBarColor", "#AEC7B1"); //状态栏颜色
        mokuOptions.putString("tabIndicatorColor", "#AEC7B1");
        mokuOptions.putString("titleBackColor", "#ffffff");//标题返回按钮颜色
        mokuOptions.putString("titleTextColor", "#ffffff");
        mokuOptions.putString("tabTextColor", "#D2E5CF");
        mokuOptions.putString("tabSelectedTextColor", "#AEC7B1");
        mokuOptions.putString("tabBackgroundColor", "#ffffff");
        // A MokuException from startSdk is only printed, so the caller gets no sign that the
        // screen did not open.
        try {
            MokuHelper.startSdk(Global.getContext(), mokuOptions);
        } catch (MokuException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initWeixinZhuan() {
        // With no id configured (null or empty), nothing is registered, and jumpToWeixinZhuan will
        // later open nothing.
        if (TextUtils.isEmpty(Global.getTaskConfig().getZhuanWxId())) {
            return;
        }

        XzArticleSdk.get().init(Global.getApp().getContext(), Global.getUserInfo().getWxApi(), Global.getTaskConfig().getZhuanWxId(), Global.getTaskConfig().getZhuanWxKey());

        // User setup runs on the main thread 3000 ms after SDK init. Its result is only logged,
        // and jumpToWeixinZhuan depends on that outcome.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // The money config is turned into a string by concatenation and passed together
                // with the currency label.
                XzArticleCoreImpl.get().initUser(
                        "" + Global.getUserInfo().getUID(),
                        "" + ConfigMgr.getInstance().getWxMoneyConfig(),
                        "金币",
                        new IXzArticleSdkInitCallback() {

                            @Override
                            public void initSuccess() {
                                LogUtils.i(TAG, "初始化成功");
                            }

                            @Override
                            public void initFailed(String msg) {
                                LogUtils.i(TAG, "初始化失败:" + msg);
                            }
                        });
            } catch (WelteNoException e) {
                e.printStackTrace();
            }
        }, 3000);
    }

    @Override
    public void initZhuanQain() {
        // Skips setup when no id is configured, leaving any earlier values on ZQLUIManager in
        // place.
        if (TextUtils.isEmpty(Global.getTaskConfig().getZhuanQianId())) {
            return;
        }
        ZQLUIManager.getInstance().setSaleId(Global.getTaskConfig().getZhuanQianId())
                .setKey(Global.getTaskConfig().getZhuanQianKey())
                .setcUid("" + Global.getUserInfo().getUID());
    }

    @Override
    public void jumpToZhuanQain() {
        // Config is re-applied on every jump. If the id is empty, init returns early and openTask
        // still runs with whatever was set before.
        initZhuanQain();
        ZQLUIManager.getInstance().openTask(Global.getApp().currentMainActivity());
    }

    @Override
    public void jumpToWeixinZhuan() {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        Global.talkData().reportAppLog("openning_wxzhuan", objectHashMap);
        // If the delayed user setup has not yet succeeded, for example within the first 3000 ms,
        // this call only records the log event.
        if (XzArticleCoreImpl.get().initIsSuccess()) {
            XzArticleCoreImpl.get().openArticleListActivity(Global.getApp().currentMainActivity());
        }
    }

    @Override
    public void showCbdTaskList() {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        Global.talkData().reportAppLog("openning_cbd", objectHashMap);
        CbdTaskActivity.openActivity(Global.getApp().currentMainActivity());
    }

    private boolean isInitDouDou = false;

    @Override
    public void showDdFunTask() {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        Global.talkData().reportAppLog("openning_doudou", objectHashMap);
        // Here the flag is set after init, so an exception in init leaves it false and the next
        // call tries again.
        if (!isInitDouDou) {
            DdfunSdkManager.init(Global.getApp().getContext(), Global.getTaskConfig().getDdfunAppId());
            isInitDouDou = true;
        }
        // Launch uses currentActivity, while the other jumps use currentMainActivity.
        DdfunSdkManager.launch(Global.getApp().currentActivity(), Global.getTaskConfig().getDdfunAppId(), DeviceCore.getInstance().getOaid());
    }

    private boolean isInitVoiceAd = false;


    @Override
    public void showVoiceAd(String rewardNotice, IVoviceAdLogicHandler handler) {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        Global.talkData().reportAppLog("openning_voicead", objectHashMap);
        // Init runs once per singleton, and the flag is set only after init returns.
        if (!isInitVoiceAd) {
            JSpeechVoice.init(Global.getApp().getContext(), Global.getTaskConfig().getVoiceAppId(), Global.getTaskConfig().getVoiceAppKey());
            isInitVoiceAd = true;
        }

        String oaid = DeviceCore.getInstance().getOaid();
        String imei = DeviceCore.getInstance().getImei();
        long uid = Global.getUserInfo().getUID();

        // The OAID is refreshed on every call, so an id that changes after init is still passed
        // on.
        JSpeechVoice.refreshOaid(DeviceCore.getInstance().getOaid());

        // On success the same rewardNotice and handler go to VoiceMgr.load. On failure the
        // handler, if present, gets "noad".
        IVoiceCheckStatusListener listener = new IVoiceCheckStatusListener() {
            @Override
            public void checkStatusSuccess() {
                VoiceMgr.getInstance().load(rewardNotice, handler);
            }

            @Override
            public void checkStatusFail() {
                if (handler != null) handler.onAdFailed("noad");
            }
        };

        JSpeechVoice.checkAdSpeechStatus(Global.getApp().currentActivity(), "" + uid, rewardNotice, 0, 0, listener);
    }


    public void shanHu(String key) {
        HashMap<String, Object> objectHashMap = new HashMap<>();
        Global.talkData().reportAppLog("openning_shanhu", objectHashMap);
    }

}
