/*
 * Shows a full-screen, cancelable dialog that fetches recommended apps from the server and lets
 * the user download, install or open each one. onCreate inflates the views, subscribes to EventBus
 * and sends the request. A successful non-empty response replaces mData and calls updateData,
 * which sets each item's state flags, reports exposure events and attaches a fresh adapter. Button
 * taps come back through onItemClick, which re-checks the same states in the same order and acts
 * on them. EventBus events with what equal to 1 rerun updateData, so the labels follow download
 * progress.
 */
package com.common.daoliang.dialog

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.daoliang.R
import com.common.daoliang.adapter.DLRecommendDownloadAdapter
import com.common.daoliang.common.DLEvent
import com.common.daoliang.http.DLRetrofitHelper
import com.common.daoliang.http.bean.DLReportDownloadRequest
import com.common.daoliang.http.bean.HttpResult
import com.common.daoliang.http.bean.ListBean
import com.common.daoliang.http.bean.RecommendAppResponse
import com.common.daoliang.http.header.DLBaseRequestData
import com.common.daoliang.http.rx.DLGsonConsumer
import com.common.daoliang.utils.DLAppUtils
import com.common.daoliang.utils.DLDownloadAppManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class DLRecommendDownloadDialog(private val activity: Activity)
    : AppCompatDialog(activity), View.OnClickListener, DLRecommendDownloadAdapter.OnItemClickListener {

    private lateinit var mData: MutableList<ListBean>
    private var mEmptyView: ImageView? = null
    private var mCloseBtn: ImageView? = null

    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: DLRecommendDownloadAdapter? = null
    private var mDownloadAppManager: DLDownloadAppManager? = null

    init {
        // Starts empty so updateData and the adapter have a list to read before any response
        // arrives. requestData later swaps in the server's list instead of filling this one.
        mData = ArrayList()
    }


    private fun reportDownload(appId: Long) {
        // The server's reply to this report is never read.
        DLRetrofitHelper.requestNoCallBack(
                "/fast-account/api/recommendApp/download",
                DLReportDownloadRequest(appId)
        )
    }


    private fun requestData() {
        DLRetrofitHelper.request<HttpResult<RecommendAppResponse>>(
                "/fast-account/api/recommendApp/index",
                DLBaseRequestData(),
                object : DLGsonConsumer<HttpResult<RecommendAppResponse>>() {
                    override fun onSuccess(data: HttpResult<RecommendAppResponse>) {
                        // A nonzero code or an empty list leaves the dialog untouched: no exposure
                        // events are sent and mData keeps what it held.
                        if (data.code == 0 && data.data.recommendAppVoList.isNotEmpty()) {
                            mData = data.data.recommendAppVoList
                            // Passing true marks the first load, which is the only case that sends
                            // exposure events.
                            updateData(true)
                        }
                    }

                })
    }

    private fun setWindowSize() {
        // The transparent background and zero decor padding let the layout fill the MATCH_PARENT
        // window instead of sitting inside the default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.gravity = Gravity.CENTER
        window?.attributes = lp
    }

    /**
     * Click and exposure events carry the same two properties and differ only in event name.
     */
    private fun trackClickEvent(actionType: String, productName: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Import_state", actionType)
            jsonObject.put("Import_name", productName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        SensorsDataAPI.sharedInstance().track("CommonDaoLiang", jsonObject)
    }

    private fun trackExposureEvent(actionType: String, productName: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("Import_state", actionType)
            jsonObject.put("Import_name", productName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        SensorsDataAPI.sharedInstance().track("CommonDaoLiangExposure", jsonObject)
    }


    private fun trackShowEvent() {
        SensorsDataAPI.sharedInstance().track("CommonDaoLiangShow")
    }

    /**
     * For an empty mData it shows the empty image. Otherwise it sets every item's three flags so
     * that at most one is true, then attaches a new adapter. isFirst only controls exposure
     * tracking, and event-driven refreshes pass the default false.
     */
    private fun updateData(isFirst : Boolean = false) {
        when {
            mData.isEmpty() -> {
                mEmptyView?.visibility = View.VISIBLE
                mRecyclerView?.visibility = View.INVISIBLE
            }
            else            -> {
                mEmptyView?.visibility = View.INVISIBLE
                mRecyclerView?.visibility = View.VISIBLE
                mData.forEach {
                    val pkgName = it.pkg ?: ""
                    val appUrl = it.url?.trim() ?: ""
                    val productName = it.appName ?: ""
                    // Precedence matches onItemClick: an active download counts first, then an
                    // installed package, then a finished APK. So an installed app whose APK was
                    // also downloaded shows as installed. The strings returned here are analytics
                    // values, not the button labels the adapter shows.
                    val actionName = when {
                        mDownloadAppManager?.isAppDownloading(it.id) == true -> {
                            it.isDownloading = true
                            it.isInstalled = false
                            it.isDownloadCompleted = false
                            "正在下载"
                        }
                        DLAppUtils.isAppInstall(activity, pkgName)    -> {
                            it.isInstalled = true
                            it.isDownloading = false
                            it.isDownloadCompleted = false
                            "点击跳转"
                        }
                        // A non-empty result from isApkDownloadCompleted means the APK is already
                        // present. A null or empty result falls through to the not-downloaded
                        // case.
                        !TextUtils.isEmpty(mDownloadAppManager?.isApkDownloadCompleted(appUrl, it.title))      -> {
                            it.isDownloadCompleted = true
                            it.isInstalled = false
                            it.isDownloading = false
                            "开始安装"
                        }
                        else ->{
                            it.isDownloading = false
                            it.isInstalled = false
                            it.isDownloadCompleted = false
                            "开始下载"
                        }
                    }
                    if(isFirst){
                        trackExposureEvent(actionName,productName)
                    }

                }

                // A new adapter and layout manager are set on every call, so the whole list
                // rebinds, not just the changed rows.
                mAdapter = DLRecommendDownloadAdapter(activity, mData)
                mAdapter?.setOnItemClickListener(this)
                mRecyclerView?.layoutManager = LinearLayoutManager(activity)
                mRecyclerView?.adapter = mAdapter
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMainEvent(mainEvent: DLEvent?) {
        // Only what == 1 triggers a refresh; any other value, or a null event, is ignored.
        when (mainEvent?.what) {
            1 -> updateData()
            else                          -> {
            }
        }
    }

    override fun onClick(v: View?) {
        // No view ids are matched here, so this only records the click for analytics.
        when (v?.id) {
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        // The dialog is registered here and again in onStart if needed, because onStop unregisters
        // it and a later show runs onStart without onCreate.
        EventBus.getDefault().register(this)
        val view = LayoutInflater.from(activity).inflate(R.layout.dl_activity_recommend_download, null)
        setContentView(view)
        setWindowSize()

        val appContext = activity.applicationContext
        mDownloadAppManager = DLDownloadAppManager.getInstance(appContext)

        mEmptyView = view.findViewById(R.id.iv_empty_list)
        mRecyclerView = view.findViewById(R.id.rv_recommend_list)
        mCloseBtn = view.findViewById(R.id.close_btn)
        mCloseBtn?.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The request starts after the views are looked up, so the success callback can update
        // them.
        requestData()
        trackShowEvent()
    }

    override fun onStart() {
        super.onStart()
        // The guard prevents EventBus from rejecting a second registration on the first show, when
        // onCreate has already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // From here on, refresh events no longer reach the list while the dialog is hidden.
        EventBus.getDefault().unregister(this)
    }

    override fun onItemClick(item: ListBean, position: Int) {
        // Both storage permissions must already be granted. Otherwise the tap is ignored silently,
        // with no toast, permission request or tracking.
        if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            return
        }

        val pkgName = item.pkg ?: ""
        val appUrl = item.url?.trim() ?: ""
        val productName = item.appName ?: ""
        // Without a download manager the whole block yields null, and no click event is tracked.
        val actionType = mDownloadAppManager?.let {
            when {
                it.isAppDownloading(item.id) -> {
                    Toast.makeText(activity, item.title + "正在下载", Toast.LENGTH_SHORT).show()
                    "正在下载"
                }
                DLAppUtils.isAppInstall(activity, pkgName)    -> {
                    DLAppUtils.launchApp(activity, pkgName)
                    "点击跳转"
                }
                !TextUtils.isEmpty(it.isApkDownloadCompleted(appUrl, item.title))      -> {
                    // The same check runs a second time to get the value passed to installApk.
                    DLAppUtils.installApk(it.isApkDownloadCompleted(appUrl, item.title), activity)
                    "开始安装"
                }
                else ->{
                    // The flag is set before notifyItemChanged so the rebound row shows the
                    // downloading label at once. reportDownload sends the started app's id to the
                    // server.
                    item.isDownloading = true
                    it.downloadApp(item.id, pkgName, item.title, item.subTitle ,appUrl)
                    reportDownload(item.id)
                    mRecyclerView?.adapter?.notifyItemChanged(position)
                    "开始下载"
                }
            }
        }
        actionType?.let { trackClickEvent(it, productName) }
    }

}
