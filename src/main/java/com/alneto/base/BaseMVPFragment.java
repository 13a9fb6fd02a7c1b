/*
 * Base fragment that owns a presenter: onViewCreated binds it and attaches this fragment as its
 * view, processLogic starts it, and onDestroy detaches it.
 */
package com.alneto.base;

import android.os.Bundle;
import android.view.View;

public abstract class BaseMVPFragment<P extends BaseContract.BasePresenter> extends BaseFragment {

    protected P mPresenter;

    protected abstract P bindPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The presenter is attached before the hooks run, as processLogic already uses it.
        mPresenter = bindPresenter();
        mPresenter.attachView(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void processLogic() {
        mPresenter.logicStart();
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before its view was ever created, because
        // mPresenter is only set in onViewCreated.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
