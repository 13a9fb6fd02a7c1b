/*
 * attachView must run before any use of mModel, because bindModel is called only there; detachView
 * then releases the subscriptions and the model.
 */
package com.alneto.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds the view and the model from bindModel, and disposes its subscriptions on detach.
 */
public abstract class RxPresenter<V extends BaseContract.BaseView, M extends BaseContract.IBaseModel> implements BaseContract.BasePresenter<V> {
    protected V mView;
    protected M mModel;
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    protected abstract M bindModel();

    protected void addDisposable(Disposable disposable) {
        mDisposable.add(disposable);
    }

    @Override
    public void attachView(V view) {
        mView = view;
        // A new model is bound on every attach, so a presenter attached again does not reuse a
        // model that was already disposed.
        mModel = bindModel();
    }

    @Override
    public void detachView() {
        // clear disposes the held subscriptions but leaves the composite usable, so subscriptions
        // added after a later attach still work.
        mDisposable.clear();
        if (mModel != null) {
            mModel.dispose();
        }
        mView = null;
    }

    @Override
    public void logicStart() {
    }
}
