/*
 * Gives activities a shared lifecycle template. onCreate may apply FLAG_SECURE, then sets content
 * from a ready-made view or a layout id, and calls initData. It then registers a broadcast
 * receiver for any actions the subclass supplies, and finally calls initWidget, initClick and
 * processLogic in that order. RxJava subscriptions collected through addDisposable are released in
 * onDestroy, along with the receiver. Subclasses must supply getContentId and override whichever
 * hooks they need.
 */
package com.alneto.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.githang.statusbar.StatusBarCompat;
import com.alneto.model.ConfigMgr;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Activity基类
 * 1.封装Rx的添加、销毁方法，在Activity sdestroy中销毁
 * 2.增加拦截截屏功能
 * 3.增加隐藏软键盘的公共方法
 * 4.封装通用的启动Activity的方法
 * 5.封装初始化方法
 *
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created lazily on the first addDisposable call, so it stays null for activities that never
     * subscribe; onDestroy checks for that.
     */
    protected CompositeDisposable mDisposable;

    /**
     * Once onDestroy has disposed the container, RxJava's CompositeDisposable disposes anything
     * added afterwards at once instead of holding it.
     */
    protected void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate because window features such as FEATURE_NO_TITLE must be
        // requested before any content is installed.
        beforeSetContentView();
        super.onCreate(savedInstanceState);
        // When ConfigMgr's isSS() returns false, FLAG_SECURE blocks screenshots and screen
        // recording of this window; subclasses can override isScreenShot per screen.
        if (!isScreenShot()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // A non-null view from getContentView takes priority; getContentId is used only when it
        // returns null.
        FrameLayout view = getContentView();
        if (view != null) {
            setContentView(view);
        } else {
            setContentView(getContentId());
        }
        initData(savedInstanceState);
        // Called after initData so that getIntentFilterAction can build its action list from data
        // set up there.
        registerBroadCast();
        initWidget();
        initClick();
        processLogic();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected boolean isScreenShot() {
        return ConfigMgr.getInstance().isSS();
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput() {

        // Needs a focused view attached to a window; with no focus nothing happens.
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    protected void beforeSetContentView() {
        // Removes the title bar and makes the window full screen, hiding the status bar; override
        // with an empty body to keep them.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels every subscription still pending, so callbacks cannot reach a
        // destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        unRegisterBroadCast();
    }

    protected void startActivity(Class<? extends AppCompatActivity> activity) {
        Intent intent = new Intent(this, activity);
        // Every launch through this helper adds NEW_TASK to the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * [Method Description]
     * 设置statusbar颜色
     */
    protected void setStatusBarColor(int color) {
        StatusBarCompat.setStatusBarColor(this, color, false);
    }


    /**
     * Set the status bar text color dark or light.
     *
     * @param isDark If true, set the status bar dark text color.
     */
    public void setStatusTextColor(boolean isDark) {
        // Acts only when isDark is true on API 23 or later; passing false leaves the current flags
        // unchanged. The call replaces the whole system UI visibility value with just the
        // light-status-bar flag, which draws status bar icons dark.
        if (isDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected boolean isOpenStat() {
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    //---------------------------------------------广播处理--------------------------------------
    protected void onBroadCast(Context context, Intent intent) {
    }

    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Forwards every broadcast matching intentFilter to onBroadCast; registered in
     * registerBroadCast and released in unRegisterBroadCast.
     */
    private BroadcastReceiver _mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadCast(context, intent);
        }
    };

    /**
     * Return the actions this activity listens for; null or an empty list means no receiver is
     * registered. hasBroadcast reads the list again, so it should give the same actions on each
     * call.
     */
    protected List<String> getIntentFilterAction() {
        return null;
    }


    private void registerBroadCast() {
        List<String> actions = getIntentFilterAction();
        if (!hasBroadcast()) {
            return;
        }

        // Each action is added to the shared filter; the receiver gets any broadcast whose action
        // matches one of them.
        for (int i = 0; i < actions.size(); i++) {
            intentFilter.addAction(actions.get(i));
        }
        registerReceiver(_mReceiver, intentFilter);

    }

    private void unRegisterBroadCast() {
        // Activities without actions skip unregistering; an exception from unregisterReceiver is
        // swallowed and leaves _mReceiver set, while the filter is dropped either way.
        if (hasBroadcast() && _mReceiver != null) {
            try {
                unregisterReceiver(_mReceiver);
                _mReceiver = null;
            } catch (Exception e) {
            }
        }
        intentFilter = null;
    }

    private boolean hasBroadcast() {
        List<String> actions = getIntentFilterAction();
        // Example: null or [] gives false, ["a"] gives true.
        if (actions == null || actions.size() <= 0) {
            return false;
        }
        return true;
    }
    //---------------------------------------------广播处理--------------------------------------

    /**
     * [Method Description]
     * 设置视图
     *
     * @return
     */
    protected abstract int getContentId();

    /**
     * Override to supply a view built in code; it replaces the layout id in onCreate.
     */
    protected FrameLayout getContentView() {
        return null;
    }

    /**
     * [Method Description]
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * [Method Description]
     * 初始化控件
     */
    protected void initWidget() {
    }

    /**
     * [Method Description]
     * 初始化点击事件
     */
    protected void initClick() {
    }

    /**
     * [Method Description]
     * 用于进行此activity中的一些逻辑处理(这个方法属于预留方法，需要的时候，再去实现)
     */
    protected void processLogic() {
    }


    protected String getPageName() {
        return "";
    }
}
