/*
 * Web client for SpeechWebActivityDirect. It shows the activity's loading layout while a page
 * loads and hides it once loading finishes. Network URLs load in the same WebView. Any other
 * scheme is handed to the system as an ACTION_VIEW intent. Every URL is reported as handled, so
 * the WebView never follows a link by itself.
 */
package com.lansalix.ad.replacelib.handlers

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.lansalix.ad.R
import com.lansalix.ad.ui.activity.SpeechWebActivityDirect

class SpeechWebDirectViewClient(val activity: SpeechWebActivityDirect) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (!activity.isFinishing) {
            val loading = activity.findViewById<RelativeLayout>(R.id.loading)
            // GONE, unlike INVISIBLE, also frees the layout's space.
            loading.visibility = View.GONE
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // super is not called here. The finishing check avoids touching views of an activity being
        // torn down.
        if (!activity.isFinishing) {
            val loading = activity.findViewById<RelativeLayout>(R.id.loading)
            loading.visibility = View.VISIBLE
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // JavaScript is switched on before the default handling of the SSL error runs.
        view?.settings?.javaScriptEnabled = true
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (URLUtil.isNetworkUrl(url)) {
            // isNetworkUrl returned true, so url is non-null here and the !! cannot throw.
            view?.loadUrl(url!!)
            return true
        }

        try {
            // If no app can handle the URL, startActivity throws. The exception is only printed,
            // and the WebView stays on its current page.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }
}
