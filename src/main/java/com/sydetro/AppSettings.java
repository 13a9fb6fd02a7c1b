/*
 * Loads a properties file from assets once, in the constructor, and answers every config getter
 * from it. String keys default to empty, and flags parse as booleans. Server time and the app flag
 * are the only values changed at runtime; they are held in memory and never written back to the
 * file.
 */
package com.sydetro;

import android.content.Context;

import com.alneto.interfaces.IAppConfig;
import com.alneto.interfaces.IRemoteConfig;
import com.alneto.interfaces.ITaskConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's flags, ids and server addresses, read from the settings file that ships in assets.
 */
public class AppSettings implements IAppConfig, IRemoteConfig, ITaskConfig {

    /**
     * Opened relative to the assets root.
     */
    public static final String FILE = "app_settings.properties";
    /**
     * Filled once by the constructor; setAppFlg is the only later writer.
     */
    private final Properties props = new Properties();
    /**
     * Stays 0 until initServerTime is called.
     */
    private long serverTime;

    public AppSettings(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            props.load(in);
        } catch (IOException e) {
            // Wrapped as an unchecked exception, so the construction in App needs no handling and
            // startup stops.
            throw new IllegalStateException("missing " + FILE, e);
        }
    }

    private String get(String key) {
        // A missing key reads as "", never null.
        return props.getProperty(key, "");
    }

    private boolean flag(String key) {
        // parseBoolean is true only for "true", ignoring case; a missing key, "1" or "yes" all
        // give false.
        return Boolean.parseBoolean(get(key));
    }

    @Override
    public boolean isTopOn() {
        return flag("is_top_on");
    }

    @Override
    public boolean isDebug() {
        return flag("debug");
    }

    @Override
    public long getServerTime() {
        return serverTime;
    }

    @Override
    public void initServerTime(long serverTime) {
        // Stored as given, with no unit conversion.
        this.serverTime = serverTime;
    }

    @Override
    public String getAppFlg() {
        return get("app_flg");
    }

    @Override
    public void setAppFlg(String appFlg) {
        // Changes only the in-memory copy; a new instance reads the file's value again.
        props.setProperty("app_flg", appFlg);
    }

    @Override
    public String getAppGameId() {
        return get("app_game_id");
    }

    @Override
    public String getAppGameMail() {
        return get("app_game_mail");
    }

    @Override
    public String getBugId() {
        return get("bug_id");
    }

    @Override
    public String getTdAppId() {
        return get("td_app_id");
    }

    @Override
    public String getWxAppId() {
        return get("wx_app_id");
    }

    @Override
    public boolean isProductionServer() {
        return flag("is_production_server");
    }

    @Override
    public boolean isOpenAd() {
        return flag("is_open_ad");
    }

    @Override
    public boolean isModuleMode() {
        return flag("is_module_mode");
    }

    @Override
    public boolean isCbdEncrypte() {
        return flag("is_cbd_encrypte");
    }

    @Override
    public boolean isEncrypte() {
        return flag("is_encrypte");
    }

    @Override
    public boolean isFcm() {
        return flag("is_fcm");
    }

    @Override
    public int getAppFcmMode() {
        // The "0" default covers a missing key; a value that is present but not an integer throws
        // NumberFormatException.
        return Integer.parseInt(props.getProperty("fcm_mode", "0"));
    }

    @Override
    public boolean isHaveGlobalConfig() {
        // Constant true, whatever the file says.
        return true;
    }

    /**
     * Does nothing: ecpmHigh reads its flag straight from the file.
     */
    @Override
    public void initEcpmHigh() {
    }

    @Override
    public boolean ecpmHigh() {
        return flag("ecpm_high");
    }

    @Override
    public boolean isShowLoadingForShowRewardAd() {
        return flag("show_loading_for_reward_ad");
    }

    @Override
    public String geGetInVitePrefix() {
        return get("invite_prefix");
    }

    @Override
    public boolean isOpenGroup() {
        return flag("is_open_group");
    }

    @Override
    public boolean isCatchGlobalCrash() {
        return flag("catch_global_crash");
    }

    @Override
    public String getCdnBaseUrl() {
        return get("cdn_url");
    }

    @Override
    public String apiCheatAppUrl() {
        return get("api_cheat_url");
    }

    @Override
    public String apiCbdAppUrl() {
        return get("api_cbd_url");
    }

    @Override
    public String apiBaseUrl() {
        return get("api_base_url");
    }

    @Override
    public String apiBaseReportUrl() {
        return get("api_report_url");
    }

    @Override
    public String apiActiveAppUrl() {
        return get("api_active_url");
    }

    @Override
    public String gameEnterUrl() {
        return get("game_enter_url");
    }

    @Override
    public String getProductFlag() {
        return get("product_flag");
    }

    @Override
    public String getEcpmGroupConfig() {
        return get("ecpm_group_config");
    }

    @Override
    public String protocolUrl() {
        return get("protocol_url");
    }

    @Override
    public String priviteUrl() {
        return get("privite_url");
    }

    @Override
    public String getZhuanQianId() {
        return get("zq_id");
    }

    @Override
    public String getZhuanQianKey() {
        return get("zq_key");
    }

    @Override
    public String getMoguAppId() {
        return get("mogu_app_id");
    }

    @Override
    public String getMoguAppSecret() {
        return get("mogu_app_secret");
    }

    @Override
    public String getXwAppId() {
        return get("xw_app_id");
    }

    @Override
    public String getXwAppSecret() {
        return get("xw_app_secret");
    }

    @Override
    public String getVoiceAppKey() {
        return get("voice_app_key");
    }

    @Override
    public int getVoiceAppId() {
        // There is no default here, so a missing key gives "" and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(get("voice_app_id"));
    }

    @Override
    public String getDdfunAppId() {
        return get("ddfun_app_id");
    }

    @Override
    public String getZhuanWxId() {
        return get("zhuan_wx_id");
    }

    @Override
    public String getZhuanWxKey() {
        return get("zhuan_wx_key");
    }
}
