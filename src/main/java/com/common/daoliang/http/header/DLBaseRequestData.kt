package com.common.daoliang.http.header

import com.base.util.PheadUtils

/** Common data of every panel request (the interceptors add the common params). */
open class DLBaseRequestData {
    val phead: Map<String, Any> = PheadUtils.getPhead()
}
