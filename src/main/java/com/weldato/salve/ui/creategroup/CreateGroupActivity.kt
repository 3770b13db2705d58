/*
 * Collects a new room's name, description and optional password, shows the user's position on a
 * map, and passes validated input to CreateGroupViewModel. The activity holds little state of its
 * own: it observes the view model's LiveData and sends user actions back to it. The map arrives
 * through getMapAsync, which takes the view model as its callback. Each emitted map records
 * whether fine location permission is held, and that flag swaps the create button for the
 * grant-permission button. An emitted chat room closes this screen and opens ChatRoomActivity with
 * that room.
 */
package com.weldato.salve.ui.creategroup

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.weldato.salve.Constants
import com.weldato.salve.R
import com.weldato.salve.ui.chatroom.ChatRoomActivity
import kotlinx.android.synthetic.main.create_group_activity.*

class CreateGroupActivity : AppCompatActivity() {

    private lateinit var viewModel: CreateGroupViewModel
    // Stays null until the view model emits a map, so location updates that arrive earlier draw
    // nothing because of the safe calls below.
    private var googleMap: GoogleMap? = null
    private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.create_group_activity)

        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        viewModel = ViewModelProviders.of(this).get(CreateGroupViewModel::class.java)

        // Set before getMapAsync at the end of onCreate hands the view model its map callback.
        viewModel.setFusedLocationProviderClient(mFusedLocationProviderClient)

        viewModel.getPrivateRoomSetting()?.observe(this, Observer {
            if (it == true) {
                passwordInputLayout.visibility = View.VISIBLE
            } else {
                passwordInputLayout.visibility = View.GONE
            }
        })

        // The permission flag is first set only when a map is emitted, so the create and grant
        // buttons keep their layout visibility until a map is ready.
        viewModel.getGoogleMap()?.observe(this, Observer {
            viewModel.setLocationPermission(
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            )
            googleMap = it
        })

        viewModel.getLocationPermission()?.observe(this, Observer {
            if (it) {
                grantLocationPermission.visibility = View.GONE
                createRoom.visibility = View.VISIBLE
            } else {
                createRoom.visibility = View.GONE
                grantLocationPermission.visibility = View.VISIBLE
            }
        })

        viewModel.getError()?.observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        })

        // Null locations are ignored, and each non-null one adds another marker without removing
        // earlier ones.
        viewModel.getCurrentLocation()?.observe(this, Observer {
            if (it != null) {
                val currentLocation = LatLng(it.latitude, it.longitude)
                googleMap?.addMarker(
                    MarkerOptions()
                        .position(currentLocation)
                )
                googleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        currentLocation,
                        Constants.MAP.DEFAULTZOOM
                    )
                )
            }
        })

        // The room is stored as a Serializable under the "room" key, which ChatRoomActivity has to
        // read. finish() only marks this activity to close, so the startActivity call after it
        // still runs.
        viewModel.getChatRoom()?.observe(this, Observer {
            finish()

            val roomIntent = Intent(this, ChatRoomActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("room", it)
            roomIntent.putExtras(bundle)
            startActivity(roomIntent)
        })

        initActions()

        // If Play services are unavailable, the exception is only printed and setup carries on.
        try {
            MapsInitializer.initialize(this)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }

        // The map view is driven by hand, so savedInstanceState is forwarded here and resume,
        // destroy and low-memory events are forwarded in the overrides below.
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(viewModel)
    }

    private fun initActions() {
        // Tapping the row flips the checkbox, which fires the change listener, so both the row and
        // the box reach setPrivateRoomSetting.
        privateRoomContainer?.setOnClickListener { privateRoomCheckbox?.isChecked = !privateRoomCheckbox.isChecked }
        privateRoomCheckbox?.setOnCheckedChangeListener { _, isChecked -> viewModel.setPrivateRoomSetting(isChecked) }

        grantLocationPermission?.setOnClickListener { getLocationPermission() }

        // Every check runs before the decision, so all empty fields show their errors at once. For
        // example, an empty name with a filled description sets the name error, makes hasError
        // true and skips saveChatRoom. isEmpty rejects only zero-length text, so a name of a
        // single space passes.
        createRoom?.setOnClickListener {

            var hasError = false

            if (roomName?.text?.isEmpty() == true) {
                roomNameLayout.error = resources.getString(R.string.please_enter_a_room_name)
                hasError = true
            } else {
                roomNameLayout.error = null
            }

            if (roomDescription?.text?.isEmpty() == true) {
                roomDescriptionLayout.error =
                    resources.getString(R.string.please_enter_a_room_description)
                hasError = true
            } else {
                roomDescriptionLayout.error = null
            }

            // A password is required only for a private room, and unchecking the box clears any
            // earlier password error.
            if (privateRoomCheckbox.isChecked) {
                if (password.text?.isEmpty() == true) {
                    passwordInputLayout.error = resources.getString(R.string.please_enter_a_password)
                    hasError = true
                } else {
                    passwordInputLayout.error = null
                }
            } else {
                passwordInputLayout.error = null
            }

            if (!hasError) {
                // The password text is read whatever the checkbox state, and it is null if the
                // password view is missing.
                viewModel.saveChatRoom(
                    roomName?.text.toString(),
                    roomDescription?.text.toString(),
                    privateRoomCheckbox.isChecked,
                    password?.text?.toString()
                )
            }

        }
    }

    // The answer comes back through onRequestPermissionsResult with this same request code.
    private fun getLocationPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            Constants.LOCATION.REQUESTLOCATIONPERMISSION
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The same request code as in getLocationPermission.
        if (requestCode == Constants.LOCATION.REQUESTLOCATIONPERMISSION) {
            // Only one permission is requested, so only the first result is checked. An empty
            // result array, as from a cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel.setLocationPermission(true)
            } else {
                viewModel.setLocationPermission(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    // The Up button ends the activity with its exit transition, but the call still falls through
    // to super.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finishAfterTransition()
        }
        return super.onOptionsItemSelected(item)
    }

}
