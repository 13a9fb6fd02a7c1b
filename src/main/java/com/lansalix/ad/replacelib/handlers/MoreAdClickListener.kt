/*
 * Opens the ad behind a tapped item of the more-ads list. The tap first fetches that ad's details.
 * On success the detail is stored in SpeechVoice.mCurrentAdDetailBean, a moread_choice_click
 * report is posted, SpeechVoiceActivity is started with the detail and mode 2, and this activity
 * finishes. Any throwable, including a position out of range, is swallowed by the catch.
 */
package com.lansalix.ad.replacelib.handlers

import android.text.TextUtils
import com.google.gson.JsonObject
import com.lansalix.ad.bean.request.ReportInfo
import com.lansalix.ad.bean.response.SingleAdDetailBean
import com.lansalix.ad.entrance.SpeechVoice
import com.lansalix.ad.ui.activity.SpeechMoreAdActivity
import com.lansalix.ad.ui.activity.SpeechVoiceActivity

class MoreAdClickListener(val activity: SpeechMoreAdActivity) : ItemClickListener {
    override fun onItemClick(position: Int) {
        try {
            val dataBean = SpeechMoreAdActivity.getMoreAdList(activity)[position]
            // Because logId goes through toString, the emptiness check below drops sourceId only
            // when that string is empty.
            val sourceId = dataBean.logId.toString()
            val adId = dataBean.adId
            val dataCallback = object : DataCallback {
                override fun getDataSuccess(data: Any?) {
                    // A response of another type ends the callback without reporting or
                    // navigating.
                    val adDetail = data as? SingleAdDetailBean ?: return
                    SpeechVoice.mCurrentAdDetailBean = adDetail
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("adId",adDetail.data.adId)
                    // The report's click parameter is a one-field JSON object holding the ad id.
                    val clickParamJson = jsonObject.toString()
                    // Report the click on the chosen ad
                    SpeechVoice.mCurrentAdDetailBean?.data?.let {
                        // The track id is read from stored parameters with an empty string as its
                        // default.
                        val speechTrackId = SpUtils.getParam("speech_track_id", "") as String
                        val adId = it.adId
                        val sloganId = it.sloganId
                        // Whole seconds, as a string; for example, 12345 ms becomes "12".
                        val timestamp = (System.currentTimeMillis() / 1000).toString()
                        val reportInfo = ReportInfo(speechTrackId, "moread_choice_click", "1",
                            "3.0.0.0", adId, sloganId, timestamp, clickParamJson)
                        val url: String = ApiConfig.REPORT_URL
                        SpUtils.post(url, GsonUtils2.toJson(reportInfo), ReportCallback())
                    }
                    // The detail screen starts before this one finishes, so going back does not
                    // return to the list.
                    SpeechVoiceActivity.start(activity, adDetail, 2)
                    activity.finish()
                }

                override fun getDataFail(msg: String?, code: Int) {
                }
            }
            // The detail request asks for page 1 with sourceType 3, plus the item's ids when they
            // are not empty.
            val jsonObject = JsonObject()
            jsonObject.addProperty("page", 1)
            jsonObject.addProperty("sourceType", 3)
            if (!TextUtils.isEmpty(sourceId)) {
                jsonObject.addProperty("sourceId", sourceId)
            }
            // adId is text here, so it is sent only when non-empty.
            if (!TextUtils.isEmpty(adId)) {
                jsonObject.addProperty("adId", adId)
            }
            val url: String = ApiConfig.SINGLE_AD_DETAIL_URL
            SpUtils.postForBean(url, jsonObject.toString(), dataCallback, SingleAdDetailBean::class.java)
        } catch (e: Throwable) {
        }
    }

}
