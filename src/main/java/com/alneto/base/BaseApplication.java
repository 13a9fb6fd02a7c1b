/*
 * Tracks started activities so the app can report foreground and background changes and hand out
 * the current activity. onCreate stores the singleton, registers itself for activity lifecycle
 * callbacks, initialises Global and LogUtils, and reads the channel from manifest metadata. It
 * then calls the subclass hook OnSubCreate and creates every IApplicationDelegate found under
 * ROOT_PACKAGE. Those delegates receive onCreate, onTerminate, onLowMemory and onTrimMemory.
 * Foreground changes are posted as AppFocusEvent on RxBus, and the restart and exit helpers finish
 * tracked activities before killing the process.
 */
package com.alneto.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alneto.events.AppFocusEvent;
import com.alneto.interfaces.IApplication;
import com.alneto.interfaces.IApplicationDelegate;
import com.alneto.interfaces.ISplashActivity;
import com.alneto.model.Global;
import com.alneto.utils.ClassUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application implements
        IApplication, Application.ActivityLifecycleCallbacks {

    /**
     * Starts as "common"; overwritten from manifest metadata in onCreate and by setAppChannel.
     */
    private static String APP_CHANNEL = "common";
    private static final String TAG = "BaseApplication";
    private static BaseApplication   sInstance;
    private Activity mainActivity;
    /**
     * Number of activities currently started; going from 0 to 1 marks foreground and from 1 to 0
     * marks background.
     */
    private int activityCount= 0;
    private boolean isForeground;
    /**
     * Becomes true on the first onActivityStarted and stays true, so only an event sent before
     * then is marked as first.
     */
    public boolean isInited= false;
	private List<IApplicationDelegate> mAppDelegateList;
    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getIns(){
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance   = this;
        // Registered first so that every activity started afterwards is counted and tracked.
        this.registerActivityLifecycleCallbacks(this);

        //使用Global初始化
        Global.init(this);
        LogUtils.init(this);
        initChannelInfo();
        // The subclass hook runs before the delegates are created, so delegates see whatever it
        // set up.
        OnSubCreate();
		// Delegates are found by ClassUtils under ROOT_PACKAGE, and each gets onCreate in list
		// order.
		mAppDelegateList= ClassUtils.getObjectsWithInterface(this,IApplicationDelegate.class,ROOT_PACKAGE);
		for (IApplicationDelegate appDlg:mAppDelegateList)
		{
			appDlg.onCreate(this);
		}
    }

    protected abstract void OnSubCreate();

    public static final String ROOT_PACKAGE = "com.xz.appinit";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before code from secondary dex files is loaded.
		MultiDex.install(this);
	}

	private void initChannelInfo() {
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// If the metadata lacks the key, Bundle.getString yields null and the channel becomes
			// null; only a missing package resets it to "common".
			if (appInfo != null && appInfo.metaData != null) {
				APP_CHANNEL = appInfo.metaData.getString("APP_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
            APP_CHANNEL = "common";
		}
	}

    @Override
    public void onTerminate() {
        super.onTerminate();
		// The list is null if onCreate never reached delegate discovery, hence the checks here and
		// in the memory callbacks.
		if(mAppDelegateList!=null) {
			for (IApplicationDelegate appDlg : mAppDelegateList) {
				appDlg.onTerminate();
			}
		}
		ARouter.getInstance().destroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

		if(mAppDelegateList!=null) {
			for (IApplicationDelegate appDlg : mAppDelegateList) {
				appDlg.onLowMemory();
			}
		}
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

		if(mAppDelegateList!=null) {
			for (IApplicationDelegate appDlg : mAppDelegateList) {
				appDlg.onTrimMemory(level);
			}
		}
    }

    @Override
    public Application getContext() {
        return this;
    }


    @Override
    public void initMainActivity(Activity context) {
        this.mainActivity=context;
    }

    @Override
    public int getVersionCode() {
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo piInfo = pm.getPackageInfo(BaseApplication.this.getPackageName(), 0);
            versionCode = piInfo.versionCode;
        } catch (Exception e) {
			e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        // Falls back to "0" when the lookup fails.
        String versionName = "0";
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo piInfo = pm.getPackageInfo(BaseApplication.this.getPackageName(), 0);
            versionName = piInfo.versionName;
        } catch (Exception e) {
			e.printStackTrace();
        }
        return versionName;
    }

    private void sendAppFocusEvent() {
        AppFocusEvent event = new AppFocusEvent();
        event.isForeground  = isForeground;
        // Example: when the first started activity is not a splash, the event it triggers has
        // isFristTime true; every later event has false because isInited is already set.
        event.isFristTime   = (!isInited);
        RxBus.getInstance().post(event);
    }

    @Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
	}

	@Override
	public void onActivityStarted(Activity activity) {
        if(activityCount == 0) {
            isForeground = true;
            // When the first visible activity implements ISplashActivity, no foreground event is
            // sent, but isInited still becomes true, so the next event carries isFristTime false.
            if( !(activity instanceof ISplashActivity) ) {
                sendAppFocusEvent();
            }
        }
        isInited    = true;
        activityCount++;

        // Moving the activity to the end keeps the list ordered by most recent start, with no
        // duplicates.
        if( activities.contains(activity)){
            activities.remove(activity);
        }
        activities.add(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
        // Example: A starts (1), B starts (2), A stops (1) with no event; B stops (0) and a
        // background event is sent.
        activityCount   --;
        if(activityCount == 0) {
            isForeground = false;
            sendAppFocusEvent();
        }
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,Bundle outState) {}

	@Override
	public void onActivityDestroyed(Activity activity) {
        // Activities leave the list only on destroy, so stopped ones stay tracked.
        if(activities.contains(activity)){
            activities.remove(activity);
        }
	}

    private ArrayList<Activity> activities = new ArrayList<>();

	@Override
	public Activity currentActivity() {

        // Gives the most recently started activity that is not yet destroyed, or null when none is
        // tracked.
        if(activities.size() > 0){
            return activities.get(activities.size() - 1);
        }
        return null;
	}
	@Override
	public Activity currentMainActivity() {
        // Prefers the activity passed to initMainActivity while it is alive; otherwise falls back
        // to currentActivity, which may be null.
        if(mainActivity != null && !mainActivity.isDestroyed() ){
            return mainActivity;
        }
		return currentActivity();
	}


	@Override
	public void stopAllAndExitApp() {
		finishAll();
		// The process is killed right after the finishes are requested, so activity teardown
		// callbacks may not run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void finishAll() {
        if(activities.size() > 0){
            // finish only requests destruction; onActivityDestroyed removes entries later, so the
            // list does not shrink during this loop.
            for(int i= 0 ;i< activities.size() ;i ++){
                activities.get(i).finish();
            }
        }
	}

    @Override
    public boolean isAppForground() {
        return  isForeground;
    }


    public @Override
    String getChannel() {
		return APP_CHANNEL;
    }

	@Override
	public void restartAPP(long milliseconds,Class mainActClass) {
		Intent intent = new Intent(this, mainActClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent restartIntent = PendingIntent.getActivity(this, 1, intent,
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC fires at wall-clock time now plus milliseconds without waking the device; for
		// example, 500 schedules the relaunch half a second after the call, and the process is
		// then killed.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + milliseconds, restartIntent);
		stopAllAndExitApp();
	}

	@Override
    public void setAppChannel(String channel) {
	    APP_CHANNEL = channel;
        // Global's talkData is re-initialised with the new channel.
        Global.talkData().init(this,APP_CHANNEL);
    }

	@Override
	public void startGameActivity(Activity mainActivity) {
		Log.i(TAG,"gotoMain_starting...");
	}

	@Override
	public String getAppName() {
		PackageManager pm = this.getPackageManager();
		try {
			// Returns the label from the package's ApplicationInfo, or an empty string when the
			// package cannot be found.
			return String.valueOf(pm.getApplicationLabel(pm.getPackageInfo(this.getPackageName(), 0).applicationInfo));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
