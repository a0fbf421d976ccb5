/*
 * Declares the Retrofit POST endpoints. Each one is a suspend function that takes a Gson
 * JsonObject body and returns an ApiResponse wrapping a typed model. Relative paths resolve
 * against the base URL of the Retrofit instance that creates the service. Absolute URLs replace
 * that base and come in test and production pairs with the same path. Where a default body is
 * declared, ApiParamUtil.apiParam() is evaluated anew on each call that omits the body. The paths
 * use several different service prefixes, so a change to the base URL affects only the relative
 * ones.
 */
package unnamed

import com.base.net.sandwich.handler.ApiResponse
import com.base.util.ApiParamUtil
import com.common.game.data.model.AuthResponse
import com.common.game.data.model.CheckAlipayResponse
import com.common.game.data.model.CheckUpdateData
import com.common.game.data.model.CommonFilterResponse
import com.common.game.data.model.ResponseData
import com.common.game.data.model.ShieldConfigResponse
import com.common.game.data.model.SystemConfigResponse
import com.google.gson.JsonObject

import retrofit2.http.Body
import retrofit2.http.POST

/** 网络接口定义 */
interface ApiService {

    /** 微信登录 */
    @POST("https://api.prod.example/cdidiom-account/api/user/login/weChat")
    suspend fun postWeChatLogin(@Body params: JsonObject): ApiResponse<AuthResponse>

    /** 上报 openEcpm */
    @POST("/idiom-account/api/user/openEcpm")
    suspend fun postOpenEcpm(@Body params: JsonObject): ApiResponse<out ResponseData>

    /** 开屏ECPM */
    @POST("/callshow-account/api/user/openScreenECPM")
    suspend fun postOpenScreenEcpm(@Body params: JsonObject): ApiResponse<out ResponseData>

    /**提交意见*/
    @POST("/callshow-account/api/user/feedback")
    suspend fun postFeedback(@Body params: JsonObject): ApiResponse<out ResponseData>

    /**设置设备信息*/
    @POST("/callshow-account/api/user/middleGround/setDeviceInfo")
    suspend fun postSetDeviceInfo(@Body params: JsonObject = ApiParamUtil.apiParam()): ApiResponse<out ResponseData>

    /**屏蔽配置*/
    @POST("/callshow-account/api/feature/shieldConfig")
    suspend fun postShieldConfig(@Body params: JsonObject = ApiParamUtil.apiParam()): ApiResponse<ShieldConfigResponse>

    /**支付宝-绑定*/
    @POST("/energize-account/api/aliPay/save")
    suspend fun postAliPaySave(@Body params: JsonObject): ApiResponse<out ResponseData>

    /**支付宝-检查绑定*/
    @POST("/energize-account/api/aliPay/checkBind")
    suspend fun postCheckAlipayBind(@Body params: JsonObject): ApiResponse<CheckAlipayResponse>

    /**检查app版本*/
    @POST("/callshow-account/api/sys/app/update")
    suspend fun checkUpdate(@Body params: JsonObject = ApiParamUtil.apiParam()): ApiResponse<CheckUpdateData>

    /**
     * Unlike the other argument-free lookups, this has no default body, so every caller must
     * supply one; ApiRepository passes its lambda's result. postAdConfig returns the same
     * SystemConfigResponse type.
     */
    @POST("/callshow-account/api/sys/confList")
    suspend fun postSystemConfig(@Body params: JsonObject): ApiResponse<SystemConfigResponse>

    /**广告统计（测试环境）*/
    @POST("https://api.test.example/cdidiom-account/api/watchAdVideo/adStat")
    suspend fun postAdStatTest(@Body params: JsonObject): ApiResponse<out ResponseData>

    /**广告统计*/
    @POST("https://api.prod.example/cdidiom-account/api/watchAdVideo/adStat")
    suspend fun postAdStat(@Body params: JsonObject): ApiResponse<out ResponseData>


    /**通用筛选接口*/
    @POST("/callshow-account/api/common_filter")
    suspend fun postCommonFilter(@Body params: JsonObject): ApiResponse<CommonFilterResponse>


    /**更新推送状态*/
    @POST("/callshow-account/api/user/updatePushStatus")
    suspend fun postUpdatePushStatus(@Body params: JsonObject): ApiResponse<out ResponseData>

    /**
     * 广告配置接口
     */
    @POST("/idiom-account/api/user/loadAdSpace")
    suspend fun postAdConfig(@Body params: JsonObject = ApiParamUtil.apiParam()): ApiResponse<SystemConfigResponse>

    /**
     * 微信登录（测试环境）
     */
    @POST("https://api.test.example/cdidiom-account/api/user/login/weChat")
    suspend fun postWeChatLoginTest(@Body params: JsonObject): ApiResponse<AuthResponse>

    /**
     * 首次ecpm上报
      */
    @POST("/idiom-account/api/user/firstEcpmUpload")
    suspend fun postFirstEcpmUpload(@Body params: JsonObject): ApiResponse<out ResponseData>
}
