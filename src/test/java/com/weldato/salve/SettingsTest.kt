/*
 * Drives the settings screen and the banner above each main tab through Robolectric, with users
 * from signedInUser and screens opened by launch, which the @After hook closes. Small extensions
 * on MainActivity pick a bottom-navigation tab and wait until settings shows the signed-in name.
 * The tests check banner sync into the database and its analytics events, the saving of each
 * notification switch, and the rules of the rename, password and delete dialogs. They also cover
 * logging out and signing another user in, and the intents the settings rows start.
 */
package com.weldato.salve

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import com.afollestad.materialdialogs.DialogAction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.ui.intro.IntroActivity
import com.weldato.salve.ui.main.MainActivity
import com.weldato.salve.ui.settings.SettingsFragment
import com.weldato.salve.ui.webview.WebViewActivity
import com.weldato.salve.ui.feedback.SendFeedbackActivity
import com.weldato.salve.ui.qa.QAActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Banners and settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Closing after each test stops its screens listening to the app's socket, so a later test's
     * activity gets the alerts alone.
     */
    @After
    fun close() = closeActivities()

    private fun MainActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        // Gives the chosen tab's screen 200 ms of looper time before the caller looks at it.
        settle(200)
    }

    private fun MainActivity.settings(): MainActivity {
        tab(R.id.actionSettings)
        // The signed-in name appearing marks settings as loaded; the extension returns the
        // activity so the tests can chain it onto launch.
        waitFor("the settings") { shows("Ada Lovelace") }
        return this
    }

    /**
     * The test holds this view's children across tab changes, so one banner view serves every
     * section.
     */
    private fun MainActivity.banner() = findViewById<View>(R.id.bannerView)

    @Test
    fun bannersAreSyncedAtLaunchAndShownPerSection() {
        val user = signedInUser()
        // Inserted before launch for the home section, with start and end dates at the epoch and
        // one second after it.
        database().bannerDao().insert(com.weldato.salve.room.entities.Banner(null, "b-home", "Meet people", "home.png",
            "https://www.chatapp.example/meet", "home", null, java.util.Date(0), java.util.Date(1000)))
        launch<IntroActivity>()
        // The intro screen syncs banners from the server; the wait ends once two rows whose
        // until_date starts with 2099 are stored, and the total of three shows the preinserted row
        // was kept beside them.
        waitFor("the banners stored") {
            database().query("SELECT count(*) FROM banners WHERE until_date LIKE '2099%'", null).use { it.moveToFirst(); it.getInt(0) } == 2
        }
        assertEquals(3, database().query("SELECT count(*) FROM banners", null).use { it.moveToFirst(); it.getInt(0) })

        // Clearing the log first leaves only this launch's analytics events for the check below.
        ShadowLog.clear()
        val main = launch<MainActivity>().get()
        val info = main.banner().findViewById<Button>(R.id.infoButton)
        val image = main.banner().findViewById<ImageView>(R.id.imageView)
        // The bitmap width tells images apart in the one shared ImageView: 80 pixels for the home
        // banner's image, 72 for the built-in nearby one.
        waitFor("the home banner") { info.visibility == View.VISIBLE && (image.drawable as? BitmapDrawable)?.bitmap?.width == 80 }
        assertEquals("Meet people", info.text.toString())
        // The click must open the banner link with ACTION_VIEW and log banner_clicked next to
        // banner_displayed.
        info.performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.chatapp.example/meet", page.action to page.dataString)
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(events.any { it.startsWith("event banner_displayed") } && events.any { it.startsWith("event banner_clicked") })

        // the nearby banner is over, and settings has none: the built-in images, no info button
        main.tab(R.id.actionNearbyRooms)
        // The nearby banner counts as over, so the info button hides and the built-in image shows.
        waitFor("the built-in nearby image") { info.visibility == View.GONE && (image.drawable as? BitmapDrawable)?.bitmap?.width == 72 }
        main.tab(R.id.actionSettings)
        waitFor("the built-in settings image") {
            // Settings has no banner, so the image must come from the toolbar_settings resource.
            shadowOf(image.drawable).createdFromResId == R.drawable.toolbar_settings
        }
        assertEquals(View.GONE, info.visibility)
        assertTrue(user.uid.isNotEmpty())
    }

    @Test
    fun settingsShowTheUserAndSaveEachSwitch() {
        val user = signedInUser("Ada Lovelace")
        database().settingsDao().insert(com.weldato.salve.room.entities.Settings(null, user.uid, true, false, true, true))
        val main = launch<MainActivity>().get().settings()
        assertTrue(main.shows(user.email!!))
        val chat = main.findViewById<CheckBox>(R.id.enableMessagesNotificationCheckbox)
        val promo = main.findViewById<CheckBox>(R.id.promotionalPushNotificationCheckbox)
        // The stored row has chat on and promotional off, and this wait reads that back from the
        // checkboxes before any click.
        waitFor("the stored switches") { chat.isChecked && !promo.isChecked }
        // Chat is toggled through its label, which clickText walks up to the row holding the
        // listener; the other two boxes are clicked directly, and all three flips must reach the
        // database.
        main.clickText(main.getString(R.string.chat_notifications))
        promo.performClick()
        main.findViewById<CheckBox>(R.id.whatsnewNotificationCheckbox).performClick()
        waitFor("the switches saved") {
            database().settingsDao().getSettings(user.uid).blockingGet().let {
                !it.chat_push_notifications && it.promotional_notifications && !it.whats_new_notifications
            }
        }
    }

    @Test
    fun changeDisplayName() {
        signedInUser("Ada Lovelace")
        val main = launch<MainActivity>().get().settings()
        // Each rename opens the dialog, types the name, confirms and gives the result 200 ms.
        fun rename(name: String) {
            main.clickText(main.getString(R.string.change_display_name))
            latestDialog().apply {
                inputEditText!!.setText(name)
                getActionButton(DialogAction.POSITIVE).performClick()
            }
            settle(200)
        }
        // A two-letter name and the unchanged current name both leave no toast; only Ada King
        // changes the Firebase display name and shows the success toast.
        rename("Ad")
        rename("Ada Lovelace")
        assertNull(ShadowToast.getTextOfLatestToast())
        rename("Ada King")
        waitFor("the new name") { main.shows("Ada King") }
        assertEquals("Ada King", FirebaseAuth.getInstance().currentUser!!.displayName)
        assertEquals("Display named changed successfully.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun changePasswordChecksEachFieldAndTheCurrentPassword() {
        val user = signedInUser("Ada Lovelace", password = "secret1")
        val main = launch<MainActivity>().get().settings()
        main.clickText(main.getString(R.string.change_password))
        val dialog = latestDialog()
        val view = dialog.customView!!
        fun field(id: Int, text: String) = view.findViewById<android.widget.TextView>(id).setText(text)
        fun error(id: Int) = view.findViewById<TextInputLayout>(id).errorText()
        fun change() {
            view.findViewById<View>(R.id.changePassword).performClick()
            settle(200)
        }
        // Errors come one field at a time: an empty current password first, then an empty new
        // password, then a mismatched confirmation; only when all three are filled and match is
        // the current password checked.
        change()
        assertEquals("Please enter your current password", error(R.id.currentPasswordInputLayout))
        field(R.id.currentPassword, "wrong1")
        change()
        assertEquals("Please enter a password", error(R.id.passwordInputLayout))
        field(R.id.password, "better2")
        field(R.id.confirmPassword, "better3")
        change()
        assertEquals("Please confirm the password", error(R.id.confirmPasswordInputLayout))
        field(R.id.confirmPassword, "better2")
        change()
        assertEquals("Current password is invalid", error(R.id.currentPasswordInputLayout))
        // A wrong current password keeps the dialog open, so the user can try again.
        assertTrue(dialog.isShowing)
        field(R.id.currentPassword, "secret1")
        change()
        waitFor("the dialog to close") { !dialog.isShowing }
        assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast())
        FirebaseAuth.getInstance().signOut()
        // Signing in with the new password shows that the change reached the account and not only
        // the toast.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(user.email!!, "better2").isSuccessful)
    }

    @Test
    fun deleteAccountAsksForThePasswordThenDeletesAndReturnsToIntro() {
        val user = signedInUser("Ada Lovelace", password = "secret1")
        val room = newRoom(user.uid, "Doomed Room")
        val main = launch<MainActivity>().get().settings()
        main.clickText(main.getString(R.string.delete_account))
        // The first dialog only confirms the intent; its positive button opens a second dialog
        // that shows the email and asks for the password.
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick()
        settle(100)
        val view = latestDialog().customView!!
        assertTrue(view.texts().contains(user.email!!))
        view.findViewById<android.widget.TextView>(R.id.currentPassword).text = "nope"
        view.findViewById<View>(R.id.authBtn).performClick()
        waitFor("the password error") {
            view.findViewById<TextInputLayout>(R.id.currentPasswordInputLayout).errorText() == "Current password is invalid"
        }
        view.findViewById<android.widget.TextView>(R.id.currentPassword).text = "secret1"
        view.findViewById<View>(R.id.authBtn).performClick()
        // After deletion the app finishes and starts the intro with FLAG_ACTIVITY_CLEAR_TASK, the
        // Firebase user is gone, and the old password no longer signs in.
        waitFor("the intro screen") { main.isFinishing }
        val intro = shadowOf(main).nextStartedActivity
        assertEquals(IntroActivity::class.java.name, intro.component?.className)
        assertTrue(intro.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(user.email!!, "secret1").isSuccessful)
        // The server state holds the room members keyed by room id, and the deleted user's uid
        // must leave Doomed Room's list.
        waitFor("the server told") { !serverState().getJSONObject("members").getJSONArray(room.id).toString().contains(user.uid) }
    }

    @Test
    fun logOutAsksThenSignsOutToIntro() {
        signedInUser("Ada Lovelace")
        val main = launch<MainActivity>().get().settings()
        main.clickText(main.getString(R.string.logout))
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick()
        waitFor("the intro screen") { main.isFinishing }
        assertEquals(IntroActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertNull(FirebaseAuth.getInstance().currentUser)
        // another account signs in: the app's socket now speaks for it
        closeActivities()
        val grace = signedInUser("Grace Hopper")
        val room = newRoom(grace.uid, "Grace Room")
        val next = launch<MainActivity>().get()
        // Bob joins Grace's room on his own connection and posts there; the alert on the new
        // screen shows the app's socket now acts for Grace.
        val bob = otherMember("u-bob", "Bob")
        bob.say(room.id!!, room.name!!, "u-bob", "Bob", "Hello Grace")
        waitFor("the alert for Grace") { next.shows("Bob: Hello Grace") }
        bob.close()
    }

    @Test
    fun settingsRowsOpenWhatTheyName() {
        signedInUser("Ada Lovelace")
        val main = launch<MainActivity>().get().settings()
        val app = shadowOf(main)
        main.clickText(main.getString(R.string.send_feedback))
        assertEquals(SendFeedbackActivity::class.java.name, app.nextStartedActivity.component?.className)
        main.clickText(main.getString(R.string.faq))
        assertEquals(QAActivity::class.java.name, app.nextStartedActivity.component?.className)
        main.clickText(main.getString(R.string.terms_and_conditions))
        // The terms intent is launched as a real activity to check its title and the URL its
        // WebView loaded; the GDPR row is checked only by its URL extra.
        val terms = launch<WebViewActivity>(app.nextStartedActivity).get()
        assertEquals("Terms and conditions", terms.supportActionBar?.title)
        assertEquals(Constants.URL.TERMS_AND_CONDITIONS_URL, shadowOf(terms.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        main.clickText(main.getString(R.string.gdpr))
        assertEquals(Constants.URL.GDPR_URL, app.nextStartedActivity.getStringExtra(Constants.PARAMS.URL))
        main.clickText(main.getString(R.string.share_app))
        val share = app.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text must contain the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.weldato.salve"))
        // Every row started another activity, and the settings fragment is still in place
        // afterwards.
        assertTrue(main.supportFragmentManager.fragments.any { it is SettingsFragment })
    }
}
