// Stand-in for the RateThisApp library (not served here): counts launches from the install date and
// asks for a rating once both criteria are met, until the user rates or declines for good.
package com.kobakei.ratethisapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

object RateThisApp {
    private const val PREFS = "RateThisApp"
    const val KEY_INSTALL_DATE = "install_date"
    const val KEY_LAUNCH_TIMES = "launch_times"
    const val KEY_OPT_OUT = "opt_out"
    private const val DAY = 24 * 60 * 60 * 1000L

    private var config = Config(7, 10)

    class Config(val installDays: Int, val launchTimes: Int) {
        // Zero means unset, and this stub passes it to the dialog as is, unlike RateThisApp, which
        // then falls back to its own default texts.
        internal var titleRes = 0
        internal var messageRes = 0
        internal var yesRes = 0
        internal var noRes = 0
        internal var cancelRes = 0

        fun setTitle(resId: Int) { titleRes = resId }
        fun setMessage(resId: Int) { messageRes = resId }
        fun setYesButtonText(resId: Int) { yesRes = resId }
        fun setNoButtonText(resId: Int) { noRes = resId }
        fun setCancelButtonText(resId: Int) { cancelRes = resId }
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun init(config: Config) {
        this.config = config
    }

    @JvmStatic
    fun onCreate(context: Context) {
        val prefs = prefs(context)
        val editor = prefs.edit()
        if (!prefs.contains(KEY_INSTALL_DATE)) editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply()
    }

    @JvmStatic
    fun showRateDialogIfNeeded(activity: Activity): Boolean {
        val prefs = prefs(activity)
        // Both the launch count and the days since install must be reached here, unlike
        // RateThisApp, where either one is enough.
        val due = !prefs.getBoolean(KEY_OPT_OUT, false) &&
            prefs.getInt(KEY_LAUNCH_TIMES, 0) >= config.launchTimes &&
            System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis()) >= config.installDays * DAY
        if (due) showRateDialog(activity)
        return due
    }

    private fun showRateDialog(activity: Activity) {
        val prefs = prefs(activity)
        AlertDialog.Builder(activity)
            .setTitle(config.titleRes)
            .setMessage(config.messageRes)
            .setPositiveButton(config.yesRes) { _, _ ->
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: ActivityNotFoundException) {
                }
                prefs.edit().putBoolean(KEY_OPT_OUT, true).apply()
            }
            .setNegativeButton(config.noRes) { _, _ -> prefs.edit().putBoolean(KEY_OPT_OUT, true).apply() }
            .setNeutralButton(config.cancelRes) { _, _ ->
                prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).apply()
            }
            .show()
    }
}
