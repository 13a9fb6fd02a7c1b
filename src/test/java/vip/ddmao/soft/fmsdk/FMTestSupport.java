/*
 * Prepares and drives the download-task ad tests. start brings up the GameServer, initializes
 * FMEntry only if its context is not already the application, clears the fill property and every
 * loaded or ignored ad at DOWNLOAD_POSITION_1, and returns a fresh activity. game records listener
 * calls the way a Unity handler receives them. until steps the main looper and real time together,
 * and install imitates a system install.
 */
package vip.ddmao.soft.fmsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.GameServer;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;

/** Shared steps of the download-task ad tests: the SDK started as the app starts it, a clean ad cache. */
public class FMTestSupport {

    public static Activity start() {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Initialization happens only once per application, so tests after the first reuse the
        // same SDK state.
        if (FMEntry.getContext() != app) {
            FMEntry.init(app, true, true);
        }
        // Tests set this property to "0" to get empty fills, so it is removed before every test.
        System.clearProperty("standin.shanhu.fill");
        // Removes every ad already loaded at the slot, so each test begins with its own first
        // load.
        for (AdMetaInfo ad : FMDownloadAd.Manager.getLoadedAds(FMDownloadAd.DOWNLOAD_POSITION_1)) {
            FMDownloadAd.Manager.remove(FMDownloadAd.DOWNLOAD_POSITION_1, ad);
        }
        // Calls getLoadedAds once with OVER_TIME at -1, a setting under which loaded ads count as
        // past their time, and then puts the original value back.
        long overTime = FMDownloadAd.OVER_TIME;
        FMDownloadAd.OVER_TIME = -1;
        FMDownloadAd.Manager.getLoadedAds(FMDownloadAd.DOWNLOAD_POSITION_1);
        FMDownloadAd.OVER_TIME = overTime;
        FMDownloadAd.clearIgnore(FMDownloadAd.DOWNLOAD_POSITION_1);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game's listener: an InvocationHandler, as Unity passes one. */
    public static InvocationHandler game(List<String> calls) {
        return (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
            return null;
        };
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time. Each pass advances the main looper by 60 ms of
        // fake time and sleeps 20 ms, so work on other threads gets real time to post back.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The system installs the package and tells the apps. */
    public static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package is added to the shadow package manager before the broadcast goes out, so
        // receivers that check the package can find it. The final idle delivers the broadcast.
        shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
