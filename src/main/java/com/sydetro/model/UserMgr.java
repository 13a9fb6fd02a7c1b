/*
 * Keeps the signed-in user's profile as a singleton, holding a UserInfoBean in memory and saving
 * it as JSON in shared preferences, and runs login, logout, invite binding, level reporting and
 * WeChat sharing around that profile. initGlobalEvent subscribes to bus events: focus changes
 * drive the splash ad and config reload, logout events mark the saved profile, and WeChat auth
 * results go to loginByCodeToServer. That method posts LoginSuccessEvent or LoginFailedEvent,
 * carrying the handler string that sendWx sent out as the auth state. Most getters refresh
 * infoBean through getUserInfo and return a fixed default when no profile is stored. The static
 * IWXAPI is created only inside getIntance, so every WeChat call depends on the singleton having
 * been built.
 */
package com.sydetro.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TDGAAccount;
import com.alneto.cheat.CheatUtils;
import com.alneto.device.DeviceCore;
import com.alneto.events.AppFocusEvent;
import com.alneto.events.EnterGameEvent;
import com.alneto.events.LoginFailedEvent;
import com.alneto.events.LoginSuccessEvent;
import com.alneto.events.LogoutEvent;
import com.alneto.events.SplashAdEvent;
import com.alneto.events.WXLoginEvent;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.http.bean.UserInfoBean;
import com.alneto.http.packages.BindWxC2S;
import com.alneto.http.packages.InviteBindC2S;
import com.alneto.http.packages.NewUserC2S;
import com.alneto.interfaces.IUserInfo;
import com.alneto.model.ConfigMgr;
import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetUtils;
import com.alneto.utils.PermissionUtils;
import com.alneto.utils.RxBus;
import com.alneto.utils.RxUtils;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.ToastUtils;
import com.alneto.utils.Util;
import com.alneto.utils.Utils;
import com.alneto.version.VersionMgr;
import com.alneto.widget.LoadingDialog;
import com.sydetro.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserMgr implements IUserInfo {
    /**
     * Shared-preference keys. LAST_FOCUS_TIME_ID holds a System.currentTimeMillis value written on
     * each background switch and each time the splash ad is triggered.
     */
    private static final String ANDROID_ID = "ANDROID_ID";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String SHUMENG_DEVICE_ID = "SHUMENG_DEVICE_ID";
    private static final String LAST_FOCUS_TIME_ID = "LAST_FOCUS_TIME_ID";
    private static final String TAG = "UserMgr";
    public static final String INVITE_KEY = "INVITE_KEY_CODE";
    public static final String PROTOCAL_ID = "PROTOCAL_ID";
    public static final String DAY_INIT_KEY = "DAY_INIT_KEY";
    public static final String INSTALL_APP_TASK_COUNT_KEY = "INSTALL_APP_TASK_COUNT_KEY";
    public static final String USE_MAX_LEVEL_INIT_KEY = "USE_MAX_LEVEL_INIT_KEY";
    private static final Integer THUMB_SIZE = 200;
    /**
     * Preference key under which saveUserInfo stores the profile JSON; an empty string there means
     * no profile.
     */
    public static String USER_INFO = "USER_INFO";
    /**
     * Built lazily by getIntance, together with api.
     */
    private static UserMgr _instance;
    private static IWXAPI api;//微信api
    /**
     * In-memory copy of the profile; null means either nothing is stored or the cache was cleared
     * by saveUserInfo(null) or clearToken.
     */
    private UserInfoBean infoBean;
    /**
     * Last funcHandler given to loginByWx or loginByWxForSplash, returned unchanged by
     * getLoginHandler.
     */
    private String loginHandler;

    /**
     * Creates the instance and the WeChat API in one step, so api is set whenever an instance
     * exists; the app id is registered later, in the login methods.
     */
    public static UserMgr getIntance() {
        if (_instance == null) {
            _instance = new UserMgr();
            api = WXAPIFactory.createWXAPI(Global.getContext(), Global.appConfig().getWxAppId(), false);
        }
        return _instance;
    }

    /**
     * infoBean is still null here, so getUserInfo parses the stored JSON, and the result is kept
     * as the cache for later calls.
     */
    private UserMgr() {
        infoBean = getUserInfo();
    }

    /**
     * Each call adds fresh bus subscriptions, so calling it twice makes every event run its
     * handler twice.
     */
    public void initGlobalEvent() {
        listenAppFocus();
        loginHandle();
    }


    /**
     * 自己处理app 双进屏
     */
    private void listenAppFocus() {
        RxBus.getInstance().toObservable(AppFocusEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(appFocusEvent -> {
            // Defaults to 0 when never written, so the first return to the foreground after
            // install passes the time check.
            long splashTime = SharedPreUtils.getInstance().getLong(LAST_FOCUS_TIME_ID, 0);
            //满足后台切换过来 && 进程不是刚被踢掉
            if (appFocusEvent.isForeground && !appFocusEvent.isFristTime) {
                // Elapsed milliseconds since the last recorded time. Example: the app goes to the
                // background at 1000 and returns at 40000 with a splash time of 30000; 39000 >
                // 30000, so the ad is triggered.
                if ((System.currentTimeMillis() - splashTime) > ConfigMgr.getInstance().getSplashAdTime()) {

                    // The ad event is posted only when MainActivity is in front, but the timestamp
                    // below is still updated, so the interval restarts either way.
                    if (Global.getApp().currentMainActivity() instanceof MainActivity) {
                        SplashAdEvent event = new SplashAdEvent();
                        event.show = true;
                        RxBus.getInstance().post(event);
                    }
                    LogUtils.i(TAG, "listenAppFocus: ActiveSplashActivity");
                    SharedPreUtils.getInstance().putLong(LAST_FOCUS_TIME_ID, System.currentTimeMillis());
                }

                // 前台监听配置刷新
                ConfigMgr.getInstance().reloadConfigs();

            } else {
                //后台
                SharedPreUtils.getInstance().putLong(LAST_FOCUS_TIME_ID, System.currentTimeMillis());
            }
            // 刷新手机状态
            CheatUtils.refreshPhoneState();
        });
    }

    private void loginHandle() {
        //logout
        RxBus.getInstance().toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(logoutEvent -> {
            // Marks the saved profile with status 2 instead of deleting it. With no profile,
            // saveUserInfo(null) just writes the empty string again.
            UserInfoBean userInfoBean = UserMgr.getIntance().getUserInfo();
            if (userInfoBean != null) userInfoBean.status = 2;
                UserMgr.getIntance().saveUserInfo(userInfoBean);
        });
        //用户绑定
        RxBus.getInstance().toObservable(WXLoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(wxLoginEvent -> {
            LogUtils.w(TAG, "用户微信绑定" + wxLoginEvent.state + ",code:" + wxLoginEvent.code);
            // The event's state is the handler string given to sendWx, so it is routed back to
            // whichever caller started the login.
            getIntance().loginByCodeToServer(wxLoginEvent);
            VersionMgr.getInstance().isMain = true;
        });
    }

    /**
     * 绑定wx账
     *
     * @param wxLoginEvent
     */
    public Disposable loginByCodeToServer(WXLoginEvent wxLoginEvent) {
        // Returns null when state is null (nothing is sent) or when the code is empty; otherwise
        // it returns the request's Disposable so the caller can cancel it.
        Disposable disposable = null;
        if (wxLoginEvent.state != null) {
            // An empty auth code counts as a failed login at once, with no server call; the state
            // is still passed along as the handler.
            if (TextUtils.isEmpty(wxLoginEvent.code)) {
                ToastUtils.show("微信登录失败");
                getIntance().enterLoginFailed(wxLoginEvent.state);
                return null;
            }
            BindWxC2S bindWxC2S = new BindWxC2S();
            bindWxC2S.pay_type = "wechat";
            bindWxC2S.code = wxLoginEvent.code;
            // wxkey and confirm are forwarded only when confirm is 1; otherwise they are left
            // unset on the request.
            if (wxLoginEvent.confirm == 1) {
                bindWxC2S.wxkey = wxLoginEvent.wxkey;
                bindWxC2S.confirm = wxLoginEvent.confirm;
            }
            disposable = Global.getRemoteApi().login(bindWxC2S)
                    .compose(RxUtils::toSimpleSingle)
                    .doOnSuccess(content -> {
                        // This step only logs a nonzero code; the success and failure handling is
                        // in subscribe below.
                        if (content.code != 0) {
                            LogUtils.w(TAG, "用户微信登录授权后，服务器认证失败");
                        }
                    })
                    .compose(RxUtils::toSimpleSingle)
                    .subscribe(bindWxS2C -> {
                        // The profile is saved before initTDAccount runs, because that method
                        // reads the token from the newly cached profile.
                        if (bindWxS2C.code == 0) {
                            getIntance().saveUserInfo(bindWxS2C.data);
                            getIntance().enterLoginSucess(wxLoginEvent.state);
                            initTDAccount();
                            LogUtils.i(TAG, "用户微信绑定成功");
                        }else if(bindWxS2C.code!=0){
                            getIntance().enterLoginFailed(wxLoginEvent.state);
                            if(!TextUtils.isEmpty(bindWxS2C.msg)){
                                ToastUtils.showOnlyOne(bindWxS2C.msg);
                            }
                        }

                    }, (e) -> {
                        // Network or parse errors fail the login the same way a rejected code
                        // does.
                        ToastUtils.show("微信登录异常");
                        getIntance().enterLoginFailed(wxLoginEvent.state);
                        LogUtils.e(TAG, "用户微信登录3", e);
                    });
        }
        return disposable;
    }

    /**
     * 新用户渠道来源
     */
    public void userVisit(final NetUtils.INetCallBack netCallBack) {
        LogUtils.i(TAG, "新用户注册开始...");
        // Registers or restores this install's user. The callback receives "0" on success and
        // otherwise a failure string: the server code, "20004", or "3" for a network error.
        NewUserC2S newUserC2S = new NewUserC2S();
        Global.getRemoteApi().newUserC2S(newUserC2S)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(newUserS2CContent -> {
                    // Code 20004 wipes the stored profile before reporting failure.
                    if (newUserS2CContent.code == 20004) {
                        getIntance().clearToken();
                        if (netCallBack != null) netCallBack.loadFailed("20004");
                    } else {
                        // Null data is checked before the code, so even code 0 with no data is
                        // reported as a failure, with a toast.
                        if (newUserS2CContent.data == null) {
                            ToastUtils.show("服务器异常:" + newUserS2CContent.msg);
                            if (netCallBack != null) {
                                netCallBack.loadFailed("" + newUserS2CContent.code);
                            }
                        } else if (newUserS2CContent.code == 0) {
                            // The profile is saved first, so inviteBind and later getters see it,
                            // and the app channel is set from the returned group.
                            getIntance().saveUserInfo(newUserS2CContent.data);
                            Global.getApp().setAppChannel(newUserS2CContent.data.group);
                            LogUtils.i(TAG, "新用户初始化成功...");
                            getIntance().inviteBind();
                            if (netCallBack != null) netCallBack.loadSuccess("0");
                        } else {
                            if (netCallBack != null) netCallBack.loadFailed("" + newUserS2CContent.code);
                        }
                    }
                }, (e) -> {
                    LogUtils.i(TAG, "新用户初始化网络错误关闭..." + e.toString());
                    if (netCallBack != null) netCallBack.loadFailed("3");
                });
    }

    @Override
    public boolean isDebugUser() {
        UserInfoBean userInfoBean = getUserInfo();
        if (userInfoBean == null) return false;
        // Only debug == 1 counts; a missing profile is never a debug user.
        return userInfoBean.debug == 1 ? true : false;
    }

    public long getTs() {
        UserInfoBean userInfoBean = getUserInfo();
        if (userInfoBean == null) {
            return 0L;
        }
        return userInfoBean.ts;
    }

    public boolean isAgreedProtocal() {
        // Any non-empty stored value counts as agreement; the content is not checked.
        String protocal = SharedPreUtils.getInstance().getString(PROTOCAL_ID);
        return !TextUtils.isEmpty(protocal);
    }

    /**
     * 邀请请求
     */
    public void inviteBind() {
        // The invite code comes from the clipboard of the current activity. Nothing is sent when
        // it is empty, when a bind already succeeded, or when it lacks the configured prefix.
        String inviteCode = Utils.getClipboardContent(Global.getApp().currentActivity());
        if (TextUtils.isEmpty(inviteCode)) return;
        // INVITE_KEY is set to 1 only after a successful bind, so failed attempts are retried on
        // the next call.
        int bindResult = SharedPreUtils.getInstance().getInt(INVITE_KEY, 0);
        if (bindResult == 1) {
            return;
        }
        String prefix = Global.appConfig().geGetInVitePrefix();
        if (!inviteCode.startsWith(prefix)) {
            return;
        }
        if (Global.isAppDebugMode()) ToastUtils.show("剪贴版本内容：" + inviteCode);
        InviteBindC2S inviteBindC2S = new InviteBindC2S();
        inviteBindC2S.code = inviteCode;
        LogUtils.i(TAG, "inviteBind:");
        Global.getRemoteApi().inviteBind(inviteBindC2S).compose(RxUtils::toSimpleSingle).subscribe(basePackage -> {
            if (basePackage.code == 0) {
                if (Global.isAppDebugMode()) ToastUtils.show("被邀请成功");
                LogUtils.i(TAG, "InviteBindC2S 请求成功");
                SharedPreUtils.getInstance().putInt(INVITE_KEY, 1);
            } else {
                if (Global.isAppDebugMode()) ToastUtils.show(basePackage.msg);
                LogUtils.i(TAG, "InviteBindC2S 请求失败:-->" + basePackage.msg);
            }
        }, (e) -> {
            if (Global.isAppDebugMode()) ToastUtils.show("InviteBindC2S:" + e.getMessage());
            LogUtils.i(TAG, "InviteBindC2S 请求失败:-->" + e.getMessage());
        });
    }

    public void dayInit() {
        String dateStr = new SimpleDateFormat("yyyy年MM月dd日")
                .format(new java.util.Date(System.currentTimeMillis()));
        String lastDate = SharedPreUtils.getInstance().getString(DAY_INIT_KEY);
        if (!TextUtils.isEmpty(lastDate) && dateStr.equals(lastDate)) {
        }
    }

    /**
     * 获取渠道id(获取用户注册的渠道号)
     *
     * @return
     */
    @Override
    public String getCapmpaignPlatform() {
        // Returns null rather than a default when no profile exists, unlike getPlatform, getGroup
        // and getPlan.
        infoBean = getUserInfo();
        if (infoBean == null) {
            return null;
        } else {
            return infoBean.getCapmpaignPlatform();
        }
    }


    /**
     * 新用户标志
     *
     * @return
     */
    @Override
    public int getNewUserFlag() {
        // 0 is returned when there is no profile; getNewUserFlagStr maps that to "new_user".
        infoBean = getUserInfo();
        if (infoBean == null) return 0;
        return infoBean.is_new_user;
    }

    /**
     * 获取等级
     *
     * @return
     */
    @Override
    public int getLevel() {
        infoBean = getUserInfo();
        // Falls back to level 1, not 0, when no profile exists.
        if (infoBean == null) return 1;
        return infoBean.level;
    }

    /**
     * 新用户标志
     * 这是个字符串。
     *
     * @return
     */
    @Override
    public String getNewUserFlagStr() {
        // Flags 0 and 1 both give "new_user"; any larger value, such as 2, gives "old_user".
        return getNewUserFlag() <= 1 ? "new_user" : "old_user";
    }

    /**
     * 获取用户最大等级
     */
    @Override
    public int getUserMaxLevel() {
        infoBean = getUserInfo();
        if (infoBean == null) return 0;
        return 0;
    }

    /**
     * 上报level事件
     *
     * @param needReportLevel
     */
    public void setMaxLevel(int needReportLevel) {
        // Reports each level once per install by remembering the reported levels as strings in a
        // preference set. Example: level 5 with flag 1 sends user_level_new_user=5 under
        // "user_level", then stores "5".
        infoBean = getUserInfo();
        if (infoBean == null) return;
        Set<String> levelSet = SharedPreUtils.getInstance().getStringSet(USE_MAX_LEVEL_INIT_KEY);
        if (!levelSet.contains(needReportLevel + "")) {
            //默认新用户
            String isNewUserText = "new_user";
            // Here only flag 1 counts as new, so a flag of 0 is reported as "old_user".
            if (getNewUserFlag() != 1) {
                isNewUserText = "old_user";
            }
            Map<String, String> strings = new HashMap<>();
            strings.put("user_level_" + isNewUserText, "" + needReportLevel);
            Global.talkData().reportAppLog("user_level", strings);
            levelSet.add(needReportLevel + "");
            SharedPreUtils.getInstance().putStringSet(USE_MAX_LEVEL_INIT_KEY, levelSet);
        }
    }

    public static void showDebug() {
        if (Global.isAppDebugMode()) ToastUtils.show("DEBUG已打开");
    }



    public String getShuMengDid() {
        String did = SharedPreUtils.getInstance().getString(SHUMENG_DEVICE_ID);
        // Returns "" instead of null when nothing is stored.
        return TextUtils.isEmpty(did) ? "" : did;
    }


    public void saveUserInfo(UserInfoBean userInfo) {
        // Replaces the cache first. Saving null writes an empty string, which makes getUserInfo
        // return null from then on.
        infoBean = userInfo;
        if (infoBean != null) {
            String userInfoData = GsonUtils.getInstance().toJson(userInfo);
            SharedPreUtils.getInstance().putString(USER_INFO, userInfoData);
        } else {
            SharedPreUtils.getInstance().putString(USER_INFO, "");
        }
        // The server clock is synced from the profile's ts on every non-null save.
        if (userInfo != null) {
            Global.appConfig().initServerTime(userInfo.ts);
        }
    }

    /**
     * 有可能拿到null
     *
     * @return
     */
    @Override
    public UserInfoBean getUserInfo() {
        // A cached bean is returned without reading preferences, so values saved to preferences by
        // other means are not seen until the cache is cleared.
        if (infoBean != null) return infoBean;
        String userInfoStr = SharedPreUtils.getInstance().getString(USER_INFO);
        if (!TextUtils.isEmpty(userInfoStr)) {
            // The parsed bean is not cached here; the getters that write `infoBean = getUserInfo()`
            // are what cache it.
            return GsonUtils.getInstance().fromJson(userInfoStr, UserInfoBean.class);
        }
        return null;
    }


    @Override
    public String getToken() {
        infoBean = getUserInfo();
        return infoBean != null ? infoBean.token : null;
    }

    public String getInviteCode() {
        infoBean = getUserInfo();
        // The invite code defaults to "0" when no profile exists.
        return infoBean != null ? infoBean.invite_code : "0";
    }

    @Override
    public long getUID() {
        infoBean = getUserInfo();
        // 0 stands for "no user" in the uid.
        return infoBean != null ? infoBean.uid : 0;
    }


    /**
     * 获取app的profile平台
     *
     * @return
     */
    @Override
    public String getPlatform() {
        infoBean = getUserInfo();
        // Without a profile, getPlatform, getGroup and getPlan return placeholder strings instead
        // of null.
        return infoBean != null ? infoBean.platform : "noplatform";
    }

    /**
     * 获取用户的group
     *
     * @return
     */
    @Override
    public String getGroup() {
        infoBean = getUserInfo();
        return infoBean != null ? infoBean.group : "nogroup";
    }

    /**
     * 获取用户的plan
     *
     * @return
     */
    @Override
    public String getPlan() {
        infoBean = getUserInfo();
        return infoBean != null ? infoBean.plan : "noplan";
    }

    public boolean isBindWx() {
        infoBean = getUserInfo();
        return infoBean != null && infoBean.is_bind_wechat == 1;
    }

    public void setWeChat() {
        // Sets the bind flag locally and saves it; does nothing when no profile exists.
        infoBean = getUserInfo();

        if (infoBean != null) {
            infoBean.is_bind_wechat = 1;
            saveUserInfo(infoBean);
        }
    }

    @Override
    public void requestInstallPersmission(String content, String btnText) {
        PermissionUtils.showInstallPermissionActiviy(content, btnText);
    }

    @Override
    public void requestActivePersmission(String content, String btnText) {
        // The permission screen opens only when some required permission is still missing for the
        // current activity.
        if (!PermissionUtils.isHasAll(Global.getApp().currentActivity())) {
            PermissionUtils.showActiveTaskPermissionActiviy(content, btnText);
        }
    }

    @Override
    public boolean inDpkg(String pkgName) {
        return false;
    }

    @Override
    public void shareApp(Map content) {
        // Numbers arrive as Double in this map. A value of another numeric type, such as Integer,
        // makes these casts throw ClassCastException.
        WxInfo wxInfo = new WxInfo();
        wxInfo.content_type = (Double) content.get("content_type");
        wxInfo.title = (String) content.get("title");
        wxInfo.icon = (String) content.get("icon");
        wxInfo.desc = (String) content.get("desc");
        wxInfo.url = (String) content.get("url");
        wxInfo.type = (Double) content.get("type");
        shareApp(wxInfo, Global.getApp().currentActivity());
    }

    @Override
    public void addInstallTaskCount() {
        // A persisted counter that grows by one per call and is never reset in this class.
        int count = SharedPreUtils.getInstance().getInt(UserMgr.INSTALL_APP_TASK_COUNT_KEY, 0);
        SharedPreUtils.getInstance().putInt(UserMgr.INSTALL_APP_TASK_COUNT_KEY, count + 1);
    }

    /**
     * 超出了配置
     *
     * @return
     */
    public boolean isInstallTaskCountLimitConfig() {
        int count = SharedPreUtils.getInstance().getInt(UserMgr.INSTALL_APP_TASK_COUNT_KEY, 0);
        // The limit is reached when the counter is at or above the configured count. Example: a
        // limit of 3 and a count of 3 returns true.
        if (count >= ConfigMgr.getInstance().getAppInstalTaskCount()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 游客模式判断
     */
    public boolean isVistor() {
        // A missing profile counts as a visitor, so this returns true both before registration and
        // for unbound users.
        infoBean = getUserInfo();
        if (infoBean == null) return true;
        return infoBean.is_bind_wechat == 0;
    }

    /**
     * 已登录游客模式
     *
     * @return
     */
    @Override
    public boolean isLoginedVistor() {
        // Unlike isVistor, this requires a stored profile: it is false when no user exists.
        infoBean = getUserInfo();
        if (infoBean != null) {
            return infoBean.is_bind_wechat == 0;
        }
        return false;
    }

    /**
     * 已登录非游客模式
     *
     * @return
     */
    @Override
    public boolean isLogin() {
        // Logged in means a profile with is_bind_wechat == 1; any other value, or no profile,
        // returns false.
        infoBean = getUserInfo();
        if (infoBean != null) {
            return infoBean.is_bind_wechat == 1;
        }
        return false;
    }

    @Override
    public boolean isVerified() {
        infoBean = getUserInfo();
        if (infoBean != null) {
            return infoBean.is_verified == 1;
        }
        return false;
    }

    /**
     * 未登录
     */
    public boolean isLogOut() {
        // Gives the same results as isVistor.
        infoBean = getUserInfo();
        if (infoBean == null) return true;
        return infoBean.is_bind_wechat == 0;
    }

    public boolean isUnRegisTorUser() {
        infoBean = getUserInfo();
        return infoBean == null;
    }

    /**
     * 服务器logout
     */
    @Override
    public void logout(String handler) {
        // An empty handler is rejected only in debug mode; release builds send the request anyway.
        if (TextUtils.isEmpty(handler) && Global.isAppDebugMode()) {
            ToastUtils.show(" 回调函数(funcHandler)不能空");
            return;
        }
        ReqBaseBean reqBaseBean = new ReqBaseBean();
        // Whatever profile the server returns replaces the stored one. A request error still posts
        // LoginSuccessEvent, but leaves the stored profile unchanged.
        Global.getRemoteApi().logoutC2S(reqBaseBean).compose(RxUtils::toSimpleSingle).subscribe(logoutS2C -> {
            getIntance().saveUserInfo(logoutS2C.data);
            getIntance().enterLoginSucess(handler);
        }, (e) -> {
            getIntance().enterLoginSucess(handler);
        });
    }

    /**
     * 移除账户
     */
    @Override
    public void removeAccount(String handler) {
        // Same flow as logout, but with the remove-account request.
        if (TextUtils.isEmpty(handler) && Global.isAppDebugMode()) {
            ToastUtils.show(" 回调函数(funcHandler)不能空");
            return;
        }
        ReqBaseBean reqBaseBean = new ReqBaseBean();
        Global.getRemoteApi().removeAccount(reqBaseBean).compose(RxUtils::toSimpleSingle).subscribe(logoutS2C -> {
            getIntance().saveUserInfo(logoutS2C.data);
            getIntance().enterLoginSucess(handler);
        }, (e) -> {
            getIntance().enterLoginSucess(handler);
        });
    }

    @Override
    public void initTDAccount() {
        // The stored token serves as the analytics account id; the account name comes from
        // getNickName and the server field from the install channel.
        String openId = getIntance().getToken();
        if (openId != null) {
            TDGAAccount account = TDGAAccount.setAccount(openId);
            if (account == null) return;
            account.setAccountType(TDGAAccount.AccountType.REGISTERED);
            account.setAccountName(getIntance().getNickName());
            account.setGameServer(Global.getApp().getChannel());
        } else {
            LogUtils.e(TAG, "openid 为空？？？？？？？？？？？");
        }
    }

    public void clearToken() {
        // saveUserInfo(null) clears both the cache and the stored JSON.
        saveUserInfo(null);
        infoBean = null;
    }

    public void saveIMEI(String imei) {
        SharedPreUtils.getInstance().putString(DEVICE_ID, imei);
    }

    //绑定微信
    public void bindwx() {
        // The state "bind" comes back as the handler in the login events that follow.
        sendWx("bind");
    }

    @Override
    public String getLoginHandler() {
        return loginHandler;
    }

    /**
     * 微信登录
     *
     * @param funcHandler
     */
    @Override
    public void loginByWx(String funcHandler) {
        // The handler is stored before any checks, so getLoginHandler returns it even when WeChat
        // is missing. If registerApp returns false, nothing is sent and no message is shown.
        this.loginHandler = funcHandler;
        if (api != null && api.isWXAppInstalled()) {
            if (api.registerApp(Global.appConfig().getWxAppId())) {
                // Shows a loading dialog with a 3000 ms duration while the auth request goes to
                // WeChat.
                LoadingDialog.getInstance().showByNoticeText(Global.getApp().currentActivity(), "微信登录中", 3000, null);
                sendWx(funcHandler);
            }
        } else {
            ToastUtils.show("未发现微信");
        }
    }

    @Override
    public void loginByWxForSplash(String funcHandler) {
        // Same flow as loginByWx, but without the loading dialog.
        this.loginHandler = funcHandler;
        if (api != null && api.isWXAppInstalled()) {
            if (api.registerApp(Global.appConfig().getWxAppId())) {
                sendWx(funcHandler);
            }
        } else {
            ToastUtils.show("未发现微信");
        }
    }

    @Override
    public IWXAPI getWxApi() {
        return api;
    }

    private void sendWx(String state) {
        // WeChat returns state unchanged in its auth response; it arrives here as
        // WXLoginEvent.state and becomes the handler of the login events.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    public interface IShareImgCallBack {
        void shareSucess();

        void shareFaild();
    }

    public void shareApp(final WxInfo info, final Activity activity) {
        // content_type and type are unboxed in these comparisons, so a null value throws
        // NullPointerException. content_type 2 selects an image share; any other value shares a
        // web page.
        if (info.content_type == 2) {
            shareAppImg(info, activity, null);
            return;
        }
        // The request is sent only after Glide has loaded the icon bitmap; an empty icon cancels
        // the share.
        if (info.icon.equals("")) {
            return;
        }

        Glide.with(activity)
                .asBitmap()
                .load(info.icon).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                //初始化 WXWebpageObject，设置需要分享的网页url
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = info.url;
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                //设置分享的标题
                msg.title = info.title;
                //设置分享的描述
                msg.description = info.desc;
                msg.thumbData = Util.bmpToByteArray(resource, false); // Glide owns resource
                //构造Req请求对象
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");  //transaction用于唯一标识一个请求
                req.message = msg;  //上面创建的WXMediaMessage对象
                //设置分享的场景
                if (info.type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession; //聊天界面
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈
                }
                api.sendReq(req);//发送分享请求
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadFailed(placeholder);
            }
        });

    }

    /**
     * The numeric fields are Double to match the values that shareApp(Map) reads.
     */
    public static class WxInfo {
        public String title;
        public String desc;
        public String icon;
        public String url;
        public Double type;
        public Double content_type;
    }

    /**
     * callBack may be null. A bitmap that is already recycled, or an icon that fails to load,
     * reports shareFaild.
     */
    public void shareAppImg(WxInfo info, Activity activity, IShareImgCallBack callBack) {
        if (info.icon.equals("")) {
            return;
        }

        Glide.with(activity)
                .asBitmap()
                .load(info.icon).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                //初始化 WXImageObject，设置需要分享的图片
                WXImageObject imageObject = new WXImageObject(resource);
                //用WXImageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                if (resource.isRecycled()) {
                    if (callBack != null) callBack.shareFaild();
                    return;
                }
                // The thumbnail is scaled to exactly 200 by 200, ignoring the aspect ratio, while
                // the full bitmap goes in the image object.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp.isRecycled()) {
                    return;
                }
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                //构造Req请求对象
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");  //transaction用于唯一标识一个请求
                req.message = msg;  //上面创建的WXMediaMessage对象
                //设置分享的场景
                if (info.type == 1) {
                    req.scene = SendMessageToWX.Req.WXSceneSession; //聊天界面
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline; //朋友圈
                }
                api.sendReq(req);//发送分享请求
                // Success here means the request was handed to WeChat, not that the user finished
                // sharing.
                if (callBack != null) callBack.shareSucess();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadFailed(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed icon load is the only failure path that runs without a bitmap.
                if (callBack != null) callBack.shareFaild();
            }
        });

    }

    public void launchMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ORIGINAL_ID";  // 小程序原始id
        // The app name and token are appended to the query as they are; a null token adds the text
        // "null".
        req.path = "pages/home/index?from=" + Global.getContext().getResources().getString(com.xz.module.main.R.string.app_name) + "&utoken=" + getToken();                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Debug builds request mini-program type 2; all other builds request type 0.
        req.miniprogramType = Global.isAppDebugMode() ? 2 : 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Prefixes the current millisecond time with the type, e.g. "img" and 12345 give
        // "img12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 安装渠道
     */
    @Override
    public String getChannel() {
        return Global.getApp().getChannel();
    }

    public void enterGame() {
        EnterGameEvent enterGameEvent = new EnterGameEvent();
        RxBus.getInstance().post(enterGameEvent);
    }

    public void enterLoginSucess(String messageId) {
        LoginSuccessEvent loginSuccessEvent = new LoginSuccessEvent();
        // messageId is the caller's handler string, so subscribers can tell which request this
        // result belongs to.
        loginSuccessEvent.handler = messageId;
        RxBus.getInstance().post(loginSuccessEvent);
    }

    public void enterLoginFailed(String messageId) {
        LoginFailedEvent loginFailedEvent = new LoginFailedEvent();
        loginFailedEvent.handler = messageId;
        RxBus.getInstance().post(loginFailedEvent);
    }

    /**
     * 无用户信息时返回设备imei，昵称为空时返回空字符串
     */
    @Override
    public String getNickName() {
        // Reads the cache directly without calling getUserInfo. After clearToken it falls back to
        // the device IMEI, and a profile without a nickname gives "".
        if (infoBean == null) {
            return DeviceCore.getInstance().getImei();
        }
        if (!TextUtils.isEmpty(infoBean.nickname)) {
            return infoBean.nickname;
        } else {
            return "";
        }
    }
}
