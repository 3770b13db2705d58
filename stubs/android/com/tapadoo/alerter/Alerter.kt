// Stand-in for the Alerter library (not served here): one banner with a title and a text shown over
// the top of the activity; a tap runs the listener.
package com.tapadoo.alerter

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

class Alerter private constructor(private val activity: Activity) {
    private val banner = LinearLayout(activity)
    private val title = TextView(activity)
    private val text = TextView(activity)
    private var dismissable = true

    init {
        banner.orientation = LinearLayout.VERTICAL
        banner.setPadding(32, 32, 32, 32)
        title.setTextColor(0xFFFFFFFF.toInt())
        title.setTypeface(null, android.graphics.Typeface.BOLD)
        text.setTextColor(0xFFFFFFFF.toInt())
        banner.addView(title)
        banner.addView(text)
        banner.setOnClickListener { if (dismissable) hide() }
    }

    fun setTitle(title: CharSequence?) = apply { this.title.text = title }

    fun setText(text: CharSequence?) = apply { this.text.text = text }

    fun setOnClickListener(listener: View.OnClickListener) = apply { banner.setOnClickListener(listener) }

    fun setBackgroundColorRes(colorRes: Int) = apply { banner.setBackgroundColor(ContextCompat.getColor(activity, colorRes)) }

    /**
     * Does nothing in this stub, unlike Alerter, where the banner can then be swiped away.
     */
    fun enableSwipeToDismiss() = this

    fun setDismissable(dismissable: Boolean) = apply { this.dismissable = dismissable }

    /**
     * The banner stays until hidden or tapped, unlike Alerter, which hides it after a default
     * duration.
     */
    fun show() {
        hide()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content.addView(banner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        current = WeakReference(banner)
    }

    companion object {
        private var current: WeakReference<View>? = null

        @JvmStatic
        fun create(activity: Activity) = Alerter(activity)

        @JvmStatic
        fun hide() {
            current?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
            current = null
        }

        @JvmStatic
        fun clearCurrent(activity: Activity) {
            if (current?.get()?.context === activity) hide()
        }
    }
}
