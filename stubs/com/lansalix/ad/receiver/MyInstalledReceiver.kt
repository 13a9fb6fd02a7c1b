// Stand-in for the voice-ad SDK (com.lansalix.ad): tells its screens of an installed package.
package com.lansalix.ad.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lansalix.ad.bean.eventbus.Speech_EventBusEntity
import org.greenrobot.eventbus.EventBus

class MyInstalledReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_PACKAGE_ADDED) {
            return
        }
        val data = Bundle().apply { putString("add_package", intent.data?.schemeSpecificPart) }
        EventBus.getDefault().post(Speech_EventBusEntity("package_added", data))
    }

    companion object {
        private val receiver by lazy { MyInstalledReceiver() }
        fun getInstance() = receiver
    }
}
