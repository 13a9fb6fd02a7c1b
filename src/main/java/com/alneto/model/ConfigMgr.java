/*
 * A singleton holding the two remote configs. The constructor restores the saved client config
 * from shared preferences, and loadConfig replaces and re-saves it on success. loadGlobalConfig
 * keeps the global config only in memory, so getGlobalConfig is null until a load succeeds in this
 * process. The switch getters read through cfg, which falls back to a default ConfigBean when
 * nothing is stored. Both loads need Global's remote api to be registered first.
 */
package com.alneto.model;

import com.alneto.http.bean.ConfigBean;
import com.alneto.http.bean.GlobalConfig;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetUtils;
import com.alneto.utils.RxUtils;
import com.alneto.utils.SharedPreUtils;

/**
 * Remote configs: /global/conf (GlobalConfig) and /client/conf (ConfigBean). The last ConfigBean is
 * kept locally so its switches apply from the next start on, before the new one arrives.
 * Callbacks get loadFailed("0") when the request fails (no network), else the server code.
 */
public class ConfigMgr {
    private static final String TAG = "ConfigMgr";
    private static final String CONFIG_KEY = "CONFIG_BEAN";
    private static ConfigMgr sInstance;
    private GlobalConfig globalConfig;
    private ConfigBean configBean;
    private final ConfigBean defaults = new ConfigBean();

    public static synchronized ConfigMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigMgr();
        }
        return sInstance;
    }

    private ConfigMgr() {
        try {
            // Gson returns null for a null string, so nothing stored leaves configBean null. Parse
            // errors are only logged and also leave it null.
            configBean = GsonUtils.getInstance().fromJson(SharedPreUtils.getInstance().getString(CONFIG_KEY), ConfigBean.class);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    public void loadGlobalConfig(NetUtils.INetCallBack callBack) {
        Global.getRemoteApi().globalConf().compose(RxUtils::toSimpleSingle).subscribe(response -> {
            // Success needs both code 0 and data. Code 0 with null data reports loadFailed("0"),
            // the same string as a network error.
            if (response.code == 0 && response.data != null) {
                globalConfig = response.data;
                if (callBack != null) {
                    callBack.loadSuccess("0");
                }
            } else if (callBack != null) {
                // The server code is passed as text; for example, code 401 gives "401".
                callBack.loadFailed("" + response.code);
            }
        }, e -> {
            LogUtils.e(TAG, "global conf: " + e);
            if (callBack != null) {
                callBack.loadFailed("0");
            }
        });
    }

    public void loadConfig(NetUtils.INetCallBack callBack) {
        Global.getRemoteApi().getConfig(new ReqBaseBean()).compose(RxUtils::toSimpleSingle).subscribe(response -> {
            if (response.code == 0 && response.data != null) {
                configBean = response.data;
                // Saved as JSON so that the next construction restores it before any network call.
                SharedPreUtils.getInstance().putString(CONFIG_KEY, GsonUtils.getInstance().toJson(response.data));
                if (callBack != null) {
                    callBack.loadSuccess("0");
                }
            } else if (callBack != null) {
                callBack.loadFailed("" + response.code);
            }
        }, e -> {
            LogUtils.e(TAG, "client conf: " + e);
            if (callBack != null) {
                callBack.loadFailed("0");
            }
        });
    }

    public void reloadConfigs() {
        // Both requests start at once with no callback, so the caller learns nothing of their
        // outcome.
        loadGlobalConfig(null);
        loadConfig(null);
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    private ConfigBean cfg() {
        // defaults is a fresh ConfigBean, so the field defaults of that class apply when nothing
        // has been loaded.
        return configBean != null ? configBean : defaults;
    }

    /** True: declining the protocol does not exit the app. */
    public boolean isDisagreeExit() {
        // Any non-zero value counts, unlike the switches below, which need exactly 1.
        return cfg().disagree_protocol_exit != 0;
    }

    public boolean isApprove() {
        return cfg().is_approve == 1;
    }

    /** Screenshots allowed (no FLAG_SECURE). */
    public boolean isSS() {
        return cfg().is_ss == 1;
    }

    public long getSplashAdTime() {
        // The stored value is multiplied by 1000; for example, a stored 5 gives 5000.
        return cfg().splash_step_time * 1000;
    }

    public long getAppTimeOutInstall() {
        return cfg().app_timeout_install * 1000;
    }

    public long getAppInstalTaskCount() {
        return cfg().app_intall_task_count;
    }

    public int getWxMoneyConfig() {
        return cfg().wx_read_reward;
    }
}
