// Stand-in for the voice-ad SDK (com.lansalix.ad): entry point. The status check answers from its input
// ("nofill..." or no app id/key/activity: fail); the reward ad opens the landing screen on the server
// stand-in, whose page rewards through the bridge; voiceClose follows when that screen is destroyed.
package com.lansalix.ad.entrance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansalix.ad.ui.activity.SpeechWebLocationActivity;

import java.io.File;

public class JSpeechVoice {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int appId, logSeq;
    private static String appKey, oaid;

    public static void init(Context app, int id, String key) {
        SpeechVoice.application = app.getApplicationContext();
        SpeechVoice.downloadPath = new File(app.getFilesDir(), "speech_download").getPath();
        appId = id;
        appKey = key;
    }

    public static void refreshOaid(String id) {
        oaid = id;
    }

    private static boolean ready(Activity a) {
        return a != null && appId != 0 && !TextUtils.isEmpty(appKey);
    }

    public static void checkAdSpeechStatus(Activity a, String userId, String rewardNotice, int x, int y, IVoiceCheckStatusListener l) {
        boolean ok = ready(a) && !TextUtils.isEmpty(userId) && !String.valueOf(rewardNotice).startsWith("nofill");
        MAIN.post(() -> {
            if (ok) l.checkStatusSuccess();
            else l.checkStatusFail();
        });
    }

    public static void loadRewardVoiceAd(Activity a, String userId, String key, int x, int y, IVoiceResultListener l) {
        SpeechVoice.mVoiceResultListener = l;
        if (!ready(a)) {
            MAIN.post(() -> l.voiceError(-1, "语音红包暂不可用"));
            return;
        }
        String logId = String.valueOf(++logSeq);
        String url = Uri.parse(System.getProperty("standin.server", "http://127.0.0.1:18090") + "/voice/landing.html").buildUpon()
                .appendQueryParameter("appId", "" + appId).appendQueryParameter("userId", userId).appendQueryParameter("key", key)
                .appendQueryParameter("oaid", oaid).appendQueryParameter("logId", logId).build().toString();
        Application app = a.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity d) {
                if (!(d instanceof SpeechWebLocationActivity)) return;
                app.unregisterActivityLifecycleCallbacks(this);
                IVoiceResultListener r = SpeechVoice.mVoiceResultListener;
                SpeechVoice.mVoiceResultListener = null;
                if (r != null) r.voiceClose();
            }

            public void onActivityCreated(Activity c, Bundle b) {}

            public void onActivityStarted(Activity c) {}

            public void onActivityResumed(Activity c) {}

            public void onActivityPaused(Activity c) {}

            public void onActivityStopped(Activity c) {}

            public void onActivitySaveInstanceState(Activity c, Bundle b) {}
        });
        SpeechWebLocationActivity.Companion.start(a, url, "", logId, false, null, null, "", true);
    }
}
