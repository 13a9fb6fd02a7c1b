/*
 * Keeps per-ad-type loading state (last request time, last traffic group, last load success and
 * last real ecpm) in fields that are mirrored in SharedPreUtils under keys suffixed with
 * getAdType(), so the state survives restarts and each subclass has its own copy. Before a load, a
 * subclass calls getLocalParams. It picks a group through getGroupName, lets a time-based group
 * override that choice, saves the result and builds the local extra map. The load callbacks then
 * write the outcome back through setLastRealEcpm and setLoadSuccess, which steers the next group
 * choice. getEcpm and getAdPlatformName read the ready ad from the shared cache for this ad type.
 */
package com.welteno.preload.group;

import android.text.TextUtils;

import com.alneto.http.packages.ConditionUpdateC2S;
import com.alneto.model.Global;
import com.alneto.utils.RxUtils;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.ToastUtils;
import com.welteno.http.packages.AdEcpmConfigC2S;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.XZAdCacheDataMgr;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.XZGlobal;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdCacheInfo;
import com.welteno.model.data.XZAdContext;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.config.EcpmGroupBase;
import com.welteno.preload.config.EcpmMgr;

import java.util.HashMap;
import java.util.Map;

public abstract class AdLoaderBase {
    /**
     * Wall-clock milliseconds of the last load outcome, stamped by setLoadSuccess.
     */
    private long lastRequestTime;
    /**
     * A value of 0 or less means nothing is cached in memory, so the getter reads it from
     * preferences.
     */
    private int lastEcpmGroupName;
    /**
     * Only a false value makes the getter consult preferences.
     */
    private boolean isLoadSuccess;
    protected XZIAdLogicHandler logicHandler;
    /**
     * A value of 0 or less triggers a reread from preferences.
     */
    private double lastRealEcpm;

    protected abstract String getTAG();

    protected abstract String getAdType();

    protected void setLastRequestTime() {
        lastRequestTime = System.currentTimeMillis();
        SharedPreUtils.getInstance().putLong(getLocalLastRequestTimeKey(), lastRequestTime);
    }

    /**
     * Every key ends with the ad type, so loaders for "flow" and other types never share slots.
     */
    private String getLocalLastRequestTimeKey() {
        return "last_request_time_key_" + getAdType();
    }

    private String getLocalLastEcpmGroupNameKey() {
        return "ad_loader_last_group_" + getAdType();
    }

    private String getLocalAdLoaderLoadSuccessKey() {
        return "ad_loader_load_success_" + getAdType();
    }

    private String getLocalAdLoaderLastRealEcpmKey() {
        return "ad_loader_load_real_ecpm_" + getAdType();
    }

    protected long getLastRequestTime() {
        // Always rereads preferences and overwrites the field. When nothing is stored (0), it
        // returns the current time, so a caller computing elapsed time from it sees about zero.
        lastRequestTime = SharedPreUtils.getInstance().getLong(getLocalLastRequestTimeKey(), 0L);
        if (lastRequestTime == 0) {
            lastRequestTime = System.currentTimeMillis();
        }
        return lastRequestTime;
    }

    protected void setLastEcpmGroupName(int groupName) {
        lastEcpmGroupName = groupName;
        SharedPreUtils.getInstance().putInt(getLocalLastEcpmGroupNameKey(), groupName);
    }

    protected int getLastEcpmGroupName() {
        // A stored 0 leaves the field at 0, so each call repeats the preference read.
        if (lastEcpmGroupName <= 0) {
            lastEcpmGroupName = SharedPreUtils.getInstance().getInt(getLocalLastEcpmGroupNameKey(), 0);
        }
        return lastEcpmGroupName;
    }

    protected void setLoadSuccess(boolean isLoadSuccess) {
        this.isLoadSuccess = isLoadSuccess;
        // Both success and failure stamp the request time, so elapsed time counts from the last
        // load outcome.
        setLastRequestTime();
        SharedPreUtils.getInstance().putBoolean(getLocalAdLoaderLoadSuccessKey(), isLoadSuccess);
    }

    protected boolean isLastLoadSuccess() {
        // An in-memory true is returned without reading preferences. An in-memory false can be
        // raised to true by a stored value.
        if (!isLoadSuccess) {
            isLoadSuccess = SharedPreUtils.getInstance().getBoolean(getLocalAdLoaderLoadSuccessKey(), false);
        }
        return isLoadSuccess;
    }

    protected void setLastRealEcpm(double lastRealEcpm) {
        // Preferences hold floats, so the value is narrowed to float precision, and a value reread
        // after a restart can differ in its low digits.
        SharedPreUtils.getInstance().putFloat(getLocalAdLoaderLastRealEcpmKey(), Float.valueOf("" + lastRealEcpm));
        this.lastRealEcpm = lastRealEcpm;
    }

    protected double getLastRealEcpm() {
        // Falls back to the stored float only while the field is 0 or less.
        if (lastRealEcpm <= 0) {
            lastRealEcpm = SharedPreUtils.getInstance().getFloat(getLocalAdLoaderLastRealEcpmKey(), 0);
        }
        return lastRealEcpm;
    }

    protected void resetLocalState() {
        // Only the persisted copies are removed. The in-memory fields keep their values, and the
        // getters consult preferences only when a field is 0 or false.
        SharedPreUtils.getInstance().remove(getLocalAdLoaderLastRealEcpmKey());
        SharedPreUtils.getInstance().remove(getLocalAdLoaderLoadSuccessKey());
        SharedPreUtils.getInstance().remove(getLocalLastEcpmGroupNameKey());
        SharedPreUtils.getInstance().remove(getLocalLastRequestTimeKey());
    }

    // 是否达到上限
    protected boolean isLimit() {
        // The context carries only the ad type. Any non-empty tip from XZFailAdMgr counts as
        // blocked, and the tip is shown as a toast.
        XZAdContext adContext = new XZAdContext();
        adContext.ad_type = getAdType();
        String tip = XZFailAdMgr.getInstance().isHaveTip(adContext);
        if (!TextUtils.isEmpty(tip)) {
            ToastUtils.show(tip);
            return true;
        }
        return false;
    }

    protected int getGroupName(EcpmGroupBase ecpmGroup) {
        int groupName;
        int level = Global.getUserInfo().getLevel();
        // On the day's first load, persisted state is cleared and the start group for the user's
        // level is used.
        if (ecpmGroup.isFirstForDay()) {
            WELTENO.i(getTAG(), "每天第一次加载前重置");
            resetLocalState();
            groupName = ecpmGroup.getStartEcpmGroupName(level);

        } else {
            double lastRealEcpm = getLastRealEcpm();
            boolean isLastLoadSuccess = this.isLastLoadSuccess();
            // After a failure, the next group is derived from the last group sent. After a
            // success, it is derived from the last real ecpm.
            if (!isLastLoadSuccess) {
                groupName = ecpmGroup.nextDownEcpmGroupName(level, getLastEcpmGroupName());
            } else {
                groupName = ecpmGroup.nextUpEcpmGroupName(level, lastRealEcpm);
            }
        }
        return groupName;
    }

    protected void updateRequestNum(EcpmGroupBase ecpmGroup) {
        // Subclasses call this after every load outcome. FlowLoadAdMgr calls it on both success
        // and failure.
        ecpmGroup.updateRequestNum();
    }

    protected Map<String, Object> getLocalParams(EcpmGroupBase ecpmGroup) {
        int level = Global.getUserInfo().getLevel();
        // getGroupName runs first because it may clear persisted state. After a clear,
        // getLastRequestTime on the next line finds nothing stored and returns the current time.
        int groupName = getGroupName(ecpmGroup);
        int groupTimeGroup = ecpmGroup.nextEcpmGroupNameForTime(level, getLastRequestTime(), getLastEcpmGroupName());
        // A positive time-based group wins. For example, getGroupName gives 3 and the time rule
        // gives 5, so 5 is used; a time rule of 0 keeps 3.
        if (groupTimeGroup > 0) {
            groupName = groupTimeGroup;
        }
        Map<String, Object> map = new HashMap<>();
        // A group is sent and saved only when positive; otherwise the map carries just user_id.
        if (groupName > 0) {
            String key = getEcpmLevel();
            Map<String, Integer> subMap = new HashMap<>();
            // The nested map is keyed by level, so level 2 with group 4 gives {"level2": 4}, and
            // user_ad_group_item is set to 4.
            subMap.put(key, groupName);
            // The group is saved when the request is built, so a later failure steps from this
            // group.
            setLastEcpmGroupName(groupName);
            map.put("user_ad_group", subMap);
            map.put("user_ad_group_item", groupName);
            WELTENO.i(getTAG(), "本次流量分组：level=" + key + ",groupName=" + groupName + ",isLoadSuccess=" + isLastLoadSuccess());
        } else {
            WELTENO.i(getTAG(), "没有流量分组信息");
        }
        map.put("user_id", Global.getUserInfo().getToken());
        return map;
    }

    private String getEcpmLevel() {
        return "level" + Global.getUserInfo().getLevel();
    }

    public abstract boolean isReady();

    protected void loadAdEcpmConfig() {
        // The config request is skipped in module mode and when isTopOn() is false.
        if (Global.appConfig().isModuleMode()) {
            return;
        }
        if (!Global.appConfig().isTopOn()) {
            return;
        }

        AdEcpmConfigC2S request = new AdEcpmConfigC2S();
        XZGlobal.getRemoteApi().ecpmConfig(request)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(resp -> {
                    // The config is applied only when code is 0 and data is present. Other
                    // responses show a toast only in debug, and network errors are only logged.
                    if (resp.code == 0 && resp.data != null) {
                        EcpmMgr.getInstance().initEcmps(resp.data);
                        WELTENO.i(getTAG(), "ecpm配置更新成功...");
                    } else {
                        if (WELTENO.isDebug()) {
                            ToastUtils.show("更新ecpm 配置失败");
                        }
                    }
                }, throwable -> {
                    WELTENO.i(getTAG(), "全局配置文件加载失败...");
                });

    }

    // 条件更新
    public void conditionUpdate(XZAdInfo adInfo) {
        if (Global.appConfig().isModuleMode()) {
            return;
        }
        // Reports the platform, sub-platform and real ecpm of the given ad. The result is only
        // logged or toasted in debug, and no loader state changes.
        ConditionUpdateC2S request = new ConditionUpdateC2S();
        request.ad_platform = adInfo.getPlatformName();
        request.sub_ad_platform = adInfo.getSubPlatformName();
        request.ecpm = adInfo.getRealEcpm();
        XZGlobal.getRemoteApi().conditionUpdate(request)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(resp -> {
                    if (resp.code == 0) {
                        WELTENO.i(getTAG(), "conditionUpdate 请求成功");
                    } else {
                        if (WELTENO.isDebug()) {
                            ToastUtils.show("conditionUpdate:" + resp.msg);
                        }
                        WELTENO.i(getTAG(), "conditionUpdate 请求失败:-->" + resp.msg);
                    }
                }, throwable -> {
                    if (WELTENO.isDebug()) {
                        ToastUtils.show("conditionUpdate异常:" + throwable.getMessage());
                    }
                    WELTENO.i(getTAG(), "conditionUpdate 请求失败:-->" + throwable.getMessage());
                });
    }


    /**
     * 获取本次加载的广告ecpm
     */
    public double getEcpm() {
        // Returns 0 unless the loader is ready and the cache entry for this ad type has an adapter
        // with tracking info.
        double ecpm = 0;
        if (isReady()) {
            XZAdCacheInfo cacheInfo = XZAdCacheDataMgr.getInstance().getCache(getAdType());
            if (cacheInfo != null && cacheInfo.getBaseAdapter() != null) {
                XZAdInfo info = cacheInfo.getBaseAdapter().getmTrackingInfo();
                if (info != null) {
                    ecpm = info.getRealEcpm();
                }
            }
        }
        return ecpm;
    }

    /**
     * 获取本次加载的广告平台
     */
    public String getAdPlatformName() {
        // Follows the same ready and cache chain as getEcpm but returns the sub-platform name, or
        // "" when any link is missing.
        String platformName = "";
        if (isReady()) {
            XZAdCacheInfo cacheInfo = XZAdCacheDataMgr.getInstance().getCache(getAdType());
            if (cacheInfo != null && cacheInfo.getBaseAdapter() != null) {
                XZAdInfo info = cacheInfo.getBaseAdapter().getmTrackingInfo();
                if (info != null) {
                    platformName = info.getSubPlatformName();
                }
            }
        }
        return platformName;
    }
}
