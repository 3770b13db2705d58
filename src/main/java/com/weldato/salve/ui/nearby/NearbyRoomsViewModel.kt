/*
 * Builds the list of nearby chat rooms for a screen. Once location permission is granted, it asks
 * for one high-accuracy location fix, merges rooms from the REST API with rooms made from the
 * device's current place guesses, attaches each room's latest stored message and posts the result
 * to LiveData. The injected fields are filled in init before any subscription uses them. The
 * caller must set mFusedLocationProviderClient before calling setLocationPermission(true), or no
 * location request is made. Every subscription goes into one CompositeDisposable, which is
 * disposed in onCleared.
 */
package com.weldato.salve.ui.nearby

import android.annotation.SuppressLint
import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.places.PlaceDetectionClient
import com.weldato.salve.Salve
import com.weldato.salve.getPlaceType
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.entities.Message
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class NearbyRoomsViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val rooms = MutableLiveData<List<ChatRoom>>()
    val locationPermissionEnabled = MutableLiveData<Boolean>()

    val lastMessage = MutableLiveData<Message>()
    val loading = MutableLiveData<Boolean>()

    @Inject
    lateinit var placeDetectionClient: PlaceDetectionClient

    @Inject
    lateinit var restapi: Restapi

    @Inject
    lateinit var messageDao: MessageDao

    var mFusedLocationProviderClient: FusedLocationProviderClient? = null

    private var mCurrentLocation: Location? = null

    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest

    init {
        Salve.appComponent.inject(this)

        // This tracks the newest stored message across all rooms. postValue is needed because
        // emissions arrive on an io thread.
        compositeDisposable.add(messageDao.getLastMessage().subscribeOn(Schedulers.io()).subscribe({
            lastMessage.postValue(it)
        }, {
            it.printStackTrace()
        }))

        locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // The interval is 20000 ms, but the callback removes itself after its first result, so
        // each request yields at most one fix.
        locationRequest.interval = 20 * 1000


        locationCallback = object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                if (locationResult == null)
                    return
                // When the result holds several fixes, only the last one in its list is used.
                val location = locationResult.locations.lastOrNull()
                if (location != null) {
                    mCurrentLocation = location
                    getNearbyPlaces()
                }

                // Only a single location fix is needed
                mFusedLocationProviderClient?.removeLocationUpdates(this)
            }
        }
    }

    /**
     * The permission state is always published. Only a granted permission starts a location
     * request, which also sets loading to true.
     */
    fun setLocationPermission(locationEnabled: Boolean) {
        locationPermissionEnabled.postValue(locationEnabled)

        if (locationEnabled) {
            fetchCurrentLocation()
        }
    }

    @SuppressLint("MissingPermission")
    private fun fetchCurrentLocation() {
        loading.postValue(true)
        mFusedLocationProviderClient?.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    private fun getNearbyPlaces() {
        mCurrentLocation?.let {
            // zip pairs one emission from each source. getGooglePlaces emits exactly once, so the
            // result is a single list with server rooms first, then place rooms. An error from
            // either source goes to the handler that clears loading.
            compositeDisposable.add(Observable.zip(
                    restapi.getNearbyRooms(it.latitude, it.longitude).subscribeOn(Schedulers.io()),
                    getGooglePlaces(),
                    BiFunction { serverRooms: List<ChatRoom>, placeRooms: List<ChatRoom> ->
                        serverRooms + placeRooms
                    })
                    .observeOn(Schedulers.io()).subscribe({ chatRooms ->

                compositeDisposable.add(messageDao.getRoomLastMessage(chatRooms.map {
                    it.id!!
                }).subscribeOn(Schedulers.io()).subscribe({
                    it.forEach { message ->

                        val room = chatRooms.filter { chatRoom ->
                            chatRoom.id == message.room_id
                        }.singleOrNull()

                        // singleOrNull returns null when no room matches or several do. For
                        // example, if a place id equals a server room id, neither room gets this
                        // message.
                        room?.lastMessage = message
                    }

                    // loading is cleared and rooms are posted only after the last-message lookup
                    // emits. If that lookup fails, neither value changes.
                    loading.postValue(false)
                    rooms.postValue(chatRooms)

                }, { error ->
                    error.printStackTrace()
                }))
            }, {
                it.printStackTrace()
                loading.postValue(false)
            }))
        }
    }

    @SuppressLint("MissingPermission")
    private fun getGooglePlaces() = Observable.create<List<ChatRoom>> { e ->
        val result = ArrayList<ChatRoom>()

        // Passing a null filter asks for every kind of nearby place.
        placeDetectionClient.getCurrentPlace(null).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val response = task.result
                if (response != null) {
                    for (placeLikelihood in response) {
                        val place = placeLikelihood.place

                        // Only the first place type is used to classify the room, so placeTypes
                        // must not be empty.
                        val room = ChatRoom(place.id,
                                null, place.name.toString(), place.placeTypes[0].getPlaceType(), null, null)

                        result.add(room)
                    }
                    // The buffer holds native data until it is released.
                    response.release()
                }

                e.onNext(result)
                e.onComplete()
            } else {
                // A failed place lookup still emits an empty list and completes. This lets zip go
                // ahead with the server rooms alone instead of waiting forever.
                e.onNext(result)
                e.onComplete()
            }
        }

    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending subscriptions from posting into LiveData after the ViewModel is
        // cleared.
        compositeDisposable.dispose()
    }

}
