package unnamed

import android.text.TextUtils

import org.json.JSONObject

/** 广告位配置 */
object AdPositionConfig {

    /**
     * splashPositionCode and positionCodeFour hold the same string, and so do
     * newUserSplashPositionCode and positionCodeFive. A check by value cannot tell these pairs apart.
     */
    const val splashPositionCode = "20020"

    const val positionCodeTwo = "20002"

    const val newUserSplashPositionCode = "20019"

    const val positionCodeFour = "20020"

    const val positionCodeFive = "20019"

    const val positionCodeSix = "10001"

    /**
     * The JSON starts as "{}", so getAdPosition returns the default until a configuration is set.
     */
    private var currentPositionCodes = positionCodeTwo
    private var currentPositionJson = "{}"



    fun getCurrentPositionCodes(): String {
        return currentPositionCodes
    }

    fun setCurrentPositionCodes(positionCodes: String) {
        currentPositionCodes = positionCodes
    }

    fun getCurrentPositionJson(): String {
        return currentPositionJson
    }

    fun setCurrentPositionJson(positionJson: String) {
        currentPositionJson = positionJson
    }

    /** 从配置中读取 adPlace 对应的广告位，未配置时返回 defaultPosition */
    fun getAdPosition(adPlace: String, defaultPosition: String): String {
        // A key that is missing or empty falls back to the default. For example, with
        // {"a":"10001"}, getAdPosition("a","20002") gives "10001" and getAdPosition("b","20002")
        // gives "20002". Text that is not valid JSON makes JSONObject throw.
        val adPosition = JSONObject(currentPositionJson).optString(adPlace)
        return if (TextUtils.isEmpty(adPosition)) {
            defaultPosition
        } else {
            adPosition
        }
    }
}
