package com.base.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

object NetworkUtil {

    /**
     * 检查当前网络是否连接
     * @param context 上下文，用于获取系统服务
     * @return 返回网络连接状态，true表示已连接，false表示未连接
     */
    fun isNetworkConnected(context: Context): Boolean {
        // 获取系统连接管理器服务
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false // 如果连接管理器为空，则返回 false

        val networkInfoArray =
            connectivityManager.allNetworkInfo ?: return false // 如果网络信息数组为空，则返回 false

        // 遍历所有网络信息，检查是否有已连接的网络
        networkInfoArray.forEach {
            if (it.state == NetworkInfo.State.CONNECTED) { // 检查网络状态是否为已连接
                return true // 如果找到已连接的网络，则返回 true
            }
        }

        return false // 如果没有找到已连接的网络，则返回 false
    }

}
