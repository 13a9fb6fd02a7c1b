/*
 * Shows a page in a WebView and links it with a WebViewPresenter. The url comes from saved state
 * or the fragment arguments, and init configures the web view settings and clients. The presenter
 * is then asked to load the url, and a JsInterface over the presenter is exposed to page scripts
 * as bridge. The presenter calls back through the View methods to run script, open new pages or
 * load urls. On each resume after the first the presenter reloads the page, and pause and resume
 * are forwarded to it.
 */
package com.alneto.h5;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xz.module.common.R;
import com.alneto.base.BaseMVPFragment;
import com.alneto.base.LollipopFixedWebView;
import com.alneto.utils.NetworkUtils;

import java.io.File;

public class WebViewFragment extends BaseMVPFragment<WebViewContract.Presenter> implements WebViewContract.View {
    protected static final String EXTRA_URL = "extra_url";
    /**
     * Set by the host activity through setIsRefresh before the fragment is added.
     */
    private boolean isRefresh = true;

    LollipopFixedWebView webView;

    private String url = "";

    protected IWXAPI api;

    private static final String TAG = "【" + "WebViewFragment" + "】";


    @Override
    public void showH5ActivityPage(String url, int isRefresh) {
        H5Activity.startActivity(getContext(),url,isRefresh);
    }

    @Override
    public void closeActivity() {
        getActivity().finish();

    }

    /**
     * The url goes into the arguments, and initData reads it from there when there is no saved
     * state.
     */
    public static WebViewFragment newInstance(String url){
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL,url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    @Override
    protected WebViewContract.Presenter bindPresenter() {
        return new WebViewPresenter();
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        if(bundle != null){
            url = bundle.getString(EXTRA_URL);
        }else{
            if(getArguments() != null){

                url = getArguments().getString(EXTRA_URL);
            }
        }

    }

    @Override
    protected void initWidget(Bundle bundle) {
        super.initWidget(bundle);

        // Looked up through the activity, so it finds the view with id webview anywhere in the
        // activity's hierarchy.
        webView = getActivity().findViewById(R.id.webview);
        // Pages whose url contains scratch_card_detail are drawn with a software layer instead of
        // hardware.
        if(url.indexOf("scratch_card_detail") != -1){

            webView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        }
        init();
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // The load goes through the presenter, which drives the page back through gotoUrl.
        reload(true);
        // Page scripts reach the JsInterface under the name bridge, for example
        // bridge.postMessage(text).
        webView.addJavascriptInterface(new JsInterface(mPresenter),"bridge");
    }

    @Override
    public void gotoUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void exeJs(String js) {
        // evaluateJavascript must run on the UI thread, while bridge calls arrive on a background
        // thread, so the work is posted there; below KitKat nothing runs.
        getActivity().runOnUiThread(()->{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    if(TextUtils.isEmpty(js)){
                        return;
                    }
                    // A bare name gets empty parentheses: refresh becomes javascript:refresh(),
                    // while text that already has a parenthesis is used unchanged.
                    int pos = js.indexOf("(");
                    String func = js;
                    if (pos < 0) {
                        func = js + "()";
                    }

                    String url = "javascript:" + func;

                    webView.evaluateJavascript(url, s -> {
                    });
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 刷新WebView
     *
     */
    public void reload(boolean force) {

        // Reloads by asking the presenter to load the stored url again.
        mPresenter.loadUrl(url);
    }

    /**
     * Becomes true on the first page finish, so the web view is made visible only once.
     */
    private boolean isLoaded;

    private void init() {
        try {
            WebView webViewRef = webView;
            final WebSettings webSettings = webViewRef.getSettings();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            // Network images stay blocked until onPageFinished, so the page text loads before its
            // images.
            webSettings.setBlockNetworkImage(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Uses the cache only as a fallback when offline: LOAD_DEFAULT with a network,
            // LOAD_CACHE_ELSE_NETWORK without one.
            if (NetworkUtils.isAvailable(getContext())) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);

            webSettings.setAllowFileAccess(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            //打开android 本地存储的读写权限
            webSettings.setAllowFileAccess(true);
            //设置支持数据库
            webSettings.setDatabaseEnabled(true);

            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.supportMultipleWindows();
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            //设置是否自动加载图片
            webSettings.setLoadsImagesAutomatically(true);

            webViewRef.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    webSettings.setBlockNetworkImage(false);

                    if (!isLoaded) {
                        if (webViewRef != null) {
                            webViewRef.setVisibility(android.view.View.VISIBLE);
                        }
                        isLoaded = true;
                    }
                    // complete runs after every page finish and every reported load error; its
                    // body here is empty.
                    complete();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    complete();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {


                    // An empty url is left to the web view.
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    }

                    // Returning true cancels navigation, so an apk link never opens in the web
                    // view.
                    if (url.endsWith(".apk")) {
                        return true;
                    }

                    // Only http and https urls load in the web view; any other scheme, such as
                    // tel:123, returns true and is dropped.
                    return !(url.startsWith("http://") || url.startsWith("https://"));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    /**
     * 加载完成的回调
     */
    public void complete() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_URL,url);
    }

    @Override
    public WebViewFragment getFragment() {

        return this;
    }

    @Override
    public void showError(int code) {

    }

    @Override
    public void onDestroy() {

        // The web view is stopped and destroyed before the fragment's own teardown in
        // super.onDestroy.
        if(webView != null){
            webView.removeAllViews();
            webView.stopLoading();
            webView.onPause();
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        // Page name comes from the url, for example page_morb for a url ending in /morb.html.
        return H5PageManager.getH5PageName(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows the load made in processLogic; each later resume, such as a
        // return from another screen, asks the presenter to reload the page.
        if(getResumeCount() > 1){
            mPresenter.reloadPage();
        }
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the presenter, mirroring the onResume forward above.
        mPresenter.onPasue();
    }
}
