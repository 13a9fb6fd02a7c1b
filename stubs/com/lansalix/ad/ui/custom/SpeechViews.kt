// Stand-in for the voice-ad SDK (com.lansalix.ad): the custom views of its screens.
package com.lansalix.ad.ui.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView

class LollipopFixedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)

class ToolBarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)

/** Close icon that can be used only after a countdown of the given seconds (hidden meanwhile unless shown). */
class CountDownCloseImg(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    fun startCountDown(seconds: Int, show: Boolean) {
        if (seconds <= 0) {
            return
        }
        isEnabled = false
        if (!show) {
            visibility = INVISIBLE
        }
        postDelayed({
            isEnabled = true
            visibility = VISIBLE
        }, seconds * 1000L)
    }

    fun setIcon(res: Int, color: String) {
        setImageResource(res)
        setColorFilter(Color.parseColor(color))
    }
}
