/*
 * Stores the host context and mode flags in static fields, registers the receiver and cache, then
 * initializes the coin SDK. The ad SDK is initialized with an FMH5Browser callback only if that
 * succeeds. Both init overloads run the same steps in the same order; the one without a listener
 * passes null, so no success or failure callback fires. The static fields must be set before
 * initTmsdk runs, because the SDK init and the server address callback read them.
 */
package vip.ddmao.soft.fmsdk;

import android.content.Context;

import com.tencent.ep.shanhuad.adpublic.ShanHuAD;
import com.tmsdk.module.coin.AbsTMSConfig;
import com.tmsdk.module.coin.TMSDKContext;

import vip.ddmao.soft.fmsdk.core.FMCache;
import vip.ddmao.soft.fmsdk.core.FMH5Browser;
import vip.ddmao.soft.fmsdk.core.FMLogger;
import vip.ddmao.soft.fmsdk.core.FMReceiver;

public class FMEntry {

    private static Context gContext;
    /**
     * Defaults to true until init overwrites it; it decides which of the two server hosts
     * getServerAddress returns.
     */
    private static boolean gTestMode = true;
    private static boolean gShowLog = true;
    private static final String TCP_SERVER = "mazu.3g.qq.com";
    private static final String TCP_SERVER_TEST = "mazutest.3g.qq.com";

    public static boolean isTestMode() {
        return gTestMode;
    }

    public static boolean isShowLog() {
        return gShowLog;
    }

    public static void init(Context context, boolean mode, boolean showLog) {
        gContext = context;
        gTestMode = mode;
        gShowLog = showLog;
        FMLogger.setDebug(showLog);
        FMReceiver.register(context);
        FMCache.getInstance().init(context);
        initTmsdk(null);
    }

    public static void init(Context context, boolean mode, boolean showLog, FMInitListener initListener) {
        gContext = context;
        gTestMode = mode;
        gShowLog = showLog;
        FMLogger.setDebug(showLog);
        FMReceiver.register(context);
        FMCache.getInstance().init(context);
        initTmsdk(initListener);
    }

    public static Context getContext() {
        return gContext;
    }

    /**
     * gContext is only set by init, so calling this before init throws a NullPointerException.
     */
    public static Context getApplicationContext() {
        return gContext.getApplicationContext();
    }

    private static void initTmsdk(final FMInitListener initListener) {
        TMSDKContext.setTMSDKLogEnable(gShowLog);
        // The anonymous config reads gTestMode each time getServerAddress is called, not when the
        // config is created.
        boolean result = TMSDKContext.init(gContext, new AbsTMSConfig() {
            @Override
            public String getServerAddress() {
                String server;
                if (gTestMode) {
                    server = TCP_SERVER_TEST;
                    FMLogger.d("TMSDKContext getServerAddress:" + TCP_SERVER_TEST + "[测试环境]");
                } else {
                    server = TCP_SERVER;
                    FMLogger.d("TMSDKContext getServerAddress:" + TCP_SERVER + "[正式环境]");
                }
                return server;
            }
        });
        FMLogger.d("init result:" + result);
        // The ad SDK is set up only after a successful coin SDK init, because it takes the coin
        // SDK's application context and product id; the listener hears onSuccess only after that
        // setup.
        if (result) {
            ShanHuAD.init(TMSDKContext.getApplicationContext(), new FMH5Browser()
                    , TMSDKContext.getCoinProductId());
            if (initListener != null) initListener.onSuccess();
        } else {
            if (initListener != null) initListener.onFailed();
        }
    }

    /**
     * 初始化监听器
     */
    public interface FMInitListener {
        void onSuccess();
        void onFailed();
    }

}
