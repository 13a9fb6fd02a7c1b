package com.alneto.h5;

import com.alneto.base.BaseContract;
import com.alneto.base.RxPresenter;
import com.alneto.http.NetAes;
import com.alneto.model.Global;
import com.alneto.utils.GsonUtils;
import com.alneto.utils.LogUtils;
import com.alneto.utils.RxUtils;
import com.alneto.utils.ToastUtils;
import com.alneto.widget.LoadingDialog;
import com.welteno.interfaces.XZIAdLogicHandler;
import com.welteno.model.data.XZAdInfo;
import com.welteno.preload.RewardAdMgr;
import com.welteno.preload.group.RewardEcpmAdMgr;

import java.util.Map;

/**
 * Presenter between the web page and its view. Every method that uses mView returns silently when
 * the view is detached, so calls arriving after detach are dropped instead of failing.
 */
public class WebViewPresenter extends RxPresenter<WebViewContract.View, BaseContract.IBaseModel> implements WebViewContract.Presenter {
    private static final String TAG = "WebViewPresenter";
    /**
     * These strings are passed verbatim to the view's exeJs, so they must match function names
     * defined by the loaded page.
     */
    private static final String JS_FUNC_RELOAD_PAGE = "reloadPage()";
    private static final String JS_FUNC_ON_PAUSE = "pause()";
    private static final String JS_FUNC_ON_RESUME = "resume()";
    private String stepFunc;

    @Override
    protected BaseContract.IBaseModel bindModel() {
        return null;
    }

    @Override
    public void loadUrl(String data) {
        if (mView == null) return;
        mView.gotoUrl(data);
    }

    @Override
    public void exeJs(String func) {
        if (mView == null) return;
        mView.exeJs(func);
    }

    @Override
    public void showH5ActivityPage(String url, int isRefresh) {
        if (mView == null) return;
        mView.showH5ActivityPage(url, isRefresh);
    }

    @Override
    public void closeWnd() {

        if (mView == null) return;
        // closeActivity is posted to the UI thread because this may be called off it. The view is
        // checked again inside because it can detach before the runnable runs.
        mView.getActivity().runOnUiThread(() -> {
            if (mView != null)
                mView.closeActivity();
        });
    }

    @Override
    public void showNotice(String data) {
        if (mView == null) return;
        mView.getActivity().runOnUiThread(() -> ToastUtils.show(data));

    }

    @Override
    public void requestServer(String url, String func, Map params, String callback) {
        if (mView == null) return;
        // The same request as UnityBridge.requestServer; the page hears back through onMessageReceive.
        addDisposable(Global.getRemoteApi().commonH5Request(url, func, params)
                .compose(RxUtils::toSimpleSingle)
                .subscribe(netBean -> {
                    try {
                        String decrypte = NetAes.decrypte(netBean.data == null ? "" : netBean.data);
                        LogUtils.i("NET_S2C_H5", decrypte);
                        answer(callback, "", decrypte);
                    } catch (Exception ex) {
                        answer(callback, ex.toString(), "");
                    }
                }, throwable -> answer(callback, throwable.getMessage(), "")));
    }

    private void answer(String handle, String err, String data) {
        exeJs("onMessageReceive('" + JsInterface.escapeJs(handle) + "','" + JsInterface.escapeJs(err) + "','" + JsInterface.escapeJs(data) + "')");
    }

    @Override
    public void shareApp(String data) {
        Map map = GsonUtils.getInstance().fromJson(data, Map.class);
        Global.getInstance().runOnMainThread(() -> Global.getUserInfo().shareApp(map));
    }

    @Override
    public void playRewardAd(String slotId, String successFunc, String failedFunc) {
        // As UnityBridge.showRewardAd; successFunc is called when the reward is earned.
        if (mView == null) {
            return;
        }
        mView.getActivity().runOnUiThread(() -> {
            if (!Global.appConfig().isOpenAd()) {
                exeJs(successFunc);
                return;
            }
            if (Global.appConfig().isShowLoadingForShowRewardAd()) {
                LoadingDialog.getInstance().showByNoticeText(mView.getActivity(), "", 3000L, null);
            }
            XZIAdLogicHandler handler = new XZIAdLogicHandler() {
                @Override
                public void onAdFailed(String errorMsg) {
                    exeJs(failedFunc);
                }

                @Override
                public void onAdDismissed(XZAdInfo adInfo) {
                    exeJs(adInfo.getRewarded() ? successFunc : failedFunc);
                }
            };
            if (!Global.appConfig().isTopOn()) {
                RewardAdMgr.getInstance().showAd(mView.getActivity(), handler, false);
            } else {
                RewardEcpmAdMgr.getInstance().showAd(mView.getActivity(), handler, false);
            }
        });
    }

    @Override
    public void addStepListener(String func) {
    }

    public void initStepListener() {
    }

    @Override
    public void logicStart() {
        // logicStart only delegates here, so step setup belongs in initStepListener.
        initStepListener();
    }

    @Override
    public void showMorbResultDialog(String data) {

    }

    @Override
    public void showCommonAwardDialog(String data) {
        if (mView == null) return;

    }

    @Override
    public void showSportAwardDialog(String data) {

    }

    @Override
    public void showDiamondResultModelDialog(String data) {

    }

    @Override
    public void showDiamondSubmitModelDialog(String data) {

    }

    @Override
    public void showDiamondSubmitSucDialog(String data) {

    }

    @Override
    public void showMorbSubmitDialog(String data) {
    }

    @Override
    public void reloadPage() {
        if (mView == null) return;
        mView.exeJs(JS_FUNC_RELOAD_PAGE);
    }

    @Override
    public String getUid() {
        return "" + Global.getUserInfo().getUID();
    }

    @Override
    public void onPasue() {
        if (mView == null) return;
        // Tells the page the host paused by calling its pause() function; onResume mirrors this
        // with resume().
        mView.exeJs(JS_FUNC_ON_PAUSE);
    }

    @Override
    public void onResume() {
        if (mView == null) return;
        mView.exeJs(JS_FUNC_ON_RESUME);
    }

    @Override
    public void addAction(String json) {
        if (mView == null) return;
        // The JSON is forwarded untouched; parsing it is left to the view.
        mView.addAction(json);
    }
}
