/*
 * Shows the list of chat rooms and opens the one the user picks. The fragment gets its view model
 * and feeds the list adapter from two observed streams: the room list and last-message updates. A
 * click either opens the chat screen directly or first shows a password dialog, which reports back
 * through roomUnlocked or roomLocked.
 */
package com.weldato.salve.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.R
import com.weldato.salve.adapters.RoomClickListener
import com.weldato.salve.adapters.RoomsAdapter
import com.weldato.salve.interfaces.UnLockRoomInterface
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.showToast
import com.weldato.salve.showUnlockRoomDialog
import com.weldato.salve.ui.chatroom.ChatRoomActivity

class HomeFragment : Fragment(), RoomClickListener, UnLockRoomInterface {

    companion object {
        fun newInstance() = HomeFragment()
    }

    private lateinit var viewModel: HomeViewModel
    /**
     * Built with the fragment, before any view exists, and passes this fragment to the adapter as
     * its click listener.
     */
    private var adapter = RoomsAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives configuration changes.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.roomsRecyclerView)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.roomsRecyclerView)?.adapter = adapter
        // Both observers follow the fragment's lifecycle, and each emitted room list is handed to
        // addItems.
        viewModel.getChatRooms().observe(this, Observer { chatRooms ->
            adapter.addItems(chatRooms)
        })
        viewModel.lastMessage.observe(this, Observer { lastMessage ->
            adapter.updateLastMessage(lastMessage)
        })
    }

    /**
     * With no signed-in user the uid is null, so a private room with an owner id asks for the
     * password.
     */
    override fun onRoomClicked(room: ChatRoom) {
        // Private rooms ask for the password unless the current user owns them
        if ( room.private == 1 && room.id_user != FirebaseAuth.getInstance().currentUser?.uid ) showUnlockRoomDialog(
            this,
            R.string.room_is_private,
            R.string.please_confirm_password,
            room,
            this
        )
        else roomUnlocked(room)
    }

    override fun roomUnlocked(room: ChatRoom) {
        // The room travels as a Serializable extra under the key "room", which the chat screen
        // must read with the same key.
        startActivity(Intent(context, ChatRoomActivity::class.java).apply {
            putExtras(Bundle().apply {
                putSerializable("room", room)
            })
        })
    }

    /**
     * A wrong password only shows a toast, and the list stays open.
     */
    override fun roomLocked(room: ChatRoom) {
        showToast(this, resources.getString(R.string.wrong_password))
    }

}
