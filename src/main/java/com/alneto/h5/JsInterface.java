/*
 * Exposes native functions to page scripts and routes most of them to the WebViewContract
 * presenter it is built with. Pages can call the annotated methods directly or send one JSON
 * message to postMessage. postMessage picks an action by the message's funcName field, runs it,
 * and answers through callbackToJs as onMessageReceive(handle, errorCode, data). Local storage
 * reads and writes go straight to SharedPreUtils, and login and logout are posted to the main
 * thread through Global.
 */
package com.alneto.h5;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.alneto.model.Global;
import com.alneto.utils.SharedPreUtils;

import java.util.Map;

public class JsInterface{

    public static String TAG = "JsInterface";

    private WebViewContract.Presenter presenter;

    /**
     * Every bridge call other than storage, logging, channel lookup, login and logout goes through
     * this presenter.
     */
    public JsInterface(WebViewContract.Presenter presenter) {
        this.presenter = presenter;
    }


    @JavascriptInterface
    public void setMainTab(boolean isBook) {

    }


    /**
     * Returns the app channel from Global, so the page gets it as the call's return value.
     */
    @JavascriptInterface
    public String getChannel() {
        return Global.getApp().getChannel();
    }

    @JavascriptInterface
    public void showH5ActivityPage(String url, int isRefresh) {
        presenter.showH5ActivityPage(url, isRefresh);
    }


    /**
     * Loads the url in this same web view through the presenter instead of opening a new activity.
     */
    @JavascriptInterface
    public void showH5FragmentPage(String url){
        presenter.loadUrl(url);
    }

    @JavascriptInterface
    public void finishPage() {
        presenter.closeWnd();
    }


    @JavascriptInterface
    public void gotoMainTab(int index) {
    }

    /**
     * getLocal and saveToLocal use the same SharedPreUtils store as the readLocal and saveLocal
     * actions of postMessage, so a key written one way can be read the other.
     */
    @JavascriptInterface
    public String getLocal(String key){
        return SharedPreUtils.getInstance().getString(key);
    }

    public String getVersionName(){

        return "";
    }

    public String getVersionCount(){
        return "";
    }

    @JavascriptInterface
    public String uid(){
        return presenter.getUid();
    }


    /**
     * Bridge methods run on a WebView background thread, not the main thread, so the login call is
     * posted to the main thread.
     */
    @JavascriptInterface
    public void loginWx()
    {
        // The page names no handler: the login answers under this action's name.
        Global.getInstance().runOnMainThread(() -> Global.getUserInfo().loginByWx("loginWx"));
    }

    @JavascriptInterface
    public void log(String msg){
        Log.i(TAG,msg);
    }


    @JavascriptInterface
    public void showNotice(String msg) {
        presenter.showNotice(msg);
    }

    /**
     * 广告
     * @param slotId
     * @param successFunc
     * @param failedFunc
     */
    public void playRewardAd(String slotId,String successFunc,String failedFunc){
        presenter.playRewardAd(slotId,successFunc,failedFunc);
    }

    public void requestNet(String logicApi,String routePath,Map params,String callback){
        presenter.requestServer(logicApi,routePath,params,callback);
    }

    public void addAction(String action){
        presenter.addAction(action);
    }

    /**
     * Private, so only the addStepListener branch of postMessage reaches it.
     */
    private void addStepListener(String stepFunc){
        presenter.addStepListener(stepFunc);
    }


    @JavascriptInterface
    public void saveToLocal(String key,String value) {
        SharedPreUtils.getInstance().putString(key,value);
    }

    /**
     * Also posted to the main thread, passing on the key the page gave.
     */
    @JavascriptInterface
    public void logout(String datasencyKey) {
        Global.getInstance().runOnMainThread(() -> Global.getUserInfo().logout(datasencyKey));
    }

    /**
     * 分享
     * @param content
     */
    @JavascriptInterface
    public void shareApp(String content){
        presenter.shareApp(content);
    }

    /**
     * shareBook and invoteFriend send their content to the same presenter call as shareApp.
     */
    @JavascriptInterface
    public void shareBook(String content){
        presenter.shareApp(content);
    }

    @JavascriptInterface
    public void invoteFriend(String content){
        presenter.shareApp(content);
    }


    /**
     * Gson turns the JSON object into a Map, so JSON numbers come back as Double values; funcName
     * and handle are read and then removed, so the map keeps only the action's own parameters.
     */
    @JavascriptInterface
    public void postMessage(String message){
        Gson gson = new Gson();
        Map map = gson.fromJson(message,Map.class);
        String funcName =(String) map.get("funcName");
        String handler = (String) map.get("handle");

        map.remove("funcName");
        map.remove("handle");
        // A message with no funcName still gets an empty reply, so the page's handle is always
        // answered.
        if(TextUtils.isEmpty(funcName)){
            callbackToJs(handler,"","");
            return;
        }
        // requestNet also drops logic_api and route_path and sends the rest of the map as request
        // parameters with the handle as the callback; it returns before the shared empty reply, so
        // this method sends no reply of its own for it.
        if(JSAction.requestNet.equals(funcName)){
            String logicApi = (String) map.get("logic_api");
            String routePath = (String) map.get("route_path");
            map.remove("logic_api");
            map.remove("route_path");
            requestNet(logicApi,routePath,map,handler);
            return;
        }
        if(JSAction.showH5ActivityPage.equals(funcName)){
            // is_refresh must be present; a JSON 1 arrives as the Double 1.0, and Double.valueOf
            // of its text "1.0" followed by intValue gives 1.
            showH5ActivityPage((String) map.get("url"),Double.valueOf(map.get("is_refresh").toString()).intValue());
        }else if(JSAction.playRewardAd.equals(funcName)){
            playRewardAd((String) map.get("slot_id"),(String) map.get("succ_func"), (String) map.get("failed_func"));
        }else if(JSAction.showSportAwardDialog.equals(funcName)){
            //  {"funcName":"showSportAwardDialog","award":"{\"is_double\":1,\"amount\":999999}","handle":"showSportAwardDialog","extra":"{\"countTimes\":6}"}
            presenter.showSportAwardDialog(message);
        }else if(JSAction.showCommonAwardDialog.equals(funcName)){
            //{"funcName":"showCommonAwardDialog","is_double":0,"extra_vip":{"session":"\u670d\u9970\u8db3\u8ff9\uff5c\u5973\u88c5","desc":"\u9996\u9875\u70ed\u92018"},"handle":"showCommonAwardDialog","amount":100,"vip":5}
            presenter.showCommonAwardDialog(message);
        }else if(JSAction.showMorbResultDialog.equals(funcName)){
            // The dialog actions receive the whole original message text, not the trimmed map, so
            // funcName and handle are still in it.
            presenter.showMorbResultDialog(message);
        }else if(JSAction.showMorbSubmitDialog.equals(funcName)){
            presenter.showMorbSubmitDialog(message);
        }else if(JSAction.showDiamondResultModelDialog.equals(funcName)){
            presenter.showDiamondResultModelDialog(message);
        }else if(JSAction.showDiamondSubmitSucDialog.equals(funcName)){
            presenter.showDiamondSubmitSucDialog(message);
        }else if(JSAction.showDiamondSubmitModelDialog.equals(funcName)){
            presenter.showDiamondSubmitModelDialog(message);
        }else if(JSAction.finishPage.equals(funcName)){
            finishPage();
        }else if(JSAction.showMsg.equals(funcName)){
            String msg = (String) map.get("msg");
            if(!TextUtils.isEmpty(msg)){
                presenter.showNotice(msg);
            }
        }
        else if (JSAction.addAction.equals(funcName)) {
            // addAction also receives the full original message text rather than the map.
            addAction(message);
        } else if (JSAction.addStepListener.equals(funcName)) {
            addStepListener((String) map.get("step_func"));
        }else if(JSAction.saveLocal.equals(funcName)){
            String key = (String) map.get("key");
            String value = (String) map.get("value");
            // Stores the value without a reply of its own; the shared empty reply below follows.
            SharedPreUtils.getInstance().putString(key,value);
        }else if(JSAction.readLocal.equals(funcName)){
            String key = (String) map.get("key");
            // readLocal replies with the stored value as data and returns, so no second, empty
            // reply is sent.
            callbackToJs(handler,"",SharedPreUtils.getInstance().getString(key));
            return;
        }
        // Every other action, and any funcName that matches nothing, ends with one empty reply to
        // the handle.
        callbackToJs(handler,"","");
    }

    /**
     * Builds onMessageReceive('handle','code','data') with each argument escaped, so a quote or
     * newline inside data cannot end the string literal; a null argument is concatenated as the
     * text null inside the quotes.
     */
    private void callbackToJs(String hander,String errorCode,String data){
        presenter.exeJs("onMessageReceive('" + escapeJs(hander) + "','" + escapeJs(errorCode) + "','" + escapeJs(data) + "')");
    }

    // escapes a value for use inside a single-quoted JS string literal
    static String escapeJs(String value){
        if(value == null){
            return null;
        }
        // Backslashes are doubled first: a'b\c becomes a'b\\c, then a\'b\\c; doing the quote step
        // first would double the backslash it adds and end the literal early.
        return value.replace("\\","\\\\").replace("'","\\'").replace("\n","\\n").replace("\r","\\r");
    }

    /**
     * Action names matched against funcName in postMessage; each value is the exact text a page
     * must send.
     */
    public class JSAction{
        public static final String showH5ActivityPage = "showH5ActivityPage";

        public static final String finishPage = "finishPage";

        public static final String requestNet = "requestNet";

        public static final String addAction = "addAction";

        public static final String saveLocal = "saveLocal";

        public static final String readLocal = "readLocal";

        public static final String showMsg = "showMsg";

        public static final String playRewardAd = "playRewardAd";

        public static final String addStepListener = "addStepListener";

        public static final String showSportAwardDialog = "showSportAwardDialog";//运动悬赏结算弹窗
        public static final String showCommonAwardDialog = "showCommonAwardDialog";//普通悬赏瓜分 点击普通悬赏结算页
        /**
         * The value is showMorbResultAwardDialog, which differs from the field's name, so pages
         * must send that text.
         */
        public static final String showMorbResultDialog = "showMorbResultAwardDialog";//点击摇到头奖弹窗
        public static final String showMorbSubmitDialog = "showMorbSubmitDialog";//点击摇一摇领取弹窗
        public static final String showDiamondResultModelDialog = "showDiamondResultModelDialog";//最强大脑点击结算弹窗
        public static final String showDiamondSubmitSucDialog = "showDiamondSubmitSucDialog";//最强大脑点击答题结束弹窗
        public static final String showDiamondSubmitModelDialog = "showDiamondSubmitModelDialog";//最强大脑点击PK结束提交弹窗



    }
}
