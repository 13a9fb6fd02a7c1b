/*
 * Loads the task list as soon as the presenter logic starts, uses CbdTaskModel as its model, and
 * either passes a successful response's data to the view or toasts its message.
 */
package com.welteno.cpd.ui.presenter;

import com.alneto.base.RxPresenter;
import com.alneto.utils.RxUtils;
import com.alneto.utils.ToastUtils;
import com.welteno.cpd.ui.CbdTaskModel;
import com.welteno.model.WELTENO;

public class CbdTaskPresenter extends RxPresenter<CbdTaskContract.View, CbdTaskContract.Model> implements CbdTaskContract.Presenter {
    @Override
    public void logicStart() {
        loadCBDTasks();
    }

    @Override
    protected CbdTaskContract.Model bindModel() {
        return new CbdTaskModel();
    }

    @Override
    public void loadCBDTasks() {

        // Nothing guards against overlapping calls, so each call starts a new request and each
        // successful result reaches the view.
        addDisposable(mModel.getCBDTasks()
                .compose(RxUtils::toSimpleSingle)
                .subscribe(response -> {
                    // A code of 0 means success; any other code leaves the view untouched and
                    // shows the server's msg instead.
                    if (response.code == 0) {
                        mView.tasksCBDReady(response.data);
                    } else {
                        ToastUtils.show(response.msg);
                    }

                }, e -> {
                    // Errors are shown only when WELTENO.isDebug() is true; the view is never told
                    // of a failure.
                    if (WELTENO.isDebug())
                        ToastUtils.show("任务获取异常:" + e.getMessage());
                }));
    }
}
