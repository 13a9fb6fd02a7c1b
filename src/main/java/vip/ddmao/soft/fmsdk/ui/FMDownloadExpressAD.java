/*
 * Renders one download ad inline in a host container. initView inflates the view once. load either
 * creates and loads a new FMDownloadAd for the position or reuses a given one, whose current meta
 * info is rendered at once. A private FMADListener fills the icon and texts, attaches the view to
 * the container if it has no parent, and lets the ad bind its native views. Show, error and click
 * events go on to the ExpressAdListener; close clears the whole container and reports onClose.
 */
package vip.ddmao.soft.fmsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import vip.ddmao.soft.fmsdk.R;
import vip.ddmao.soft.fmsdk.core.FMADListener;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;
import vip.ddmao.soft.fmsdk.core.FMLogger;

public class FMDownloadExpressAD {

    Activity activity;
    Context context;

    //渲染控件
    RelativeLayout task_layout;
    ImageView task_icon, task_close;
    TextView task_title, task_content;
    NativeAdContainer native_ad_container;
    RelativeLayout native_view;
    View mContentView;
    ViewGroup container;
    /**
     * Used only when load has to create its own FMDownloadAd; the two-argument constructor passes
     * DOWNLOAD_POSITION_1.
     */
    int position;

    //来自父级监听
    FMADListener fmadListener;
    FMDownloadAd fmDownloadAd;
    ExpressAdListener expressAdListener;

    //UI样式
    public class AdStyle {
        public static final int IMAGE_TITLE_DESCRIPTION = 0;
    }

    //暂定一个样式
    int style = AdStyle.IMAGE_TITLE_DESCRIPTION;

    public FMDownloadExpressAD(Activity activity, ViewGroup container) {
        this(activity, container, FMDownloadAd.DOWNLOAD_POSITION_1);
    }

    public FMDownloadExpressAD(Activity activity, ViewGroup container, int position) {
        this.position = position;
        this.activity = activity;
        this.context = activity;
        this.container = container;
        initView();
    }

    boolean isLoad = false;

    //接口
    public interface ExpressAdListener {
        void onError(int code, String msg);  //加载失败
        void onShow();                       //广告展示
        void onClick();                      //点击广告
        void onClose();                      //关闭按钮
    }

    public void load(ExpressAdListener expressAdListener) {
        load(null, expressAdListener);
    }

    public void load(FMDownloadAd fmDownloadAd, ExpressAdListener expressAdListener) {
        // Both fields are replaced on each call; the inner listener reads them through the outer
        // instance, so it always uses the latest values.
        this.expressAdListener = expressAdListener;
        this.fmDownloadAd = fmDownloadAd;

        this.fmadListener = new FMADListener() {
            @Override
            public void onADLoad(AdMetaInfo adMetaInfo) {
                // A null meta info returns before anything is rendered or attached.
                if (adMetaInfo == null) return;
                String iconUrl = adMetaInfo.icon;
                if (TextUtils.isEmpty(iconUrl)) {
                    iconUrl = adMetaInfo.image;
                }
                if (!TextUtils.isEmpty(iconUrl)) {
                    FMLogger.e("icon:" + iconUrl);
                    Glide.with(activity).load(Uri.parse(iconUrl)).into(task_icon);
                }
                task_title.setText(adMetaInfo.desc);
                task_content.setText(adMetaInfo.title);
                task_layout.setVisibility(View.VISIBLE);
                // The view is attached only after its texts are set. show is then called on views
                // that are already in the container. A view attached by an earlier load stays.
                if (mContentView.getParent() == null) {
                    container.addView(mContentView);
                }
                // Reads the outer field, which load sets before onADLoad can run in either branch.
                FMDownloadExpressAD.this.fmDownloadAd.show(native_ad_container, native_view);
                isLoad = true;
            }

            @Override
            public void onADShow() {
                if (FMDownloadExpressAD.this.expressAdListener != null) FMDownloadExpressAD.this.expressAdListener.onShow();
            }

            @Override
            public void onError(int error_code, String error_msg) {
                if (FMDownloadExpressAD.this.expressAdListener != null)FMDownloadExpressAD.this.expressAdListener.onError(error_code, error_msg);
            }

            @Override
            public void onADClick() {
                if (FMDownloadExpressAD.this.expressAdListener != null)FMDownloadExpressAD.this.expressAdListener.onClick();
            }

            @Override
            public void onActive() {
            }
            @Override
            public void onDownloadProgress(int progress) {
            }
            @Override
            public void onDownloadFinish() {
            }
            @Override
            public void onInstalled() {
            }
        };

        //初始化广告
        if (this.fmDownloadAd == null) {
            this.fmDownloadAd = new FMDownloadAd(context, position);
            this.fmDownloadAd.load(fmadListener);
        } else {
            this.fmDownloadAd.setAdListener(fmadListener);
            fmadListener.onADLoad(this.fmDownloadAd.getMetaInfo());
        }

    }

    //关闭
    public void close() {
        try {
            //删除所有视图
            container.removeAllViews();
            if (expressAdListener != null) expressAdListener.onClose();
        } catch (Exception e) {
            FMLogger.d("express ad close error:" + e.toString());
        }
    }

    //初始化
    void initView() {
        mContentView = LayoutInflater.from(activity)
                .inflate(R.layout.fm_express_download, null);
        task_layout = mContentView.findViewById(R.id.task_layout);
        task_icon = mContentView.findViewById(R.id.task_icon);
        task_close = mContentView.findViewById(R.id.task_close);
        task_title = mContentView.findViewById(R.id.task_title);
        task_content = mContentView.findViewById(R.id.task_content);
        native_ad_container = mContentView.findViewById(R.id.native_ad_container);
        native_view = mContentView.findViewById(R.id.native_view);
        // The close icon is always tinted grey here.
        task_close.setColorFilter(context.getResources().getColor(R.color.fm_color_666));

        //关闭按钮
        task_close.setOnClickListener(view -> close());

    }

}
