/*
 * Keeps one shared Socket.IO connection for the app and passes its events on to registered
 * listeners. The socket and its event handlers are set up once in the init block, and each handler
 * parses its JSON payload into a model before calling the matching method on every listener. The
 * connection follows the listener list: adding a listener connects if a user is signed in and the
 * socket is not connected, and removing the last listener disconnects. The query holding the
 * user's id and name is rebuilt just before each connect.
 */
package com.weldato.salve.socket

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.weldato.salve.Constants
import com.weldato.salve.models.Author
import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.Typing
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

object SocketManager {
    /**
     * Read at each use, so connect() and addListener() connect as whoever is signed in then.
     */
    private val user: FirebaseUser? get() = FirebaseAuth.getInstance().currentUser

    /**
     * The socket thread reads it while screens add and remove listeners on the main thread.
     */
    private var listeners = CopyOnWriteArrayList<SocketManagerListener>()

    private val options = IO.Options()

    private var socket: Socket? = null

    /**
     * This runs on the socket's thread. filterNotNull copies the current entries first, so a
     * listener added or removed during the loop does not disturb it.
     */
    private val onConnected = Emitter.Listener {
        for (listener in listeners.filterNotNull()) {
            listener.socketOnConnected()
        }
    }

    private val onDisconnected = Emitter.Listener {
        for (listener in listeners.filterNotNull()) {
            listener.socketOnDisconnected()
        }
    }

    /**
     * A failed connection attempt reaches listeners as a disconnect, so they cannot tell the two
     * apart.
     */
    private val onConnectionError = Emitter.Listener {
        for (listener in listeners.filterNotNull()) {
            listener.socketOnDisconnected()
        }
    }

    /**
     * The required keys are read with getString, which throws JSONException if any of them is
     * missing. Only user_profile is optional and becomes null when absent. The date is the arrival
     * time on this device, not a value from the payload.
     */
    private val onMessageReceived = Emitter.Listener { args ->
        val data = JSONObject(args[0].toString())
        val user_profile = if (data.has("user_profile")) data.getString("user_profile") else null

        val message = ChatMessage(
                data.getString("id"),
                data.getString("message"),
                Date(),
                Author(data.getString("user_id"), data.getString("user_name"), user_profile)
        )
        message.room_id = data.getString("room_id")
        message.room_name = data.getString("room_name")

        for (listener in listeners.filterNotNull()) {
            listener.socketOnMessageReceived(message)
        }
    }

    /**
     * Start and stop payloads use the same three keys. Only the listener method that gets called
     * differs.
     */
    private val onStartTypingReceived = Emitter.Listener { args ->
        val data = JSONObject(args[0].toString())

        val display_name = data.getString("user_name")
        val id = data.getString("user_id")
        val room_id = data.getString("room_id")

        val typing = Typing(display_name, id, room_id)

        for (listener in listeners.filterNotNull()) {
            listener.socketOnStartTyping(typing)
        }
    }

    private val onStopTypingReceived = Emitter.Listener { args ->
        val data = JSONObject(args[0].toString())

        val display_name = data.getString("user_name")
        val id = data.getString("user_id")
        val room_id = data.getString("room_id")

        val typing = Typing(display_name, id, room_id)

        for (listener in listeners.filterNotNull()) {
            listener.socketOnStopTyping(typing)
        }
    }

    init {
        // With no signed-in user both values format as the text null, but this object then never
        // connects the socket. connect() and addListener() set it again for the current user.
        options.query = query()

        // The endpoint comes from the salve.socket system property when it is set, and from the
        // built-in address otherwise.
        socket = IO.socket(System.getProperty("salve.socket") ?: "https://www.chatservice.example:8080", options)

        // Handlers are attached only here. Later connects and disconnects reuse this socket, so
        // the handlers are never registered twice.
        socket
                ?.on(Socket.EVENT_CONNECT, onConnected)
                ?.on(Socket.EVENT_DISCONNECT, onDisconnected)
                ?.on(Socket.EVENT_CONNECT_ERROR, onConnectionError)
                ?.on(Constants.SocketConstants.RECEIVE_START_TYPING, onStartTypingReceived)
                ?.on(Constants.SocketConstants.RECEIVE_STOP_TYPING, onStopTypingReceived)
                ?.on(Constants.SocketConstants.MESSAGE_RECEIVED, onMessageReceived)
    }

    /**
     * The name is encoded, so a reserved character such as & stays part of it.
     */
    private fun query() = String.format("id=%s&display_name=%s", user?.uid, URLEncoder.encode(user?.displayName.toString(), "UTF-8"))

    /**
     * Does nothing while no user is signed in.
     */
    fun connect() {
        if (user != null) {
            options.query = query()
            socket?.connect()
        }
    }

    /**
     * The connection state is not checked before emitting.
     */
    fun emit(eventName: String, obj: JSONObject) {
        socket?.emit(eventName, obj)
    }

    fun addListener(listener: SocketManagerListener) {
        listeners.add(listener)

        if (!listeners.isEmpty()) {
            if (socket != null && socket?.connected() == false && user != null) {
                options.query = query()
                socket?.connect()
            }
        }
    }

    /**
     * The socket disconnects only when the last listener leaves. A later addListener can reconnect
     * the same socket.
     */
    fun removeListener(listener: SocketManagerListener) {
        listeners.remove(listener)

        if (listeners.isEmpty()) {
            if (socket != null && socket?.connected() == true) {
                socket?.disconnect()
            }
        }
    }
}
