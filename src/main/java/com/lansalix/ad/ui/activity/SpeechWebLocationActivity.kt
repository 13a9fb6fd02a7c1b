/*
 * Hosts an ad landing page in a WebView and lets that page drive native work through a JavaScript
 * bridge: install checks, APK installs, downloads, the stored token, reward callbacks and closing.
 * The launch intent from start supplies the URL, ad detail and optional web config, and onCreate
 * reads them and loads the page. Web config can later be replaced by the page, after which
 * updateTitleBar restyles the header. Download, install and UI events arrive through EventBus and
 * are pushed back into the page by calling its JavaScript functions. Privileged bridge calls are
 * honoured only while the page's host matches the launch URL's host.
 */
package com.lansalix.ad.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.lansalix.ad.R
import com.lansalix.ad.bean.AdInstallBean
import com.lansalix.ad.bean.AgainReadConfigBean
import com.lansalix.ad.bean.WebConfigBean
import com.lansalix.ad.bean.WebDownloadInfoBean
import com.lansalix.ad.bean.eventbus.Speech_EventBusEntity
import com.lansalix.ad.bean.request.AppDownloadSuccessInfo
import com.lansalix.ad.bean.response.SingleAdDetailBean
import com.lansalix.ad.entrance.SpeechVoice
import com.lansalix.ad.receiver.MyInstalledReceiver
import com.lansalix.ad.replacelib.handlers.ActivityStack
import com.lansalix.ad.replacelib.handlers.AdInstallManager
import com.lansalix.ad.replacelib.handlers.AdOpenHelper
import com.lansalix.ad.replacelib.handlers.AgainReadDialog
import com.lansalix.ad.replacelib.handlers.BaseMvpActivity
import com.lansalix.ad.replacelib.handlers.DownloadTaskInfo
import com.lansalix.ad.replacelib.handlers.GsonUtils2
import com.lansalix.ad.replacelib.handlers.JsPostRunnable
import com.lansalix.ad.replacelib.handlers.LocationChromeClient
import com.lansalix.ad.replacelib.handlers.MvpView
import com.lansalix.ad.replacelib.handlers.Presenter
import com.lansalix.ad.replacelib.handlers.ShowWebUiAnimationListener
import com.lansalix.ad.replacelib.handlers.SpUtils
import com.lansalix.ad.replacelib.handlers.SpeechWebViewClient2
import com.lansalix.ad.replacelib.handlers.ThrottleClickListener
import com.lansalix.ad.replacelib.handlers.WebDownloadListener
import com.lansalix.ad.replacelib.handlers.WebDownloadManager
import com.lansalix.ad.ui.custom.CountDownCloseImg
import com.lansalix.ad.ui.custom.LollipopFixedWebView
import com.lansalix.ad.ui.custom.ToolBarView

import java.io.File
import java.util.concurrent.FutureTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpeechWebLocationActivity : BaseMvpActivity<MvpView, Presenter<MvpView>>(), MvpView {

    companion object {

        /**
         * The extra keys written here must match the ones onCreate reads. overPageData defaults to
         * an empty string rather than null because onCreate reads that extra with a non-null
         * assertion.
         */
        fun start(
            context: Context,
            url: String,
            logoUrl: String,
            logId: String,
            transparent: Boolean,
            data: SingleAdDetailBean? = null,
            webConfig: WebConfigBean?,
            overPageData: String = "",
            showRootLayout: Boolean = false
        ) {
            val intent = Intent(context, SpeechWebLocationActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("logId", logId)
            intent.putExtra("logoUrl", logoUrl)
            intent.putExtra("WebConfig", webConfig)
            intent.putExtra("transparent", transparent)
            intent.putExtra("data", data)
            intent.putExtra("overPageData", overPageData)
            intent.putExtra("showRootLayout", showRootLayout)
            context.startActivity(intent)
        }
    }

    private var overPageData = ""
    private var url: String? = null
    private var logId: String? = null
    private var adDetail: SingleAdDetailBean? = null
    /**
     * Copied from the web config by updateTitleBar, and public so that other classes can read it.
     */
    var showTitleText = false
    private var title = ""
    val presetTitle: String
        get() = title
    private var webConfig: WebConfigBean? = null
    /**
     * Decides how handleClose ends the page: 0, the default, means every activity in ActivityStack
     * is finished, and any other value finishes only this one.
     */
    private var closeType = 0
    var defaultTitle = ""
    /**
     * Set only in onCreate when the showRootLayout extra is true; updateTitleBar does nothing
     * until it is set.
     */
    private var rootLayoutShown = false
    /**
     * Set by reloadUrl. The next updateTitleBar that shows the title bar clears it and makes the
     * loading view visible.
     */
    var loadingPending = false
    private var showRootLayout = false

    private val lazyHolder = lazy { DefaultTaskExecutor() }
    private val jsPrefix = "javascript:"

    /**
     * Keyed by app name, filled by startDownload and read by the download events in onEvent. The
     * file name in those events must equal the app name for the package and log id to be found.
     */
    private val downloadTasks = HashMap<String, DownloadTaskInfo>()

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private val installReceiver = MyInstalledReceiver.getInstance()

    // Methods exposed to the page's JavaScript under the name "android".
    inner class JsBridge {

        @JavascriptInterface
        fun checkAppDownload(appName: String): Boolean {
            // Only checks for a file named after the app with an .apk suffix in the SDK download
            // folder, so "Foo" becomes "<downloadPath>/Foo.apk".
            return File(SpeechVoice.downloadPath + File.separator + appName + ".apk").exists()
        }

        @JavascriptInterface
        fun checkInstallApk(packageName: String): Boolean {
            // An app counts as installed only if it has a launch intent. An installed package
            // without a launcher entry therefore reports false.
            return packageManager.getLaunchIntentForPackage(packageName) != null
        }

        @JavascriptInterface
        fun getDetailData(): String {
            SpUtils.log("获取的值" + GsonUtils2.gsonToString(adDetail))
            return GsonUtils2.gsonToString(adDetail)
        }

        @JavascriptInterface
        fun getLogId(): String {
            return logId ?: ""
        }

        @JavascriptInterface
        fun getOverPageData(): String {
            return overPageData
        }

        @JavascriptInterface
        fun getToolBarHeight(): Int {
            val application: Context = SpeechVoice.application
            val identifier = application.resources.getIdentifier("status_bar_height", "dimen", "android")
            // Returns the system status bar height in pixels, or 0 when the platform exposes no
            // such dimension.
            return if (identifier > 0) application.resources.getDimensionPixelSize(identifier) else 0
        }

        @JavascriptInterface
        fun getTrackId(): String {
            return SpUtils.getValue("speech_track_id", "") as String
        }

        @JavascriptInterface
        fun installApk(appName: String, appPackageName: String): Boolean {
            val result: Boolean
            // Installs only when the package has no launch intent and the page is still on the
            // landing host; otherwise returns false without acting.
            if (packageManager.getLaunchIntentForPackage(appPackageName) == null && onLandingHost()) {
                result = AdOpenHelper.installApk(this@SpeechWebLocationActivity, appName)
                if (result) {
                    try {
                        // Uses the launch ad detail's log id, or 0 when it is absent. A failed
                        // parse or a failed report is swallowed, so the install result is still
                        // returned.
                        val logId = adDetail?.data?.logId ?: "0"
                        val bean = AdInstallBean(Integer.parseInt(logId), appPackageName)
                        AdInstallManager.reportInstallStart(bean)
                    } catch (e: Throwable) {
                    }
                }
            } else {
                result = false
            }
            return result
        }

        @JavascriptInterface
        fun showAdAppInfo() {
            val intent = Intent(this@SpeechWebLocationActivity, SpeechVoiceAppInfoActivity::class.java)
            intent.putExtra("data", adDetail)
            startActivity(intent)
        }

        @JavascriptInterface
        fun showPermissionActivity() {
            SpeechVoiceAppPermissionActivity.start(this@SpeechWebLocationActivity, adDetail, false)
        }

        @JavascriptInterface
        fun showPrivacyActivity() {
            val privacyAgreement =
                adDetail?.data?.advertAppInfo?.privacyAgreement ?: ""
            SpeechWebViewActivity.start(this@SpeechWebLocationActivity, privacyAgreement, false)
        }

        // Same as the two-argument overload, except that the page supplies the log id used in the
        // install-start report.
        @JavascriptInterface
        fun installApk(appName: String, appPackageName: String, logId: String): Boolean {
            val result: Boolean
            if (packageManager.getLaunchIntentForPackage(appPackageName) == null && onLandingHost()) {
                result = AdOpenHelper.installApk(this@SpeechWebLocationActivity, appName)
                if (result) {
                    try {
                        val bean = AdInstallBean(Integer.parseInt(logId), appPackageName)
                        AdInstallManager.reportInstallStart(bean)
                    } catch (e: Throwable) {
                    }
                }
            } else {
                result = false
            }
            return result
        }

        @JavascriptInterface
        fun closeCurrentUI() {
            handleClose()
        }

        @JavascriptInterface
        fun getToken(): String {
            // Pages off the landing host get an empty string instead of the stored token.
            return if (onLandingHost()) SpUtils.getValue("speech_token", "") as String else ""
        }

        @JavascriptInterface
        fun reloadUrl(url: String) {
            // Runs on the main thread because JavaScript bridge calls arrive on another thread.
            // The url field is updated so it tracks the current page, but onLandingHost still
            // compares against the launch URL.
            runOnUiThread {
                loadingPending = true
                updateTitleBar()
                this@SpeechWebLocationActivity.url = url
                findViewById<LollipopFixedWebView>(R.id.web_view).loadUrl(url)
            }
        }

        @JavascriptInterface
        fun rewardSuccess(logId: String) {
            val listener = SpeechVoice.mVoiceResultListener
            if (listener != null) {
                // The log id from the page must be a decimal integer for the reward callback to
                // fire.
                listener.voiceSuccess(Integer.parseInt(logId))
            }
        }

        @JavascriptInterface
        fun showAgainRead(dialogConfig: String) {
            // The JSON is parsed and the dialog shown on the main thread. Malformed JSON is
            // silently ignored.
            runOnUiThread {
                try {
                    val againReadConfig = GsonUtils2.fromJson(dialogConfig, AgainReadConfigBean::class.java)
                    showAgainReadDialog(againReadConfig)
                } catch (e: Throwable) {
                }
            }
        }

        @JavascriptInterface
        fun startDownloadTask(appName: String, appPackageName: String, downloadUrl: String, logId: String) {
            if (onLandingHost()) {
                // The page's log id string is parsed to an int before the task is recorded and
                // started.
                startDownload(appName, appPackageName, downloadUrl, Integer.parseInt(logId))
            }
        }

        @JavascriptInterface
        fun webConfig(config: String) {
            // Parsing happens on the main thread because parseWebConfig goes on to change views
            // through updateTitleBar.
            runOnUiThread {
                parseWebConfig(config)
            }
        }
    }

    // True while the web view shows a page of the landing page's own host: only such pages get the
    // token, installs and downloads. WebView is read on the main thread.
    private fun onLandingHost(): Boolean {
        // The host comes from the launch extra, not from the url field. If reloadUrl moves to
        // another host, privileged calls return false until a page on the launch host is loaded
        // again.
        val landingHost = Uri.parse(intent.getStringExtra("url") ?: "").host
        val check = FutureTask<Boolean> {
            Uri.parse(findViewById<LollipopFixedWebView>(R.id.web_view).url ?: "").host == landingHost
        }
        // Called from a bridge thread, this posts the check to the main thread and get() blocks
        // until it has run. Called on the main thread, runOnUiThread runs the task at once, so
        // get() does not wait.
        runOnUiThread(check)
        return check.get()
    }

    fun showAgainReadDialog(config: AgainReadConfigBean) {
        val dialog: Dialog = AgainReadDialog(this, config)
        // Skipped while the activity is finishing, so the dialog is never attached to a closing
        // window.
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * A config whose againRead has showPop set always shows the dialog instead of closing.
     * Otherwise closeType 0 finishes every activity in ActivityStack, and any other closeType
     * finishes only this one. For example, showPop false with closeType 2 just calls finish().
     */
    private fun handleClose() {
        val config = webConfig
        if (config != null) {
            val againRead = config.againRead
            if (againRead.showPop) {
                showAgainReadDialog(againRead)
                return
            }
            if (closeType == 0) {
                ActivityStack.finishAll()
                return
            }
        } else if (closeType == 0) {
            ActivityStack.finishAll()
            return
        }

        finish()
    }

    private fun parseWebConfig(config: String) {
        try {
            // A null result leaves webConfig null and closeType 0. A parse exception leaves all
            // the previous values unchanged.
            val bean = GsonUtils2.fromJson(config, WebConfigBean::class.java)
            webConfig = bean
            closeType = bean?.closeType ?: 0
            defaultTitle = webConfig?.defaultTitle ?: ""
            updateTitleBar()
        } catch (e: Throwable) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On Android 8.0 exactly, the portrait lock is skipped, so the screen may rotate there.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        // Pushed so that a close with closeType 0 can end this activity together with the others
        // in the stack; onDestroy removes it again.
        ActivityStack.stack.push(this)

        try {
            EventBus.getDefault().register(this)
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            filter.addAction("android.intent.action.PACKAGE_ADDED")
            // The package scheme lets the filter match PACKAGE_ADDED broadcasts, which carry
            // package: URIs.
            filter.addDataScheme("package")
            registerReceiver(installReceiver, filter)
        } catch (e: Throwable) {
        }

        val icon = findViewById<CountDownCloseImg>(R.id.icon_back)
        icon.setOnClickListener {
            handleClose()
        }
        val transparent = intent.getBooleanExtra("transparent", false)
        if (transparent) {
            val webView = findViewById<LollipopFixedWebView>(R.id.web_view)
            webView.setBackgroundColor(Color.TRANSPARENT)
        }
        // The clients and listeners take this activity so they can call back into it, for example
        // updateTitleBar or the loading state.
        findViewById<LollipopFixedWebView>(R.id.web_view).setWebViewClient(SpeechWebViewClient2(this))
        findViewById<LollipopFixedWebView>(R.id.web_view).setWebChromeClient(LocationChromeClient(this))
        findViewById<LollipopFixedWebView>(R.id.web_view).requestFocusFromTouch()
        val webSettings = findViewById<LollipopFixedWebView>(R.id.web_view).getSettings()
        webSettings.setJavaScriptEnabled(true)
        findViewById<LollipopFixedWebView>(R.id.web_view).addJavascriptInterface(JsBridge(), "android")
        // A later call sets this to false, and that later value is the one in effect.
        webSettings.setMediaPlaybackRequiresUserGesture(true)
        webSettings.setTextZoom(100)
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setUseWideViewPort(true)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setDomStorageEnabled(true)
        val appCachePath = applicationContext.cacheDir.absolutePath
        webSettings.setAllowFileAccess(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setMediaPlaybackRequiresUserGesture(false)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Only applied above API 21, where HTTP resources on HTTPS pages are then blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        }
        findViewById<LollipopFixedWebView>(R.id.web_view).setDownloadListener(WebDownloadListener(this))
        url = intent.getStringExtra("url")
        logId = intent.getStringExtra("logId")
        intent.getStringExtra("logoUrl")
        // The Serializable extras are cast back to the bean types written by start, and both may
        // be null.
        adDetail = intent.getSerializableExtra("data") as SingleAdDetailBean?
        webConfig = intent.getSerializableExtra("WebConfig") as WebConfigBean?
        overPageData = intent.getStringExtra("overPageData")!!
        showRootLayout = intent.getBooleanExtra("showRootLayout", false)
        val refresh = findViewById<FrameLayout>(R.id.fl_refresh)
        // Clicks on the refresh view are throttled to one per 800 ms and handled by this activity.
        refresh.setOnClickListener(ThrottleClickListener(refresh, 800L, this))
        findViewById<LollipopFixedWebView>(R.id.web_view).loadUrl(url)
        // The root layout starts hidden unless the launch asks for it. Revealing it here also
        // enables updateTitleBar, which is called just below.
        if (showRootLayout) {
            rootLayoutShown = true
            val layout = findViewById<RelativeLayout>(R.id.rootLayout)
            layout.visibility = View.VISIBLE
        }
        updateTitleBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
            unregisterReceiver(installReceiver)
        } catch (e: Throwable) {
        }

        ActivityStack.stack.remove(this)
        // If destruction was not caused by finishing, finish is still called so the activity
        // leaves the task.
        if (!isFinishing) {
            finish()
        }

        val rootLayout = findViewById<RelativeLayout>(R.id.rootLayout)
        rootLayout.clearAnimation()
    }

    @Subscribe(
        threadMode = ThreadMode.POSTING
    )
    /**
     * POSTING mode runs each handler on the thread that posted the event. Unknown messages fall
     * through to the empty branch.
     */
    fun onEvent(entity: Speech_EventBusEntity) {
        when (entity.msg) {
            "download_finish" -> {
                val fileName = entity.data.getString("filename")
                if (fileName != null) {
                    // A file name not in downloadTasks yields an empty package name and a log id
                    // of 0 in both the page callback and the completion report.
                    val packageName = downloadTasks[fileName]?.packageName ?: ""
                    // Finished downloads are always reported to the page as progress "100" with
                    // the finished flag set.
                    val bean = WebDownloadInfoBean(fileName, packageName, "100", true)
                    val json = GsonUtils2.gsonToString(bean)
                    val webView = findViewById<LollipopFixedWebView>(R.id.web_view)
                    webView.evaluateJavascript("javascript:download_result($json)", null)

                    val logId = downloadTasks[fileName]?.logId ?: 0
                    AdInstallManager.reportDownloadComplete(AdInstallBean(logId, bean.appPackageName))
                }
            }

            "show_web_ui" -> {
                val animate: Animation = AnimationUtils.loadAnimation(this, R.anim.xz_voice_slide_in_right)
                // The 10 ms start offset delays the slide-in, and the listener handles what
                // happens when it runs or ends.
                animate.setAnimationListener(ShowWebUiAnimationListener(this))
                animate.startOffset = 10L
                val rootLayout = findViewById<RelativeLayout>(R.id.rootLayout)
                rootLayout.startAnimation(animate)
            }

            "package_added" -> {
                SpUtils.log("收到安装信息")
                val packageName = entity.data.getString("add_package")
                if (packageName != null) {
                    // Appends a comma and the package to the stored list, so an empty value
                    // becomes ",a" and then ",a,b".
                    SpUtils.putValue(
                        "has_upload_package",
                        SpUtils.getValue("has_upload_package", "").toString() + "," + packageName
                    )
                    val webView = findViewById<LollipopFixedWebView>(R.id.web_view)
                    webView.post(JsPostRunnable(this, "install_result", packageName))
                    val detail = adDetail
                    if (detail != null) {
                        // Every id in the ad detail is parsed to an int before the installed
                        // report is built.
                        val pageId = Integer.parseInt(detail.data.pageId)
                        val adId = Integer.parseInt(detail.data.adId)
                        val logId = Integer.parseInt(detail.data.logId)
                        val titleId = Integer.parseInt(detail.data.titleId)
                        val sloganId = Integer.parseInt(detail.data.sloganId)

                        val appDownloadSuccessInfo =
                            AppDownloadSuccessInfo(pageId, adId, logId, titleId, sloganId, packageName)
                        AdInstallManager.reportAppInstalled(appDownloadSuccessInfo)
                    }
                }
            }

            "start_download_app" -> {
                val webView = findViewById<LollipopFixedWebView>(R.id.web_view)
                webView.evaluateJavascript("javascript:androidStartDownLoad()", null)
            }

            "upload_progress" -> {
                // Intermediate progress reaches the page through the same download_result function
                // as completion, but with the finished flag false.
                val progress = entity.data.getInt("progress")
                val fileName = entity.data.getString("filename")
                if (fileName != null) {
                    val gson = Gson()
                    val packageName = downloadTasks[fileName]?.packageName ?: ""
                    val json = gson.toJson(WebDownloadInfoBean(fileName, packageName, progress.toString(), false))
                    SpUtils.log("json数据是$json")
                    val webView = findViewById<LollipopFixedWebView>(R.id.web_view)
                    webView.evaluateJavascript("javascript:download_result($json)", null)
                }
            }

            else -> {
            }
        }
    }

    override fun createPresenter(): Presenter<MvpView> {
        return Presenter()
    }

    override fun asView(): MvpView {
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.xzvoice_activity_web_location
    }

    /**
     * The status starts at 0, and the task is recorded under its app name before the download
     * begins, so progress events can find its package and log id.
     */
    private fun startDownload(appName: String, appPackageName: String, downloadUrl: String, logId: Int) {
        val downloadTaskInfo = DownloadTaskInfo()
        downloadTaskInfo.status = 0
        downloadTaskInfo.appName = appName
        downloadTaskInfo.packageName = appPackageName
        downloadTaskInfo.downloadUrl = downloadUrl
        downloadTaskInfo.logId = logId
        downloadTasks[appName] = downloadTaskInfo
        WebDownloadManager.startDownload(this, downloadTaskInfo, false)
    }

    // Applies the current web config to the title bar, tool bar and close button.
    fun updateTitleBar() {
        try {
            // Has no effect unless onCreate revealed the root layout.
            if (!rootLayoutShown) {
                return
            }

            // Without a config the title bar is hidden, closeType falls back to 0 and the method
            // returns at the next check.
            if (webConfig == null) {
                val titleView = findViewById<FrameLayout>(R.id.top_title_layout)
                titleView.visibility = View.GONE
            }

            closeType = webConfig?.closeType ?: 0
            val config = webConfig ?: return
            if (config.showToolBar) {
                val toolBarView = findViewById<ToolBarView>(R.id.tool_bar)
                toolBarView.visibility = View.VISIBLE
            } else {
                val toolBarView = findViewById<ToolBarView>(R.id.tool_bar)
                toolBarView.visibility = View.GONE
            }
            // A null title becomes empty so that the defaultTitle fallback below can apply.
            title = config.title ?: ""
            showTitleText = config.showTitleText
            if (!config.showTitle) {
                val topTitleLayout = findViewById<FrameLayout>(R.id.top_title_layout)
                topTitleLayout.visibility = View.GONE
                return
            }

            val showBackView = config.showBackView
            // Missing colours fall back to dark text on a white background.
            val titleColor = config.titleColor ?: "#222222"
            val background = config.background ?: "#FFFFFF"

            // The title bar stays visible if either title is non-empty. Showing it is also the
            // moment a pending reload turns on the loading view.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(config.defaultTitle)) {
                val topTitleLayout = findViewById<FrameLayout>(R.id.top_title_layout)
                topTitleLayout.visibility = View.GONE
            } else {
                val topTitleLayout = findViewById<FrameLayout>(R.id.top_title_layout)
                topTitleLayout.visibility = View.VISIBLE
                if (loadingPending) {
                    loadingPending = false
                    val clLoading = findViewById<ConstraintLayout>(R.id.cl_loading)
                    clLoading.visibility = View.VISIBLE
                }
            }
            val statusBarTitle = findViewById<TextView>(R.id.status_bar_title)
            // Prefers the config title and uses defaultTitle only when the title is empty; for
            // example, an empty title with default "Ad" shows "Ad".
            statusBarTitle.text = if (TextUtils.isEmpty(title)) config.defaultTitle else title

            if (config.showRefreshView) {
                val refresh = findViewById<FrameLayout>(R.id.fl_refresh)
                refresh.visibility = View.VISIBLE
            } else {
                val refresh = findViewById<FrameLayout>(R.id.fl_refresh)
                refresh.visibility = View.GONE
            }

            // Colour strings are parsed separately so that an unparseable value leaves only that
            // colour unchanged.
            try {
                val statusTitle = findViewById<TextView>(R.id.status_bar_title)
                statusTitle.setTextColor(Color.parseColor(titleColor))
            } catch (e: Throwable) {
            }

            try {
                val topTitleLayout = findViewById<FrameLayout>(R.id.top_title_layout)
                topTitleLayout.setBackgroundColor(Color.parseColor(background))
            } catch (e: Throwable) {
            }

            if (showBackView) {
                val backColor = config.backColor ?: "#222222"
                // An empty backColor also falls back to dark grey.
                val iconColor = if (!TextUtils.isEmpty(backColor)) backColor else "#222222"

                val countDown = config.countDown
                val icon = findViewById<CountDownCloseImg>(R.id.icon_back)
                icon.visibility = View.VISIBLE
                // Starts the close button's countdown from the config value, and showCountDown
                // decides whether the countdown is displayed.
                icon.startCountDown(countDown, config.showCountDown)
                findViewById<CountDownCloseImg>(R.id.icon_back).setIcon(R.drawable.xz_voice_icon_arrow_left_2, iconColor)
            } else {
                val icon = findViewById<CountDownCloseImg>(R.id.icon_back)
                icon.visibility = View.GONE
            }
        } catch (e: Throwable) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val webView = findViewById<LollipopFixedWebView>(R.id.web_view)
            // The back key is always consumed and handed to the page's androidBack function, so
            // the activity itself never closes on back.
            webView.evaluateJavascript("javascript:androidBack()", null)
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }
}
