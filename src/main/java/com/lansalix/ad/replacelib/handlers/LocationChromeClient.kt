/*
 * Drives the loading UI of SpeechWebLocationActivity from its WebView's progress and title events,
 * and answers page alerts and microphone requests. It shares the activity's loadingPending flag
 * between onProgressChanged and onReceivedTitle. Reaching 100% clears the flag. A title that
 * arrives while the flag is still set makes the loading layout visible once and clears it. A
 * preset title on the activity turns off all title handling here.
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
import com.lansalix.ad.ui.activity.SpeechWebLocationActivity

class LocationChromeClient(val activity: SpeechWebLocationActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // At 100 the bar is not updated. The loading layout is hidden with INVISIBLE, which keeps
        // its space, and only if it was visible.
        if (newProgress == 100) {
            activity.loadingPending = false
            // The flag is cleared even while the activity is finishing, but views are touched only
            // if it is not.
            if (!activity.isFinishing) {
                val loading = activity.findViewById<ConstraintLayout>(R.id.cl_loading)
                if (loading.visibility == View.VISIBLE) {
                    loading.visibility = View.INVISIBLE
                }
            }
        } else {
            val progressBar = activity.findViewById<ProgressBar>(R.id.loading_progress)
            progressBar.progress = newProgress


        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (TextUtils.isEmpty(activity.presetTitle)) {
            if (activity.showTitleText) {
                val topTitleLayout = activity.findViewById<FrameLayout>(R.id.top_title_layout)
                topTitleLayout.visibility = View.VISIBLE
                val statusBarTitle = activity.findViewById<TextView>(R.id.status_bar_title)
                statusBarTitle.text =
                    if (TextUtils.isEmpty(title)) activity.defaultTitle else title
                // Clearing the flag here means a later title does not show the loading layout
                // again.
                if (activity.loadingPending) {
                    activity.loadingPending = false
                    val loading = activity.findViewById<ConstraintLayout>(R.id.cl_loading)
                    loading.visibility = View.VISIBLE
                }
            }

        }
    }

    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // Confirming at once closes the alert without showing a dialog. Returning true tells the
        // WebView the alert was handled.
        result?.confirm()
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
            val resources = request.resources
            // Only audio capture is granted, even when other resources were requested too. A
            // request without it gets no answer here.
            if (resources != null && resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                request.grant(arrayOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE))
            }
        }
    }
}
