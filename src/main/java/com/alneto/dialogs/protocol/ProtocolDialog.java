/*
 * Shows a full-screen, bottom-aligned consent prompt with OK and cancel buttons and two underlined
 * links. Both buttons report to the public callBack field, if set, and then dismiss. Each link
 * opens the matching remote URL in H5Activity when the remote config supplies one. Otherwise it
 * falls back to ProtocalActivity with type 1 for privacy or 2 for the user agreement.
 */
package com.alneto.dialogs.protocol;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.xz.module.common.R;
import com.alneto.h5.H5Activity;
import com.alneto.interfaces.ICallBack;
import com.alneto.model.Global;

public class ProtocolDialog extends AlertDialog {
    /**
     * Must be set before the buttons are tapped; while it is null the buttons only dismiss.
     */
    public ICallBack callBack;

    public ProtocolDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocal_notice);
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView content = findViewById(R.id.content);
        TextView ok = findViewById(R.id.tv_sure);
        TextView service = findViewById(R.id.protocol_service);
        TextView protocol = findViewById(R.id.protocol);

        // Underline is added to the paint's other flags.
        service.getPaint().setFlags(service.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        protocol.getPaint().setFlags(protocol.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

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
            dismiss();
        });


        // The link named service opens the privacy text: the remote privacy URL if non-empty, else
        // the local page with type 1.
        service.setOnClickListener(view -> {
            String priviteUrl = Global.getRemoteConfig().priviteUrl();
            if (!TextUtils.isEmpty(priviteUrl)) {
                H5Activity.startActivity(getContext(), priviteUrl, 0);
            } else {
                ProtocalActivity.openActivity(getContext(),1);
            }

        });

        // A null or empty protocol URL falls back to the local user agreement, type 2.
        protocol.setOnClickListener(view -> {

            String protocolUrl = Global.getRemoteConfig().protocolUrl();
            if (!TextUtils.isEmpty(protocolUrl)) {
                H5Activity.startActivity(getContext(), protocolUrl, 0);
            } else {
                ProtocalActivity.openActivity(getContext(),2);
            }

        });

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
        super.show();
        // Failures while adjusting the window are swallowed, leaving the dialog shown with its
        // default size and position.
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
        }
    }

    /**
     * Empty, so the back key neither closes the dialog nor notifies the callback.
     */
    @Override
    public void onBackPressed() {
    }
}
