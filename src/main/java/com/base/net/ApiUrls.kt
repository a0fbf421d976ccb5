/*
 * Supplies the endpoint strings the app talks to: full URLs for the API, the web game, web pages
 * and ad stats, plus relative API paths. The API and game URLs switch between test and production
 * hosts through EnvUtil.isPackageTest(). The policy and agreement pages carry
 * ChannelConfig.PRODUCT_ID, and the rest are fixed constants.
 */
package com.base.net

import com.base.channel.ChannelConfig
import com.base.util.EnvUtil

/**
 * 类描述：API接口地址
 */
object ApiUrls {
    /**
     * 基础URL
     */
    fun baseUrl(): String {
        // NetEngine uses this result as the key for its cached Retrofit instances in
        // createService, so a test build and a production build each get their own instance.
        return if (EnvUtil.isPackageTest()) {
            "https://testapi.apphost.example"
        } else {
            "https://api.apphost.example"
        }
    }
    
    /**
     * 游戏URL
     */
    fun gameUrl(): String {
       // r is drawn from 0 to 9999 and times is the current epoch milliseconds. Both go into the
       // query, so repeated calls give differing URL strings; for example, r = 42 and times =
       // 123456 end the URL in index.html?fun=42&id=123456.
       val r = (0 until 10000).random().toString()
       val times = System.currentTimeMillis().toString()

        return if (EnvUtil.isPackageTest()) {
           "https://media.apphost.example/game/cdgame/" +
                ChannelConfig.PRODUCT_ID + "/index.html?fun="+r+"&id="+times
        } else {
            "https://gamestatic.apphost.example/cdgame/" +
                ChannelConfig.PRODUCT_ID + "/index.html?fun="+r+"&id="+times
        }
    }

    /**
     * 游戏审核URL
     */
    fun auditUrl(): String {
        return "file:///android_asset/webaudit/index.html?skin=2"
    }

    /**
     * 隐私政策地址
     */
    fun policyUrl(): String {
        // The policy and agreement URLs differ only in their last path segment, and neither has a
        // test or production switch.
        return "https://commerce.partnerhost.example/scenead-frontend/qa/policy?prdid=" +
         ChannelConfig.PRODUCT_ID
    }

    /**
     * 用户协议地址
     */
    fun agreementUrl(): String {
        return "https://commerce.partnerhost.example/scenead-frontend/qa/agreement?prdid=" +
         ChannelConfig.PRODUCT_ID
    }

    // 微信登录地址
    const val cdApiWeChatLoginUrl = "https://cdapi.apphost.example/cdidiom-account/api/user/login/weChat"
    /**
     * Unlike baseUrl, nothing here picks between test and production; the two login variants are
     * separate constants.
     */
    const val testApiWeChatLoginUrl = "https://testapi.apphost.example/cdidiom-account/api/user/login/weChat"

    // 提现规则H5地址
    fun withdrawRuleUrl(): String{
        return "http://h5static.apphost.example/tchbqwithdraw/rule.html"
    }

    // 内容筛选
    const val commonFilterPath = "/callshow-account/api/common_filter"

    // 加载广告位置
    const val loadAdSpacePath = "/idiom-account/api/user/loadAdSpace"

    // 首次广告统计
    const val firstEcpmUploadPath = "/idiom-account/api/user/firstEcpmUpload"

    // 开屏广告统计
    const val openScreenEcpmPath = "/callshow-account/api/user/openScreenECPM"

    // 广告统计
    const val statEcpmPath = "/callshow-account/api/user/stat/ECPM"

    // 开屏广告接口
    const val openEcpmPath = "/idiom-account/api/user/openEcpm"

    // 配置列表
    const val confListPath = "/callshow-account/api/sys/confList"

    // 反馈
    const val feedbackPath = "/callshow-account/api/user/feedback"

    // App更新
    const val appUpdatePath = "/callshow-account/api/sys/app/update"

    // 更新推送状态
    const val updatePushStatusPath = "/callshow-account/api/user/updatePushStatus"

    // 提交设备信息到服务器
    const val setDeviceInfoPath = "/callshow-account/api/user/middleGround/setDeviceInfo"

    // 支付宝保存信息
    const val aliPaySavePath = "/energize-account/api/aliPay/save"

    // 支付宝检测是否绑定
    const val aliPayCheckBindPath = "/energize-account/api/aliPay/checkBind"

    // 屏蔽配置
    const val shieldConfigPath = "/callshow-account/api/feature/shieldConfig"

    // 测试服广告接口
    const val testAdStatUrl = "https://testapi.apphost.example/cdidiom-account/api/watchAdVideo/adStat"
    
    // 正式服广告接口
    const val adStatUrl = "https://cdapi.apphost.example/cdidiom-account/api/watchAdVideo/adStat"
}
