// Stand-in for the voice-ad SDK (com.lansalix.ad): entry point. The status check answers from its input
// ("nofill..." or no app id/key/activity: fail); the reward ad opens the landing screen on the server
// stand-in (at the app's cdn_url, read through Global.getRemoteConfig()), whose page rewards through the
// bridge; voiceClose follows when that screen is destroyed.
package com.lansalix.ad.entrance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alneto.model.Global;
import com.lansalix.ad.ui.activity.SpeechWebLocationActivity;

import java.io.File;

public class JSpeechVoice {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int appId;
    private static int logSeq;
    private static String appKey;
    private static String oaid;

    public static void init(Context app, int id, String key) {
        SpeechVoice.application = app.getApplicationContext();
        SpeechVoice.downloadPath = new File(app.getFilesDir(), "speech_download").getPath();
        appId = id;
        appKey = key;
    }

    public static void refreshOaid(String id) {
        oaid = id;
    }

    private static boolean ready(Activity activity) {
        return activity != null && appId != 0 && !TextUtils.isEmpty(appKey);
    }

    public static void checkAdSpeechStatus(Activity activity, String userId, String rewardNotice, int positionX, int positionY, IVoiceCheckStatusListener listener) {
        boolean ok = ready(activity) && !TextUtils.isEmpty(userId) && !String.valueOf(rewardNotice).startsWith("nofill");
        MAIN.post(() -> {
            if (ok) {
                listener.checkStatusSuccess();
            } else {
                listener.checkStatusFail();
            }
        });
    }

    public static void loadRewardVoiceAd(Activity activity, String userId, String key, int positionX, int positionY, IVoiceResultListener listener) {
        SpeechVoice.mVoiceResultListener = listener;
        if (!ready(activity)) {
            MAIN.post(() -> listener.voiceError(-1, "语音红包暂不可用"));
            return;
        }
        String logId = String.valueOf(++logSeq);
        String url = Uri.parse(Global.getRemoteConfig().getCdnBaseUrl() + "/voice/landing.html").buildUpon()
                .appendQueryParameter("appId", "" + appId).appendQueryParameter("userId", userId).appendQueryParameter("key", key)
                .appendQueryParameter("oaid", oaid).appendQueryParameter("logId", logId).build().toString();
        Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (!(destroyed instanceof SpeechWebLocationActivity)) {
                    return;
                }
                app.unregisterActivityLifecycleCallbacks(this);
                IVoiceResultListener resultListener = SpeechVoice.mVoiceResultListener;
                SpeechVoice.mVoiceResultListener = null;
                if (resultListener != null) {
                    resultListener.voiceClose();
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityResumed(Activity resumed) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
        SpeechWebLocationActivity.Companion.start(activity, url, "", logId, false, null, null, "", true);
    }
}
