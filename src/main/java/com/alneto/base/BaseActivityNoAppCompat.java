/*
 * Follows the same lifecycle template as BaseActivity but requests no window features by default.
 * After super.onCreate it applies FLAG_SECURE when required, runs the empty beforeSetContentView
 * hook, and sets content from getContentId. initData runs before the toolbar step, and the toolbar
 * is hidden when isActionToolBar returns false. Broadcast registration, the remaining init hooks
 * and disposal of RxJava subscriptions in onDestroy work as in the other base activities.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
public abstract class BaseActivityNoAppCompat extends AppCompatActivity {

    protected CompositeDisposable mDisposable;
    /**
     * Hidden in onCreate when isActionToolBar is false; the null check means nothing happens while
     * it is unset.
     */
    private Toolbar mToolbar;
    /**
     * Lazily creates the container; once onDestroy has disposed it, anything added is disposed
     * immediately.
     */
    protected void addDisposable(Disposable disposable) {
        if(mDisposable==null)
        {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When ConfigMgr's isSS() returns false, FLAG_SECURE stops screenshots and screen
        // recording of this window.
        if (!isScreenShot()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Runs after super.onCreate but before setContentView, so an override may still request
        // window features here.
        beforeSetContentView();
        setContentView(getContentId());
        initData(savedInstanceState);
        initToolbar();
        // The default here is to show the toolbar; only subclasses returning false hide it with
        // GONE, which also frees its layout space.
        if (!isActionToolBar()) {
            if (mToolbar != null) {
                mToolbar.setVisibility(View.GONE);
            }
        }
        // Registered after initData so getIntentFilterAction can depend on data loaded there.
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

        // Does nothing unless some view has focus and is attached to a window; HIDE_NOT_ALWAYS
        // leaves a keyboard shown with SHOW_FORCED.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    protected void beforeSetContentView() {
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes all pending subscriptions so none can call back into a destroyed activity, then
        // unregisters the receiver.
        if(mDisposable!=null)
            mDisposable.dispose();
        unRegisterBroadCast();
    }

    protected void startActivity(Class<? extends AppCompatActivity> activity)
    {
        Intent intent = new Intent(this,activity);
        // Each launch through this helper adds NEW_TASK to the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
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
        // Acts only for isDark on API 23 or later; false leaves the flags untouched. The call
        // replaces the whole system UI visibility value with the light-status-bar flag.
        if (isDark && Build.VERSION.SDK_INT >= VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected boolean isOpenStat()
    {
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

    public void addAction(String Action)
    {
        if (isOpenStat()) {

        }
    }
    //---------------------------------------------广播处理--------------------------------------
    protected void onBroadCast(Context context, Intent intent)
    {
    }
    private IntentFilter intentFilter=new IntentFilter();
    /**
     * Forwards each broadcast matching intentFilter to onBroadCast.
     */
    private BroadcastReceiver _mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadCast(context, intent);
        }
    };

    protected List<String> getIntentFilterAction()
    {
        return null;
    }

    private void registerBroadCast()
    {
        // The action list is fetched here and again inside hasBroadcast, so overrides should
        // return the same actions each time.
        List<String> actions = getIntentFilterAction();
        if(!hasBroadcast())
        {
            return;
        }

        for( int i=0;i<actions.size();i++){
            intentFilter.addAction(actions.get(i)); //只有持有相同的action
        }
        // The receiver stays registered until onDestroy calls unRegisterBroadCast.
        registerReceiver(_mReceiver, intentFilter);// 注册广播

    }

    private void unRegisterBroadCast()
    {
        // Any exception from unregisterReceiver is ignored; the receiver reference is cleared only
        // when unregistering succeeds, and the filter is dropped in every case.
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
        // A null or empty action list means the activity has no receiver: null or [] gives false,
        // one or more actions give true.
        if (actions==null || actions.size()<=0) {
            return false;
        }
        return true;
    }
    //---------------------------------------------广播处理--------------------------------------

    private static final int INVALID_VAL = -1;
    private void initToolbar() {

    }

    protected void setUpToolbar(Toolbar toolbar) {

    }
    /**
     *  [Method Description]
     * 设置视图
     * @return
     */
    protected abstract int getContentId();

    /**
     * Defaults to true, so the toolbar stays visible.
     */
    protected boolean isActionToolBar() {
        return true;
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


    protected String getPageName()
    {
        return "";
    }
}
