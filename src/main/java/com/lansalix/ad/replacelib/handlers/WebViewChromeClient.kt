/*
 * Chrome client for SpeechWebViewActivity. It shows load progress in the activity's progress bar,
 * hides the loading layout at 100%, and puts the page title in the top title bar. JavaScript
 * alerts are confirmed without a dialog, and microphone capture requests are granted. Unlike
 * LocationChromeClient, it keeps no pending-loading flag and shows a title only when the page
 * supplies one.
 */
package com.lansalix.ad.replacelib.handlers

import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lansalix.ad.R
import com.lansalix.ad.ui.activity.SpeechWebViewActivity

class WebViewChromeClient(val activity: SpeechWebViewActivity) : WebChromeClient() {
    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // The alert is closed at once and reported as handled, so no dialog is shown.
        result?.confirm()
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        // PermissionRequest exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
            val resources = request.resources
            // Only audio capture is granted. A request without it is neither granted nor denied
            // here.
            if (resources != null && resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
            }
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // At 100 the bar is left at its last value and only the loading layout is hidden, keeping
        // its space.
        if (newProgress == 100) {
            if (!activity.isFinishing) {
                val loading = activity.findViewById<ConstraintLayout>(R.id.cl_loading)
                if (loading.visibility == View.VISIBLE) {
                    loading.visibility = View.INVISIBLE
                }
            }
        } else {
            // This runs even while the activity is finishing, unlike the branch at 100.
            val progressBar = activity.findViewById<ProgressBar>(R.id.loading_progress)
            progressBar.progress = newProgress
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        // An empty or null title leaves the title bar as it was, possibly still hidden.
        if (!TextUtils.isEmpty(title)) {
            val topTitleLayout: FrameLayout = activity.findViewById(R.id.top_title_layout)
            topTitleLayout.visibility = View.VISIBLE
            val statusBarTitle = activity.findViewById<TextView>(R.id.status_bar_title)
            statusBarTitle.text = title
        }
    }
}
