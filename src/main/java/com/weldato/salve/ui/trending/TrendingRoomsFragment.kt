/*
 * Shows the trending chat rooms in a list and opens the room the user picks in a chat screen. Once
 * the activity is created, it sets up the RecyclerView, gets the ViewModel, observes its room list
 * and last-message LiveData, and then asks it to fetch rooms. Row clicks come back through
 * RoomClickListener. A private room owned by someone else goes through an unlock dialog, whose
 * result comes back as roomUnlocked or roomLocked.
 */
package com.weldato.salve.ui.trending

import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class TrendingRoomsFragment : Fragment(), RoomClickListener, UnLockRoomInterface {

    companion object {
        fun newInstance() = TrendingRoomsFragment()
    }

    private lateinit var viewModel: TrendingRoomsViewModel
    /**
     * The adapter is built with the fragment itself as its click listener and lives as long as the
     * fragment, so it outlives any one view.
     */
    private var adapter:RoomsAdapter = RoomsAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trending_rooms_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.roomsRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@TrendingRoomsFragment.context)
        }
        requireView().findViewById<RecyclerView>(R.id.roomsRecyclerView)?.adapter = adapter
        // The ViewModel is scoped to this fragment, and its init block starts the last-message
        // subscription.
        viewModel = ViewModelProviders.of(this).get(TrendingRoomsViewModel::class.java)

        viewModel.rooms.observe(viewLifecycleOwner, Observer { rooms ->
            if (rooms != null) {
                // A null list is skipped, and each non-null list is handed to addItems.
                adapter.addItems(rooms)
            }
        })

        viewModel.lastMessage.observe(viewLifecycleOwner, Observer { message ->
            Log.d("SalveTAGLastMessage", "New last message: ${message.text}, ${message.room_name}")

            adapter.updateLastMessage(message)
        })

        // This is called after both observers are registered, so the posted result reaches the
        // list.
        viewModel.fetchRooms()
    }

    override fun onRoomClicked(room: ChatRoom) {
        // Private rooms need a password unless the current user owns them
        if(room.private == 1 && room.id_user != FirebaseAuth.getInstance().currentUser?.uid) {
            showUnlockRoomDialog(this@TrendingRoomsFragment, R.string.room_is_private, R.string.please_confirm_password, room, this@TrendingRoomsFragment)
        } else {
            roomUnlocked(room)
        }
    }

    override fun roomUnlocked(room: ChatRoom) {
        val toRoomIntent = Intent(context, ChatRoomActivity::class.java)
        val bundle = Bundle()
        // ChatRoomActivity must read the room back as a Serializable under the key "room".
        bundle.putSerializable("room", room)
        toRoomIntent.putExtras(bundle)
        startActivity(toRoomIntent)
    }

    override fun roomLocked(room: ChatRoom) {
        showToast(this@TrendingRoomsFragment, resources.getString(R.string.wrong_password))
    }
}
