package com.alneto.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Activity with a presenter: bound and attached before the hooks run, started from processLogic, detached on destroy.
 */
public abstract class BaseMVPAppCompatActivity<P extends BaseContract.BasePresenter> extends BaseAppCompatActivity {
    protected P mPresenter;

    protected abstract P bindPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void processLogic() {
        mPresenter.logicStart();
    }

    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }
}
