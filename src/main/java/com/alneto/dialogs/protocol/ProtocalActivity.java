/*
 * Shows either the privacy policy or the user agreement as HTML loaded from assets, chosen by the
 * type extra that openActivity sets. A close control finishes the activity.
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

public class ProtocalActivity extends BaseActivity {


    TextView title;
    TextView content;
    RelativeLayout tve_cancel_button;
    private  int type;



    public static void openActivity(Context context,int type) {
        Intent intent = new Intent(context, ProtocalActivity.class);
        intent.putExtra("type",type);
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
        // A missing extra reads as 0. Only 1 selects the privacy policy, so 0, 2 or any other
        // value shows the user agreement.
        type = getIntent().getIntExtra("type",0);
        if (type == 1) {
            title.setText("隐私政策");
            // Assets sit in a folder named by the app flag, so for a flag demo the path is
            // demo/yinsi.txt.
            String res = Utils.getFromAssets(Global.getContext(), Global.appConfig().getAppFlg() + "/" + "yinsi.txt");
            content.setText(Html.fromHtml(res));
        } else {
            title.setText("用户协议");
            String res = Utils.getFromAssets(Global.getContext(), Global.appConfig().getAppFlg() + "/" + "yonghu.txt");
            content.setText(Html.fromHtml(res));
        }

        tve_cancel_button.setOnClickListener(view->{finish();});
    }
}
