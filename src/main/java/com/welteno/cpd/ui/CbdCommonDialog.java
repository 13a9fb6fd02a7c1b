/*
 * Shows a task's detail dialog with the gold reward, up to three step lines, an optional tip and
 * remark, and one action button whose label follows the task status. The caller passes a callback
 * and the task to showCBDDialog, and setStatus may run before or after the views exist. The action
 * button hands the stored status and task to the callback's sure. Dismissing clears the task and
 * the callback, so they must be given again before the dialog is reused.
 */
package com.welteno.cpd.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteno.cpd.CbdAppBean;
import com.welteno.cpd.interfaces.ICbdCallBack;
import com.welteno.model.R;

import java.text.NumberFormat;

public class CbdCommonDialog extends AlertDialog {

    private NumberFormat mProgressPercentFormat;
    private TextView btn_start_download;

    private RelativeLayout btn_cancel_download;
    private CbdAppBean taskInfo;

    private ICbdCallBack callBack;

    private String TAG = "CBDCommonDialog";
    /**
     * Holds the last value passed to setStatus and starts at 0 (TASK_READY_FOR_DOWNLOAD). dismiss
     * does not reset it, so a reused dialog keeps the previous task's status until setStatus is
     * called again.
     */
    private int status = 0;

    private TextView tv_gold;
    private TextView tv_task_desc_1;
    private TextView tv_task_desc_2;
    private TextView tv_task_desc_3;
    private TextView tv_task_desc_tip;
    private TextView tv_bottom_tip;

    public CbdCommonDialog(Context context) {
        super(context, R.style.TransparentDialog);
        initFormats();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * @param callBack ICbdCallBack 回调
     * @param data     任务数据
     */
    public void showCBDDialog(ICbdCallBack callBack, CbdAppBean data) {
        taskInfo = data;
        this.callBack = callBack;
        // A dialog shown before keeps its views, so they are filled again for this task.
        if (btn_start_download != null) {
            onCreate(null);
        }
        show();
        // Together with the empty onBackPressed, this means only the cancel button or a dismiss
        // call closes the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Before onCreate the button does not exist yet, so only the value is stored; onCreate shows it.
     */
    public void setStatus(int status) {
        this.status = status;
        if (btn_start_download == null) {
            return;
        }
        btn_start_download.setVisibility(View.VISIBLE);
        // A value with no case, such as 5, makes the button visible but leaves its previous text
        // in place.
        switch (this.status) {
            case CbdTaskModel.TASK_REQ_PERMISSION:
                btn_start_download.setText("授予任务权限");
                break;
            case CbdTaskModel.TASK_READY_FOR_DOWNLOAD:
                btn_start_download.setText("开始任务");
                break;
            case CbdTaskModel.TASK_DOWNLOADING:
                btn_start_download.setText("放弃任务");
                break;
            case CbdTaskModel.TASK_DOWNLOAD_FINISH:
                btn_start_download.setText("安装应用");
                break;
            case CbdTaskModel.TASK_INSTALL_FINISH:
                btn_start_download.setText("打开APP");
                break;
            case CbdTaskModel.TASK_ACTIVED:
                btn_start_download.setText("领取奖励");
                break;
            case CbdTaskModel.TASK_DOWNLOAD_FAILED:
                btn_start_download.setText("下载失败,关闭任务");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate reads taskInfo right away, so it must be set before the first show;
        // showCBDDialog does this.
        setContentView(R.layout.dialog_cbd_task_new);
        btn_start_download = findViewById(R.id.btn_start_download);
        btn_cancel_download = findViewById(R.id.btn_cancel_download);

        tv_gold = findViewById(R.id.tv_gold);
        tv_task_desc_1 = findViewById(R.id.tv_task_desc_1);
        tv_task_desc_2 = findViewById(R.id.tv_task_desc_2);
        tv_task_desc_3 = findViewById(R.id.tv_task_desc_3);
        tv_task_desc_tip = findViewById(R.id.tv_task_desc_tip);
        tv_bottom_tip = findViewById(R.id.tv_bottom_tip);

        // For example, gold 50 shows 50金币, while a missing reward shows a fixed error text instead
        // of a number.
        if (taskInfo.reward != null) {
            tv_gold.setText(taskInfo.reward.gold + "金币");
        } else {
            tv_gold.setText("金币数据异常");
        }
        // All four lines start empty and hidden, and the branches below reveal only the lines that
        // have data.
        tv_task_desc_1.setText("");
        tv_task_desc_2.setText("");
        tv_task_desc_3.setText("");
        tv_task_desc_tip.setText("");

        tv_task_desc_1.setVisibility(View.GONE);
        tv_task_desc_2.setVisibility(View.GONE);
        tv_task_desc_3.setVisibility(View.GONE);
        tv_task_desc_tip.setVisibility(View.GONE);

        // With a step list, one line is shown per entry up to three: entries past the third are
        // not displayed, and an empty list leaves all three lines hidden. Without a list, fixed
        // default text that names the package is shown.
        if (taskInfo.step != null) {
            if (taskInfo.step.size() >= 1) {
                tv_task_desc_1.setText(taskInfo.step.get(0));
                tv_task_desc_1.setVisibility(View.VISIBLE);
            }
            if (taskInfo.step.size() >= 2) {
                tv_task_desc_2.setText(taskInfo.step.get(1));
                tv_task_desc_2.setVisibility(View.VISIBLE);
            }
            if (taskInfo.step.size() >= 3) {
                tv_task_desc_3.setText(taskInfo.step.get(2));
                tv_task_desc_3.setVisibility(View.VISIBLE);
            }
        } else {
            tv_task_desc_1.setText("下载并安装");
            tv_task_desc_2.setText("打开应用试用1秒后，即可获得奖励");
            tv_task_desc_3.setText("任务说明:" + taskInfo.package_name);
            tv_task_desc_1.setVisibility(View.VISIBLE);
            tv_task_desc_2.setVisibility(View.VISIBLE);
            tv_task_desc_3.setVisibility(View.VISIBLE);
        }

        // Only the first tip is used; a null or empty list hides the tip line.
        if (taskInfo.tips != null && taskInfo.tips.size() >= 1) {
            tv_task_desc_tip.setText(taskInfo.tips.get(0));
            tv_task_desc_tip.setVisibility(View.VISIBLE);
        } else {
            tv_task_desc_tip.setVisibility(View.GONE);
        }

        // A null or empty remark hides the bottom line.
        if (TextUtils.isEmpty(taskInfo.remark)) {
            tv_bottom_tip.setVisibility(View.GONE);
        } else {
            tv_bottom_tip.setVisibility(View.VISIBLE);
            tv_bottom_tip.setText(taskInfo.remark);
        }

        // Every build of the views shows the status stored so far, 0 ("开始任务") if none was set.
        setStatus(status);
        // The listener reads the status field at click time, so a setStatus call made after the
        // build changes what sure receives. After dismiss the callback is null and a click does
        // nothing.
        btn_start_download.setOnClickListener(view -> {
            if (callBack != null) {
                callBack.sure(status, taskInfo);
            }
        });

        // Cancel only dismisses the dialog; the callback's cancel is not called here.
        btn_cancel_download.setOnClickListener(view -> {
            dismiss();
        });
    }

    public void setProgressStyle(int style) {
    }

    private void initFormats() {
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void dismiss() {
        // Releases the task and callback; the next showCBDDialog supplies new ones before onCreate
        // reads them again.
        taskInfo = null;
        callBack = null;
        super.dismiss();
    }
}
