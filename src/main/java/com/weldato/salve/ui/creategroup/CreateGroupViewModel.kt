/*
 * Backs a group-creation screen: lazily created LiveData holders carry the created room, the
 * private-room flag, the location permission, the device location, the map and error text to
 * observers. Setters and callbacks post only into holders whose getter has already run. Once a
 * location client is set and permission is granted, the last known location is fetched, and
 * saveChatRoom sends its coordinates with the form values to the REST API. A successful response
 * is stored through the DAO on an IO thread and then posted as a ChatRoom. Subscriptions and the
 * socket listener are released in onCleared.
 */
package com.weldato.salve.ui.creategroup

import android.annotation.SuppressLint
import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.weldato.salve.Salve
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.ChatMessage
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.models.CreateRoomBody
import com.weldato.salve.models.Typing
import com.weldato.salve.repos.ChatRoomsRepository
import com.weldato.salve.room.dao.MyRoomDao
import com.weldato.salve.room.entities.MyRoom
import com.weldato.salve.socket.SocketManager
import com.weldato.salve.socket.SocketManagerListener
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Registers itself with SocketManager on construction; its socket callbacks only delegate to the
 * interface defaults.
 */
class CreateGroupViewModel : ViewModel(), OnMapReadyCallback, SocketManagerListener {

    @Inject
    lateinit var restApi: Restapi

    @Inject
    lateinit var myRoomDao: MyRoomDao

    @Inject
    lateinit var chatRoomsRepository: ChatRoomsRepository

    /**
     * Read once at construction, so a null user sends a null user id in every create request.
     */
    private val user: FirebaseUser?
    private val compositeDisposable = CompositeDisposable()

    /**
     * Each holder stays null until its getter runs, and the safe-call posts elsewhere drop values
     * until then.
     */
    private var chatRoom: MutableLiveData<ChatRoom>? = null

    private var privateRoomSetting: MutableLiveData<Boolean>? = null

    private var locationPermissionEnabled: MutableLiveData<Boolean>? = null

    private var currentLocation: MutableLiveData<Location>? = null

    private var googleMap: MutableLiveData<GoogleMap>? = null

    private var error: MutableLiveData<String>? = null

    private var fusedLocationProviderClient: FusedLocationProviderClient? = null

    init {

        user = FirebaseAuth.getInstance().currentUser
    }

    init {
        // Must run before saveChatRoom, because touching the lateinit restApi or myRoomDao before
        // injection throws.
        Salve.appComponent.inject(this)
        SocketManager.addListener(this)
    }

    fun getChatRoom(): MutableLiveData<ChatRoom>? {

        if (chatRoom == null) {
            chatRoom = MutableLiveData<ChatRoom>()
        }

        return chatRoom
    }

    fun getPrivateRoomSetting(): MutableLiveData<Boolean>? {

        if (privateRoomSetting == null) {
            privateRoomSetting = MutableLiveData<Boolean>()
        }

        return privateRoomSetting
    }

    fun setPrivateRoomSetting(enabled: Boolean) {

        // postValue allows calls from any thread, and the value is lost if getPrivateRoomSetting
        // has not run.
        privateRoomSetting?.postValue(enabled)
    }

    fun getLocationPermission(): MutableLiveData<Boolean>? {

        if (locationPermissionEnabled == null) {
            locationPermissionEnabled = MutableLiveData<Boolean>()
        }

        return locationPermissionEnabled
    }

    fun setLocationPermission(locationEnabled: Boolean) {

        locationPermissionEnabled?.postValue(locationEnabled)

        // A fetch happens only on a true value and only if setFusedLocationProviderClient was
        // called earlier.
        if (locationEnabled)
            fetchCurrentLocation()
    }

    fun getCurrentLocation(): MutableLiveData<Location>? {

        if (currentLocation == null) {
            currentLocation = MutableLiveData<Location>()
        }

        return currentLocation
    }

    fun setFusedLocationProviderClient(fusedLocationProviderClient: FusedLocationProviderClient?) {

        this.fusedLocationProviderClient = fusedLocationProviderClient
    }

    fun getError(): MutableLiveData<String>? {

        if (error == null) {
            error = MutableLiveData<String>()
        }

        return error
    }

    /**
     * Only reached through setLocationPermission(true), so the permission check is left to the
     * caller.
     */
    @SuppressLint("MissingPermission")
    private fun fetchCurrentLocation() {

        val task = fusedLocationProviderClient?.lastLocation
        // lastLocation may succeed with a null location, which is posted as is and later sends
        // null coordinates.
        task?.addOnSuccessListener { currentLocation?.postValue(it) }?.addOnFailureListener { error?.postValue(it.localizedMessage) }
    }

    fun getGoogleMap(): MutableLiveData<GoogleMap>? {

        if (googleMap == null) {
            googleMap = MutableLiveData<GoogleMap>()
        }

        return googleMap
    }

    override fun onMapReady(googleMap: GoogleMap?) {

        // Reaches observers only if getGoogleMap ran before the map became ready.
        this.googleMap?.postValue(googleMap)
    }

    override fun socketOnMessageReceived(message: ChatMessage?) {
        super.socketOnMessageReceived(message)
    }

    override fun socketOnStartTyping(typing: Typing?) {
        super.socketOnStartTyping(typing)
    }

    override fun socketOnStopTyping(typing: Typing?) {
        super.socketOnStopTyping(typing)
    }

    override fun socketOnConnected() {
        super.socketOnConnected()
    }

    override fun socketOnDisconnected() {
        super.socketOnDisconnected()
    }

    fun saveChatRoom(name: String, description: String, privateRoom: Boolean, password: String?) {
        // Coordinates come from the latest posted location, so both are null when no fetch has
        // completed.
        val body = CreateRoomBody(
                user?.uid,
                name,
                description,
                privateRoom,
                false,
                password,
                currentLocation?.value?.latitude,
                currentLocation?.value?.longitude
        )

        // The callbacks run on an IO thread, which is why every result goes out through postValue.
        val disposable =
                restApi.saveChatRoom(body)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ data ->

                            if (!data.error) {
                                // A response without an error but with a null room posts neither a
                                // room nor an error.
                                data.room?.let {

                                    val room = MyRoom(null, it.id, it.id_user, it.name, it.description)
                                    // The insert runs before chatRoom is posted, so observers are
                                    // told of the room only after it is stored locally.
                                    val disposable =
                                            Observable.just(room)
                                                    .subscribeOn(Schedulers.io())
                                                    .subscribe({
                                                        myRoomDao.insert(it)

                                                        chatRoom?.postValue(ChatRoom(it.id, name = it.name, description = it.description))

                                                    }, {
                                                        error?.postValue(it.localizedMessage)
                                                    })
                                    compositeDisposable.add(disposable)
                                }
                            } else {
                                // A server-reported failure posts a fixed message instead of any
                                // detail from the response.
                                error?.postValue("The room could not be created")
                            }


                        }, {
                            it.printStackTrace()
                            error?.postValue(it.localizedMessage)
                        })

        compositeDisposable.add(disposable)
    }


    override fun onCleared() {
        super.onCleared()
        // Matches the addListener in init, and disposing cancels a pending request or insert so
        // nothing posts after clearing.
        SocketManager.removeListener(this)
        compositeDisposable.dispose()
    }
}
