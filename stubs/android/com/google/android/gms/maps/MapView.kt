// Stand-in for the Google Maps view of Google Play services (the maps renderer is not on this host):
// a plain placeholder view whose map keeps the markers and the camera target it is given.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val map = GoogleMap()

    init {
        setBackgroundColor(Color.rgb(200, 230, 201))
    }

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onDestroy() {}
    fun onLowMemory() {}

    fun getMapAsync(callback: OnMapReadyCallback) {
        callback.onMapReady(map)
    }
}

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

class GoogleMap {
    val markers = ArrayList<Marker>()
    var cameraTarget: LatLng? = null
        private set

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position).also { markers.add(it) }

    fun animateCamera(update: CameraUpdate) {
        cameraTarget = update.target
    }
}

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

object MapsInitializer {
    @JvmStatic
    fun initialize(context: Context) {}
}
