package com.welteno;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alneto.utils.GsonUtils;
import com.sydetro.run.AppDriver;
import com.welteno.base.XZAdLoader;
import com.welteno.http.bean.AdSettings;
import com.welteno.interfaces.XZAdNetworkListener;
import com.welteno.model.WELTENO;
import com.welteno.model.XZFailAdMgr;
import com.welteno.model.data.XZAdError;
import com.welteno.model.data.XZAdInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** Fresh ad state per test (TestApp drops the singletons; the fail wait is a static value) and an ad config of the test's own. */
public class AdTestSupport {
    public static AppDriver driver;

    public static void reset() throws Exception {
        driver = new AppDriver(null);
        setStatic(XZFailAdMgr.class, "defaultTime", 0);
    }

    /** Sets a private static field, e.g. AdScreen's top to null for "no screen left to show on". */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** apps: "platform,..."; slots: "slotId:type=platform/adSlotId/weight,...;..." */
    public static void settings(String apps, String slots) {
        StringBuilder json = new StringBuilder("{\"is_open\":1,\"ad_app_ids\":[");
        for (String platform : apps.split(",")) {
            json.append("{\"platform\":\"").append(platform).append("\",\"app_id\":\"app_").append(platform).append("\",\"app_key\":\"key\"},");
        }
        json.setLength(json.length() - 1);
        json.append("],\"slots\":[");
        for (String slot : slots.split(";")) {
            String[] head = slot.split("=");
            json.append("{\"slot_id\":\"").append(head[0].split(":")[0]).append("\",\"type\":\"").append(head[0].split(":")[1]).append("\",\"ads\":[");
            for (String ad : head[1].split(",")) {
                String[] parts = ad.split("/");
                json.append("{\"platform\":\"").append(parts[0]).append("\",\"ad_slot_id\":\"").append(parts[1]).append("\",\"weight\":").append(parts[2]).append("},");
            }
            json.setLength(json.length() - 1);
            json.append("]},");
        }
        json.setLength(json.length() - 1);
        WELTENO.getInstance().setAdSettings(GsonUtils.getInstance().fromJson(json + "]}", AdSettings.class));
    }

    /** Loads the ad, runs the main looper for ms, and returns what the loader reported; the load has ended. */
    public static Events load(XZAdLoader ad, long ms) {
        Events events = new Events();
        ad.setNetworkListener(events);
        ad.load();
        idleFor(ms);
        assertFalse(ad.checkAdStatus().isLoading());
        return events;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Records a loader's results as "start ylh", "loaded ylh", "failed 404/4001". */
    public static class Events implements XZAdNetworkListener {
        public final List<String> list = new ArrayList<>();
        public XZAdInfo loaded;

        @Override
        public void onStartRequest(XZAdInfo adInfo) {
            list.add("start " + adInfo.getPlatformName());
        }

        @Override
        public void onAdLoaded(XZAdInfo adInfo) {
            loaded = adInfo;
            list.add("loaded " + adInfo.getPlatformName());
        }

        @Override
        public void onAdLoadFail(XZAdError error) {
            list.add("failed " + error.getCode() + "/" + error.getPlatformCode());
        }
    }
}
