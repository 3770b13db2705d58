// Stand-in for the FinestWebView library (not served here): the page opens with the system's viewer.
package com.thefinestartist.finestwebview

import android.app.Activity
import android.content.Intent
import android.net.Uri

object FinestWebView {
    class Builder(private val activity: Activity) {
        fun titleColorRes(colorRes: Int) = this
        fun showIconBack(show: Boolean) = this
        fun show(url: String) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
