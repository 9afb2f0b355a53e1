/*
 * Confirmation dialog that its builder creates and shows in one call. Title, message and confirm
 * text are required. A negative button appears only when a cancel text was set, and each button
 * reports to the listener if one was given.
 */
package com.renlenix.streetscenes.dialog

import android.app.AlertDialog
import android.content.Context

class ConfirmDialog(context: Context) : AlertDialog(context) {
    interface ConfirmDialogListener {
        fun onConfirm()

        fun onCancel()
    }

    class ConfirmDialogBuilder(
        private val context: Context,
        private val title: String,
        private val message: String,
        private val confirmText: String
    ) {
        private var cancelText: String? = null
        private var listener: ConfirmDialogListener? = null
        private var cancelable = true

        fun setCancelText(text: String) = apply { cancelText = text }

        fun setListener(listener: ConfirmDialogListener) = apply { this.listener = listener }

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun show(): ConfirmDialog = ConfirmDialog(context).apply {
            setTitle(title)
            setMessage(message)
            setCancelable(cancelable)
            setButton(BUTTON_POSITIVE, confirmText) { _, _ -> listener?.onConfirm() }
            cancelText?.let { setButton(BUTTON_NEGATIVE, it) { _, _ -> listener?.onCancel() } }
            // Inside apply the dialog is the nearest receiver, so this show and the setCancelable
            // above are the dialog's own methods, not the builder's.
            show()
        }
    }
}
