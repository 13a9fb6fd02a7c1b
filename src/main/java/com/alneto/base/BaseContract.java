package com.alneto.base;

/**
 * Groups the MVP interfaces: a presenter bound to a view, a view that shows errors by string
 * resource ID, and a disposable model.
 */
public interface BaseContract<V extends BaseContract.BaseView>
{
    /**
     * The basic interface of the MVP Presenter
     */
    interface BasePresenter<T>     {

        /**
         * Binds the presenter to the view.
         * @param view Base view
         */
        void attachView(T view);

        /**
         * When detaching a view from the presenter,
         * we need to eliminate any link between them
         * to avoid possible responses and possible memory leaks
         */
        void detachView();

        void logicStart();
    }


    /**
     * The basic interface of the MVP View
     *
     */
    interface BaseView
    {
        /**
         * Show generic error
         */
        void showError(int strID);
    }

    interface IBaseModel {
		void dispose();
	}
}
