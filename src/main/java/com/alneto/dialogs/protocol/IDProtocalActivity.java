/*
 * Shows a full-screen page titled as the authentication service agreement. Its body is HTML read
 * from the id_p.txt asset and rendered as styled text, and the close control finishes the
 * activity.
 */
package com.alneto.dialogs.protocol;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.module.common.R;
import com.alneto.base.BaseActivity;
import com.alneto.model.Global;
import com.alneto.utils.Utils;

public class IDProtocalActivity extends BaseActivity {


    TextView title;
    TextView content;
    RelativeLayout tve_cancel_button;




    /**
     * Starts the page with no extras, since the text shown is fixed.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, IDProtocalActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getContentId() {
        return R.layout.protocal_content;
    }

    @Override
    protected void processLogic() {
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        tve_cancel_button = findViewById(R.id.tve_cancel_button);

        title.setText("认证服务协议");
        String res = Utils.getFromAssets(Global.getContext(), "id_p.txt");
        // Html.fromHtml turns the markup into styled spans, so the asset holds HTML rather than
        // plain text.
        content.setText(Html.fromHtml(res));

        tve_cancel_button.setOnClickListener(view->{finish();});
    }
}
