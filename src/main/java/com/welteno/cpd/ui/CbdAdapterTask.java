/*
 * Binds each task bean to one row of the task list, showing an icon for the task kind, the title,
 * the gold per item, today's remaining count in red, and a button whose active or gray form
 * depends on completion. Each bind also sends a show report for the item, so a row is reported
 * again every time it is rebound.
 */
package com.welteno.cpd.ui;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteno.cpd.CbdAppBean;
import com.welteno.cpd.CbdMgr;
import com.welteno.cpd.CbdReportApi;
import com.welteno.model.R;

import java.util.List;

public class CbdAdapterTask extends BaseQuickAdapter<CbdAppBean, BaseViewHolder> {
    public CbdAdapterTask(List<CbdAppBean> data) {
        super(R.layout.item_tm_task, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CbdAppBean item) {
        // Ad tasks are checked first, so a bean for which both isAdTask and isCbdTask hold gets
        // the ad icon.
        if (item.isAdTask()) {
            helper.setImageResource(R.id.img_icon, R.mipmap.icon_cbd_ad);
        } else if (item.isCbdTask()) {
            helper.setImageResource(R.id.img_icon, R.mipmap.icon_cbd_down);
        } else {
            helper.setImageResource(R.id.img_icon, R.mipmap.icon_cbd_open);
        }
        // A null or empty title is replaced on the bean itself, not only in the view.
        if (TextUtils.isEmpty(item.task_title)) {
            item.task_title = "";
        }
        helper.setText(R.id.tv_title, item.task_title);
        helper.setText(R.id.tv_gold, item.getGold() + "金币/每个");
        // The count is wrapped in a font tag and the whole line is parsed by Html.fromHtml; for
        // example, count 3 shows 今日剩余：3个 with the 3 in red.
        String countTxt = "<font color='#FF0000'>" + item.count + "</font>";
        helper.setText(R.id.tv_desc, Html.fromHtml("今日剩余：" + countTxt + "个"));
        helper.setText(R.id.tv_open, item.taskBtnText());
        helper.setText(R.id.tv_open_gray, item.taskBtnText());
        // Both buttons carry the same text, and completion only picks which one is visible: the
        // gray one for completed tasks, the normal one otherwise.
        if (item.isCompletedTask()) {
            helper.setGone(R.id.tv_open, false);
            helper.setGone(R.id.tv_open_gray, true);
        } else {
            helper.setGone(R.id.tv_open, true);
            helper.setGone(R.id.tv_open_gray, false);
        }
        // The status label shows only when the task is not ready to collect and CbdMgr reports it
        // as running.
        if (!item.isReadyToGet()) {
            helper.setGone(R.id.tv_task_status, CbdMgr.getInstance().isRunning(item));
        } else {
            helper.setGone(R.id.tv_task_status, false);
        }
        //曝光上报
        CbdReportApi.getInstance().show(item);
    }
}
