/*
 * Pairs a View side, which owns the page, with a Presenter side. The View runs script, closes the
 * host, opens new pages and loads urls. The Presenter is what the JavaScript bridge calls for
 * network requests, reward ads, dialogs, sharing, notices and lifecycle. JsInterface holds only a
 * Presenter; WebViewFragment implements View and creates a WebViewPresenter.
 */
package com.alneto.h5;

import android.app.Activity;

import com.alneto.base.BaseContract;

import java.util.Map;

public interface WebViewContract {
    interface View extends BaseContract.BaseView{
        Activity getActivity();
        /**
         * Takes the text of a script call such as onMessageReceive('h','',''); the fragment
         * appends () when the text has no parenthesis.
         */
        void exeJs(String jsFunc);
        void closeActivity();
        WebViewFragment getFragment();

        void showH5ActivityPage(String url, int isRefresh);


        void addAction(String action);

        void gotoUrl(String url);

    }

    interface Presenter extends BaseContract.BasePresenter<WebViewContract.View> {
        void exeJs(String jsFunc);
        void closeWnd();

        void playRewardAd(String slotId,String successFunc,String failedFunc);

        /**
         * callback is the handle from postMessage; params is the message map with funcName,
         * handle, logic_api and route_path removed.
         */
        void requestServer(String logicApi,String routePath,Map params,String callback);



        void showSportAwardDialog(String params);

        void showCommonAwardDialog(String params);

        void showMorbSubmitDialog(String params);

        void showMorbResultDialog(String params);

        void showDiamondResultModelDialog(String params);

        void showDiamondSubmitSucDialog(String params);

        void showDiamondSubmitModelDialog(String params);
        //分享
        void shareApp(String extr);

        /**
         * The fragment forwards its own resume and pause to these two methods.
         */
        void onResume();
        void onPasue();

        /**
         * Called by the fragment on every resume after the first one.
         */
        void reloadPage();

        //开启一个H5页面
        void showH5ActivityPage(String url, int isRefresh);

        /**
         * Used both by the fragment's reload and by pages through showH5FragmentPage.
         */
        void loadUrl(String url);

        void showNotice(String notice);

        void addAction(String action);

        void addStepListener(String stepFunc);

        String getUid();


    }
}
