/*
 * Exercises the chat room screen end to end: the signed-in user opens ChatRoomActivity with a
 * ChatRoom passed as the Serializable "room" extra, while another member's client from otherMember
 * posts messages, emits typing and join events, and records what it receives. Small helpers read
 * the screen's rows as one flat list of texts, type and submit through the MessageInput, and block
 * on the room's stored messages in the local database. Each test can then compare the screen, the
 * database and serverState() side by side. The tests cover history order, sending, typing, alerts
 * for other rooms, marking messages read, leaving, the invite text and the members screen.
 */
package com.weldato.salve

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.amulyakhare.textdrawable.TextDrawable
import com.stfalcon.chatkit.messages.MessageInput
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.room.entities.Message
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import com.weldato.salve.ui.chatroom.MembersActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList
import com.weldato.salve.room.entities.ChatRoom as StoredRoom

/** Chat in a room, leave, invite, members. */
@RunWith(RobolectricTestRunner::class)
class ChatRoomTest : SignedInTest() {

    /**
     * Returns the controller rather than the activity, so a test can recreate the screen; the room
     * travels under the key "room", the same key the tests read back from intents the screens
     * start.
     */
    private fun opening(room: ChatRoom) = launch<ChatRoomActivity>(Intent().putExtras(Bundle().apply { putSerializable("room", room) }))

    private fun open(room: ChatRoom) = opening(room).get()

    /**
     * Flattens the texts of all rows into one list, so a sender's name and a message body are
     * separate entries; a check for someone else's message therefore looks for both the name and
     * the text.
     */
    private fun ChatRoomActivity.messages() = findViewById<RecyclerView>(R.id.messages).rowTexts().flatten()

    private fun ChatRoomActivity.send(text: String) {
        val input = findViewById<MessageInput>(R.id.input)
        // The text is set and the input's own button is clicked, as a user would submit it; the
        // settle afterwards lets the assertions that follow see the sent message.
        input.inputEditText.setText(text)
        input.button.performClick()
        settle(100)
    }

    /**
     * Blocks on the DAO query for one room's messages; the tests call it inside waitFor because
     * the rows are written some time after the screen shows them.
     */
    private fun stored(roomId: String?) = database().messageDao().roomChatHistory(roomId).blockingGet()

    @Test
    fun chatJoinsLoadsHistorySendsReceivesAndShowsTyping() {
        // Both rooms are owned by the other member; the second one is used later to check that its
        // messages arrive as an alert instead of in this room's list.
        val room = newRoom("u-bob", "Chess Club")
        val other = newRoom("u-bob", "Go Club")
        // A copy-on-write list because the socket callbacks add entries from another thread while
        // the test thread reads them with contains.
        val events = CopyOnWriteArrayList<String>()
        val bob = otherMember("u-bob", "Bob")
        // Each received event is recorded as its name, a colon and the payload's "message" field;
        // optString gives an empty string when the field is absent, so "receiveStartTyping:" means
        // a typing event with no message.
        listOf("messageReceived", "receiveStartTyping", "receiveStopTyping").forEach { event ->
            bob.on(event) { events.add(event + ":" + ((it[0] as JSONObject).optString("message"))) }
        }
        // Six messages are posted before the user opens the room, so the screen can only get them
        // from the server's history.
        val history = listOf("Welcome, all", "Heron at the weir", "Two kingfishers", "Owl box occupied", "Rain by four", "Meet at the gate")
        history.forEach { bob.say(room.id!!, room.name!!, "u-bob", "Bob", it) }
        settle(200)

        val first = open(room)
        // Waiting for the last posted message shows the history has arrived before anything is
        // compared.
        waitFor("the server's history, newest at the bottom") { first.messages().contains("Meet at the gate") }
        // Only the history entries are kept, in the order shown, so the second opening can be
        // compared with whatever the first one displayed rather than with all six.
        val shown = first.messages().filter { it in history }
        // Opening the room registers the user on the server: the members map under this room id
        // must now contain the user's uid.
        assertTrue(serverState().getJSONObject("members").getJSONArray(room.id).toString().contains(user.uid))
        waitFor("the history stored") { stored(room.id).size == history.size }
        // opened again, the room shows its stored history in the same order
        closeActivities()
        val activity = open(room)
        // Waits until the reopened screen shows as many history entries as the first time, then
        // checks that they appear in the same order.
        waitFor("the stored history") { activity.messages().count { it in history } == shown.size }
        assertEquals(shown, activity.messages().filter { it in history })

        // Sending must show the message at once, clear the input, deliver it to the other member,
        // store it already marked read, and emit start and stop typing events with no message.
        activity.send("Hi Bob")
        assertTrue(activity.messages().contains("Hi Bob"))
        assertTrue(activity.findViewById<MessageInput>(R.id.input).inputEditText.text.isEmpty())
        waitFor("Bob to get it") { events.contains("messageReceived:Hi Bob") }
        assertTrue(stored(room.id).single { it.text == "Hi Bob" }.read)
        assertTrue(events.contains("receiveStartTyping:") && events.contains("receiveStopTyping:"))

        bob.say(room.id!!, room.name!!, "u-bob", "Bob", "Your move")
        // A received message shows the sender's name and its text as separate row entries.
        waitFor("Bob's message") { activity.messages().containsAll(listOf("Bob", "Your move")) }

        // The typing line is built from user_name; the matching stopTyping event must remove it
        // again.
        bob.emit("sendTyping", JSONObject().put("user_name", "Bob").put("user_id", "u-bob").put("room_id", room.id))
        waitFor("the typing line") { activity.shows("Bob is typing…") }
        bob.emit("stopTyping", JSONObject().put("user_name", "Bob").put("user_id", "u-bob").put("room_id", room.id))
        // A partial match on "is typing" checks that no typing line is left for anyone.
        waitFor("the typing line to go") { !activity.shows("is typing") }

        // a message for another of the user's rooms comes as an alert that opens that room
        bob.emit("joinRoom", JSONObject().put("user_id", user.uid).put("room_id", other.id).put("user_name", "Ada"))
        bob.say(other.id!!, other.name!!, "u-bob", "Bob", "Anyone for go?")
        waitFor("the alert") { activity.shows("Bob: Anyone for go?") }
        // The other room's message shows only as an alert line of the form "sender: text", never
        // in this room's list.
        assertFalse(activity.messages().contains("Anyone for go?"))
        activity.clickText("Bob: Anyone for go?")
        // Tapping the alert starts a chat screen whose "room" extra is the other room.
        val opened = shadowOf(activity).nextStartedActivity.getSerializableExtra("room") as ChatRoom
        assertEquals(other.id, opened.id)
        // The other member's client is closed at the end of each test that opens one.
        bob.close()
    }

    @Test
    fun typingLineHidesAfterFiveSecondsWithoutStop() {
        val room = newRoom("u-bob", "Quiet Room")
        val bob = otherMember("u-bob", "Bob")
        val activity = open(room)
        settle(300)
        // The other member joins before typing, so the typing event is for a member of the room.
        bob.emit("joinRoom", JSONObject().put("user_id", "u-bob").put("room_id", room.id).put("user_name", "Bob"))
        bob.emit("sendTyping", JSONObject().put("user_name", "Bob").put("user_id", "u-bob").put("room_id", room.id))
        waitFor("the typing line") { activity.shows("Bob is typing…") }
        // Still shown after four seconds and gone within three more: this bounds the hide delay
        // between about four and seven seconds, around the five seconds in the test's name.
        Thread.sleep(4000)
        settle(100)
        assertTrue(activity.shows("Bob is typing…"))
        waitFor("the typing line to time out", 3000) { !activity.shows("is typing") }
        bob.close()
    }

    @Test
    fun localHistoryShowsAndItsLastUnreadMessageIsMarkedRead() {
        val room = newRoom("u-bob", "Local Room")
        database().messageDao().apply {
            // Two stored messages, the older already read and the newer unread; opening the room
            // must leave every stored row read.
            insert(Message(null, "m1", room.id, room.name, "first", 1L, "u-bob", "Bob", null, true))
            insert(Message(null, "m2", room.id, room.name, "second", 2L, "u-bob", "Bob", null, false))
        }
        val controller = opening(room)
        waitFor("the stored messages") { controller.get().messages().containsAll(listOf("first", "second")) }
        waitFor("the unread message read") { stored(room.id).all { it.read } }
        // turned, the screen is made again and still shows the room
        controller.recreate()
        waitFor("the room after turning") { controller.get().messages().containsAll(listOf("first", "second")) }
    }

    @Test
    fun leaveAsksThenLeavesAndForgetsTheRoom() {
        val room = newRoom("u-bob", "Leaving Room")
        val activity = open(room)
        // blockingGet fails when no row matches, so runCatching's success means the screen has
        // stored the room locally.
        waitFor("the room stored") { runCatching { database().chatRoomDao().getChatRoom(room.id).blockingGet() }.isSuccess }
        // A stored message for the room, so the test can check that leaving also deletes it.
        database().messageDao().insert(Message(null, "m1", room.id, room.name, "bye", 1L, "u-bob", "Bob", null, true))

        shadowOf(activity).clickMenuItem(R.id.actionLeaveRoom)
        latestDialog().apply {
            // The confirmation dialog names the room; only the positive button goes on to leave.
            assertTrue(contentView!!.text.contains("Leaving Room"))
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        waitFor("the screen to close") { activity.isFinishing }
        // Leaving must finish the screen, delete the stored room and its messages, and remove the
        // user from the server's member list, each checked on its own.
        waitFor("the room forgotten") { runCatching { database().chatRoomDao().getChatRoom(room.id).blockingGet() }.isFailure }
        waitFor("its messages forgotten") { stored(room.id).isEmpty() }
        waitFor("the server to drop the membership") {
            !serverState().getJSONObject("members").getJSONArray(room.id).toString().contains(user.uid)
        }
    }

    @Test
    fun inviteSharesTheRoomsDeepLink() {
        // The room is built locally with id r7 and is not created on the server, since the invite
        // only needs its id and name.
        val room = ChatRoom("r7", name = "Book Club")
        val activity = open(room)
        shadowOf(activity).clickMenuItem(R.id.actionInvite)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text holds the room id and the room name, whose space is percent-encoded as
        // %20 in the link.
        assertEquals("Join Book Club on Salve: https://www.chatapp.example/room/r7/Book%20Club", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun membersListsTheServersMembersWithTheUsersChip() {
        val room = newRoom("u-bob", "Members Room")
        val bob = otherMember("u-bob", "Bob Marley")
        // Each of the two other members joins from their own client before the user opens the
        // room.
        bob.emit("joinRoom", JSONObject().put("user_id", "u-bob").put("room_id", room.id).put("user_name", "Bob Marley"))
        val grace = otherMember("u-grace", "Grace  Hopper")
        grace.emit("joinRoom", JSONObject().put("user_id", "u-grace").put("room_id", room.id).put("user_name", "Grace  Hopper"))
        val chat = open(room)
        settle(300)
        shadowOf(chat).clickMenuItem(R.id.actionShowMembers)
        val controller = launch<MembersActivity>(shadowOf(chat).nextStartedActivity)
        // Three rows: the signed-in user plus the two members who joined.
        waitFor("the members") { controller.get().findViewById<RecyclerView>(R.id.membersRecyclerView).childCount == 3 }
        // turned, the screen is made again and lists them again
        controller.recreate()
        val list = controller.get().findViewById<RecyclerView>(R.id.membersRecyclerView)
        waitFor("the members after turning") { list.childCount == 3 }
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Only the signed-in user's row shows the chip; other members' rows hide it with GONE
        // rather than INVISIBLE.
        val mine = rows.single { it.findViewById<TextView>(R.id.name).text == "Ada Lovelace" }
        val bobs = rows.single { it.findViewById<TextView>(R.id.name).text == "Bob Marley" }
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.chip).visibility)
        assertEquals(View.GONE, bobs.findViewById<View>(R.id.chip).visibility)
        // Avatars are TextDrawables of initials: a two-word name gives its two initials, and the
        // double space in the third name must still give exactly two letters.
        assertEquals("BM", (bobs.findViewById<ImageView>(R.id.avatar).drawable as TextDrawable).text)
        val graces = rows.single { it.findViewById<TextView>(R.id.name).text == "Grace  Hopper" }
        assertEquals("GH", (graces.findViewById<ImageView>(R.id.avatar).drawable as TextDrawable).text)
        bob.close()
        grace.close()

        // A room id the server does not know makes the members request fail, and the members
        // screen reports this in a toast containing the HTTP status 404.
        val unknown = Intent().putExtras(Bundle().apply { putSerializable("room", ChatRoom("no-such-room", name = "Gone")) })
        launch<MembersActivity>(unknown)
        waitFor("the failure toast") { ShadowToast.getTextOfLatestToast()?.contains("404") == true }
    }
}
