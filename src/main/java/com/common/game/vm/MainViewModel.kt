package com.common.game.vm

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import com.base.channel.ChannelUtils
import com.base.util.ApiParamUtil
import com.common.game.utils.SpUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.ApiRepository
import unnamed.LaunchTimeRecorder

/** MainActivity's launch state and its server calls (device info, common filter, system config). */
class MainViewModel : ViewModel() {
    private val scope = MainScope()
    private val repository by lazy { ApiRepository() }

    var isFistInto = false
    var isJustShowStart = false
    var isPaused = false
    var isGameLoaded = false
    var isGameMusicPlaying = false
    var isStartViewFinish = false
    var isReadyForFirstLoad = false
    var needToReplayGameMusic = false

    /** Turns true when the filter has answered (or failed): the page may be shown. */
    val needGoHome = ObservableBoolean(false)
    val isBannerDialogEnabled = ObservableBoolean(false)

    /** Stores each setting of the server's system config in the preferences. */
    fun postGetSystemConfig() = scope.launch {
        repository.getSystemConfig { ApiParamUtil.apiParam() }.body()?.data
            ?.forEach { SpUtils.putString(it.key ?: return@forEach, it.value ?: "") }
    }

    fun postSetDeviceInfo() = scope.launch { repository.setDeviceInfo() }

    /** The server's filter decides audit mode and the user's city; then the page may be shown. */
    fun postCommonFilter() {
        LaunchTimeRecorder.auditStartTime = System.currentTimeMillis()
        scope.launch {
            repository.commonFilter(1).body()?.takeIf { it.isSuccess }?.data?.let {
                ChannelUtils.isAuditMode = it.isAudit
                ChannelUtils.userCityName = it.city ?: ""
            }
            needGoHome.set(true)
        }
    }

    override fun onCleared() = scope.cancel()
}
