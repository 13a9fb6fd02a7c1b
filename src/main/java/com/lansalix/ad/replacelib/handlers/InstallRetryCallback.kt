/*
 * Handles the server's answer to an install retry request for SpeechVoiceActivity. The response is
 * stored on the activity. The package's launch intent then picks the path: an app that already
 * launches is reported to AdInstallManager as installed. Otherwise the sponsor's downloaded APK is
 * used if it exists, and the log id is posted if it does not. Failures are ignored.
 */
package com.lansalix.ad.replacelib.handlers

import com.lansalix.ad.bean.request.AppDownloadSuccessInfo
import com.lansalix.ad.bean.request.UploadLogIdBean
import com.lansalix.ad.bean.response.RetryInstallResponseBean
import com.lansalix.ad.entrance.SpeechVoice
import com.lansalix.ad.ui.activity.SpeechVoiceActivity
import java.io.File

class InstallRetryCallback(val activity: SpeechVoiceActivity) : DataCallback {
    override fun getDataSuccess(data: Any?) {
        // The field is set even when the cast fails, so a response of another type leaves the
        // activity's retryInstallResponse null.
        activity.retryInstallResponse = data as? RetryInstallResponseBean
        activity.retryInstallResponse?.run {
            // An adId of 0 ends the handling with nothing done.
            if (this.data.adId == 0) {
                return
            }
            val packageName = this.data.packageName
            val launchIntentForPackage = activity.packageManager.getLaunchIntentForPackage(packageName)
            // A null launch intent is taken to mean the app is not installed.
            if (launchIntentForPackage == null) {
                // Not installed: use the downloaded APK if present, otherwise report the log id
                val sponsorName = this.data.sponsorName
                // The APK is expected in the download directory, named after the sponsor, for
                // example "<sponsorName>.apk".
                val apkFile =
                    File(SpeechVoice.getDownloadPath() + File.separator + sponsorName + ".apk")
                if (apkFile.exists()) {
                    // showType 1 opens RedirectDialog, 2 installs the APK at once, and any other
                    // value does nothing.
                    when (this.data.showType) {
                        1 -> {
                            RedirectDialog(activity, this)
                        }
                        2 -> {
                            AdOpenHelper.installApk(activity, this.data.sponsorName, this.data.logId)
                        }
                        else -> {
                        }
                    }
                } else {
                    SpUtils.post(ApiConfig.UPLOAD_LOG_ID_URL, GsonUtils2.toJson(UploadLogIdBean(this.data.logId)), null)
                }
            } else {
                val appDownloadSuccessInfo = AppDownloadSuccessInfo(this.data.pageId, this.data.adId, this.data.logId, this.data.titleId, this.data.sloganId, this.data.packageName)

                AdInstallManager.onAppInstalled(appDownloadSuccessInfo)
            }
        }
    }

    override fun getDataFail(msg: String?, code: Int) {
    }
}
