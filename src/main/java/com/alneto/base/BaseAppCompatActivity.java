/*
 * Supplies a lifecycle template for activities that may use a Toolbar as their action bar.
 * onCreate applies FLAG_SECURE when needed, requests a title-less full-screen window, and sets
 * content from getContentView or getContentId. It then runs initData and hides the toolbar unless
 * isActionToolBar is true. Next it registers a receiver for the actions the subclass lists and
 * calls initWidget, initClick and processLogic. Subscriptions collected by addDisposable are
 * released in onDestroy together with the receiver.
 */
package com.alneto.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.githang.statusbar.StatusBarCompat;
import com.alneto.model.ConfigMgr;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    private static final int INVALID_VAL = -1;
    /**
     * Null until the first addDisposable call; onDestroy disposes it only when it exists.
     */
    protected CompositeDisposable mDisposable;
    /**
     * Hidden with GONE in onCreate when isActionToolBar is false and it has been set.
     */
    private Toolbar mToolbar;
    /**
     * After onDestroy disposes the container, RxJava disposes anything added to it immediately.
     */
    protected void addDisposable(Disposable disposable) {
        if(mDisposable==null)
        {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


    }

    protected void hideSoftInput() {

        // Needs a focused view attached to a window, otherwise nothing happens; HIDE_NOT_ALWAYS
        // does not close a keyboard opened with SHOW_FORCED.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    private void initToolbar() {

    }

    /**
     *  [Method Description]
     * toolbar默认设置
     * @param toolbar
     */
    protected void setUpToolbar(Toolbar toolbar) {
        ActionBar actionBar = getSupportActionBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When ConfigMgr's isSS() returns false, FLAG_SECURE stops screenshots and screen
        // recording of this window.
        if (!isScreenShot()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Must run before setContentView below, because window features cannot be requested once
        // content is set.
        beforeSetContentView();
        // A view from getContentView wins; the layout id is used only when it returns null.
        FrameLayout view = getContentView();
        if(view!=null)
        {
            setContentView(view);
        }
        else
        {
            setContentView(getContentId());
        }
        initData(savedInstanceState);
        initToolbar();
        // isActionToolBar defaults to false here, so a set toolbar is hidden unless a subclass
        // opts in.
        if (!isActionToolBar()) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }
        }
        // Registered after initData, so the action list may depend on state loaded there.
        registerBroadCast();
        initWidget();
        initClick();
        processLogic();

    }

    protected void beforeSetContentView() {
        // Any exception while requesting the feature or setting FULLSCREEN is swallowed, so
        // onCreate goes on to set content with whatever window state resulted.
        try {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);//去除ActionBar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        }catch (Exception e)
        {

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes pending subscriptions first, then unregisters the receiver.
        if(mDisposable!=null)
            mDisposable.dispose();
        unRegisterBroadCast();
    }

    protected void startActivity(Class<? extends AppCompatActivity> activity)
    {
        Intent intent = new Intent(this,activity);
        // NEW_TASK is added to every launch made through this helper.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected ActionBar supportActionBar(Toolbar toolbar) {
        // AppCompat throws IllegalStateException here if the window decor already supplies an
        // action bar; on success the returned ActionBar wraps the given toolbar.
        setSupportActionBar(toolbar);//使用自定义toolbar替换actionbar
        return getSupportActionBar();
    }

    /**
     *  [Method Description]
     *  设置statusbar颜色
     */
    protected void setStatusBarColor(int color) {
        StatusBarCompat.setStatusBarColor(this,color,false);
    }


    /**
     * Set the status bar text color dark or light.
     *
     * @param isDark If true, set the status bar dark text color.
     */
    public void setStatusTextColor(boolean isDark) {
        // Acts only for isDark on API 23 or later; false leaves flags as they are. The call
        // replaces the whole system UI visibility value with the light-status-bar flag.
        if (isDark && Build.VERSION.SDK_INT >= VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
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
    protected void onBroadCast(Context context, Intent intent)
    {
    }
    private IntentFilter intentFilter=new IntentFilter();
    /**
     * Passes each broadcast matching intentFilter to onBroadCast.
     */
    private BroadcastReceiver _mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadCast(context, intent);
        }
    };

    /**
     * Return the actions to listen for; null or empty means no receiver. Both registerBroadCast
     * and hasBroadcast call it, so it should return the same actions each time.
     */
    protected List<String> getIntentFilterAction()
    {
        return null;
    }
    private void registerBroadCast()
    {
        List<String> actions = getIntentFilterAction();
        if(!hasBroadcast())
        {
            return;
        }

        for( int i=0;i<actions.size();i++){
            intentFilter.addAction(actions.get(i)); //只有持有相同的action
        }
        // Stays registered until onDestroy.
        registerReceiver(_mReceiver, intentFilter);// 注册广播

    }

    private void unRegisterBroadCast()
    {
        // Exceptions from unregisterReceiver are ignored; the receiver is cleared only on success,
        // while the filter is dropped in every case.
        if(hasBroadcast() && _mReceiver!=null)
        {
            try {
                unregisterReceiver(_mReceiver);
                _mReceiver=null;
            }catch (Exception e)
            {
            }
        }
        intentFilter = null;
    }
    private boolean hasBroadcast() {
        List<String> actions = getIntentFilterAction();
        // Example: null or [] gives false, ["a"] gives true.
        if (actions==null || actions.size()<=0) {
            return false;
        }
        return true;
    }
    //---------------------------------------------广播处理--------------------------------------

    /**
     *  [Method Description]
     * 设置视图
     * @return
     */
    protected abstract int getContentId();

    /**
     * Override to build the content view in code instead of supplying a layout id.
     */
    protected FrameLayout getContentView() {
        return null;
    };

    protected boolean isActionToolBar() {
        return false;
    }

    /**
     *  [Method Description]
     * 初始化数据
     * @param savedInstanceState
     */
    protected void initData(@Nullable Bundle savedInstanceState) {}	 	/**
     *  [Method Description]
     * 初始化控件
     */
    protected void initWidget() {}

    /**
     *  [Method Description]
     * 初始化点击事件
     */
    protected void initClick() {}

    /**
     *  [Method Description]
     * 用于进行此activity中的一些逻辑处理(这个方法属于预留方法，需要的时候，再去实现)
     */
    protected void processLogic() {}

    /**
     * Override to allow or block screenshots per screen; the default follows ConfigMgr.
     */
    protected boolean isScreenShot() {
        return ConfigMgr.getInstance().isSS();
    }

    protected boolean isOpenStat()
    {
        return true;
    }

    protected String getPageName()
    {
        return "";
    }
}
