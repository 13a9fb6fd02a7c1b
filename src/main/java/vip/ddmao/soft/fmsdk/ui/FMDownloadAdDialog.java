/*
 * Wraps one FMDownloadAd in a dialog that cannot be cancelled, choosing a portrait or landscape
 * layout from the orientation at construction. The ad's listener is replaced so its events drive
 * the labels and button states and are passed on to the caller's DialogAdListener. The claim
 * button starts disabled and is enabled only after an ad click while the ad's final package is
 * installed and unclaimed. Closing removes the ad from the manager, sends onClose and then drops
 * the listener, so a second close sends nothing.
 */
package vip.ddmao.soft.fmsdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tencent.ep.shanhuad.adpublic.models.AdMetaInfo;

import vip.ddmao.soft.fmsdk.R;
import vip.ddmao.soft.fmsdk.core.FMADListener;
import vip.ddmao.soft.fmsdk.core.FMDownloadAd;
import vip.ddmao.soft.fmsdk.core.FMLogger;
import vip.ddmao.soft.fmsdk.core.FMPackage;

public class FMDownloadAdDialog {

    Activity activity;
    Context context;

    //广告对象
    FMDownloadAd downloadAd;
    LinearLayout task_exchange, task_cancel;
    ImageView task_close, task_icon;
    TextView task_dialog_title, task_tips, task_title, task_content, task_download;
    Button task_take;
    NativeAdContainer native_ad_container;
    RelativeLayout native_view;
    AlertDialog dialog;
    View mContentView;
    /**
     * Read once in the constructor; a later rotation does not swap the layout.
     */
    int initOrientation;

    //接口
    public interface DialogAdListener {
        void onError(int code, String msg);  //加载失败
        void onShow();                       //广告展示
        void onDownloadFinish();             //下载完成
        void onInstalled();                  //安装完成
        void onReceive();                    //用户点击领取
        void onClose();                      //X关闭按钮
        void onCancel();                     //浅色的狠心拒绝
    }

    //外部监听
    DialogAdListener dialogAdListener;

    //是否已经领取
    boolean isReceived = false;
    //是否下载完成
    boolean isDownload = false;
    //默认按钮文字
    String receiveButtonText = "领取奖励";

    /**
     *
     * @param activity 上下文
     * @param downloadAd 广告下载对象
     * @param dialogAdListener 对话框监听
     */
    public FMDownloadAdDialog(Activity activity, FMDownloadAd downloadAd, DialogAdListener dialogAdListener) {
        this.activity = activity;
        this.context = activity;
        this.downloadAd = downloadAd;
        this.dialogAdListener = dialogAdListener;
        // Must be read before initView, which uses it to pick the layout and the close icon tint.
        initOrientation = activity.getResources().getConfiguration().orientation;
        initView();
    }

    //设置领取按钮文字
    public void setReceiveText(String receiveButtonText) {
        // Empty text is ignored; the stored text is reapplied on every updateView call.
        if (task_take == null || TextUtils.isEmpty(receiveButtonText)) return;
        this.receiveButtonText = receiveButtonText;
        task_take.setText(receiveButtonText);
    }

    public FMDownloadAd getDownloadAd() {
        return downloadAd;
    }

    //初始化视图
    void initView() {

        //选择不同布局
        if (initOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mContentView = LayoutInflater.from(activity)
                    .inflate(R.layout.fm_dialog_download, null);
        } else {
            mContentView = LayoutInflater.from(activity)
                    .inflate(R.layout.fm_dialog_download_landscape, null);
        }

        //布局中的控件
        task_exchange = mContentView.findViewById(R.id.task_exchange);
        task_cancel = mContentView.findViewById(R.id.task_cancel);
        task_close = mContentView.findViewById(R.id.task_close);
        task_dialog_title = mContentView.findViewById(R.id.task_dialog_title);
        task_tips = mContentView.findViewById(R.id.task_tips);
        task_icon = mContentView.findViewById(R.id.task_icon);
        task_title = mContentView.findViewById(R.id.task_title);
        task_content = mContentView.findViewById(R.id.task_content);
        task_download = mContentView.findViewById(R.id.task_download);
        task_take = mContentView.findViewById(R.id.task_take);
        native_ad_container = mContentView.findViewById(R.id.native_ad_container);
        native_view = mContentView.findViewById(R.id.native_view);

        //非竖屏时修改部分颜色
        if (initOrientation != Configuration.ORIENTATION_PORTRAIT) {
            task_close.setColorFilter(activity.getResources().getColor(R.color.fm_color_666));
        }

        //对话框
        dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setView(mContentView)
                .create();
        // Clearing these flags lets the dialog window take focus and work with the input method.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //查看右上角
        task_close.setOnClickListener(view -> close());

        //领取按钮
        task_take.setOnClickListener(view -> {
            // isReceived makes the claim fire once; disabling exchange too stops the ad from being
            // swapped after the reward is claimed.
            if (!isReceived) {
                isReceived = true;
                task_take.setEnabled(false);
                task_exchange.setEnabled(false);
                if (dialogAdListener != null) dialogAdListener.onReceive();
            }
        });

        //换一个广告
        task_exchange.setOnClickListener(view -> {
            // A swap needs at least two meta infos; with one, only a toast is shown and the
            // current ad stays.
            if (downloadAd.getMetaInfoList().size() > 1) {
                downloadAd.exchange();
                showAd();
            } else {
                Toast.makeText(context, "没有更多的广告了", Toast.LENGTH_SHORT).show();
            }
        });

        //取消按钮操作
        task_cancel.setOnClickListener(view -> {
            // onCancel fires before close, so the caller sees onCancel and then onClose.
            if (dialogAdListener != null) dialogAdListener.onCancel();
            close();
        });

        //广告监听
        setNewListener();
        updateView(false);
        showAd();
    }

    //更新控件状态
    void updateView(boolean onClick) {
        // Each call resets the claim button to disabled. For example, a click (onClick true) with
        // the package installed and isReceived false enables it; any later non-click update
        // disables it again.
        task_take.setText(receiveButtonText);
        task_take.setEnabled(false);
        task_download.setText("去完成");
        // With no meta info or an empty package name, the default "去完成" label and the disabled
        // button stay.
        if (downloadAd.getMetaInfo() == null) return;
        String packageName = downloadAd.getFinalPackageName();
        if (TextUtils.isEmpty(packageName))return;
        if (FMPackage.isPackageInstalled(activity, packageName)) {
            task_download.setText("打开APP");
            if (!isReceived && onClick)task_take.setEnabled(true);
        } else if (isDownload){
            task_download.setText("去安装");
        }
    }

    //广告新增监听
    void setNewListener() {
        if (downloadAd != null) downloadAd.setAdListener(new FMADListener() {
            @Override
            public void onError(int code, String msg) {
                FMLogger.e("new ad error code=" + code + ",message=" + msg);
                if (dialogAdListener != null) dialogAdListener.onError(code, msg);
            }
            @Override
            public void onADShow() {
                FMLogger.d("new ad show...");
                updateView( false);
                if (dialogAdListener != null) dialogAdListener.onShow();
            }
            @Override
            public void onADClick() {
                FMLogger.d("new ad click...");
                updateView(true);
            }
            @Override
            public void onDownloadProgress(int progress) {
                FMLogger.d("new ad progress:" + progress);
                // A progress of 0 or less shows the label without a number; 45 shows "正在下载：45%".
                if (progress > 0) task_download.setText("正在下载：" + progress + "%");
                else task_download.setText("正在下载");
            }
            @Override
            public void onDownloadFinish() {
                FMLogger.d("new ad download finish...");
                // isDownload never resets, so later updates keep the install label until the
                // package is found installed.
                isDownload = true;
                updateView(false);
                if (dialogAdListener != null) dialogAdListener.onDownloadFinish();
            }
            @Override
            public void onInstalled() {
                FMLogger.d("new ad installed...");
                updateView(false);
                if (dialogAdListener != null) dialogAdListener.onInstalled();
            }
            @Override
            public void onActive() {
                FMLogger.d("new ad active...");
            }
            @Override
            public void onADLoad(AdMetaInfo adMetaInfo) {
            }
        });
    }

    //展示广告
    void showAd() {
        AdMetaInfo adMetaInfo = downloadAd.getMetaInfo();
        if (adMetaInfo != null) {
            String iconUrl = adMetaInfo.icon;
            // The icon falls back to the image; if both are empty, the previously loaded icon
            // stays.
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = adMetaInfo.image;
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(activity).load(Uri.parse(iconUrl)).into(task_icon);
            }
            task_title.setText(adMetaInfo.desc);
            task_content.setText(adMetaInfo.title);
            // The ad binds itself to the native container and view only when a meta info exists.
            downloadAd.show(native_ad_container, native_view);
        }
    }

    /**
     * 主动显示对话框
     * @param title 标题
     * @param tips 内容
     */
    public void show(String title, String tips) {
        // An empty title or tips keeps the text from the layout or an earlier show.
        if (!TextUtils.isEmpty(title)) task_dialog_title.setText(title);
        if (!TextUtils.isEmpty(tips)) task_tips.setText(tips);
        dialog.show();
    }

    /**
     * 关闭对话框
     */
    public void close() {
        // The manager entry is removed before onClose fires and before the dialog is dismissed.
        if (downloadAd != null) FMDownloadAd.Manager.remove(downloadAd.getAdSlot(), downloadAd.getMetaInfo());
        if (dialogAdListener != null) dialogAdListener.onClose();
        dialogAdListener = null;
        dialog.dismiss();
    }

}
