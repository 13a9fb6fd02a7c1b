// Stand-in for the voice-ad SDK (com.lansalix.ad): the SDK's shared state.
package com.lansalix.ad.entrance;

import android.content.Context;

import com.lansalix.ad.bean.response.SingleAdDetailBean;

public class SpeechVoice {
    public static String downloadPath;
    public static Context application;
    public static IVoiceResultListener mVoiceResultListener;
    public static SingleAdDetailBean mCurrentAdDetailBean;

    public static String getDownloadPath() {
        return downloadPath;
    }
}
