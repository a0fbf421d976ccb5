/*
 * Wraps the Retrofit ApiService from NetEngine and turns call arguments into JSON request bodies.
 * Most methods start from ApiParamUtil.apiParam(), add their own fields, and return the service's
 * ApiResponse unchanged. weChatLogin and reportEcpm check EnvUtil.isPackageTest() on every call to
 * choose between the test and production endpoints. Methods with no arguments rely on the default
 * bodies declared in ApiService.
 */
package unnamed

import com.base.net.NetEngine
import com.base.util.ApiParamUtil
import com.base.util.EnvUtil
import com.google.gson.JsonObject

/** 统一管理网络请求 */
class ApiRepository {

    /**
     * Created once when the repository is built and shared by every method, so NetEngine's
     * Retrofit instance must be ready before an ApiRepository is created.
     */
    private val apiHelper = NetEngine.instance.getCallShowRetrofit().create(ApiService::class.java)

    /** 上报设备信息 */
    suspend fun setDeviceInfo() = apiHelper.postSetDeviceInfo()

    /**
     * Sends only the default body that ApiService builds from ApiParamUtil.apiParam().
     */
    suspend fun getShieldConfig() = apiHelper.postShieldConfig()

    /** 微信登录 */
    suspend fun weChatLogin(

        unionId: String,
        nickname: String,
        appOpenid: String,
        gender: String,
        avatarUrl: String

    ) = run {

        // These property names become JSON field names in the request body, so they must match
        // what the login endpoint expects.
        val param = ApiParamUtil.apiParam().apply {
            addProperty("unionId", unionId)
            addProperty("nickname", nickname)
            addProperty("appOpenid", appOpenid)
            addProperty("gender", gender)
            addProperty("avatarUrl", avatarUrl)
        }

        // The environment is checked on each call rather than cached, so both endpoints stay
        // reachable from the same repository.
        if (EnvUtil.isPackageTest()) {
            apiHelper.postWeChatLoginTest(param)
        } else {
            apiHelper.postWeChatLogin(param)
        }
    }

    /** 绑定支付宝 */
    suspend fun saveAliPay(aliUserId: String) = run {

        val param = ApiParamUtil.apiParam().apply {
            addProperty("aliUserId", aliUserId)
        }
        apiHelper.postAliPaySave(param)
    }

    /** 检查 绑定支付宝 */
    suspend fun checkAlipayBind() = run {
        // The body holds only the shared base parameters; no binding data is added.
        val param = ApiParamUtil.apiParam()

        apiHelper.postCheckAlipayBind(param)
    }

    /** 上报广告ecpm */
    suspend fun reportEcpm(ecpm: Double) = run {

        val param = ApiParamUtil.apiParam().apply {
            addProperty("ecpm", ecpm)
            // The type is fixed at 1 here, so reportEcpm(12.5) sends ecpm 12.5 with type 1 plus
            // the base parameters. firstEcpmUpload is the method that lets the caller choose the
            // type.
            addProperty("type", 1)
        }

        if (EnvUtil.isPackageTest()) {
            apiHelper.postAdStatTest(param)
        } else {
            apiHelper.postAdStat(param)
        }
    }

    /** 上报开屏广告ecpm */
    suspend fun openScreenEcpm(ecpm: Double) = run {

        val param = ApiParamUtil.apiParam().apply {
            addProperty("ecpm", ecpm)
        }
        apiHelper.postOpenScreenEcpm(param)
    }

    /** 上报 openEcpm */
    suspend fun openEcpm(openEcpm: Double) = run {

        // Unlike openScreenEcpm, the field is named openEcpm and the request goes to a different
        // path prefix.
        val param = ApiParamUtil.apiParam().apply {
            addProperty("openEcpm", openEcpm)
        }
        apiHelper.postOpenEcpm(param)
    }

    /** 首次ecpm上报 */
    suspend fun firstEcpmUpload(type: Int, ecpm: Double) = run {

        val param = ApiParamUtil.apiParam().apply {
            addProperty("type", type)
            addProperty("ecpm", ecpm)
        }
        apiHelper.postFirstEcpmUpload(param)
    }

    /** 意见反馈 */
    suspend fun feedback(content: String, contact: String) = run {

        val param = ApiParamUtil.apiParam().apply {
            addProperty("content", content)
            addProperty("contact", contact)
        }
        apiHelper.postFeedback(param)
    }

    /** 检查更新 */
    suspend fun checkUpdate() = apiHelper.checkUpdate()

    /** 系统配置 */
    suspend fun getSystemConfig(params: () -> JsonObject) = run {
        // The body comes entirely from the caller's lambda, which runs only when this call runs.
        // Base parameters are included only if the lambda adds them.
        apiHelper.postSystemConfig(params())
    }

    /** 通用筛选 */
    suspend fun commonFilter(type: Int) = run {
        val param = ApiParamUtil.apiParam().apply {
            addProperty("type", type)
        }
        apiHelper.postCommonFilter(param)
    }

    /** 更新推送状态 */
    suspend fun updatePushStatus(pushStatus: Int) = run {

        val param = ApiParamUtil.apiParam().apply {
            addProperty("pushStatus", pushStatus)
        }
        apiHelper.postUpdatePushStatus(param)
    }

    /**
     * 广告配置
     */
    suspend fun getAdConfig() = apiHelper.postAdConfig()

}
