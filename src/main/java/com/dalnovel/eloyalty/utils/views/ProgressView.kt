/*
 * Draws a centred, wrap-content spinner over its parent's other children while shown, and takes no
 * layout space once dismissed.
 */
package com.dalnovel.eloyalty.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A spinner shown while a request runs. */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun show() {
        visibility = VISIBLE
        // Raises the spinner above siblings drawn later, so they do not hide it.
        bringToFront()
    }

    fun dismiss() {
        visibility = GONE
    }
}
