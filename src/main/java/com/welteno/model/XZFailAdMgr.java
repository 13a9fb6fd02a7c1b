/*
 * Tracks ad load failures per platform and ad type in SharedPreUtils storage, and turns each
 * failure count into a configured wait time. The init methods parse a JSON list of waits into
 * numbered slots for one ad type; addFailed and resetFailedCount move the per-platform counters,
 * and getTimeByFailedCount reads the slot matching the current count. checkDiffDate clears every
 * counter once the stored day stamp and the current time fall on different dates. isHaveTip asks
 * AdUtils how long each configured platform must still wait and reports the smallest; isNoAdCode
 * flags certain codes and calls AdUtils.setNoAdTimeOut for them.
 */
package com.welteno.model;

import android.text.TextUtils;

import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.SharedPreUtils;
import com.alneto.utils.Utils;
import com.welteno.define.AdType;
import com.welteno.http.bean.AppInfo;
import com.welteno.model.data.XZAdContext;
import com.welteno.utils.AdUtils;

import java.util.List;

//处理加载失败超时
public class XZFailAdMgr {

    private static String TAG = "XZFailAdMgr";

    // 用来标示你哪天失败了
    private static String failPeroidTimeFailKeyStr = "period_time_failKey";
    //  用来保存每个广告位的失败次数
    private static String failAdPreKeyStr = "ad_failKey";

    /**
     * Prefix of the wait-time slot keys, which getFailTimeKey joins with a failure count and the
     * context key.
     */
    private static String failAdPreConfigKeyStr = "ad_config_item";
    // 默认的

    private static int defaultTime =0;

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static XZFailAdMgr instance;

    public static XZFailAdMgr getInstance()
    {
        if(instance==null)
        {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized(XZFailAdMgr.class)
            {
                if(instance==null)
                {
                    instance = new XZFailAdMgr();
                }
            }
        }
        return instance;
    }


    private XZFailAdMgr()
    {
    }


    // 隔天重置
    public void checkDiffDate()
    {
        long lastTime = SharedPreUtils.getInstance().getLong(failPeroidTimeFailKeyStr,0);
        // A zero stamp means none was ever stored, so the first run only records the time and
        // resets nothing.
        if (lastTime == 0)
        {
            SharedPreUtils.getInstance().putLong(failPeroidTimeFailKeyStr,System.currentTimeMillis());
            return;
        }
        // The stamp is rewritten after the reset so that the reset runs once per new date and not
        // on every call that day.
        if (Utils.isDiffDate(System.currentTimeMillis(), lastTime))
        {
            WELTENO.i(TAG, "隔天全部重置");
            resetAllTypeAdFailedCount();
            SharedPreUtils.getInstance().putLong(failPeroidTimeFailKeyStr,System.currentTimeMillis());
        }
    }

    private String getFailTimeKey(XZAdContext context, int failCount)
    {
        // Slot keys hold the count but no platform: count 3 gives "ad_config_item_3" plus the
        // context key, shared by every platform of that ad type.
        return failAdPreConfigKeyStr + "_" + failCount + context.getKeyStr();
    }

    private void initTimes(String timeStr,XZAdContext context)
    {
        // Slots 1 to 100 are cleared first so that a shorter new list leaves no waits behind from
        // an older, longer one.
        for (int i = 0; i < 100; i++)
        {
            int failCount = i + 1;
            String keyStr = getFailTimeKey(context,failCount);
            SharedPreUtils.getInstance().remove(keyStr);
        }
        // An empty or null config leaves every slot empty, and defaultTime keeps its previous
        // value.
        if (TextUtils.isEmpty(timeStr))
        {
            return;
        }
        try
        {
            // Gson parses JSON numbers into a raw List as Double, so "[5,30,60]" becomes 5.0, 30.0
            // and 60.0 and each is narrowed with intValue below.
            List<Double> times = GsonUtils.getInstance().fromJson(timeStr, List.class);
            if (times == null || times.isEmpty())
            {
                WELTENO.i(TAG,"加载失败超时配置，初始化失败:" + context.getKeyStr());
            }
            else
            {
                WELTENO.i(TAG,"加载失败超时配置，初始化成功:" + context.getKeyStr());
                for (int i = 0; i < times.size(); i++)
                {
                    int failCount = i + 1;
                    String keyStr = getFailTimeKey(context,failCount);
                    Double rtime = times.get(i);
                    // intValue truncates, so 2.9 is stored as 2.
                    SharedPreUtils.getInstance().putInt(keyStr,rtime.intValue());
                    // The last entry becomes the fallback for counts past the end of the list: for
                    // "[5,30,60]", slots 1 to 3 hold 5, 30 and 60, and defaultTime is 60. This
                    // field is shared, so the ad type initialized last sets it for all types.
                    if (i == times.size() - 1)
                    {
                        defaultTime = times.get(i).intValue();
                    }
                }
            }
        } catch (Exception e)
        {
            // A parse error is only logged; the slots stay cleared, apart from any entries already
            // written before the error.
            WELTENO.e(TAG, e.getMessage());
        }
    }

    /**
     * Each init method builds a context with only ad_type set, logs when the config is empty, and
     * still calls initTimes, which clears that type's slots in that case.
     */
    public void initVideoAd(String timeStr)
    {
        XZAdContext context = new XZAdContext();
        context.ad_type="reward";

        if (timeStr == null || timeStr.isEmpty())
        {
            WELTENO.i(TAG,"加载失败超时配置，本地配置:" + context.getKeyStr());
        }
        initTimes(timeStr,context);

    }

    public void initFlowAd(String timeStr)
    {
        XZAdContext context = new XZAdContext();
        context.ad_type="flow";
        if (timeStr == null || timeStr.isEmpty())
        {
            WELTENO.i(TAG,"加载失败超时配置，本地配置:" + context.getKeyStr());
        }
        initTimes(timeStr,context);
    }

    public void initInsterAd(String timeStr)
    {
        XZAdContext context = new XZAdContext();
        context.ad_type="instl";

        if (timeStr == null || timeStr.isEmpty())
        {
            WELTENO.i(TAG,"加载失败超时配置，本地配置:" + context.getKeyStr());
        }
        initTimes(timeStr,context);
    }

    public void initSplashAd(String timeStr)
    {
        XZAdContext context = new XZAdContext();
        context.ad_type="splash";

        if (timeStr == null || timeStr.isEmpty())
        {
            WELTENO.i(TAG,"加载失败超时配置，本地配置:" + context.getKeyStr());
        }
        initTimes(timeStr,context);
    }


    public void initFullVideoAd(String timeStr)
    {
        XZAdContext context = new XZAdContext();
        context.ad_type= "fullvideo";
        if (timeStr == null || timeStr.isEmpty())
        {
            WELTENO.i(TAG,"加载失败超时配置，本地配置:" + context.getKeyStr());
        }
        initTimes(timeStr,context);
    }

    public void addFailed(String platform,XZAdContext context)
    {
        String keyStr = getFailCountKey(platform, context);
        // A missing counter reads as 0, so the first failure stores 1, which selects slot 1 in
        // getTimeByFailedCount.
        int failCount = SharedPreUtils.getInstance().getInt(keyStr,0);
        failCount++;
        WELTENO.i(TAG, platform+"|"+context.getKeyStr() + "| _加载失败次数:" + failCount);
        SharedPreUtils.getInstance().putInt(keyStr, failCount);
    }

    // 重置失败次数
    public void resetFailedCount(String platform,XZAdContext context)
    {
        String keyStr = getFailCountKey(platform, context);
        // Stores 0 instead of removing the key; getFailedCount then returns 0 and
        // getTimeByFailedCount returns no wait.
        SharedPreUtils.getInstance().putInt(keyStr,0);
        WELTENO.i(TAG, platform+"|"+context.getKeyStr() + "重置失败次数为 0");
    }

    // 重置失败次数
    public void resetAllTypeAdFailedCount()
    {
        // With ads closed nothing is reset, yet checkDiffDate still rewrites the day stamp
        // afterwards.
        if (!Global.appConfig().isOpenAd())
        {
            return;
        }
        List<AppInfo> appIds = WELTENO.getInstance().getAdSettings().ad_app_ids;
        if (appIds != null)
        {
            for (int i=0;i<appIds.size();i++) {
                AppInfo info = appIds.get(i);
                // Every platform is paired with every type from AdType.adtypes(), and each pair's
                // counter is set to 0.
                List<String> adtypes = AdType.adtypes();
                for (int k = 0; k < adtypes.size(); k++) {
                    XZAdContext adConfig = new XZAdContext();
                    adConfig.ad_type=adtypes.get(k);
                    WELTENO.i(TAG, "准备重置|" + adConfig.getKeyStr());
                    resetFailedCount(info.platform,adConfig);

                }
            }
        }
        else
        {
            WELTENO.i(TAG, "广告数据初始化 错误，隔天失败次数重置失败");
        }
    }
    private String getFailCountKey(String platform,XZAdContext context)
    {
        // Counter keys include the platform, e.g. "ad_failKey_" plus platform plus context key,
        // while the wait slots do not.
        return failAdPreKeyStr + "_" + platform + context.getKeyStr();

    }

    public int getTimeByFailedCount(String platform,XZAdContext context)
    {
        int failCount = getFailedCount(platform,context);
        // A count of zero or less means no failure is recorded, so no wait is applied.
        if (failCount<=0)
        {
            return 0;
        }
        String keyStr = getFailTimeKey(context,failCount);
        int time = SharedPreUtils.getInstance().getInt(keyStr,0);
        // A missing or non-positive slot falls back to defaultTime: with "[5,30,60]", a fourth
        // failure gives 60.
        if (time<=0)
        {
            time = defaultTime;
        }
        return time;
    }

    /**
     * 获取当前失败次数
     * @param platform
     * @param context
     * @return
     */
    public int getFailedCount(String platform,XZAdContext context)
    {
        String keyStr = getFailCountKey(platform, context);
        return SharedPreUtils.getInstance().getInt(keyStr,0);
    }
    /**
     * 判段当前时间是否可以请求
     * @param context
     * @return
     */
    public String isHaveTip(XZAdContext context)
    {
        if (!Global.appConfig().isOpenAd())
        {
            return "";
        }
        // Starting value in milliseconds; it stays in place when the SDK is not valid or no app
        // ids are listed, so a tip is still built from it.
        long minTime = 1000000;
        if (WELTENO.getInstance().isSdkValid())
        {
            List<AppInfo> appIds = WELTENO.getInstance().getAdSettings().ad_app_ids;
            for (int i=0;i<appIds.size();i++) {
                AppInfo info = appIds.get(i);
                long delayTime = AdUtils.remainNoAdFailedTime(info.platform, context);
                // One platform with no remaining wait is enough to allow the request: -1 ends the
                // loop and makes the tip empty.
                if (delayTime == 0) {
                    minTime = -1;
                    break;
                }
                // Otherwise the smallest remaining wait wins, e.g. 30000 and 5000 give 5000.
                if (minTime > delayTime) {
                    minTime = delayTime;
                }
            }
        }
        if (minTime == -1)
        {
            return "";
        }
        String reStr = "暂无广告填充，" + Utils.msToTime(minTime) + "后可重试";
        WELTENO.i(TAG,reStr + ":" + context.getKeyStr());
        return reStr;
    }

    public boolean isLimit(XZAdContext context)
    {
        String tip =  getInstance().isHaveTip(context);
        // A request is limited whenever isHaveTip returns any text.
        return !TextUtils.isEmpty(tip);
    }



    // 判断渠道是否配置不填充code
    public boolean isNoAdCode(String platform,int code,XZAdContext context)
    {
        // Each platform string is checked only against its own codes; an unknown platform or code
        // leaves the result false.
        boolean rst = false;
        if (platform.equals("csj"))
        {
           if( 20001 == code)
           {
               rst = true;
           }
        }
        if (platform.equals("ylh"))
        {
            if ( 5004 == code || 5005 == code)
            {
                rst = true;
            }
        }
        if (platform.equals("ylb"))
        {
            if ( 70008 == code || 60008 == code)
            {
                rst = true;
            }
        }
        if (platform.equals("qqgame"))
        {
            if ( 5400 == code || 5402 == code || 5300 == code || 1207 == code|| 1250 == code || 1251 == code)
            {
                rst = true;
            }
        }

        if (platform.equals("topon"))
        {
            if ( 4001 == code)
            {
                rst = true;
            }
        }

        if (platform.equals("sigmob"))
        {
            if ( 200000 == code)
            {
                rst = true;
            }
        }

        if (platform.equals("kwad"))
        {
            if ( 40003 == code)
            {
                rst = true;
            }
        }

        if (rst)
        {
            // Only a matching platform and code pair triggers the no-ad timeout.
            AdUtils.setNoAdTimeOut(platform, context);
        }
        WELTENO.i(TAG,"rst:"+rst+",code:"+code+",platform:"+platform+"|"+context.getKeyStr());
        return rst;
    }

}
