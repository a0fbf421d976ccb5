/*
 * Defines the property names and fixed values used when building analytics events. Most entries
 * are String keys, some are Chinese label strings sent as values, and a few are Int codes. Public
 * entries are compile-time constants read directly. Private ones are plain vals reached only
 * through the matching get functions at the end. Nothing here changes at runtime, so each get
 * function returns the same string on every call.
 */
package unnamed

/**
 * 数据分析key
 */
object AnalyticsKeys {
    /**
     * Private and not const, so code outside this object reads it only through getPageTitleKey();
     * the other private keys below follow the same pattern.
     */
    private val pageTitleKey = "app_page_title"
    private val pageKey = "app_page"
    private val ckModuleKey = "ck_module"
    private val dialogPageKey = "dialog_page"
    private val dialogNameKey = "dialog_name"
    const val adTypeKey = "app_ad_type"
    const val adNameKey = "app_ad_name"
    private val contentIdKey = "app_contentid"
    const val adIdKey = "app_ad_id"
    private val pushIdKey = "app_push_id"
    private val pushTitleKey = "app_push_title"
    private val pushSourceKey = "app_push_source"
    private val pushStateKey = "app_push_state"
    private val pushIsOpenKey = "app_push_is_open"
    const val sceneAddIdKey = "app_sceneadd_id"
    private val launchBoolKey = "app_launch_bool"

    private val labelKey = "app_label"

    const val exposureNameKey = "app_exposure_name"
    const val exposureTypeKey = "app_exposure_type"
    const val exposureIndexKey = "app_exposure_index"

    const val exposureAddressKey = "app_exposure_address"
    const val exposureTurnTypeKey = "app_exposure_turn_type"
    const val exposureTurnAddressKey = "app_exposure_turn_address"

    /**
     * Its value is camel case rather than the app_-prefixed snake case most keys use, so a search
     * for app_ keys will miss it.
     */
    const val jPushPageShownKey = "JPushPageShown"

    /**
     * These two are label values meaning home page and launch page, not key names; they are meant
     * to be sent under a key such as the page key.
     */
    const val homeLabel = "首页"
    const val launchPageLabel = "启动页"


    const val adPlaceKey = "ad_place"

    /**
     * Keys ending in _cy are mixed with the labels they pair with: close, agree, disagree and
     * update now below are values for the dialog keys, not keys themselves.
     */
    const val timeCyKey = "time_cy"
    const val dialogNameCyKey = "dialog_name_cy"
    const val closeLabel = "关闭"
    const val dialogTypeCyKey = "dialog_type_cy"
    const val agreeLabel = "同意"
    const val disagreeLabel = "不同意"

    const val dialogButtonElementCyKey = "dialog_button_element_cy"
    const val updateNowLabel = "立即更新"

    const val isFirstShowKey = "is_first_show"

    /**
     * The value keeps its capital letters, so it must be sent exactly as written if the receiving
     * side matches keys by case.
     */
    const val newSdkShowdocKey = "New_Sdk_showdoc"
    /**ecpm*/
    const val ecpmNumberNcKey = "ecpm_number_nc"

    /**广告类型*/
    const val ecpmTypeNcKey = "ecpm_type_nc"
    /**投放位*/
    const val ecpmPositionNcKey = "ecpm_position_nc"

    /**次数*/
    const val numberOfTimeNcKey = "number_of_time_nc"

    /**
     * These keys drop the app_ prefix, like the _cy and _nc groups.
     */
    const val residentInformCkKey = "resident_inform_ck"
    const val residentInformShowKey = "resident_inform_show"

    const val adStatusKey = "app_adstatus"
    const val failTypeKey = "app_fail_type"

    /**是否安装支付宝 */
    const val isInstallAlipayKey = "is_install_Alipay"

    /**
     * The pair differs in access: the activity key is private behind getActivityKey(), while the
     * status key is a public constant.
     */
    private val activityKey = "activity"
    const val activityStatusKey = "activity_status"

    private val cdUserKey = "cd_user"

    /**
     * These are the only Int constants here. Each name spells out its own number, so a name and
     * its value must change together.
     */
    const val codeOne = 1
    const val codeTwo = 2
    const val codeSixteen = 16
    const val codeSeventeen = 17
    const val codeEighteen = 18

    /**开屏页trace*/
    const val launcherTraceSceneKey = "launcher_trace_scene"
    /**页面耗时*/
    const val launcherTraceDurationKey = "launcher_trace_duration"
    const val launcherTraceWeburlKey = "launcher_trace_weburl"


    /**
     * Each getter simply returns its private field; callers can't change these keys.
     */
    fun getPageTitleKey(): String {
        return pageTitleKey
    }

    fun getPageKey(): String {
        return pageKey
    }

    fun getCkModuleKey(): String {
        return ckModuleKey
    }

    fun getDialogPageKey(): String {
        return dialogPageKey
    }

    fun getDialogNameKey(): String {
        return dialogNameKey
    }

    fun getContentIdKey(): String {
        return contentIdKey
    }

    fun getLabelKey(): String {
        return labelKey
    }

    fun getPushIdKey(): String {
        return pushIdKey
    }

    fun getPushTitleKey(): String {
        return pushTitleKey
    }

    fun getPushSourceKey(): String {
        return pushSourceKey
    }

    fun getPushStateKey(): String {
        return pushStateKey
    }

    fun getPushIsOpenKey(): String {
        return pushIsOpenKey
    }

    fun getLaunchBoolKey(): String {
        return launchBoolKey
    }

    fun getActivityKey(): String {
        return activityKey
    }

    fun getCdUserKey(): String {
        return cdUserKey
    }
}
