/*
 * Hosts a web page in a WebViewFragment. The static launcher packs the url and an int refresh flag
 * into the intent. initData reads them back from saved state or the intent, and initWidget makes
 * the back control finish the activity. processLogic then adds the fragment for that url into the
 * layout's container. onSaveInstanceState writes the url and flag again, so a recreated activity
 * rebuilds the same page.
 */
package com.alneto.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.xz.module.common.R;
import com.alneto.base.BaseAppCompatActivity;

public class H5Activity extends BaseAppCompatActivity {

    protected static final String TAG = "H5Activity";

    /**
     * Defaults to true, but initData always overwrites it: it stays true only when the int flag
     * read back is 1.
     */
    protected boolean isRefresh = true;

    protected static final String EXTRA_URL = "extra_url";
    protected static final String EXTRA_SHOW_REFRESH = "is_refresh";


    protected RelativeLayout icon_back1;

    protected String url;


    protected WebViewFragment fragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass any Context, such as an application context, not
     * only an activity; isRefresh travels as an int, where 1 means refresh and any other value
     * means no refresh.
     */
    public static void startActivity(Context context,String url,int isRefresh){
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_URL,url);
        intent.putExtra(EXTRA_SHOW_REFRESH,isRefresh);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected int getContentId() {
        return R.layout.activity_h5;
    }

    @Override
    protected boolean isActionToolBar() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Saved state wins over the intent, so a recreated activity reuses the values written in
        // onSaveInstanceState rather than the launch extras.
        if(savedInstanceState != null){
            url = savedInstanceState.getString(EXTRA_URL);
            isRefresh = savedInstanceState.getInt(EXTRA_SHOW_REFRESH,0) == 1;
        }else{
            url = getIntent().getStringExtra(EXTRA_URL);
            isRefresh = getIntent().getIntExtra(EXTRA_SHOW_REFRESH,0) == 1;
        }
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        icon_back1 = findViewById(R.id.tve_cancel_button);
        icon_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();

        // The fragment receives the url through its arguments and the refresh flag through a
        // setter, both before it is added into book_h5_fl.
        fragment = WebViewFragment.newInstance(url);
        if(fragment != null){
            fragment.setIsRefresh(isRefresh);
            getSupportFragmentManager().beginTransaction().add(R.id.book_h5_fl,fragment).commit();
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Does nothing until processLogic has created the fragment.
     */
    public void reload(){

        if(fragment != null){
            fragment.reload(false);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_URL,url);
        // initData reads this flag back as an int
        outState.putInt(EXTRA_SHOW_REFRESH,isRefresh ? 1 : 0);
    }
}
