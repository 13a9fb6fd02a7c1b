/*
 * Declares the view, model and presenter roles for loading task apps: the model yields a Single of
 * AppListS2C, and the presenter passes its list to View.tasksCBDReady.
 */
package com.welteno.cpd.ui.presenter;

import com.alneto.base.BaseContract;
import com.welteno.cpd.CbdAppBean;
import com.welteno.http.packages.AppListS2C;

import io.reactivex.Single;

import java.util.List;

public interface CbdTaskContract extends BaseContract<BaseContract.BaseView> {
    interface View extends BaseView {
        void tasksCBDReady(List<CbdAppBean> bean);
    }

    interface Model extends IBaseModel {
        Single<AppListS2C> getCBDTasks();
    }

    interface Presenter extends BasePresenter<View> {
        void loadCBDTasks();
    }
}
