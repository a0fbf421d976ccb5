package com.common.daoliang.http.bean

import com.common.daoliang.http.header.DLBaseRequestData

/** The server's answer: code 0 is success. */
class HttpResult<T>(val code: Int, val msg: String?, val data: T)

class RecommendAppResponse(val recommendAppVoList: MutableList<ListBean>)

/** A recommended app, with its state in the panel. */
class ListBean(
    val id: Long,
    val appName: String?,
    val title: String?,
    val subTitle: String?,
    val appIcon: String?,
    val pkg: String?,
    val url: String?,
    var isDownloading: Boolean = false,
    var isInstalled: Boolean = false,
    var isDownloadCompleted: Boolean = false
)

class DLReportDownloadRequest(val appId: Long) : DLBaseRequestData()
