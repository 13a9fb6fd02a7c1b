/*
 * Modal real-name check: the user types a name and ID number and must tick the agreement box, then
 * the pair goes out through the global remote API's userVerify call. A response code of 0 fires
 * the callback's sure() and closes the dialog; any other code shows the server's msg and leaves it
 * open. Neither the back key nor an outside tap closes it, and the underlined agreement text opens
 * the protocol page.
 */
package com.alneto.idverify;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.module.common.R;
import com.alneto.dialogs.protocol.IDProtocalActivity;
import com.alneto.http.packages.IdNoC2S;
import com.alneto.interfaces.ICallBack;
import com.alneto.model.Global;
import com.alneto.utils.RxUtils;
import com.alneto.utils.ToastUtils;

public class IdVerfiyDialog extends AlertDialog {

    private ICallBack callBack;
    private String content, title;
    private ImageView btn_agree, tips;
    private CheckBox checkBox;
    private EditText uname, id_card;
    private TextView tv_xieyi;
    /**
     * Bound to the main looper because its runnable hides a view, which must happen on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tips.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Views are bound in onCreate, not here; the first show() triggers onCreate, so the view
     * fields stay null until then.
     */
    public IdVerfiyDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }


    public void showDialog(ICallBack callBack, String content) {
        this.callBack = callBack;
        this.content = content;
        this.show();
        setCanceledOnTouchOutside(false);
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_id_verfiy1);
        btn_agree = findViewById(R.id.btn_agree);
        tips = findViewById(R.id.tips);
        checkBox = findViewById(R.id.checkBox);
        uname = findViewById(R.id.uname);
        id_card = findViewById(R.id.id_card);
        tv_xieyi = findViewById(R.id.tv_xieyi);
        tv_xieyi.getPaint().setFlags(tv_xieyi.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        uname.setInputType(InputType.TYPE_CLASS_TEXT);

        // The ID number is checked before the name, so with both empty only the ID toast shows; a
        // field holding only spaces counts as filled.
        btn_agree.setOnClickListener(v -> {
            if (TextUtils.isEmpty(id_card.getText())) {
                ToastUtils.show("请输入身份证号码");
                return;
            }
            if (TextUtils.isEmpty(uname.getText())) {
                ToastUtils.show("请输入真实姓名");
                return;
            }
            if (checkBox.isChecked()) {
                sendVerfiy();
            } else {
                // 未勾选协议时短暂显示提示
                tips.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 2000 ms timer, so a second tap at
                // 1.5 s keeps the tip visible until 3.5 s instead of 2 s.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 2000);
            }
        });
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDProtocalActivity.openActivity(getContext());
            }
        });

    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    private void sendVerfiy() {
        IdNoC2S c2S = new IdNoC2S();
        c2S.id_no = id_card.getText().toString();
        c2S.name = uname.getText().toString();
        Global.getRemoteApi()
                .userVerify(c2S)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(response -> {
                    // sure() must run before dismiss(), because dismiss() nulls callBack; in the
                    // other order the callback would never fire.
                    if (response.code == 0) {
                        if (callBack != null) {
                            callBack.sure();
                        }
                        dismiss();
                    } else {
                        ToastUtils.show(response.msg);
                    }
                }, throwable -> {
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        // Once the callback is dropped here, a dialog shown again needs setCallBack or showDialog
        // before it can report a result.
        callBack = null;
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which calls onCreate on first display, so these window settings
        // apply after the content view is set.
        setCanceledOnTouchOutside(false);
        // 允许弹窗内输入框获取焦点并弹出软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Shows the dialog at once and returns it with no callback attached, so call setCallBack to
     * get the success signal.
     */
    public static IdVerfiyDialog createDialog(Context context, String content, String title) {
        IdVerfiyDialog idVerfiyDialog = new IdVerfiyDialog(context);
        idVerfiyDialog.showDialog(content, title);
        return idVerfiyDialog;
    }

    private void showDialog(String content, String title) {
        this.title = title;
        this.content = content;
        this.show();
        setCanceledOnTouchOutside(false);
    }


}
