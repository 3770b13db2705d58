package com.weldato.salve

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.URL
import java.time.Duration
import java.util.UUID
import javax.net.ssl.HttpsURLConnection

/** Runs the main looper until the condition holds, while the app's io threads do their work. */
fun waitFor(what: String = "condition", timeoutMs: Long = 10000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Lets pending background work and main-thread posts finish when nothing visible is awaited. */
fun settle(ms: Long = 300) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

fun uniqueEmail(prefix: String = "user") = "$prefix-${UUID.randomUUID().toString().take(8)}@example.com"

/** An account made and signed in through the Firebase stand-in, as a previous sign-up would have. */
fun signedInUser(name: String = "Ada Lovelace", email: String = uniqueEmail(), password: String = "secret1") =
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).result!!.user.also {
        it.updateProfile(com.google.firebase.auth.UserProfileChangeRequest.Builder().setDisplayName(name).build())
    }

val launched = ArrayList<ActivityController<*>>()

var hostedApp: Salve? = null

/** What a device does for the app at start and Robolectric does not: create the manifest's providers. */
fun host() {
    if (hostedApp === Salve.instance) return
    Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
    hostedApp = Salve.instance
}

inline fun <reified A : Activity> launch(intent: Intent? = null): ActivityController<A> {
    host()
    val controller = if (intent == null) Robolectric.buildActivity(A::class.java) else Robolectric.buildActivity(A::class.java, intent)
    return controller.setup().also { launched.add(it); settle(100) }
}

/** Closes what a test opened, so its screens stop listening to the app's socket. */
fun closeActivities() {
    launched.forEach { runCatching { it.pause().stop().destroy() } }
    launched.clear()
}

fun View.texts(): List<String> = when (this) {
    is TextView -> if (isShown) listOf(text.toString()) else emptyList()
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

fun Activity.texts() = window.decorView.texts()

fun Activity.shows(text: String) = texts().any { it.contains(text) }

fun View.findByText(text: String): View? = when {
    this is TextView && isShown && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findByText(text) }.firstOrNull()
    else -> null
}

fun Activity.clickText(text: String) {
    val view = window.decorView.findByText(text) ?: fail("no \"$text\" on screen: ${texts()}") as Nothing
    // the listener may sit on the row around the text
    var target: View? = view
    while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
    (target ?: view).performClick()
}

/** What the chat server replacement holds (GET /test/state). */
fun serverState(): JSONObject {
    val connection = URL(Constants.SERVER_PROD.endpoint + "test/state").openConnection() as HttpsURLConnection
    return JSONObject(connection.inputStream.bufferedReader().readText())
}

private var testDatabase: Pair<Salve, com.weldato.salve.room.AppDatabase>? = null

/** A second connection to the app's database file, to read what the app stored. */
fun database(): com.weldato.salve.room.AppDatabase {
    testDatabase?.let { (app, db) -> if (app === Salve.instance) return db else db.close() }
    return androidx.room.Room.databaseBuilder(Salve.instance, com.weldato.salve.room.AppDatabase::class.java, "salve-db")
        .allowMainThreadQueries().build().also { testDatabase = Salve.instance to it }
}

fun com.google.android.material.textfield.TextInputLayout.errorText() = error?.toString()

fun Activity.type(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

/** Another chat member on a socket.io connection of their own, as their phone would connect. */
fun otherMember(id: String, name: String): io.socket.client.Socket {
    val socket = io.socket.client.IO.socket(Constants.SERVER_PROD.endpoint,
        io.socket.client.IO.Options().apply { query = "id=$id&display_name=$name" })
    socket.connect()
    waitFor("$name's connection") { socket.connected() }
    return socket
}

fun restapi() = com.weldato.salve.ui.feedback.SendFeedbackViewModel().restapi

fun newRoom(owner: String, name: String, private: Boolean = false, password: String? = null, lat: Double? = null, lng: Double? = null) =
    restapi().saveChatRoom(com.weldato.salve.models.CreateRoomBody(owner, name, "About $name", private, false, password, lat, lng))
        .blockingFirst().room!!

fun io.socket.client.Socket.say(roomId: String, roomName: String, userId: String, userName: String, text: String) {
    emit("joinRoom", JSONObject().put("user_id", userId).put("room_id", roomId).put("user_name", userName))
    emit("newMessage", JSONObject().put("id", UUID.randomUUID().toString()).put("user_id", userId).put("room_id", roomId)
        .put("room_name", roomName).put("user_name", userName).put("message", text))
}

fun androidx.recyclerview.widget.RecyclerView.rowTexts(): List<List<String>> =
    (0 until childCount).map { getChildAt(it).texts() }

fun latestDialog(): com.afollestad.materialdialogs.MaterialDialog =
    org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog

/** The one user of a test class's app process (each test class has a process of its own): the app's
 * socket keeps the user it first saw. */
val processUser by lazy { signedInUser("Ada Lovelace", uniqueEmail("ada"), "secret1") }

abstract class SignedInTest {
    val user get() = processUser

    @org.junit.Before
    fun signIn() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(processUser.email!!, "secret1")
    }

    @org.junit.After
    fun close() = closeActivities()
}
