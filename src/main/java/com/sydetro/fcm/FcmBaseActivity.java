package com.sydetro.fcm;

import android.view.View;

import com.alneto.base.BaseActivity;
import com.alneto.idverify.IdVerfiyDialog;
import com.alneto.interfaces.ICallBack;
import com.alneto.interfaces.ISplashActivity;
import com.alneto.model.Global;
import com.xz.module.main.R;

/**
 * Base of the splash screen: holds the WeChat-login button of activity_login, and the real-name check
 * that anti-addiction (IAppConfig.isFcm) asks for after sign-up.
 */
public abstract class FcmBaseActivity extends BaseActivity implements ISplashActivity {

    private View loginView;

    @Override
    protected void initWidget() {
        super.initWidget();
        loginView = findViewById(R.id.btn_wx_login);
        loginView.setOnClickListener(v -> clickWxLogin());
    }

    /**
     * The user must log in with WeChat: show the login button.
     */
    protected void showBtns() {
        loginView.setVisibility(View.VISIBLE);
    }

    protected void loginSucces() {
        loginView.setVisibility(View.GONE);
    }

    protected void clickWxLogin() {
    }

    protected void checkVerify(Runnable goOn) {
        if (Global.appConfig().isFcm() && !Global.getUserInfo().isVerified()) {
            new IdVerfiyDialog(this).showDialog(new ICallBack() {
                @Override
                public void sure() {
                    goOn.run();
                }

                @Override
                public void cancel() {
                }
            }, "");
        } else {
            goOn.run();
        }
    }
}
