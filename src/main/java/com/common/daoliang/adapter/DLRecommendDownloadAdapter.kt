/*
 * Binds each ListBean to a row showing its icon with rounded corners, its title and subtitle, and
 * an action button whose label comes from the item's state flags. Taps on that button all go to
 * the one listener set through setOnItemClickListener. The listener decides what happens, and the
 * adapter changes no data itself.
 */
package com.common.daoliang.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.common.daoliang.R
import com.common.daoliang.http.bean.ListBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Keeps a reference to the caller's list rather than a copy, so flags the owner changes appear
 * after a rebind or notifyItemChanged.
 */
class DLRecommendDownloadAdapter(private val context: Context, private val data: MutableList<ListBean>) :
RecyclerView.Adapter<DLRecommendDownloadAdapter.RecommendDownloadHolder>() {

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecommendDownloadHolder, position: Int) {
        val item = data[position]
        Glide.with(context)
                .load(item.appIcon)
                .apply(RequestOptions().transform(RoundedCorners(20)))
                .into(holder.ivIcon)
        holder.tvTitle.text = item.title
        holder.tvSubTitle.text = item.subTitle
        // The flags are checked in order, so downloading wins over installed and installed wins
        // over download-completed. When all three are false, the button offers a fresh download.
        holder.ivDownloadApk.text = when {
            item.isDownloading         -> "下载中"
            item.isInstalled           -> "打开"
            item.isDownloadCompleted   -> "安装"
            else                       -> "马上下载"
        }

        holder.ivDownloadApk.setOnClickListener {
            // If no listener is registered, the tap does nothing except the analytics call below.
            mOnItemClickListener?.onItemClick(item, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendDownloadHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.dl_item_recommend_download,
            parent, false)
        return RecommendDownloadHolder(view)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

   inner  class RecommendDownloadHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ivIcon: ImageView = view.findViewById(R.id.iv_icon)
        var tvTitle: TextView = view.findViewById(R.id.tv_title)
        var tvSubTitle: TextView = view.findViewById(R.id.tv_subtitle)
        var ivDownloadApk: TextView = view.findViewById(R.id.iv_download_apk)

    }

    interface OnItemClickListener {
        fun onItemClick(item: ListBean, position: Int)
    }

}
