package com.common.daoliang.http

import com.base.net.NetEngine
import com.base.util.MainThreadUtils
import com.common.daoliang.http.rx.DLGsonConsumer
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/** POSTs JSON to the backend through NetEngine; answers reach the consumer on the main thread. */
object DLRetrofitHelper {
    interface Api {
        @POST
        fun post(@Url path: String, @Body body: Any): Call<ResponseBody>
    }

    fun <T> request(path: String, body: Any, consumer: DLGsonConsumer<T>?) {
        NetEngine.instance.createService(Api::class.java).post(path, body).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val json = response.body()?.string()
                MainThreadUtils.runOnUiThread {
                    if (json != null) consumer?.accept(json) else consumer?.onFailure(HttpException(response))
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                MainThreadUtils.runOnUiThread { consumer?.onFailure(t) }
            }
        })
    }

    fun requestNoCallBack(path: String, body: Any) = request<Any>(path, body, null)
}
