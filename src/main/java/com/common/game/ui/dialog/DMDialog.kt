package com.common.game.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The debug-mode dialog: confirm runs [onConfirm] (the ad SDK's page), cancel runs [onCancel]. */
class DMDialog(context: Context, onConfirm: () -> Unit, onCancel: () -> Unit) : AlertDialog(context) {
    init {
        setTitle("调试模式")
        setMessage("打开广告 SDK 调试页面？取消则关闭调试入口。")
        setButton(BUTTON_POSITIVE, "打开") { _, _ -> onConfirm() }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> onCancel() }
    }
}
