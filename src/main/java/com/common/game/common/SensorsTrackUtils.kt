/*
 * Sends analytics events through the Sensors SDK. setCurrentPage stores the page name.
 * StatHelper.trackEvent stamps that page on each module event, so set the page before those events
 * fire.
 */
package com.common.game.common

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/** Records events through SensorsAnalyticsSDK. */
object SensorsTrackUtils {
    /**
     * Empty until setCurrentPage is first called; the private setter leaves setCurrentPage as the
     * only writer.
     */
    var currentPage = ""
        private set

    fun setCurrentPage(page: String) {
        currentPage = page
    }

    fun trackPageView(page: String) = track("app_page_view", JSONObject().put("app_page", page))

    fun track(name: String, properties: JSONObject? = null) {
        SensorsDataAPI.sharedInstance().track(name, properties)
    }
}

object StatHelper {
    fun trackEvent(name: String) = SensorsTrackUtils.track("app_event", JSONObject().put("app_page", SensorsTrackUtils.currentPage).put("ck_module", name))

    /**
     * When once is true, profileSetOnce keeps any property already set; when false, profileSet
     * overwrites it.
     */
    fun updateUserProfile(profile: JSONObject, once: Boolean) {
        if (once) SensorsDataAPI.sharedInstance().profileSetOnce(profile) else SensorsDataAPI.sharedInstance().profileSet(profile)
    }
}
