/*
 * Covers four flows, each test signing in through signedInUser and closing all activities
 * afterwards: the feedback form's filled-in fields, its checks on the form and on the server, and
 * the record that reaches the server; the numbered FAQ whose answers open one at a time; the
 * RateThisApp dialog's launch and day limits; and clearing stored chat history along with the
 * save-history flag. Results are read back through serverState() on the server side and through
 * the Room DAOs locally.
 */
package com.weldato.salve

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.kobakei.ratethisapp.RateThisApp
import com.weldato.salve.managers.ChatManager
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.room.entities.Message
import com.weldato.salve.room.entities.Settings
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import com.weldato.salve.ui.feedback.SendFeedbackActivity
import com.weldato.salve.ui.main.MainActivity
import com.weldato.salve.ui.qa.QAActivity
import com.weldato.salve.ui.settings.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Send feedback, FAQ, rate dialog, clear history and the save-history flag. */
@RunWith(RobolectricTestRunner::class)
class FeedbackFaqRateHistoryTest {

    /**
     * Closing every activity after each test keeps screens from one test out of the next.
     */
    @After
    fun close() = closeActivities()

    @Test
    fun feedbackIsFilledInCheckedAndSent() {
        val user = signedInUser()
        // the running build's version, here one after the manifest's 11
        shadowOf(Salve.instance.packageManager).getInternalMutablePackageInfo(Salve.instance.packageName).versionCode = 12
        val form = launch<SendFeedbackActivity>().get()
        waitFor("the filled-in form") { form.shows(user.email!!) }
        assertTrue(form.shows("12") && form.shows("${Build.MANUFACTURER} ${Build.MODEL}") && form.shows(Build.VERSION.RELEASE))
        // An empty message is refused by the form itself, while three spaces pass the form and are
        // refused by the server with a different text.
        form.clickText("Send")
        waitFor("the error") { form.shows("Please enter your message") }
        form.type(R.id.message, "   ")
        form.clickText("Send")
        waitFor("the server's refusal") { form.shows("Please write a message") }
        form.type(R.id.message, "Lovely app")
        form.clickText("Send")
        waitFor("the screen to close") { form.isFinishing }
        assertEquals(form.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast())
        val feedback = serverState().getJSONArray("feedback")
        // Exactly one feedback record must belong to this user's uid, and it carries the message
        // and the version set above.
        val sent = (0 until feedback.length()).map { feedback.getJSONObject(it) }.single { it.getString("id_user") == user.uid }
        assertEquals("Lovely app", sent.getString("message"))
        assertEquals("12", sent.getString("app_version"))
    }

    @Test
    fun faqListsNumberedQuestionsAndOpensOneAnswerAtATime() {
        signedInUser()
        val faq = launch<QAActivity>().get()
        val list = faq.findViewById<RecyclerView>(R.id.recylerView)
        // Four questions; each row shows its number and its question as separate texts.
        waitFor("the questions") { list.childCount == 4 }
        assertEquals(listOf("1.", "What is a chat room?"), list.getChildAt(0).texts())
        fun answer(row: Int) = list.getChildAt(row).findViewById<View>(R.id.answer).visibility
        faq.clickText("What is a chat room?")
        settle(100)
        assertEquals(View.VISIBLE, answer(0))
        faq.clickText("How do I create a room?")
        settle(100)
        // Opening the second question collapses the first, so at most one answer is visible at a
        // time.
        assertEquals(View.GONE to View.VISIBLE, answer(0) to answer(1))
        assertTrue(faq.shows("Tap the + button on Home"))
    }

    @Test
    fun rateDialogShowsOnTheFifthLaunchAfterThreeDays() {
        signedInUser()
        val prefs = Salve.instance.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE)
        fun launchMain(): AlertDialog? {
            ShadowDialog.reset()
            launch<MainActivity>()
            return ShadowDialog.getLatestDialog() as? AlertDialog
        }
        // The first four launches stay below the launch count, so none shows the dialog.
        repeat(4) { assertNull(launchMain()) }
        assertNull(launchMain()) // the fifth launch, but on the day of the first
        // The install date is moved back three days plus one second, 259,201,000 ms, so the fifth
        // launch passes both limits.
        prefs.edit().putLong(RateThisApp.KEY_INSTALL_DATE, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 1000).apply()
        val dialog = launchMain()!!
        val window = dialog.window!!.decorView
        assertTrue(window.texts().containsAll(listOf("Enjoying Salve?", "If you like Salve, please take a moment to rate it.")))
        assertTrue(window.texts().map { it.lowercase() }.containsAll(listOf("rate now", "no, thanks", "later")))
        // After the negative button is pressed, the next launch must not show the dialog again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle(100)
        assertNull(launchMain())
    }

    @Test
    fun clearingHistoryAndTheSaveHistoryFlag() {
        val user = signedInUser()
        database().settingsDao().insert(Settings(null, user.uid, true, true, true, true))
        database().messageDao().insert(Message(null, "m1", "r1", "Room", "old news", 1L, "u-bob", "Bob", null, true))
        val main = launch<MainActivity>().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.actionSettings
        settle(300)
        // The view model's methods are called directly, leaving out the confirmation dialog in
        // front of them.
        val settings = main.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().viewModel
        settings.onConfirmClearChatHistory()
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Chat history cleared successfully." }
        assertTrue(database().messageDao().roomChatHistory("r1").blockingGet().isEmpty())
        // Turning the flag off must reach the stored settings row for this user.
        settings.changeSaveHistory(false)
        waitFor("the flag saved") { !database().settingsDao().getSettings(user.uid).blockingGet().save_chat_history }

        // a room's messages are cleared and its history comes again from the server
        val room = newRoom("u-bob", "Reload Room")
        val bob = otherMember("u-bob", "Bob")
        bob.say(room.id!!, room.name!!, "u-bob", "Bob", "from the server")
        settle(200)
        // A message that exists only locally, so the test can tell local history from the
        // server's.
        database().messageDao().insert(Message(null, "m2", room.id, room.name, "only here", 1L, "u-bob", "Bob", null, true))
        val chat = launch<ChatRoomActivity>(Intent().putExtras(Bundle().apply { putSerializable("room", room) })).get()
        waitFor("the local history") { chat.shows("only here") }
        // Publishing the room on ChatManager's clearChatRoomSubject makes the open chat screen
        // drop its local messages and load the room again from the server; afterwards the database
        // holds only the server's message.
        ChatManager.clearChatRoomSubject.onNext(room)
        waitFor("the server's history") { chat.shows("from the server") && !chat.shows("only here") }
        assertEquals(listOf("from the server"), database().messageDao().roomChatHistory(room.id).blockingGet().map { it.text })
        assertFalse(FirebaseAuth.getInstance().currentUser == null)
        bob.close()
    }
}
