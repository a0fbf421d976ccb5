/*
 * Wraps the private preference file game_sp. Each getter falls back to its default, and each put
 * writes with apply, which commits to disk in the background.
 */
package com.common.game.utils

import android.content.Context
import android.content.SharedPreferences
import com.base.BaseApp

/** The app's shared preferences. */
object SpUtils {
    /**
     * The file is looked up on every access, through the base app's context.
     */
    private val sp: SharedPreferences
        get() = BaseApp.getContext().getSharedPreferences("game_sp", Context.MODE_PRIVATE)

    fun getBoolean(key: String, default: Boolean = false) = sp.getBoolean(key, default)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun getLong(key: String, default: Long = 0L) = sp.getLong(key, default)
    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
    /**
     * A null from the preferences is replaced by default, so callers always get a non-null string.
     */
    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    /** A new user is one whose first start was today. */
    fun isNewUser() = com.base.util.DateTimeUtils.isToday(getLong("app_first_start_time", System.currentTimeMillis()))

    /**
     * Stored under cold_start.
     */
    fun setColdStart(cold: Boolean) = putBoolean("cold_start", cold)

    /**
     * Empty string when no out-splash settings were stored.
     */
    fun getOutSplashConfig() = getString("out_splash_config")
}
