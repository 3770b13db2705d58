/*
 * Exercises one end-to-end chat flow against the chat server. The app's REST client creates a room
 * and finds it by owner and by coordinates. A second socket.io connection joins the room, and the
 * app's SocketManager sends a message, which the other member receives and the room history
 * returns. The REST client comes from a fresh SendFeedbackViewModel, and a listener on
 * SocketManager checks that the sender hears nothing back. A feedback body with an empty message
 * ends the test and must come back with its error flag set.
 */
package com.weldato.salve

import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.CreateRoomBody
import com.weldato.salve.models.SendFeedbackBody
import com.weldato.salve.socket.SocketManager
import com.weldato.salve.socket.SocketManagerListener
import com.weldato.salve.ui.feedback.SendFeedbackViewModel
import io.socket.client.IO
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** The app's Restapi and SocketManager against the chat server replacement. */
@RunWith(RobolectricTestRunner::class)
class ServerTest {

    @Test
    fun roomMessageAndFeedbackRoundTrip() {
        val user = signedInUser("Ada Lovelace")
        val restapi = SendFeedbackViewModel().restapi
        val room = restapi.saveChatRoom(CreateRoomBody(user.uid, "Harbour", "Boats", false, false, null, 44.4, 8.9))
            .blockingFirst().room!!
        assertTrue(restapi.getMyActiveRooms(user.uid).blockingFirst().any { it.id == room.id })
        assertTrue(restapi.getNearbyRooms(44.401, 8.901).blockingFirst().any { it.id == room.id })
        // A point about a degree of latitude north of the room must not list it, so the nearby
        // search filters by distance and not just returns every room.
        assertTrue(restapi.getNearbyRooms(45.4, 9.2).blockingFirst().none { it.id == room.id })

        // another member, on a connection of their own
        val received = CopyOnWriteArrayList<JSONObject>()
        // Bob's id and display name travel in the connection query, and he enters the room by
        // emitting joinRoom with the same id.
        val other = IO.socket(Constants.SERVER_PROD.endpoint, IO.Options().apply { query = "id=u-bob&display_name=Bob" })
        other.on("messageReceived") { received.add(it[0] as JSONObject) }
        other.connect()
        waitFor("the other connection") { other.connected() }
        other.emit("joinRoom", JSONObject().put("user_id", "u-bob").put("room_id", room.id).put("user_name", "Bob"))

        val echoed = CopyOnWriteArrayList<ChatMessage>()
        SocketManager.addListener(object : SocketManagerListener {
            override fun socketOnMessageReceived(message: ChatMessage?) {
                message?.let { echoed.add(it) }
            }
        })
        // Gives the join and the listener registration half a second to take effect before the
        // message goes out, so Bob is already in the room.
        settle(500)
        SocketManager.emit(Constants.SocketConstants.SEND_MESSAGE, JSONObject().put("id", "m1").put("user_id", user.uid)
            .put("room_id", room.id).put("room_name", room.name).put("user_name", "Ada Lovelace").put("message", "Ahoy"))
        waitFor("the message at the other member") { received.isNotEmpty() }
        assertEquals("Ahoy" to "Ada Lovelace", received[0].getString("message") to received[0].getString("user_name"))
        assertEquals(listOf("Ahoy"), restapi.getChatRoomHistory(room.id).blockingFirst().map { it.message })
        // The sender's own listener heard nothing, so the test expects the server to relay a
        // message to the other members only.
        assertTrue(echoed.isEmpty())
        other.close()

        val refused = restapi.sendFeedback(SendFeedbackBody().apply { message = "" }).blockingFirst()
        assertTrue(refused.error)
    }
}
