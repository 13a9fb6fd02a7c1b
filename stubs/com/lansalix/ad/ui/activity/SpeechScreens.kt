// Stand-in for the voice-ad SDK (com.lansalix.ad): its other screens, one plain page that lists the values
// it was opened with and loads "url" with the first commit's web clients.
package com.lansalix.ad.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.lansalix.ad.R
import com.lansalix.ad.bean.response.RetryInstallResponseBean
import com.lansalix.ad.bean.response.SingleAdDetailBean
import com.lansalix.ad.replacelib.handlers.SpeechWebDirectViewClient
import com.lansalix.ad.replacelib.handlers.SpeechWebViewClient
import com.lansalix.ad.replacelib.handlers.WebViewChromeClient
import java.util.concurrent.Executor

open class SpeechScreen : Activity() {
    open fun setUp(web: WebView) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xzvoice_activity_screen)
        val extras = intent.extras
        findViewById<TextView>(R.id.speech_values).text = extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${extras.get(it)}" }
        val web = findViewById<WebView>(R.id.speech_web)
        setUp(web)
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }
}

class SpeechWebActivity : SpeechScreen() {
    override fun setUp(web: WebView) {
        web.webViewClient = SpeechWebViewClient(this)
    }
}

class SpeechWebActivityDirect : SpeechScreen() {
    override fun setUp(web: WebView) {
        web.webViewClient = SpeechWebDirectViewClient(this)
    }
}

class SpeechWebViewActivity : SpeechScreen() {
    override fun setUp(web: WebView) {
        web.webChromeClient = WebViewChromeClient(this)
    }

    companion object {
        fun start(context: Context, url: String, landscape: Boolean) =
            context.startActivity(Intent(context, SpeechWebViewActivity::class.java).putExtra("url", url).putExtra("landscape", landscape))
    }
}

class SpeechVoiceAppInfoActivity : SpeechScreen()

class SpeechVoiceAppPermissionActivity : SpeechScreen() {
    companion object {
        fun start(context: Context, data: SingleAdDetailBean?, landscape: Boolean) =
            context.startActivity(Intent(context, SpeechVoiceAppPermissionActivity::class.java).putExtra("data", data).putExtra("landscape", landscape))
    }
}

class SpeechVoiceActivity : SpeechScreen() {
    var retryInstallResponse: RetryInstallResponseBean? = null
    companion object {
        fun start(context: Context, data: SingleAdDetailBean, type: Int) =
            context.startActivity(Intent(context, SpeechVoiceActivity::class.java).putExtra("data", data).putExtra("type", type))
    }
}

class MoreAd(val logId: Int, val adId: String)

class SpeechMoreAdActivity : SpeechScreen() {
    val moreAds = ArrayList<MoreAd>()
    companion object {
        fun getMoreAdList(activity: SpeechMoreAdActivity): List<MoreAd> = activity.moreAds
    }
}

class DefaultTaskExecutor : Executor {
    override fun execute(command: Runnable) {
        Thread(command).start()
    }
}
