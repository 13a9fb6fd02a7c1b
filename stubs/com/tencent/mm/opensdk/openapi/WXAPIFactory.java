// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk) and the WeChat app, which this host lacks:
// a login request is answered at once through the app's <package>.wxapi.WXEntryActivity with a fresh
// code and the request's state; other requests are recorded and answered as done.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {
    /** Every request the app sent, in order (for the run's log and the tests). */
    public static final List<BaseReq> SENT = new ArrayList<>();
    /** When false, WeChat answers a login as refused by the user. */
    public static boolean authorize = true;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT.add(req);
                Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wx_transaction", req.transaction);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra("_wx_auth_state", ((SendAuth.Req) req).state);
                    if (authorize) {
                        intent.putExtra("_wx_auth_code", UUID.randomUUID().toString().replace("-", ""));
                    }
                }
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                if (intent.hasExtra("_wx_auth_state")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = intent.getStringExtra("_wx_auth_state");
                    auth.code = intent.getStringExtra("_wx_auth_code");
                    auth.errCode = auth.code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED;
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.transaction = intent.getStringExtra("_wx_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
