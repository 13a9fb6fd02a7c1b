/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent both pass their intent to UserMgr's
 * WeChat API, which calls onReq or onResp on this activity. A login response posts its code and
 * state as a WXLoginEvent on RxBus. Each callback then finishes the activity.
 */
package com.xz.module.main.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alneto.events.WXLoginEvent;
import com.alneto.utils.RxBus;
import com.sydetro.model.UserMgr;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answer to a login or share request: a login's code (none when refused) and state go to UserMgr.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserMgr.getIntance().getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when the activity is reused.
        setIntent(intent);
        UserMgr.getIntance().getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other responses, such as shares, only finish the activity.
        if (resp instanceof SendAuth.Resp) {
            WXLoginEvent event = new WXLoginEvent();
            event.code = ((SendAuth.Resp) resp).code;
            event.state = ((SendAuth.Resp) resp).state;
            RxBus.getInstance().post(event);
        }
        finish();
    }
}
