/*
 * Checks what happens to an incoming chat message depending on what is on screen: on the main
 * screen it becomes a tappable alert and is stored unread, with no screen started it becomes a
 * notification unless the user's settings turn chat notifications off. Pushes go through
 * MyFirebaseMessagingService the way the host calls it, on a worker thread, and the last test
 * checks that new tokens reach the server both from the service and from the main screen.
 * openedRoom taps the first notification and reads the room the chat screen receives.
 */
package com.weldato.salve

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.room.entities.Settings
import com.weldato.salve.services.MyFirebaseMessagingService
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import com.weldato.salve.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** Incoming message on the main screen, push message and token, token on Home. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest : SignedInTest() {

    /**
     * Reads every posted notification through Robolectric's shadow of the system
     * NotificationManager.
     */
    private fun notifications() =
        shadowOf(Salve.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Stores a settings row for the user whose first flag is false, the state the tests below
     * treat as chat notifications turned off.
     */
    private fun chatNotificationsOff() =
        database().settingsDao().insert(Settings(null, user.uid, false, true, true, true))

    private fun stored(roomId: String?) = database().messageDao().roomChatHistory(roomId).blockingGet()

    @Test
    fun messageOnTheMainScreenAlertsOpensAndIsStoredUnread() {
        val room = newRoom(user.uid, "Alert Room")
        val main = launch<MainActivity>().get()
        val bob = otherMember("u-bob", "Bob")
        bob.say(room.id!!, room.name!!, "u-bob", "Bob", "Look up!")
        waitFor("the alert") { main.shows("Bob: Look up!") }
        assertTrue(main.shows("Alert Room"))
        // Received on the main screen, the message is stored but left unread, and no notification
        // is posted.
        waitFor("the message stored") { stored(room.id).any { it.text == "Look up!" && !it.read } }
        assertTrue(notifications().isEmpty())
        main.clickText("Bob: Look up!")
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ChatRoomActivity::class.java.name, opened.component?.className)
        assertEquals(room.id, (opened.getSerializableExtra("room") as ChatRoom).id)
        bob.close()
    }

    @Test
    fun messageWithNoActivityStartedNotifiesUnlessTurnedOff() {
        val room = newRoom(user.uid, "Night Room")
        val controller = launch<MainActivity>()
        // Pausing and stopping the main screen leaves no screen in the foreground, so messages
        // must come as notifications.
        controller.pause().stop()
        val bob = otherMember("u-bob", "Bob")
        bob.say(room.id!!, room.name!!, "u-bob", "Bob", "Still up?")
        waitFor("the notification") { notifications().size == 1 }
        assertEquals("Still up?", shadowOf(notifications()[0]).contentText)
        assertEquals(room.id, openedRoom())
        // a later message for another room: its notification opens that room
        val later = newRoom(user.uid, "Dawn Room")
        bob.say(later.id!!, later.name!!, "u-bob", "Bob", "Sunrise soon")
        // Only the first notification is read, so the check holds whether the second message
        // replaced the first or was added next to it.
        waitFor("the second notification") { shadowOf(notifications()[0]).contentText == "Sunrise soon" }
        assertEquals(later.id, openedRoom())
        bob.close()
    }

    @Test
    fun messageWithNoActivityStartedAndNotificationsOffPostsNone() {
        chatNotificationsOff()
        val room = newRoom(user.uid, "Silent Room")
        val controller = launch<MainActivity>()
        settle(300)
        controller.pause().stop()
        val bob = otherMember("u-bob", "Bob")
        bob.say(room.id!!, room.name!!, "u-bob", "Bob", "Psst")
        waitFor("the message stored") { stored(room.id).isNotEmpty() }
        settle(300)
        assertTrue(notifications().isEmpty())
        bob.close()
    }

    /** Taps the notification and answers the room that the chat screen is opened with. */
    private fun openedRoom(): String? {
        // Sending the content intent records the started activities on the application's shadow;
        // any that is not the chat screen, such as a main screen started with it, is skipped.
        notifications()[0].contentIntent.send()
        val app = shadowOf(Salve.instance)
        var started = app.nextStartedActivity
        while (started != null && started.component?.className != ChatRoomActivity::class.java.name) started = app.nextStartedActivity
        return (started?.getSerializableExtra("room") as ChatRoom?)?.id
    }

    /**
     * Builds a chat push with every field a chat message carries; the defaults give one sample
     * room.
     */
    private fun push(text: String = "Pushed hello", roomId: String = "r-push", roomName: String = "Push Room") = RemoteMessage(
        mapOf("id" to "p1", "message" to text, "user_id" to "u-bob", "user_name" to "Bob", "room_id" to roomId, "room_name" to roomName))

    /** As the host calls the service: on a worker thread of its own, stopping the service once it returns. */
    private fun hostCalls(call: MyFirebaseMessagingService.() -> Unit) {
        // The service is created on the test thread, called on its own thread that the test joins,
        // and destroyed only after the call returns.
        val controller = Robolectric.buildService(MyFirebaseMessagingService::class.java).create()
        thread { controller.get().call() }.join()
        controller.destroy()
    }

    private fun deliver(message: RemoteMessage) = hostCalls { onMessageReceived(message) }

    @Test
    fun pushMessageIsStoredAndNotifiesWhetherOrNotSettingsCanBeRead() {
        // a push that is not a chat message is neither stored nor shown
        deliver(RemoteMessage(mapOf("id" to "promo-1", "message" to "Try our new stickers")))
        settle(300)
        assertTrue(notifications().isEmpty())
        assertTrue(runCatching { database().messageDao().getMessageById("promo-1").blockingGet() }.isFailure)
        // no settings row for the user: notify
        deliver(push())
        // With no settings row for the user, the service still notifies, titled with the sender's
        // name.
        waitFor("the notification") { notifications().size == 1 }
        assertEquals("Bob", shadowOf(notifications()[0]).contentTitle)
        assertEquals(listOf("Pushed hello"), stored("r-push").map { it.text })
        // A pushed message is stored unread.
        assertFalse(stored("r-push")[0].read)
        assertEquals("r-push", openedRoom())
        deliver(push("Seeds are in", "r-seeds", "Seed Library"))
        waitFor("the second notification") { shadowOf(notifications()[0]).contentText == "Seeds are in" }
        assertEquals("r-seeds", openedRoom())
    }

    @Test
    fun pushMessageIsStoredWithoutNotificationWhenTurnedOff() {
        chatNotificationsOff()
        deliver(push())
        waitFor("the message stored") { stored("r-push").isNotEmpty() }
        settle(300)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun newTokensReachTheServerFromTheServiceAndFromHome() {
        hostCalls { onNewToken("token-from-push") }
        // The server keeps tokens under the user's uid; an absent entry reads as an empty string,
        // so the wait simply keeps polling.
        fun tokens() = serverState().getJSONObject("tokens").optJSONArray(user.uid)?.toString() ?: ""
        waitFor("the pushed token") { tokens().contains("token-from-push") }

        launch<MainActivity>()
        // The main screen must send the token from FirebaseInstanceId, separately from the one
        // handed to the service.
        val instanceToken = FirebaseInstanceId.getInstance().instanceId.result!!.token
        waitFor("the instance token") { tokens().contains(instanceToken) }
    }
}
