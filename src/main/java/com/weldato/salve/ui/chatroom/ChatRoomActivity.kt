/*
 * Hosts the screen for one chat room. It reads the serialized room from the launching intent,
 * places a ChatRoomFragment in the container and puts the room's name and description in the
 * toolbar. The options menu can share an invite text, open MembersActivity for the same room, or
 * confirm a leave request that is sent to ChatManager.leaveRoomSubject. The room field is set only
 * when the "room" extra is present, and every menu action except home reads it.
 */
package com.weldato.salve.ui.chatroom

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.weldato.salve.R
import com.weldato.salve.managers.ChatManager
import com.weldato.salve.models.ChatRoom

class ChatRoomActivity : AppCompatActivity() {

    /**
     * Set in onCreate from the "room" extra, and only when that extra exists.
     */
    private lateinit var room: ChatRoom

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_room_activity)
        if (intent.hasExtra("room")) {
            room = intent.extras?.get("room") as ChatRoom
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores the earlier fragment, and replacing it again would throw that one away for
            // a new instance. commitNow runs the transaction at once rather than queuing it.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, ChatRoomFragment.newInstance(room), "ChatRoom")
                    .commitNow()
            }
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.title = room.name
            supportActionBar?.subtitle = room.description
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.chat_room_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
            R.id.actionLeaveRoom -> leaveRoom()
            R.id.actionInvite -> inviteFriends()
            R.id.actionShowMembers -> showMembers()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun inviteFriends() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The shared text comes from the invite_deep_link format string with three arguments: the
        // room id, the name with spaces turned into %20 for use in a link ("Book Club" becomes
        // "Book%20Club"), and the plain name.
        intent.putExtra(
            Intent.EXTRA_TEXT,
            resources.getString(
                R.string.invite_deep_link,
                room.id,
                room.name?.replace(" ", "%20"),
                room.name
            )
        )
        intent.type = "text/plain"
        startActivity(intent)
    }

    private fun leaveRoom() {

        MaterialDialog.Builder(this)
            .title(resources.getString(R.string.leave_room))
            .content(String.format(resources.getString(R.string.leave_room_confirmation_info), room.name))
            .positiveText(resources.getString(R.string.confirm))
            .negativeText(resources.getString(R.string.cancel))
            .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ ->
                dialog.dismiss()
                // The room is not left here. It is emitted on ChatManager.leaveRoomSubject for
                // whatever subscribes to that subject.
                ChatManager.leaveRoomSubject.onNext(room)
            }).onNegative { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun showMembers() {
        val intent = Intent(this@ChatRoomActivity, MembersActivity::class.java)
        val bundle = Bundle()
        // The room is passed under the same "room" key that this activity reads, as a
        // Serializable.
        bundle.putSerializable("room", room)
        intent.putExtras(bundle)
        startActivity(intent)
    }

}
