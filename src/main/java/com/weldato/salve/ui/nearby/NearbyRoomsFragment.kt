/*
 * Shows a list of chat rooms from NearbyRoomsViewModel, tracks whether fine location permission is
 * granted and opens a tapped room in ChatRoomActivity. onActivityCreated sets up the recycler
 * view, gives the fused location client to the view model, registers the observers and then
 * reports the current permission state. Permission results from the banner button go back through
 * setLocationPermission. LiveData then drives the banner and the spinner visibility. A tapped room
 * passes a private-room check that may show an unlock dialog, whose callbacks either open the room
 * or show a toast.
 */
package com.weldato.salve.ui.nearby

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.auth.FirebaseAuth
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.adapters.RoomClickListener
import com.weldato.salve.adapters.RoomsAdapter
import com.weldato.salve.interfaces.UnLockRoomInterface
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.room.entities.Message
import com.weldato.salve.showToast
import com.weldato.salve.showUnlockRoomDialog
import com.weldato.salve.ui.chatroom.ChatRoomActivity

import kotlinx.android.synthetic.main.nearby_rooms_fragment.view.*

class NearbyRoomsFragment : Fragment(), RoomClickListener, UnLockRoomInterface {

    // Null until onActivityCreated, and it stays null if there is no context then; the view model
    // receives whatever value it holds.
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    companion object {
        fun newInstance() =
            NearbyRoomsFragment()
    }

    private lateinit var viewModel: NearbyRoomsViewModel
    // Built at construction with this fragment as the click listener, so room taps reach
    // onRoomClicked.
    private var adapter = RoomsAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.nearby_rooms_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

//        Setup recycler view
        requireView().roomsRecyclerView?.layoutManager = LinearLayoutManager(context)
        requireView().roomsRecyclerView?.adapter = adapter

        context?.let {
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(it)
        }

        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(NearbyRoomsViewModel::class.java)

        // Assigned before the observers are set up and before the permission state is reported.
        viewModel.mFusedLocationProviderClient = mFusedLocationProviderClient

//        Setup observables
        setupObservables()

        //Setup actions
        setupActions()

        // Reports the permission state at start; layoutAskLocationPermission is hidden only when
        // this is true.
        context?.let {
            viewModel.setLocationPermission(
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PermissionChecker.PERMISSION_GRANTED
            )

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // The request code passed to requestPermissions in setupActions; results for any other
        // code are ignored.
        if (requestCode == Constants.LOCATION.REQUESTLOCATIONPERMISSION) {
            // An empty grantResults, as when the request is cancelled, counts as denied; only the
            // first entry is checked because only one permission is requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.setLocationPermission(true)
            } else {
                viewModel.setLocationPermission(false)
            }
        }
    }

    private fun setupActions() {
        requireView().giveLocationPermission?.setOnClickListener {
            if (activity != null) {

                // The fragment's own requestPermissions is used, so the result comes back to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constants.LOCATION.REQUESTLOCATIONPERMISSION)
            }
        }
    }

    private fun setupObservables() {
        // These observers are tied to the fragment's lifecycle rather than the view's.
        viewModel.rooms.observe(this, Observer {
            adapter.addItems(it)
        })

        // The Message may be null, and a null value is passed on to the adapter unchanged.
        viewModel.lastMessage.observe(this, object: Observer<Message> {
            override fun onChanged(t: Message?) {
                adapter.updateLastMessage(t)
            }

        })

        viewModel.locationPermissionEnabled.observe(this, Observer {
            if (it) {
                requireView().layoutAskLocationPermission?.visibility = View.GONE
            }else {
                requireView().layoutAskLocationPermission?.visibility = View.VISIBLE
            }
        })

        viewModel.loading.observe(this, Observer {
            if (it) {
                requireView().spin_kit.visibility = View.VISIBLE
            } else {
                requireView().spin_kit.visibility = View.GONE
            }
        })
    }

    override fun onRoomClicked(room: ChatRoom) {

        // A password is asked only when private equals 1 and id_user differs from the signed-in
        // uid; with no signed-in user the uid is null, so every private room prompts.
        if (room.private == 1 && room.id_user != FirebaseAuth.getInstance().currentUser?.uid) {
            showUnlockRoomDialog(this, R.string.room_is_private,
                R.string.please_confirm_password, room, this)
        }else {
            roomUnlocked(room)
        }
    }

    // Called directly for open rooms, or by the unlock dialog after a correct password; the room
    // travels as a Serializable under the "room" key.
    override fun roomUnlocked(room: ChatRoom) {
        val intent = Intent(context, ChatRoomActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("room", room)
        intent.putExtras(bundle)

        startActivity(intent)
    }

    // Called when the unlock fails; the room is not opened.
    override fun roomLocked(room: ChatRoom) {
        showToast(this, this.resources.getString(R.string.wrong_password))
    }

}
