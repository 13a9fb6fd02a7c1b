/*
 * Lists the available tasks and opens a task through CbdMgr when a row is tapped. The presenter
 * delivers the list to tasksCBDReady: the first call sets up the RecyclerView and adapter, and
 * later calls only replace the adapter's data. A RefreshCbdTaskListEvent on RxBus triggers either
 * a rebind of the current data or a new load through the presenter. onResume posts that event once
 * the list has been set up, so returning to the screen refreshes the tasks.
 */
package com.welteno.cpd.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.alneto.base.BaseMVPAppCompatActivity;
import com.alneto.utils.LogUtils;
import com.alneto.utils.RxBus;
import com.alneto.utils.ToastUtils;
import com.welteno.cpd.CbdAppBean;
import com.welteno.cpd.CbdMgr;
import com.welteno.cpd.RefreshCbdTaskListEvent;
import com.welteno.cpd.ui.presenter.CbdTaskContract;
import com.welteno.cpd.ui.presenter.CbdTaskPresenter;
import com.welteno.model.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CbdTaskActivity extends BaseMVPAppCompatActivity<CbdTaskContract.Presenter> implements CbdTaskContract.View {
    RecyclerView list_cbd_tasks;
    RelativeLayout tve_cancel_button;
    private CbdAdapterTask cbdAdapterTask;
    private static final String TAG = "CbdActivity _CbdTask_";
    /**
     * Stays false until the first list arrives and the adapter is built.
     */
    private boolean inited;

    public static void openActivity(Context context) {
        Intent intent = new Intent(context, CbdTaskActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Resources getResources() {
        // Resources are scaled to a design width of 1080, so layout sizes follow that width on
        // every device.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1080);
    }

    @Override
    protected CbdTaskContract.Presenter bindPresenter() {
        return new CbdTaskPresenter();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_cbd_task;
    }

    @Override
    protected void initWidget() {
        list_cbd_tasks = findViewById(R.id.list_cbd_tasks);
        tve_cancel_button = findViewById(R.id.tve_cancel_button);
        tve_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack(v);
            }
        });

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void processLogic() {
        LogUtils.i(TAG, "processLogic");
        // Events are observed on the main thread because the handler touches the adapter and
        // views; the subscription is tracked through addDisposable.
        addDisposable(RxBus.getInstance().toObservable(RefreshCbdTaskListEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshCbdTaskListEvent -> {
                    LogUtils.i(TAG, "refreshCbdList:" + refreshCbdTaskListEvent.localRefresh);
                    // A local refresh passes the adapter's own list back through tasksCBDReady, so
                    // custom params are applied again without calling the presenter; otherwise the
                    // presenter's loadCBDTasks runs.
                    if (refreshCbdTaskListEvent.localRefresh) {
                        tasksCBDReady(cbdAdapterTask.getData());
                    } else {
                        mPresenter.loadCBDTasks();
                    }
                }));
        super.processLogic();
    }

    /**
     * Every list item whose task_type equals the current task's takes on the current task's custom
     * params. task_type must be non-null on list items.
     */
    @Override
    public void tasksCBDReady(List<CbdAppBean> data) {
        //用当前任务的自定义参数初始化列表中同类型任务的数据
        CbdAppBean taskData = CbdMgr.getInstance().getTaskData();
        if (taskData != null) {
            for (int i = 0; i < data.size(); i++) {
                CbdAppBean item = data.get(i);
                if (item.task_type.equals(taskData.task_type)) {
                    taskData.initCustomParams(item);
                }
            }
        }
        // Only the first list builds the adapter, layout manager, 20-pixel spacing and click
        // handler. Later lists just swap data, so the decoration is not added twice; RecyclerView
        // adds the offsets of every decoration together.
        if (cbdAdapterTask == null) {
            cbdAdapterTask = new CbdAdapterTask(data);
            LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            list_cbd_tasks.setLayoutManager(manager);
            list_cbd_tasks.setAdapter(cbdAdapterTask);
            list_cbd_tasks.addItemDecoration(new SpacesItemDecoration(20));
            cbdAdapterTask.setOnItemClickListener((adapter, view, position) -> {
                // The item is read from the adapter, so a click sees the data last set by
                // replaceData.
                CbdAppBean item = (CbdAppBean) adapter.getData().get(position);
                if (item.isCompletedTask()) {
                    //完成的任务不能点击
                    return;
                }
                // A non-empty tip_msg blocks the task: the message is shown as a toast and no
                // dialog opens.
                if (!TextUtils.isEmpty(item.tip_msg)) {
                    ToastUtils.show(item.tip_msg);
                    return;
                }
                CbdMgr.getInstance().showNoticeTask(item);
            });
            inited = true;
        } else {
            cbdAdapterTask.replaceData(data);
        }
    }

    public void onClickBack(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示的时候刷新一下任务列表
        if (inited) {
            RxBus.getInstance().post(new RefreshCbdTaskListEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showError(int errorType) {

    }

    /**
     * Adds space above every row except the first, which leaves gaps only between rows.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The row at position 0 gets no top offset; every other row gets space pixels.
            if (parent.getChildPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }
}
