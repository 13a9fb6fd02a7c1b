package com.alneto.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks for the advertising ids (OAID, VAID, AAID). They come from a phone maker's id service, which
 * Android itself does not offer; without one the answer is isSupport=false and no ids.
 */
public class OaidHelper {
    public static class MasIds {
        public boolean isSupport;
        public String oaid = "";
        public String vaid = "";
        public String aaid = "";
    }

    public interface AppIdsUpdater {
        void onIdsValid(MasIds ids);
    }

    private final AppIdsUpdater callback;

    public OaidHelper(AppIdsUpdater callback) {
        this.callback = callback;
    }

    public void getDeviceIds(Context context) {
        MasIds ids = new MasIds();
        new Handler(Looper.getMainLooper()).post(() -> callback.onIdsValid(ids));
    }
}
