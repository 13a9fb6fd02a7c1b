/*
 * Routes requests from the Unity game to the app's ad, login, network, task and utility managers,
 * and sends results back to the game. postMessage parses a JSON message and merges params_data
 * into the top-level map. It then dispatches on action_name to one of the static helpers, and for
 * actions that do not return early it sends an empty default reply. Ad listeners, server requests
 * and the login notices all end in callbackToGame, which sends a UnityReceiveData envelope on the
 * main thread to the Unity object and method named in the two static name fields. Reward ads share
 * one static handler field, which the shared listener reads and then clears.
 */
package com.sydetro.brigde;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.unity3d.player.UnityPlayer;
import com.alneto.dialogs.protocol.ProtocalActivity;
import com.alneto.events.FlowAdEvent;
import com.alneto.http.NetAes;
import com.alneto.http.bean.ConfigBean;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.model.ConfigMgr;
import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.PermissionUtils;
import com.alneto.utils.RxBus;
import com.alneto.utils.RxUtils;
import com.alneto.utils.ToastUtils;
import com.alneto.utils.Utils;
import com.alneto.widget.LoadingDialog;
import com.welteno.http.bean.AdResultData;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.AdMgr;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.RewardAdMgr;
import com.welteno.preload.group.FlowLoadAdMgr;
import com.welteno.preload.group.FullLoadAdMgr;
import com.welteno.preload.group.InterLoadAdMgr;
import com.welteno.preload.group.RewardEcpmAdMgr;
import com.sydetro.model.UserMgr;

import java.util.Map;

/**
 * Unity桥接接口
 */
public class UnityBridge {
    private static final String TAG = "UnityBridge";
    /**
     * These are public and non-final, so other code can reassign them, and every callback reads
     * their current values when it is sent.
     */
    public static String unityClassName = "SentManager";
    public static String unityRecieveFuncName = "OnMessageReceive";

    /**
     * These are the action_name strings postMessage compares against; removeAccont holds the value
     * removeAccount, which is what the game must send.
     */
    public class GameAction {
        public static final String requestNet = "requestNet";
        public static final String showReward = "showReward"; //显示激励视频
        public static final String showFullVideoAd = "showFullVideoAd"; //显示全屏视频
        public static final String showInster = "showInster"; //显示插屏
        public static final String loginWx = "loginWx"; //微信登录
        public static final String requestInstallPersmission = "requestInstallPersmission";
        public static final String removeAccont = "removeAccount";
        public static final String logOut = "logOut";
        public static final String shareApp = "shareApp";

        public static final String cbdCallBack = "cbdCallBack";
        public static final String checkDownloadTaskFromLocal = "checkDownloadTaskFromLocal";
        public static final String copyText = "copyText";
        public static final String saveImageToAlbum = "saveImageToAlbum";
        public static final String requestActivePersmission = "requestActivePersmission";
        public static final String taskJump = "taskJump";
    }

    /**
     * 处理游戏发来的消息.
     */
    public static void postMessage(String message) {
        //1 将传入的JSON字符串解析为Map对象
        Map<String, Object> paramsMap = Utils.converJsonToMap(message);
        // The cast assumes action_name is a string; any other JSON type throws ClassCastException
        // here.
        String actionName = (String) paramsMap.get("action_name");
        // Keys inside params_data are copied to the top level, overwriting top-level keys of the
        // same name, and params_data is then removed; e.g. {action_name:copyText,
        // params_data:{text:"hi"}} becomes {action_name:copyText, text:"hi"}, so later lookups
        // read a single level.
        if (paramsMap.containsKey("params_data")) {
            Map<String, Object> subParamsData = (Map<String, Object>) paramsMap.get("params_data");
            if (subParamsData != null) {
                paramsMap.putAll(subParamsData);
            }
            paramsMap.remove("params_data");
        }
        // handler is read after the merge, so it may come from either level of the message.
        String handler = (String) paramsMap.get("handler");

        // Without an action name nothing is dispatched, but the game still gets an error reply if
        // it supplied a handler.
        if (TextUtils.isEmpty(actionName)) {
            if (!TextUtils.isEmpty(handler)) {
                callbackToGame(handler, "", "action_name is empty");
            }
            return;
        }

        // Removing logic_api and route_path means only the remaining keys, including action_name
        // and handler, are sent to the server as request data.
        if (GameAction.requestNet.equals(actionName)) { //请求网络
            String logicApi = (String) paramsMap.get("logic_api");
            String routePath = (String) paramsMap.get("route_path");
            paramsMap.remove("logic_api");
            paramsMap.remove("route_path");
            requestServer(logicApi, routePath, paramsMap, handler);
            return;
        } else if (GameAction.showReward.equals(actionName)) { //显示激励视频
            showRewardAd((String) paramsMap.get("ui_type"), (String) paramsMap.get("pos"), handler);
            return;
        } else if (GameAction.showFullVideoAd.equals(actionName)) { //显示全屏视频
            showFullVideoAd((String) paramsMap.get("ui_type"), (String) paramsMap.get("pos"), handler);
            return;
        } else if (GameAction.showInster.equals(actionName)) { //显示插屏
            String uiType = (String) paramsMap.get("ui_type");
            showInsterAd((String) paramsMap.get("pos"), handler);
            return;
        } else if (GameAction.loginWx.equals(actionName)) { //微信登录
            loginWx(handler);
            return;
        } else if (GameAction.requestInstallPersmission.equals(actionName)) {
            requestInstallPersmission((String) paramsMap.get("pos"), handler);
            return;
        } else if (GameAction.taskJump.equals(actionName)) {  //申请安装权限
            requestInstallPersmission((String) paramsMap.get("pos"), handler);
            return;
        } else if (GameAction.logOut.equals(actionName)) {
            logOut(handler);
            return;
        } else if (GameAction.removeAccont.equals(actionName)) {
            removeAccount(handler);
            return;
        } else if (GameAction.cbdCallBack.equals(actionName)) {
            showCbdTaskList();
        } else if (GameAction.checkDownloadTaskFromLocal.equals(actionName)) {
            checkDownloadTaskFromLocal(handler);
            return;
        } else if (GameAction.shareApp.equals(actionName)) { //分享接口
            shareApp(paramsMap);
        } else if (GameAction.copyText.equals(actionName)) { //复制文本
            String text = (String) paramsMap.get("text");
            copyText(text);
        } else if (GameAction.saveImageToAlbum.equals(actionName)) { //保存图片
            String title = (String) paramsMap.get("title");
            String filePath = (String) paramsMap.get("pic_path");
            saveImageToAlbum(title, filePath);
        }
        //默认回调
        if (!TextUtils.isEmpty(handler)) {
            callbackToGame(handler, "", "");
        }
    }

    /**
     * The whole merged map, still holding action_name and handler, is passed to the share call on
     * the main thread.
     */
    public static void shareApp(Map params) {
        Global.getInstance().runOnMainThread(() -> {
            Global.getUserInfo().shareApp(params);
        });
    }

    /**
     * Runs on the calling thread and passes the handler along; postMessage returns right after, so
     * any reply comes from the user-info object.
     */
    public static void requestInstallPersmission(String furctionName, String handler) {
        Global.getUserInfo().requestInstallPersmission(furctionName, handler);
    }

    /**
     * Same user-info call as the install request, but with an empty handler string.
     */
    public static void requestActivePersmission(String furctionName) {
        Global.getUserInfo().requestActivePersmission(furctionName, "");
    }

    /**
     * Envelope sent to Unity. The handler is always set. error is set when the reply carries an
     * error; otherwise data holds the parsed reply JSON and stays null for an empty reply.
     */
    public static class UnityReceiveData {
        String error;
        JsonElement data;
        String handler;
    }

    /**
     * 在主线程把结果发送给Unity.
     */
    private static void callbackToGame(String handler, String jsonData, String errStr) {
        // An empty handler means the game is not waiting for a reply, so nothing is sent.
        if (TextUtils.isEmpty(handler)) {
            return;
        }

        UnityReceiveData data = new UnityReceiveData();
        data.handler = handler;
        // Parsing and UnitySendMessage happen on the main thread. A non-empty errStr takes
        // precedence, so jsonData is ignored whenever an error is given.
        Global.getInstance().runOnMainThread(() -> {
            if (!TextUtils.isEmpty(errStr)) {
                data.error = errStr;
            } else {
                if (!TextUtils.isEmpty(jsonData)) {
                    data.data = GsonUtils.getInstance().fromJson(jsonData, JsonElement.class);
                }
            }
            String text = GsonUtils.getInstance().toJson(data);
            UnityPlayer.UnitySendMessage(unityClassName, unityRecieveFuncName, text);
            LogUtils.i("NET_" + unityClassName + "-" + unityRecieveFuncName + "：", text);
        });
    }

    /**
     * Body of every ad reply; ecpm is floored to a whole number before sending.
     */
    static class AdComplete {
        boolean is_complete;
        String ad_platform;
        String sub_ad_platform;
        double ecpm;
    }

    /**
     * Set by showRewardAd and cleared by the shared listener. A second showRewardAd before the
     * first result arrives overwrites it, and the first result then goes to the newer handler.
     */
    private static String rewardAdHandler;
    /**
     * One listener serves both reward managers; it reads rewardAdHandler at callback time instead
     * of capturing a handler.
     */
    private static XZIAdLogicHandler adLogicHandler = new XZIAdLogicHandler() {
        @Override
        public void onAdDismissed(XZAdInfo info) {
            // Passes the ad info's rewarded flag to fromXZAdInfo, whereas the full-screen and
            // interstitial listeners pass true.
            adDismissLogic(AdResultData.fromXZAdInfo(info, info.getRewarded()), rewardAdHandler, "");
            rewardAdHandler = "";
        }

        @Override
        public void onAdFailed(String msg) {
            // A failure sends an empty result with error text "error", so callbackToGame drops the
            // AdComplete body and the game sees only the error.
            adDismissLogic(new AdResultData(), rewardAdHandler, "error");
            rewardAdHandler = "";
        }
    };

    /**
     * Copies the four result fields into AdComplete and floors ecpm (e.g. 37.8 becomes 37.0), then
     * sends it as reply data. A non-empty errStr makes callbackToGame send only the error.
     */
    public static void adDismissLogic(AdResultData adResultData, String handler, String errStr) {
        LogUtils.i(TAG, "is_complete:" + adResultData.is_complete + ",handler:" + handler + ",error:" + errStr);

        AdComplete data = new AdComplete();
        data.is_complete = adResultData.is_complete;
        data.ad_platform = adResultData.ad_platform;
        data.sub_ad_platform = adResultData.sub_ad_platform;
        data.ecpm = Math.floor(adResultData.ecpm); //向下取整

        callbackToGame(handler, GsonUtils.getInstance().toJson(data), "");
    }

    /**
     * 显示视频.
     */
    public static void showRewardAd(String ui_type, String pos_id, String handler) {
        // Stored in the shared field because adLogicHandler has no handler of its own; the ads-off
        // and approve branches below reply with the captured handler instead.
        rewardAdHandler = handler;
        Global.getInstance().runOnMainThread(() -> {
            Activity context = Global.getApp().currentActivity();
            LogUtils.i(TAG, "Handler:" + handler);
            // With ads off in config, the game is told at once that the reward completed, with
            // platform "topon". ecpm is Math.round(random*100), a whole number from 0 to 100, so
            // the later floor leaves it unchanged.
            if (!Global.appConfig().isOpenAd()) {
                AdResultData data = new AdResultData();
                data.ad_platform = "topon";
                data.is_complete = true;
                data.ecpm = Math.round(Math.random() * 100);
                adDismissLogic(data, handler, "");
            } else {
                if (Global.appConfig().isShowLoadingForShowRewardAd()) {
                    LoadingDialog.getInstance().showByNoticeText(context, "", 3000L, null);
                }
                // In approve state a full-screen video is shown instead, and its own listener
                // replies with the captured handler.
                if (ConfigMgr.getInstance().isApprove()) {
                    showFullVideoAd(ui_type, pos_id, handler); //审核状态下 改为播放全屏视频
                } else {
                    // isTopOn selects RewardEcpmAdMgr when true and RewardAdMgr otherwise; both
                    // report through adLogicHandler.
                    if (!Global.appConfig().isTopOn()) {
                        RewardAdMgr.getInstance().showAd(context, adLogicHandler, false);
                    } else {
                        RewardEcpmAdMgr.getInstance().showAd(context, adLogicHandler, false);
                    }
                }
            }
        });
    }

    /**
     * 显示全屏视频.
     */
    public static void showFullVideoAd(String ui_type, String pos_id, String funcHandler) {
        // Each reply path here sets is_complete true: ads off, a dismissed ad (fromXZAdInfo with
        // true) and a failed ad.
        Global.getInstance().runOnMainThread(() -> {
            Activity context = Global.getApp().currentActivity();
            if (!Global.appConfig().isOpenAd()) {
                AdResultData data = new AdResultData();
                data.is_complete = true;
                adDismissLogic(data, funcHandler, "");
            } else {
                LoadingDialog.getInstance().showByNoticeText(context, "", 500L, null);
                LogUtils.i(TAG, "Handler:" + funcHandler);
                FullLoadAdMgr.getInstance().showAd(context, new XZIAdLogicHandler() {
                    @Override
                    public void onAdDismissed(XZAdInfo info) {
                        AdResultData data = AdResultData.fromXZAdInfo(info, true);
                        adDismissLogic(data, funcHandler, "");
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        AdResultData data = new AdResultData();
                        data.is_complete = true;
                        adDismissLogic(data, funcHandler, "");
                    }
                });
            }
        });
    }

    //显示浮动广告
    public static void showFlowAd(String adType) {
        // Visibility is signalled on RxBus. This method posts an event with show set to true, and
        // hideFlowAd posts a new event without setting show. Both do nothing when ads are off in
        // config.
        if (Global.appConfig().isOpenAd()) {
            Global.getInstance().runOnMainThread(() -> {
                FlowAdEvent flowEvnet = new FlowAdEvent();
                flowEvnet.show = true;
                RxBus.getInstance().post(flowEvnet);
            });
        }
    }

    //隐藏浮动广告
    public static void hideFlowAd(String adType) {
        if (Global.appConfig().isOpenAd()) {
            Global.getInstance().runOnMainThread(() -> RxBus.getInstance().post(new FlowAdEvent()));
        }
    }

    /**
     * This overload passes no listener, so no result reaches the game; it shows on the main
     * activity rather than the current one.
     */
    public static void showInsterAd(String adType) {
        Global.getInstance().runOnMainThread(() -> {
            InterLoadAdMgr.getInstance().showAd(Global.getApp().currentMainActivity());
        });
    }

    /**
     * 显示插屏.
     */
    public static void showInsterAd(String pos_id, String funcHandler) {
        // Unlike full-screen video, a failed interstitial reports is_complete false with error
        // "error", so the game receives only the error.
        Global.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                InterLoadAdMgr.getInstance().showAd(Global.getApp().currentMainActivity(), new XZIAdLogicHandler() {
                    @Override
                    public void onAdDismissed(XZAdInfo info) {
                        AdResultData data = AdResultData.fromXZAdInfo(info, true);
                        adDismissLogic(data, funcHandler, "");
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        AdResultData data = new AdResultData();
                        data.is_complete = false;
                        adDismissLogic(data, funcHandler, "error");
                    }
                });
            }
        });
    }


    /**
     * 视频是否加载成功.
     */
    public static int isReadyToShow(String adType) {
        return AdMgr.isReadyToShow(adType);
    }

    /**
     * Reads the ecpm only from RewardEcpmAdMgr, the manager used for reward ads when isTopOn is
     * true.
     */
    public static double getNextVideoEcpm() {
        return RewardEcpmAdMgr.getInstance().getEcpm();
    }

    //下一个广告 渠道
    public static String getAdPlatform(String adType) {
        // Only the type "instl" has a platform lookup; any other type, including null, yields an
        // empty string.
        if ("instl".equals(adType)) {
            return InterLoadAdMgr.getInstance().getAdPlatformName();
        }
        return "";
    }

    public static boolean isAdPermission() {
        return PermissionUtils.hasInstallPackagePermissions(Global.getApp().currentActivity());
    }

    public static void checkDownloadTaskFromLocal(String funcHandler) {

    }

    /**
     * 显示赚钱页面
     */
    public static void showZqList() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getTaskMgr().jumpToZhuanQain();
        });
    }

    public static void showWxZhuan() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getTaskMgr().jumpToWeixinZhuan();
        });
    }

    /**
     * Also reached from the cbdCallBack action in postMessage, which replies to the game without
     * waiting for it.
     */
    public static void showCbdTaskList() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getTaskMgr().showCbdTaskList();
        });
    }

    /**
     * showMG and showRewardTaskList both call jumpToMG, and showXW and showXianWan both call
     * jumpToXW, so each pair reaches the same task-manager call.
     */
    public static void showMG() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getTaskMgr().jumpToMG();
        });
    }

    public static void showXW() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getTaskMgr().jumpToXW();
        });
    }

    //显示咸玩列表
    public static void showXianWan() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getTaskMgr().jumpToXW();
        });
    }


    public static void showRewardTaskList() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getTaskMgr().jumpToMG();
        });
    }

    /**
     * 微信登录.
     */
    public static void loginWx(String funcHandler) {
        // An empty handler aborts the login because callbackToGame could not route a result back.
        // In debug mode a toast also shows the message, and the error is logged in every case.
        if (TextUtils.isEmpty(funcHandler)) {
            //游戏开发调试使用
            if (Global.isAppDebugMode()) {
                ToastUtils.show("微信登录时 回调函数(funcHandler)不能空");
            }
            Log.e(TAG, "微信登录时 回调函数(funcHandler)不能空");
            return;
        }
        Global.getInstance().runOnMainThread(() -> {
            Global.getUserInfo().loginByWx(funcHandler);
        });
    }

    /**
     * 通知游戏
     */
    public static void noticeGameLoginSucess(String funcHandler) {
        // The success reply carries the user-info object serialised to JSON as data.
        callbackToGame(funcHandler, GsonUtils.getInstance().toJson(Global.getUserInfo().getUserInfo()), "");
    }

    /**
     * 通知游戏
     */
    public static void noticeGameLoginFailed(String funcHandler) {
        // The failure reply carries the error "login failed" and no data.
        callbackToGame(funcHandler, "", "login failed");
    }


    //通用 请求服务器
    public static void requestServer(String logicApi, String routePath, Map data, String handler) {
        Global.getRemoteApi().commonH5Request(logicApi, routePath, data)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(netBean -> {
                    // A null data field becomes an empty string before decryption. The decrypted
                    // text is sent as reply JSON, so callbackToGame parses it into data.
                    if (netBean.data == null) {
                        netBean.data = "";
                    }
                    try {
                        String decrypte = NetAes.decrypte(netBean.data);
                        LogUtils.i("NET_S2C_H5_1", decrypte);
                        callbackToGame(handler, decrypte, "");
                    } catch (Exception ex) {
                        // A decryption failure is sent as the exception's toString, which includes
                        // its class name.
                        callbackToGame(handler, "", ex.toString());
                    }
                }, throwable -> {
                    try {
                        LogUtils.e("NET_S2C_H5_1", throwable);
                        // A null throwable message leaves both error and data empty, so the game
                        // receives an envelope with only the handler. The surrounding catch
                        // discards any exception thrown while logging or posting.
                        callbackToGame(handler, "", throwable.getMessage());
                    } catch (Exception ex) {

                    }
                });
    }

    //显示提示信息
    public static void showToastMsg(String msg) {
        // Empty or null messages are dropped before anything is posted.
        if (TextUtils.isEmpty(msg)) return;
        Global.getInstance().runOnMainThread(() -> {
            ToastUtils.showOnlyOne(msg);
        });
    }

    /**
     * Returns 1 if the package is installed and 0 otherwise, including for an empty or null name.
     */
    public static int isPkgInstalled(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        boolean isInstalled = Utils.isPkgInstalled(Global.getContext(), pkgName);
        if (isInstalled) {
            return 1;
        }
        return 0;
    }

    //用户UID
    public static String getUID() {
        // Concatenation turns the UID into a string whatever its declared type.
        return "" + Global.getUserInfo().getUID();
    }

    public static void setVibrator(long ms) {
        // Vibrates for ms milliseconds through the system vibrator service, on the calling thread.
        Vibrator vibrator = (Vibrator) Global.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(ms);
    }

    public static void setMaxLevel(int maxLevel) {
        UserMgr.getIntance().setMaxLevel(maxLevel);
    }

    //获取配置
    public static String getConfig() {
        // A missing config is serialised as a default ConfigBean, so the game still gets a JSON
        // object; any exception yields an empty string.
        try {
            ConfigBean configBean = ConfigMgr.getInstance().getConfigBean();
            if (configBean == null) {
                configBean = new ConfigBean();
            }
            return GsonUtils.getInstance().toJson(configBean);
        } catch (Exception e) {
            return "";
        }
    }

    //获取用户数据
    public static String getUserInfo() {
        // A serialisation failure returns an empty string instead of throwing into the caller.
        try {
            return GsonUtils.getInstance().toJson(Global.getUserInfo().getUserInfo());
        } catch (Exception e) {
            return "";
        }
    }

    //是否已经登录
    public static boolean isLogin() {
        return Global.getUserInfo().isLogin();
    }

    public static void logOut(String funcHandler) {
        Global.getInstance().runOnMainThread(() -> {
            Global.getUserInfo().logout(funcHandler);
        });
    }

    public static void removeAccount(String funcHandler) {
        Global.getInstance().runOnMainThread(() -> {
            Global.getUserInfo().removeAccount(funcHandler);
        });
    }

    //获取登录Token
    public static String getUserToken() {
        return Global.getUserInfo().getToken();
    }

    //获取公共请求参数
    public static String getCommonParams() {
        // Builds a fresh ReqBaseBean and lets the remote API fill in its common fields, then
        // returns them to the game as JSON.
        ReqBaseBean baseBean = new ReqBaseBean();
        Global.getRemoteApi().setCommonParams(baseBean);
        return GsonUtils.getInstance().toJson(baseBean);
    }

    public static boolean isFlowAdReady() {
        return FlowLoadAdMgr.getInstance().isReady();
    }

    public static void appExit() {
        Global.getInstance().runOnMainThread(() -> {
            Global.getApp().stopAllAndExitApp();
        });
    }


    //保存图片到相册中
    public static void saveImageToAlbum(String saveName, String filePath) {
        Global.getInstance().runOnMainThread(() -> {
            // Argument order differs from this method's: createPicture takes the file path before
            // the name. postMessage supplies pic_path as filePath and title as saveName.
            Utils.createPicture(Global.getApp().currentActivity(), filePath, saveName);
        });
    }

    //复制文本内容到剪切板
    public static void copyText(String text) {
        Global.getInstance().runOnMainThread(() -> {
            Utils.copyText(Global.getApp().currentActivity(), text);
        });
    }

    //日志上报
    public static void reportAppLog(String event, String eventContent) {
        Global.talkData().reportAppLog(event, eventContent);
    }

    //打开隐私协议
    public static void showYinSi() {
        Global.getInstance().runOnMainThread(() -> {
            // The two agreement openers differ only in the integer passed to ProtocalActivity: 1
            // here and 2 in showXieYi.
            ProtocalActivity.openActivity(Global.getApp().currentActivity(), 1);
        });
    }

    //打开用户协议
    public static void showXieYi() {
        Global.getInstance().runOnMainThread(() -> {
            ProtocalActivity.openActivity(Global.getApp().currentActivity(), 2);
        });
    }

    public static String getVersionInfo() {
        // Joins version name and code with a dot; e.g. name 1.2.0 and code 15 give 1.2.0.15.
        return Global.getApp().getVersionName() + "." + Global.getApp().getVersionCode();
    }

}
