package com.common.game.data.repository

import com.common.game.data.model.CheckAlipayResponse
import com.common.game.data.model.CommonFilterResponse
import com.common.game.data.model.SocialInfo
import com.common.game.utils.SpUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import unnamed.ApiRepository
import wendu.dsbridgex5.CompletionHandler

/** The bridge's server calls over [ApiRepository]: a Flow emits the answer of a successful call. */
class GameRepository {
    private val api = ApiRepository()

    /** The config list as JSON (its toString is what the page gets). */
    fun getSystemConfig(params: () -> JsonObject): Flow<JsonElement> = flow {
        api.getSystemConfig(params).body()?.let { emit(Gson().toJsonTree(it)) }
    }

    fun getCommonFilter(type: Int): Flow<CommonFilterResponse.DataBean> = flow {
        api.commonFilter(type).body()?.data?.let { emit(it) }
    }

    fun configPush(push: Int) = flow {
        api.updatePushStatus(push).body()?.let { emit(it) }
    }

    fun checkAlipay(): Flow<CheckAlipayResponse> = flow {
        api.checkAlipayBind().body()?.let { emit(it) }
    }

    /** Signs in to the server with the WeChat account: response gets status 1 and the account, or status 0. */
    suspend fun bindWechat(socialInfo: SocialInfo, gender: String, response: JSONObject, handler: CompletionHandler) {
        val answer = api.weChatLogin(socialInfo.getUnionId(), socialInfo.getName(), socialInfo.getOpenId(), gender, socialInfo.getIconUrl()).body()
        response.put("status", if (answer?.isSuccess == true) 1 else 0)
        answer?.data?.let { response.put("data", JSONObject(Gson().toJson(it))) }
        handler.complete(response.toString())
    }

    /** Saves the Alipay account on the server: status 1 (and the local flag) or 0. */
    suspend fun bindAliPay(aliUserId: String, response: JSONObject, handler: CompletionHandler) {
        val ok = api.saveAliPay(aliUserId).body()?.isSuccess == true
        if (ok) SpUtils.putBoolean("is_alipay_bind", true)
        handler.complete(response.put("status", if (ok) 1 else 0).toString())
    }
}
