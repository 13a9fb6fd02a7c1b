/*
 * Filters the ad network entries of a configured slot down to those that may load now, and keeps
 * the per-platform counters and timestamps that drive that filter. The state lives in
 * SharedPreUtils under keys built from a prefix, the platform and context.getKeyStr(), and the
 * limits come from WELTENO's ad settings. After a play, addCondition bumps the play count and
 * records timestamps. setNoAdTimeOut records a fill failure. The getEnabledPlatforms methods then
 * read that state to build comma-separated "ad_slot_id:weight" or "ad_slot_id:ecpm" lists.
 */
package com.welteno.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.alneto.model.Global;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.Utils;
import com.welteno.http.bean.AdInfo;
import com.welteno.http.bean.AdSettings;
import com.welteno.http.bean.AppInfo;
import com.welteno.http.bean.EcpmInfo;
import com.welteno.http.bean.SlotInfo;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.WELTENO;
import com.welteno.model.data.XZAdContext;
import com.welteno.preload.config.EcpmMgr;

import java.util.List;

public class AdUtils {
    /**
     * Fallback returned by getNoitcePlayVideoCount when the setting is null or zero.
     */
    private static int notice_video_count = 5;
    /**
     * Key prefix for the number of plays counted in the current period.
     */
    private static String play_max_key = "_play_max_period_";
    /**
     * Key prefix for the time of the last play, which isNotTimeUp compares against the step time.
     */
    private static String play_step_time_key = "_time_up_period_";
    /**
     * Key prefix for the time the current period started.
     */
    private static String play_period_time_key = "_play_time_period_";
    /**
     * Key prefix for the time of the last fill failure, which starts the no-ad cooldown.
     */
    private static String play_no_ad_time_key = "_play_no_ad_time_";
    private static final String TAG = "AdUtils VideoAdEcpm";

    /**
     * The context is not consulted; every caller gets the same global app list from the settings.
     */
    private static List<AppInfo> getApps(XZAdContext context) {
        return WELTENO.getInstance().getAdSettings().ad_app_ids;
    }


    /**
     * Returns the first app entry whose platform string equals the argument, or null when none
     * matches.
     */
    private static AppInfo getAppInfo(String platform, XZAdContext context){
        List<AppInfo> list = getApps(context);
        for (int  i=0;i<list.size();i++){
            AppInfo app = list.get(i);
            if (app.platform.equals(platform)){
                return app;
            }
        }
        return null;
    }

    /**
     * Converts the configured seconds to milliseconds, so a value of 30 gives 30000; an
     * unconfigured platform gets 1 ms, which barely delays a repeat play.
     */
    public static long getVideoStepTime(String platform, XZAdContext context) {
        AppInfo app = getAppInfo(platform, context);
        if (app != null) {
            return app.video_step_time*1000L;
        }
        return 1L;
    }

    /**
     * Falls back to 100 plays per period when the platform has no app entry.
     */
    public static int getVideoMaxCount(String platform, XZAdContext context) {
        AppInfo app = getAppInfo(platform, context);
        if (app != null) {
            return app.video_max_count;
        }
        return 100;
    }

    /**
     * Converts the configured period from seconds to milliseconds; without an entry it uses 6
     * hours, which is 21,600,000 ms.
     */
    public static long getPeriodTime(String platform, XZAdContext context) {

        AppInfo app = getAppInfo(platform, context);
        if (app != null) {
            return app.period_time*1000L;
        }
        return 6*60*60*1000L;
    }

    /**
     * The cooldown length comes from XZFailAdMgr and depends on how many failures it has counted
     * for this platform and context.
     */
    public static long getNoAdTimeUp(String platform, XZAdContext context){
        return XZFailAdMgr.getInstance().getTimeByFailedCount(platform, context);
    }


    private static String getPlayMaxKey(String platform, XZAdContext context) {
        return play_max_key+platform+context.getKeyStr();
    }

    private static String getTimeUpKey(String platform, XZAdContext context) {
        return play_step_time_key +platform+context.getKeyStr();
    }

    private static String getPeriodUpKey(String platform, XZAdContext context) {
        return play_period_time_key +platform+context.getKeyStr();
    }

    private static String getNoAdTimeUpKey(String platform, XZAdContext context) {
        return play_no_ad_time_key +platform+context.getKeyStr();
    }

    /**
     * Sums the stored counts and the configured maxima over all apps, and zeroes the count of any
     * platform whose period has run out. Each count is read before that zeroing, so a platform
     * reset in this pass still adds to the sum. Example: maxima 3 and 2 with counts 3 and 2 give a
     * sum of 5 >= 5, so every count is cleared.
     */
    private static void periodMaxCheck(String currplatform, XZAdContext context) {
        List<AppInfo> list = getApps(context);
        int curr_max_count = 0;//当前次数
        int max_count = 0;//配置的周期次数
        for (int i=0;i<list.size();i++){
            AppInfo app = list.get(i);
            String platform = app.platform;
            int max = app.video_max_count;
            max_count += max;
            String key = getPlayMaxKey(platform, context);
            int curr_count = SharedPreUtils.getInstance().getInt(key,0);
            curr_max_count = curr_max_count + curr_count;
            if (isPeriodTime(platform, context)){
                SharedPreUtils.getInstance().putInt(key,0);
                WELTENO.i("平台"+platform+",key,"+key+"周期到次数已重置");
            }
        }
        // With an empty app list both sums are 0, so this branch runs and clears nothing.
        if (curr_max_count>=max_count){
            resetAllPlatformMaxCount(context);
            //全部平台次数重置
            WELTENO.i("所有平台次数重置:curr_max_count:"+curr_max_count);
        }
    }

    /**
     * Zeroes the play count of every configured platform for this context.
     */
    private static void resetAllPlatformMaxCount(XZAdContext context) {
        List<AppInfo> list = getApps(context);
        for (int i=0;i<list.size();i++){
            AppInfo app = list.get(i);
            String platform = app.platform;
            String key = getPlayMaxKey(platform, context);
            SharedPreUtils.getInstance().putInt(key,0);
        }
    }


    /**
     * Writes the current time into each platform's last-play key, not its period-start key. As a
     * result, isNotTimeUp holds every platform back for its own step time afterwards.
     */
    private static void resetAllPlatformPeriod(XZAdContext context) {
        List<AppInfo> list = getApps(context);
        for (int i=0;i<list.size();i++){
            AppInfo app = list.get(i);
            String platform = app.platform;
            String key = getTimeUpKey(platform, context);
            SharedPreUtils.getInstance().putLong(key,System.currentTimeMillis());
        }
    }


    /**
     * Restarts the period at the current time for each platform whose isPeriodTime check reports
     * the period as over.
     */
    private static void periodTimeCheck(String currplatform, XZAdContext context) {
        List<AppInfo> list = getApps(context);
        for (int i=0;i<list.size();i++){
            AppInfo app = list.get(i);
            String platform = app.platform;
            String key = getPeriodUpKey(platform, context);
            if (isPeriodTime(platform, context)){
                long time = System.currentTimeMillis();
                WELTENO.i("平台"+platform+"，时间周期到了,周期开始时间已重置为当前时间");
                SharedPreUtils.getInstance().putLong(key,time);
            }
        }
    }


    /**
     * Stamps the current platform's last-play time so that isNotTimeUp spaces out its next play.
     */
    private static void timeStepNewTime(String currplatform, XZAdContext context) {
        String key = getTimeUpKey(currplatform, context);
        long time = System.currentTimeMillis();
        SharedPreUtils.getInstance().putLong(key,time);
    }

    /**
     * Call after a play. It logs every platform's count and period state, then adds one to this
     * platform's count before updating the timestamps.
     */
    public static void addCondition(String platform, XZAdContext context) {
        List<AppInfo> list = getApps(context);
        for (int i=0;i<list.size();i++){
            AppInfo app = list.get(i);
            String key = getPlayMaxKey(app.platform, context);
            WELTENO.i("当前平台:"+platform+",key:"+key+",max:"+SharedPreUtils.getInstance().getInt(key,0)+","
                    +"周期："+isPeriodTime(app.platform, context)
                    +"，配置max:"+app.video_max_count+",周期："+app.period_time);
        }

        addPlayMax(platform, context);
        addTimeUp(platform, context);
    }



    /**
     * The failure time must be stored before the failure count is raised, because
     * remainNoAdFailedTime measures the cooldown from this timestamp using a length that depends
     * on the count.
     */
    public static void setNoAdTimeOut(String platform, XZAdContext context){
        String key = getNoAdTimeUpKey(platform, context);
        long time = System.currentTimeMillis();
        SharedPreUtils.getInstance().putLong(key,time);
        XZFailAdMgr.getInstance().addFailed(platform, context);
    }

    public static boolean isNoAd(String platform, XZAdContext context){
        return remainNoAdFailedTime(platform, context) > 0;
    }

    /**
     * The remaining cooldown is the timeout minus the time since the last failure. For example, a
     * 60000 ms timeout with a failure 20000 ms ago leaves 40000 ms.
     */
    public static long remainNoAdFailedTime(String platform, XZAdContext context){
        String key = getNoAdTimeUpKey(platform, context);
        long timeoutTime = AdUtils.getNoAdTimeUp(platform, context);
        long current = System.currentTimeMillis();
        // With no stored failure the start is 0, so the elapsed time is the full epoch time and
        // the result drops to 0.
        long elapsed = current - SharedPreUtils.getInstance().getLong(key, 0);
        long remainTime = timeoutTime - elapsed;
        if (remainTime < 0) {
            remainTime = 0;
            return remainTime;
        }
        int failedCount = XZFailAdMgr.getInstance().getFailedCount(platform, context);
        WELTENO.i(TAG, platform+"|" + context.getKeyStr() + "," + "填充失败后，还剩下" + remainTime + "ms" + "时间后可以加载，" + "失败次数：" + failedCount);
        return remainTime;
    }

    /**
     * Returns true while the time since the last play is within the step time; a platform that has
     * never played is never held back here. Example: a 30000 ms step with the last play 10000 ms
     * ago gives true.
     */
    private static boolean isNotTimeUp(String platform, XZAdContext context){
        String key = getTimeUpKey(platform, context);

        long time = System.currentTimeMillis();
        long lastTime = SharedPreUtils.getInstance().getLong(key,0);
        if (lastTime == 0)return false;
        long elapsed = time - lastTime;
        long millis = getVideoStepTime(platform, context);
        if (elapsed <= millis){
            return true;
        }
        return false;
    }

    /**
     * Reports whether the platform's period is over, always false for contexts without periods. It
     * also has side effects: it records a first start time, and it resets all platforms when
     * Utils.isDiffDate reports true.
     */
    private static boolean isPeriodTime(String platform, XZAdContext context) {
        boolean isPeriod = context.isPeriod();
        if (!isPeriod)return false;
        String key = getPeriodUpKey(platform, context);
        long time = System.currentTimeMillis();
        // Using the current time as the default lets an absent key be detected by the equality
        // check below and stored as the start.
        long startTime = SharedPreUtils.getInstance().getLong(key,time);
        if (time == startTime){
            // 首次进入，记录周期开始时间
            SharedPreUtils.getInstance().putLong(key,time);
        }

        // On this branch the period start itself is not rewritten; periodTimeCheck does that later
        // after a play.
        boolean isTime = Utils.isDiffDate(time, startTime);
        if (isTime){
            resetAllPlatformMaxCount(context);
            resetAllPlatformPeriod(context);
            WELTENO.i("平台-"+platform+"---隔天重置所有---");
            return true;
        }
        // Example: with the 6-hour default, a period that started 7 hours ago gives an elapsed
        // time above 21,600,000 ms, so the result is true.
        long periodTime = getPeriodTime(platform, context);
        long elapsed = time - startTime;
        if (elapsed > periodTime) {
            return true;
        }

        return false;
    }

    /**
     * Does nothing for contexts without periods. Otherwise it stamps the last-play time first and
     * then restarts any periods that have run out.
     */
    private static void addTimeUp(String platform, XZAdContext context) {
        if (!context.isPeriod()){
            return;
        }
        WELTENO.i("平台-"+platform+"-addTimeUp");
        timeStepNewTime(platform, context);
        periodTimeCheck(platform, context);
    }

    /**
     * Compares the stored count with the platform's maximum; for example, a maximum of 5 with a
     * count of 5 blocks it. Contexts without periods are never blocked here.
     */
    private static boolean isPlayMax(String platform, XZAdContext context) {
        boolean isPeriod = context.isPeriod();
        if (!isPeriod){
            return false;
        }
        String key = getPlayMaxKey(platform, context);
        int count = SharedPreUtils.getInstance().getInt(key,0);
        int video_max_count = getVideoMaxCount(platform, context);

        if (count>=video_max_count){
            return true;
        }
        return false;
    }

    /**
     * Unlike isPlayMax, counting is not gated on context.isPeriod(), so plays are counted for
     * every context.
     */
    private static void addPlayMax (String currplatform, XZAdContext context){
        WELTENO.i("平台-"+currplatform+"-addPlayMax");
        String key = getPlayMaxKey(currplatform, context);
        int count = SharedPreUtils.getInstance().getInt(key,0);
        int newCount = count + 1;
        SharedPreUtils.getInstance().putInt(key,newCount);

        // This may clear the count just written if the period is over or every platform has used
        // up its maximum.
        periodMaxCheck(currplatform, context);
    }

    /**
     * Joins every ad of the slot as "ad_slot_id:weight" pairs, for example "a:50,b:30", with no
     * filtering; a slot that is not found gives "".
     */
    public static String getAdSlotIdConfigStr(String slotId) {
        SlotInfo slot_info = AdUtils.getSlotInfo(slotId);
        if (slot_info == null) {
            return "";
        }
        String config_str = "";
        for (int i = 0; i < slot_info.ads.size(); i++) {
            AdInfo info = slot_info.ads.get(i);
            if (i == slot_info.ads.size() - 1) {
                config_str = config_str + info.ad_slot_id + ":" + info.weight;
            } else {
                config_str = config_str + info.ad_slot_id + ":" + info.weight + ",";
            }
        }

        return config_str;
    }

    ///获取可用的广告平台列表
    public static String getEnabledPlatforms(XZAdContext context){

        // A preset config_str on the context is returned unchanged; filtering only happens when it
        // is null.
        String config_str = context.config_str;
        String slot_id = context.slot_id;

        //未配置广告位(group_id)的情况
        if (config_str == null){
            // A slot missing from the settings shows a restart toast and yields an empty list.
            SlotInfo slot_info = AdUtils.getSlotInfo(slot_id);
            if (slot_info == null){
                Toast.makeText(Global.getContext(),"请退出app重新启动", Toast.LENGTH_LONG).show();

                return "";
            }
            String enable_config_str = "";
            List<AdInfo> ads = slot_info.ads;
            for (int i=0;i<ads.size();i++){
                AdInfo info = ads.get(i);
                // Platforms still in their fill-failure cooldown are dropped before the count and
                // step checks.
                if (isNoAd(info.platform, context)) {
                    WELTENO.i(TAG, info.platform + ", " + "加载失败时间还没到，被过滤");
                    continue;
                }
                String platform = info.platform;
                boolean playMax = isPlayMax(platform, context);
                boolean notTimeUp = isNotTimeUp(platform, context);
                // Called only for its side effects, recording a first period start or resetting on
                // a date change; any reset affects later calls, since playMax has already been
                // read.
                isPeriodTime(platform, context);

                if (playMax || notTimeUp){
                    continue;
                }

                enable_config_str = enable_config_str + info.ad_slot_id + ":" + info.weight + ",";
            }
            // Only a non-empty result marks the context as enabled, and the trailing comma is cut
            // off.
            if (!TextUtils.isEmpty(enable_config_str)){
                context.is_ad_enabled = true;
                enable_config_str = enable_config_str.substring(0, enable_config_str.length() - 1);
                WELTENO.i(slot_id+"-可用列表："+enable_config_str);
                return enable_config_str;
            }


            // When every platform is filtered out, this falls back to a list that skips only
            // platforms in cooldown, ignoring the count and step limits, and is_ad_enabled is not
            // set.
            return getAdSlotIdConfigStr(context, slot_id);
        }

        return config_str;
    }

    /**
     * The configured play count is used unless it is null or 0, in which case 5 is used.
     */
    private static int getNoitcePlayVideoCount(){
        Integer request_permission_playcount = WELTENO.getInstance().getAdSettings().request_permission_playcount;
        if (null == request_permission_playcount || request_permission_playcount == 0)
            request_permission_playcount = notice_video_count;
        return request_permission_playcount;
    }


    /**
     * Does the same lookup as getAppInfo(String): the first app entry with a matching platform, or
     * null.
     */
    public static AppInfo getAppId(String platform){
        AdSettings settings = WELTENO.getInstance().getAdSettings();
        for (int i=0;i<settings.ad_app_ids.size();i++){
            AppInfo info = settings.ad_app_ids.get(i);
            if (info.platform.equals(platform)){
                return info;
            }
        }
        return null;
    }


    public static AppInfo getAppInfo(String platform){
        AdSettings settings = WELTENO.getInstance().getAdSettings();
        for (int i=0;i<settings.ad_app_ids.size();i++){
            AppInfo info = settings.ad_app_ids.get(i);
            if (info.platform.equals(platform)){
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the first slot whose slot_id equals the argument, or null.
     */
    public static SlotInfo getSlotInfo(String adspotid){
        List<SlotInfo> list = WELTENO.getInstance().getAdSettings().slots;
        for (int i=0;i<list.size();i++){
            SlotInfo info = list.get(i);
            if (info.slot_id.equals(adspotid)){
                return info;
            }
        }
        return null;
    }

    public static String getAdSlotIdConfigStr(XZAdContext context, String slotId) {
        SlotInfo slot_info = getSlotInfo(slotId);
        if (slot_info == null) {
            return "";
        }
        String config_str = "";
        for (int i = 0; i < slot_info.ads.size(); i++) {
            AdInfo info = slot_info.ads.get(i);
            if (isNoAd(info.platform, context)) {
                WELTENO.i(TAG, info.platform + ", " + "加载失败时间还没到，被过滤");
                continue;
            }
            if (i == slot_info.ads.size() - 1) {
                config_str = config_str + info.ad_slot_id + ":" + info.weight;
            } else {
                config_str = config_str + info.ad_slot_id + ":" + info.weight + ",";
            }
        }

        return config_str;
    }

    /**
     * Returns null for an empty ad id, a missing slot or a slot without ads; otherwise the first
     * ad with a matching ad_slot_id.
     */
    public static AdInfo getAdInfoById(String slotId, String ad_slot_id) {
        SlotInfo info = getSlotInfo(slotId);
        if (TextUtils.isEmpty(ad_slot_id)) {
            return null;
        }
        if (info == null) {
            return null;
        }
        if (info.ads == null) {
            return null;
        }
        for (int i = 0; i < info.ads.size(); i++) {
            AdInfo ad = info.ads.get(i);
            if (ad.ad_slot_id.equals(ad_slot_id)) {
                return ad;
            }
        }
        return null;
    }

    ///按类型获取广告位，跳过安装奖励广告位
    public static SlotInfo getSlotInfoByType(String type) {
        // Returns the first slot of the given type, skipping the slot configured as
        // reward_install_open.
        AdSettings adSettings = WELTENO.getInstance().getAdSettings();
        List<SlotInfo> list = adSettings.slots;
        for (int i = 0; i < list.size(); i++) {
            SlotInfo info = list.get(i);
            if (adSettings != null && adSettings.reward_install_open != null) {
                if (info.slot_id.equals(adSettings.reward_install_open.slot_id)) {
                    continue;
                }
            }
            if (info.type.equals(type)) {
                return info;
            }
        }
        return null;
    }


    /**
     * A platform is disabled if any one holds: it is at its period maximum, it is within its step
     * time, or it is in its failure cooldown.
     */
    public static boolean isDisabledAdPlatform(String platform, XZAdContext context){
        return isPlayMax(platform, context) || isNotTimeUp(platform, context) || isNoAd(platform, context);
    }

    /**
     * Gives null instead of the app list while WELTENO reports the SDK as invalid.
     */
    public static List<AppInfo> getAdApps() {
        if (!WELTENO.getInstance().isSdkValid()){
            return null;
        }
        return WELTENO.getInstance().getAdSettings().ad_app_ids;
    }

    ///通过ecpm获取可用的广告平台列表
    public static String getEnabledPlatformsByEcpm(String config_str, XZAdContext context, String slotId){

        //未配置广告位(group_id)的情况
        if (config_str == null){
            // Same flow as getEnabledPlatforms, except that only platforms with a "reward" eCPM
            // config and eCPM info are kept, and each weight is replaced by that eCPM value.
            SlotInfo slot_info = getSlotInfo(slotId);
            if (slot_info == null){
                Toast.makeText(Global.getContext(),"请退出app重新启动", Toast.LENGTH_LONG).show();
                return "";
            }
            String enable_config_str = "";
            List<AdInfo> ads = slot_info.ads;
            for (int i=0;i<ads.size();i++){
                AdInfo info = ads.get(i);
                String platform = info.platform;

                if (!EcpmMgr.getInstance().isHaveEcpmConfig(platform, "reward"))continue;
                if (isDisabledAdPlatform(platform,context))continue;
                EcpmInfo ecpmInfo = EcpmMgr.getInstance().getEcpmInfo(platform, "reward");
                if (ecpmInfo == null)continue;
                enable_config_str = enable_config_str + info.ad_slot_id + ":" + ecpmInfo.ecpm + ",";
            }
            if (!TextUtils.isEmpty(enable_config_str)){
                context.is_ad_enabled = true;
                enable_config_str = enable_config_str.substring(0, enable_config_str.length() - 1);
                WELTENO.i(slotId+"-可用列表(周期次数，时间)："+enable_config_str);
                return enable_config_str;
            }

            // The fallback looks up context.slot_id, not the slotId argument, and skips only
            // platforms in cooldown or without eCPM info.
            return getAdSlotIdConfigStrByEcpm(context);
        }
        return config_str;
    }

    /**
     * Builds "ad_slot_id:ecpm" pairs from the context's slot using the "reward" eCPM, skipping
     * platforms in cooldown or without eCPM info.
     */
    public static String getAdSlotIdConfigStrByEcpm(XZAdContext context){
        SlotInfo slot_info = AdUtils.getSlotInfo(context.slot_id);
        if (slot_info == null) {
            return "";
        }
        String config_str = "";
        for (int i = 0; i < slot_info.ads.size(); i++) {
            AdInfo info = slot_info.ads.get(i);
            if (isNoAd(info.platform, context)) {
                WELTENO.i(TAG, info.platform + ", " + "加载失败时间还没到，被过滤");
                continue;
            }
            EcpmInfo ecpmInfo = EcpmMgr.getInstance().getEcpmInfo(info.platform, "reward");
            if (ecpmInfo == null)continue;

            if (i == slot_info.ads.size() - 1) {
                config_str = config_str + info.ad_slot_id + ":" + ecpmInfo.ecpm;
            } else {
                config_str = config_str + info.ad_slot_id + ":" + ecpmInfo.ecpm + ",";
            }
        }

        return config_str;
    }

    /**
     * Increments one total that is shared across every platform and context; the platform argument
     * does not enter the key.
     */
    public static void addVideoCount(String currplatform) {
        String key = getPlayVideoTotalCountKey();
        int count = SharedPreUtils.getInstance().getInt(key,0);
        SharedPreUtils.getInstance().putInt(key,count+1);
    }

    /**
     * A fixed key that contains neither a platform nor a context.
     */
    private static String getPlayVideoTotalCountKey(){
        return "_play_total_video_count_";
    }
}
