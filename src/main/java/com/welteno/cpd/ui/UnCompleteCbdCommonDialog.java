/*
 * Shows the reward for an unfinished task: its gold, one description line and a button that always
 * reads 领取奖励. showCBDDialog stores the reward and shows the dialog, rebuilding the views if they
 * already exist. The button shows a 领取成功 toast and closes the dialog, and neither button passes
 * anything back to the caller. Back presses and outside touches do not close it.
 */
package com.welteno.cpd.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneto.utils.ToastUtils;
import com.welteno.http.bean.UnCompleteReward;
import com.welteno.model.R;

import java.text.NumberFormat;

public class UnCompleteCbdCommonDialog extends AlertDialog {

    private NumberFormat mProgressPercentFormat;
    private TextView btn_start_download;

    private RelativeLayout btn_cancel_download;
    private UnCompleteReward taskInfo;

    private String TAG = "CBDCommonDialog";
    /**
     * onCreate sets this to 0, so any status set before the views are built is replaced.
     */
    private int status = 0;

    private TextView tv_gold;
    private TextView tv_task_desc_1;

    public UnCompleteCbdCommonDialog(Context context) {
        super(context, R.style.TransparentDialog);
        initFormats();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * @param data 未完成任务的奖励数据
     */
    public void showCBDDialog(UnCompleteReward data) {
        taskInfo = data;
        // A dialog shown before keeps its views, so they are filled again for this reward.
        if (btn_start_download != null) {
            onCreate(null);
        }
        show();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Uses the same label table as CbdCommonDialog. Before onCreate only the value is kept, and
     * onCreate then overwrites it with 0.
     */
    public void setStatus(int status) {
        this.status = status;
        if (btn_start_download == null) {
            return;
        }
        btn_start_download.setVisibility(View.VISIBLE);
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

        setContentView(R.layout.dialog_uncomplete_cbd_task_new);
        btn_start_download = findViewById(R.id.btn_start_download);
        btn_cancel_download = findViewById(R.id.btn_cancel_download);

        tv_gold = findViewById(R.id.tv_gold);
        tv_task_desc_1 = findViewById(R.id.tv_task_desc_1);

        // Runs here only to make the button visible; the label it sets is replaced below.
        setStatus(CbdTaskModel.TASK_READY_FOR_DOWNLOAD);

        // For example, gold 30 shows 30金币, while a missing reward leaves the gold text empty.
        if (taskInfo.reward != null) {
            tv_gold.setText(taskInfo.reward.gold + "金币");
        } else {
            tv_gold.setText("");
        }

        // taskInfo must be set before onCreate runs, so the dialog has to be shown through
        // showCBDDialog and not through show alone.
        tv_task_desc_1.setText(taskInfo.desc);

        // Replaces the text that setStatus just set, so this button always reads "领取奖励".
        btn_start_download.setText("领取奖励");
        // Pressing the button only shows the toast and dismisses the dialog; this dialog makes no
        // other call.
        btn_start_download.setOnClickListener(view -> {
            ToastUtils.show("领取成功");
            dismiss();
        });

        // Cancel also just dismisses, the same as the main button minus the toast.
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
        // Clears the reward, so the next showCBDDialog must pass a new one before the views are
        // rebuilt.
        taskInfo = null;
        super.dismiss();
    }
}
