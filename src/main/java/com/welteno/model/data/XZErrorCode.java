package com.welteno.model.data;

/**
 *
 * 广告SDK 错误码
 */

public class XZErrorCode {
    /**
     * 广告中断 如果有预加重的 可以清除掉缓存中的引用
     */
    public  final static  String  CODE_AD_LOAD_INTERRUPT="100";


    /**
     * These codes are strings, so compare them with equals rather than ==.
     */
    public static final String NO_ENABLE_AD = "10000";
    /**
     * SDK 未完成初始化 需要先进行初始化再加载广告
     */
    public static final String SDK_INIT_ERROR = "99999";

    /**
     * 未知原因 导致广告 无法加载
     */
    public static final String UNKWON_ERROR = "90000";

    /**
     * 超时错误
     */
    public static final String CODE_AD_LOAD_TIMEOUT ="1000";
    /**
     * 广告加载失败
     */
    public static final String CODE_AD_LOAD_ERROR = "404";

    /**
     * 广告加载成功但播放失败
     */
    public static final String CODE_AD_PLAY_ERROR = "503";

    /**
     * 广告加载成功但渲染失败
     */
    public static final String CODE_AD_RENDER_ERROR = "504";

    /**
     * 构造 XZAdError对象
     * @param code 小智SDK错误码
     * @param platformCode 平台错误码
     * @param desc 错误码描述
     */
    public static XZAdError getErrorCode(String code,String platformCode,String desc){
        // Only code, desc and platformCode are set. platformMSG and itemsErrorInfo stay null, so
        // getFullErrorInfo uses the single-line form.
        XZAdError error=new XZAdError();
        error.setCode(code);
        error.setDesc(desc);
        error.setPlatformCode(platformCode);
        return  error;
    }
}
