package com.alneto.http;

import android.os.Build;
import android.text.TextUtils;

import com.tendcloud.tenddata.TalkingDataGA;
import com.alneto.cheat.CheatUtils;
import com.alneto.device.DeviceCore;
import com.alneto.http.bean.ReqBaseBean;
import com.alneto.http.interfaces.IRemoteApiBase;
import com.alneto.interfaces.IUserInfo;
import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds request bodies shared by all API calls: common device and user fields, plus optional
 * NetAes encryption.
 */
public abstract class RemoteApiBase implements IRemoteApiBase {

    private static final String TAG = "RemoteApiBase";

    @Override
    public RequestBody commonJsonReq(String jsonReqStr, String clsName, boolean encrypt) {
        String requestData = jsonReqStr;
        if (encrypt){
            // When encrypted, the body is NetAes output rather than JSON, though the media type
            // still says application/json.
            requestData = NetAes.encrypte(jsonReqStr);
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        if (Global.isAppDebugMode()) {
            // The debug log prints the plaintext, before encryption.
            LogUtils.i("NET_C2S:" + clsName, jsonReqStr);
        }
        return RequestBody.create(mediaType, requestData);
    }

    @Override
    public RequestBody commonEncrpytGet(ReqBaseBean bean) {
        setCommonParams(bean);
        return commonJsonReq(GsonUtils.getInstance().toJson(bean), bean.getClass().getSimpleName(), Global.appConfig().isEncrypte());
    }

    @Override
    public RequestBody commonEncrpytGetCbd(ReqBaseBean bean) {
        setCommonParams(bean);
        String jsonStr = GsonUtils.getInstance().toJson(bean);
        if (Global.appConfig().isCbdEncrypte()){
            // Inside this branch the condition is always true, so cbd requests are encrypted
            // exactly when isCbdEncrypte is set; isEncrypte alone has no effect here.
            return commonJsonReq(jsonStr, bean.getClass().getSimpleName(), Global.appConfig().isEncrypte() || Global.appConfig().isCbdEncrypte());
        }else{
            return commonJsonReq(jsonStr, bean.getClass().getSimpleName(), false);
        }
    }

    @Override
    public void setCommonParams(ReqBaseBean bean) {
        // Overwrites these bean fields unconditionally, so values a caller set on them beforehand
        // are lost. Only fields not listed here, such as stage, survive.
        bean.os_version = DeviceCore.getInstance().getOsVersion();
        bean.version_name = Global.getApp().getVersionName();
        bean.version_code = Global.getApp().getVersionCode();
        bean.network = NetworkUtils.getNetWorkName(Global.getApp().getContext());
        bean.pixel = DeviceCore.getInstance().getScreenSize();
        bean.brand = DeviceCore.getInstance().getBrand();
        bean.mac = DeviceCore.getInstance().getMacAddress();
        bean.oaid = DeviceCore.getInstance().getOaid();
        bean.aaid = DeviceCore.getInstance().getAaid();
        bean.vaid = DeviceCore.getInstance().getVaid();
        bean.device_id = DeviceCore.getInstance().getAndroidId();
        bean.imei = DeviceCore.getInstance().getImei();
        bean.imei1 = DeviceCore.getInstance().getImeiOther();
        bean.api_level = Build.VERSION.SDK_INT + "";
        bean.cuid = DeviceCore.getInstance().getCuid();
        bean.trustChainCUID = DeviceCore.getInstance().getTrustChainCUID();
        bean.trustChainDeviceID = DeviceCore.getInstance().getTrustChainDeviceID();
        bean.td_device_id = TalkingDataGA.getDeviceId(Global.getContext());
        bean.is_u = CheatUtils.is_u;
        bean.is_d = CheatUtils.is_d;
        bean.is_r = CheatUtils.is_r;
        bean.is_b = CheatUtils.is_b;
        bean.is_c = CheatUtils.is_c;
        bean.is_a = CheatUtils.is_a;
        bean.is_s = CheatUtils.is_s;
        bean.is_v = CheatUtils.is_v;
        bean.is_accessbility = CheatUtils.is_accessbility;
        /*获取机型*/
        String model = null;
        try {
            // URL-encodes the model so spaces and non-ASCII survive, e.g. "Pixel 7" becomes
            // "Pixel+7". UTF-8 is always supported by Java, so the catch path leaves model null
            // only in theory.
            model = URLEncoder.encode(DeviceCore.getInstance().getModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.model = model;
        // ts is the server time from config, not the device clock.
        bean.ts = Global.appConfig().getServerTime();
        IUserInfo iUserInfo = Global.getUserInfo();
        // Without user info, channel keeps its default "owner", uid stays 0 and token stays null,
        // so the empty-token log below fires.
        if (iUserInfo != null) {
            bean.channel = iUserInfo.getChannel();
            // app_id is filled with the channel value, not a separate id.
            bean.app_id = iUserInfo.getChannel();
            bean.token = iUserInfo.getToken();
            bean.uid = iUserInfo.getUID();
            if (iUserInfo != null) {
                bean.platform = iUserInfo.getPlatform();
                bean.group = iUserInfo.getGroup();
                bean.plan = iUserInfo.getPlan();
            }
        }
        // An empty token is only logged; the request is still built and sent.
        if (TextUtils.isEmpty(bean.token)) {
            LogUtils.e(TAG, "token is null why ,除了第一次空的时候有问题");
        }
    }

    @Override
    public RequestBody setParamsH5(Map strMap) {
        final Map params_h5 = new HashMap();
        ReqBaseBean reqBaseBean = new ReqBaseBean();
        setCommonParams(reqBaseBean);//获取手机信息，湖区用户信息
        String commonJsonStr = GsonUtils.getInstance().toJson(reqBaseBean);
        HashMap<String, String> hashMap = GsonUtils.getInstance().fromJson(commonJsonStr, HashMap.class);
        params_h5.putAll(hashMap);//填充除刷信息，手机信息，用户信息
        // strMap goes in after the common fields, so a business key with the same name as a common
        // field overrides it.
        params_h5.putAll(strMap);//填充业务信息
        String json = GsonUtils.getInstance().toJson(params_h5);
        return commonJsonReq(json, "H5", Global.appConfig().isEncrypte());
    }

    @Override
    public Map<String, String> getRequestBody(Map<String, String> map, boolean encrypted) {
        // An empty input map gives an empty result. When encrypted is true, each value is
        // encrypted separately.
        Map<String, String> requestBody = new HashMap<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            String value = map.get(key);
            if (encrypted) {
                value = NetAes.encrypte(value);
            }
            requestBody.put(key, value);
        }
        return requestBody;
    }
}
