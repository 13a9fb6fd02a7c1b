package com.welteno.http.packages;

//获取平台配置的广告参数, 以事件为标准触发需要配置的参数
public class AdPlatformEcpmConfigC2S {
}
