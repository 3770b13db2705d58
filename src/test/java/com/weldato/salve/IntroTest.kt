/*
 * Checks where the launcher screen sends the user. Signed out, it offers sign up and log in and
 * stays open until a later resume finds a signed-in user; signed in, it starts the main screen and
 * finishes. An invite link carrying both room id and name also opens that room over the main
 * screen, while a link with only the id opens the main screen alone. Started activities are read
 * through Robolectric's shadow, one per call to nextStartedActivity.
 */
package com.weldato.salve

import android.content.Intent
import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import com.weldato.salve.ui.intro.IntroActivity
import com.weldato.salve.ui.login.LoginActivity
import com.weldato.salve.ui.main.MainActivity
import com.weldato.salve.ui.register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Start and deep link. */
@RunWith(RobolectricTestRunner::class)
class IntroTest {

    @Test
    fun signedOutShowsIntroWhoseButtonsOpenSignUpAndLogInThenMainOnce() {
        // Signing out first makes the intro show its buttons instead of forwarding.
        FirebaseAuth.getInstance().signOut()
        val intro = launch<IntroActivity>()
        val activity = intro.get()
        val app = shadowOf(activity)
        assertTrue(activity.shows("Sign up") && activity.shows("Log in"))
        activity.clickText("Sign up")
        assertEquals(RegisterActivity::class.java.name, app.nextStartedActivity.component?.className)
        activity.clickText("Log in")
        val logIn = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, logIn.component?.className)
        // Both buttons only start other screens; the intro itself must stay open.
        assertTrue(!activity.isFinishing)

        // the intro comes back once the Log in screen has signed the user in
        intro.pause().stop()
        // The account is created and then signed out, so the Log in screen has to sign it in with
        // the password typed below.
        val user = signedInUser()
        FirebaseAuth.getInstance().signOut()
        val login = launch<LoginActivity>(logIn).get()
        login.type(R.id.email, user.email!!)
        login.type(R.id.password, "secret1")
        login.clickText("Log in")
        waitFor("the Log in screen to close") { login.isFinishing }
        // Resuming the intro after sign-in must start the main screen exactly once; the null that
        // follows shows no second start was recorded.
        intro.restart().resume()
        waitFor("main screen") { activity.isFinishing }
        settle(200)
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component?.className)
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun signedInOpensMainAndFinishesIntro() {
        signedInUser()
        val activity = launch<IntroActivity>().get()
        waitFor("main screen") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun inviteLinkOpensTheRoomOverMain() {
        signedInUser()
        // The link is cut from the invite text resource after its ": " separator, so the test
        // follows the same format as the invite share text.
        val link = Salve.instance.getString(R.string.invite_deep_link, "r42", "Book%20Club", "Book Club").substringAfter(": ")
        val activity = launch<IntroActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get()
        waitFor("the room") { activity.isFinishing }
        // started last, so on top, and reported first
        val app = shadowOf(activity)
        val room = app.nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, room.component?.className)
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component?.className)
        val chatRoom = room.getSerializableExtra("room") as ChatRoom
        assertEquals("r42" to "Book Club", chatRoom.id to chatRoom.name)
    }

    @Test
    fun shortLinkOpensMainOnly() {
        signedInUser()
        // A link with a room id but no room name opens only the main screen.
        val activity = launch<IntroActivity>(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.chatapp.example/room/r42"))).get()
        waitFor("main screen") { activity.isFinishing }
        val app = shadowOf(activity)
        assertEquals(MainActivity::class.java.name, app.nextStartedActivity.component?.className)
        assertNull(app.nextStartedActivity)
    }
}
