/*
 * Checks the four room lists on the main screen and room creation. Home lists stored rooms with
 * each one's last message, keeps rows up to date as messages arrive, and falls back to the
 * server's active rooms when none are stored; trending and nearby lists come from the server, and
 * a private room of another user asks for its password before opening. Creation asks for location,
 * centres the map on the device, checks the form field by field, and sends, stores and opens the
 * new room. The helpers switch tabs, read the room a tap opened, fake the device location and
 * answer the permission request the way the system would.
 */
package com.weldato.salve

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.amulyakhare.textdrawable.TextDrawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.room.entities.Message
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import com.weldato.salve.ui.creategroup.CreateGroupActivity
import com.weldato.salve.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.weldato.salve.room.entities.ChatRoom as StoredRoom

/** Home rooms, trending rooms, nearby rooms, create room. */
@RunWith(RobolectricTestRunner::class)
class RoomsTest : SignedInTest() {

    /**
     * The tabs appear to share this list in the tests below, so it is read again after each tab
     * switch.
     */
    private fun MainActivity.rooms() = findViewById<RecyclerView>(R.id.roomsRecyclerView)

    private fun MainActivity.tab(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        settle(100)
    }

    /**
     * Reads the next started activity and keeps its room only if it is the chat screen; anything
     * else gives null.
     */
    private fun MainActivity.openedRoom(): ChatRoom? =
        shadowOf(this).nextStartedActivity?.takeIf { it.component?.className == ChatRoomActivity::class.java.name }
            ?.getSerializableExtra("room") as ChatRoom?

    private fun message(roomId: String, text: String, read: Boolean = true) =
        Message(null, text, roomId, null, text, System.currentTimeMillis(), "u-bob", "Bob", null, read)

    @Test
    fun homeListsStoredRoomsNewestFirstWithLastMessagesAndOpensThem() {
        val newer = newRoom(user.uid, "New Room")
        database().apply {
            // Two stored rooms; the test expects the one also created on the server to be listed
            // first, and the other to show its stored message.
            chatRoomDao().insert(StoredRoom(null, "r-old", user.uid, "Old Room", "first", null, 0, null, 0))
            chatRoomDao().insert(StoredRoom(null, newer.id, user.uid, "New Room", "second", null, 0, null, 0))
            messageDao().insert(message("r-old", "hello there"))
        }
        val main = launch<MainActivity>().get()
        waitFor("the rooms") { main.rooms().childCount == 2 }
        val rows = main.rooms().rowTexts()
        assertEquals("New Room", rows[0][0])
        // A row's last message reads "sender: text".
        assertTrue(rows[1].contains("Bob: hello there"))

        // a new message in a room updates its row
        val bob = otherMember("u-bob", "Bob")
        bob.say(newer.id!!, "New Room", "u-bob", "Bob", "fresh news")
        // A new message in a listed room replaces that row's last message.
        waitFor("the new last message") { main.rooms().rowTexts()[0].contains("Bob: fresh news") }
        bob.close()

        main.clickText("Old Room")
        assertEquals("r-old", main.openedRoom()?.id)
    }

    @Test
    fun homeFetchesActiveRoomsFromTheServerWhenNoneAreStored() {
        val room = newRoom(user.uid, "Server Room")
        newRoom(user.uid, "Second  Room")
        val main = launch<MainActivity>().get()
        waitFor("the server's rooms") { main.shows("Server Room") && main.shows("Second  Room") }
        // Rooms fetched from the server are also stored locally under their ids.
        assertEquals(room.name, database().chatRoomDao().getChatRoom(room.id).blockingGet().name)
        // each stored room re-sends the list: rows already shown are kept, not doubled
        settle(300)
        val names = main.rooms().rowTexts().map { it[0] }
        // Comparing the names with their distinct list fails if any row appears twice.
        assertEquals(names.distinct(), names)
        val second = main.rooms().getChildAt(names.indexOf("Second  Room"))
        // The double space in "Second  Room" must still give exactly the two initials "SR".
        assertEquals("SR", (second.findViewById<ImageView>(R.id.roomPicture).drawable as TextDrawable).text)
    }

    @Test
    fun anotherUsersPrivateRoomAsksForItsPassword() {
        // A private room of another member, with its password stored in the row.
        database().chatRoomDao().insert(StoredRoom(null, "r-secret", "u-bob", "Secret Room", "shh", null, 1, "opensesame", 0))
        val main = launch<MainActivity>().get()
        waitFor("the room") { main.shows("Secret Room") }

        main.clickText("Secret Room")
        latestDialog().apply {
            inputEditText!!.setText("guess")
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        settle(100)
        // A wrong password shows the wrong-password toast and opens nothing.
        assertEquals(main.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast())
        assertNull(main.openedRoom())

        main.clickText("Secret Room")
        latestDialog().apply {
            inputEditText!!.setText("opensesame")
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        // The right password opens the room without a toast check, since the chat screen is
        // started.
        assertEquals("r-secret", main.openedRoom()?.id)
    }

    @Test
    fun trendingListsTheServersBusiestRoomsWithLastMessages() {
        val room = newRoom("u-bob", "Busy Room", private = true, password = "pw")
        val bob = otherMember("u-bob", "Bob")
        // busier than the rooms of other tests on the same server
        repeat(8) { bob.say(room.id!!, room.name!!, "u-bob", "Bob", "so busy $it") }
        settle(300)
        bob.close()
        // A locally stored message for the room, which the trending row must show instead of the
        // server's latest "so busy" message.
        database().messageDao().insert(message(room.id!!, "stored before"))

        val main = launch<MainActivity>().get()
        main.tab(R.id.actionTrendingRooms)
        waitFor("the trending room") { main.rooms().childCount > 0 && main.shows("Busy Room") }
        val row = main.rooms().rowTexts().first { "Busy Room" in it }
        assertTrue(row.contains("Bob: stored before"))
        // Trending rows show the trending image, unlike Home rows.
        assertEquals(View.VISIBLE, main.rooms().getChildAt(0).findViewById<View>(R.id.trendingImage).visibility)

        main.clickText("Busy Room")
        latestDialog().apply {
            // The room is private, so opening it from Trending also needs the password.
            inputEditText!!.setText("pw")
            getActionButton(DialogAction.POSITIVE).performClick()
        }
        assertEquals(room.id, main.openedRoom()?.id)
    }

    @Test
    fun nearbyAsksForLocationThenListsRoomsAroundTheDevice() {
        // The device is placed about 45 m north and 55 m east of the near room, while the far room
        // lies several hundred kilometres away, so only the near one may be listed.
        val near = newRoom("u-bob", "Pier Room", lat = 44.4056, lng = 8.9463)
        val far = newRoom("u-bob", "Far Room", lat = 41.9, lng = 12.5)
        val main = launch<MainActivity>().get()
        main.tab(R.id.actionNearbyRooms)
        // Until the permission is granted, the tab shows the prompt asking for location.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.layoutAskLocationPermission).visibility)

        // The location is set before granting, so a fix is ready once the screen asks for it.
        setDeviceLocation(44.4060, 8.9470)
        main.clickText(main.getString(R.string.give_location_permission))
        grantLocation(main)
        waitFor("the nearby rooms") { main.shows("Pier Room") }
        assertEquals(View.GONE, main.findViewById<View>(R.id.layoutAskLocationPermission).visibility)
        // After loading, both the prompt and the spinner are hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.spin_kit).visibility)
        assertTrue(!main.shows(far.name!!))
        main.clickText("Pier Room")
        assertEquals(near.id, main.openedRoom()?.id)
    }

    @Test
    fun createRoomChecksTheFormThenSendsStoresAndOpensTheRoom() {
        val main = launch<MainActivity>().get()
        main.findViewById<View>(R.id.floatingActionButton).performClick()
        // The button starts the create screen; it is launched separately below because Robolectric
        // only records the start.
        assertEquals(CreateGroupActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        setDeviceLocation(45.0703, 7.6869)
        val form = launch<CreateGroupActivity>().get()
        form.clickText(form.getString(R.string.give_location_permission))
        grantLocation(form)
        var map: GoogleMap? = null
        // The map is captured from its ready callback, so the test can wait for the device marker
        // and read the camera target.
        form.findViewById<MapView>(R.id.mapView).getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap?) { map = googleMap }
        })
        waitFor("the device on the map") { map!!.markers.isNotEmpty() }
        assertEquals(LatLng(45.0703, 7.6869), map!!.cameraTarget)

        fun layoutError(id: Int) = form.findViewById<TextInputLayout>(id).errorText()
        form.clickText(form.getString(R.string.create_room))
        // An empty form shows both errors at once on their layouts.
        assertEquals("Please enter a room name", layoutError(R.id.roomNameLayout))
        assertEquals("Please enter a room description", layoutError(R.id.roomDescriptionLayout))
        form.type(R.id.roomName, "Mole Room")
        form.type(R.id.roomDescription, "By the tower")
        form.clickText(form.getString(R.string.private_room))
        settle(100)
        form.clickText(form.getString(R.string.create_room))
        // The password is only required once the private option is checked.
        assertEquals("Please enter a password", layoutError(R.id.passwordInputLayout))
        form.type(R.id.password, "tower")
        form.clickText(form.getString(R.string.create_room))
        waitFor("the new room") { form.isFinishing }

        val opened = shadowOf(form).nextStartedActivity.getSerializableExtra("room") as ChatRoom
        assertEquals("Mole Room", opened.name)
        // Searching at a point about a dozen metres from the device finds the new room, marked
        // private as 1.
        assertTrue(restapi().getNearbyRooms(45.0704, 7.687).blockingFirst().any { it.id == opened.id && it.private == 1 })
        // The stored room row belongs to the signed-in user.
        val stored = database().query("SELECT id_user FROM myroom WHERE id = ?", arrayOf(opened.id))
        assertTrue(stored.moveToFirst())
        assertEquals(user.uid, stored.getString(0))
    }

    private fun setDeviceLocation(lat: Double, lng: Double) {
        val manager = Salve.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            // The fix is stamped with the current time.
            time = System.currentTimeMillis()
        })
    }

    /** The user allows the request the screen made; the result goes back through the activity. */
    private fun grantLocation(activity: android.app.Activity) {
        // The screen's own request must include fine location; its request code is reused when
        // answering.
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(activity.application as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The result is handed to the activity directly, the way the system would after the user
        // allows it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        settle(100)
    }
}
