/*
 * Shows a full-screen, bottom-aligned update prompt with the target version and image buttons for
 * OK and, unless forced, cancel. Clicks are reported through the public callBack field. Version
 * text and the force flag are read once in onCreate, so they must be set before the first show().
 * OK only calls sure(), while cancel calls cancel() and dismisses. The back key is ignored, so a
 * forced prompt has no built-in way to close.
 */
package com.alneto.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.module.common.R;
import com.alneto.interfaces.ICallBack;
import com.alneto.model.Global;

public class NoticeVersionDialog extends AlertDialog {
    public ICallBack callBack;
    private String newVersion;
    /**
     * 1 means forced and hides cancel; any other value shows it.
     */
    private int is_force = 0;

    public NoticeVersionDialog(Context context, int is_force) {
        super(context);
        this.is_force = is_force;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update_notice);
        ImageView cancel = findViewById(R.id.tv_cancel);
        ImageView ok = findViewById(R.id.tv_sure);
        if (is_force == 1) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }
        TextView tv_version_name = findViewById(R.id.tv_version_name);
        // With no new version set, the app's own version name and code are joined by a dot.
        // Otherwise a version of 2.1 is shown as V2.1.
        if (TextUtils.isEmpty(newVersion)) {
            tv_version_name.setText(Global.getApp().getVersionName()+"."+Global.getApp().getVersionCode());
        } else {
            tv_version_name.setText("V" + newVersion);
        }

        cancel.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.cancel();
            }
            dismiss();
        });
        ok.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.sure();
            }
        });

    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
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
    public void show() {
        // Window attributes are changed after super.show(), once the window exists. They set
        // bottom gravity, full width and height, no decor padding and a transparent background.
        super.show();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(lp);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onBackPressed() {
    }
}
