// Stand-in for the Klevin (QQ game) ad SDK (com.tencent.klevin): init (reports success on the main thread; from then on follows the resumed activity, where its ads show).
package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.listener.InitializationListener;

import standin.ads.AdScreen;

public class KlevinManager {
    public static void init(Context context, KlevinConfig config, InitializationListener listener) {
        AdScreen.track(context);
        AdScreen.async(listener::onSuccess);
    }

    public static String getVersion() {
        return "standin-2.0";
    }
}
