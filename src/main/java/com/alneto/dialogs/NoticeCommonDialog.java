/*
 * Shows a 360dp-wide notice with a message, an optional title, and OK and cancel buttons that
 * report to an ICallBack. Content and title are stored in fields first and copied into the views
 * in onCreate, which runs on the first show(). OK only calls sure(), while cancel calls cancel()
 * and then dismisses. dismiss also drops the callback, and neither outside touches nor the back
 * key close it.
 */
package com.alneto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.xz.module.common.R;
import com.alneto.interfaces.ICallBack;
import com.alneto.utils.Utils;

public class NoticeCommonDialog extends AlertDialog {

    private TextView tv_content;
    private TextView tv_title;
    private ICallBack callBack;
    private TextView tv_btn_ok;
    private TextView tv_btn_cancel;

    private String title;
    private String content;

    public void showDialog(ICallBack callBack, String content) {
        this.callBack = callBack;
        this.content = content;
        show();
        // Set again after show() because onCreate runs only on the first show, and the view would
        // otherwise keep the old text.
        tv_content.setText(content);
        setCanceledOnTouchOutside(false);
    }

    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }

    public NoticeCommonDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_notice);
        tv_content = findViewById(R.id.tv_content);
        tv_title = findViewById(R.id.tv_title);
        tv_btn_ok = findViewById(R.id.btn_ok);
        tv_btn_cancel = findViewById(R.id.btn_cancel);
        tv_content.setText(content);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        // OK leaves the dialog open; the callback decides whether to dismiss it.
        tv_btn_ok.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.sure();
            }
        });

        tv_btn_cancel.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.cancel();
            }
        dismiss();
        });

    }

    /**
     * Works only after the first show(), once onCreate has looked up the button views.
     */
    public void setSureText(String text) {
        tv_btn_ok.setText(text);
    }

    public void setCancelText(String text) {
        tv_btn_cancel.setText(text);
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
        // Clearing the callback first means clicks handled after dismissal report nothing.
        callBack = null;
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() on every show: 360dp wide and as tall as the content.
        int width = Utils.dp2px(360, getContext());
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the dialog at once with no callback; a caller can add one later with setCallBack.
     */
    public static NoticeCommonDialog createDialog(Context context, String content, String title) {
        NoticeCommonDialog dialog = new NoticeCommonDialog(context);
        dialog.showDialog(content, title);
        return dialog;
    }

    /**
     * Called only by createDialog on a new dialog, so this show() always runs onCreate, which
     * copies content and title into the views.
     */
    private void showDialog(String content, String title) {
        this.title = title;
        this.content = content;
        show();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
    }
}
