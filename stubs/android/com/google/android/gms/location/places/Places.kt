// Stand-in for place detection of Google Play services (not served, and the Play services app is not
// on this host): detection is unavailable, so every request fails as it does without Play services.
package com.google.android.gms.location.places

import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Places {
    @JvmStatic
    fun getPlaceDetectionClient(context: Context) = PlaceDetectionClient()
}

class PlaceDetectionClient {
    fun getCurrentPlace(filter: PlaceFilter?): Task<PlaceLikelihoodBufferResponse> =
        Tasks.forException(ApiException(Status(CommonStatusCodes.API_NOT_CONNECTED, "Place detection needs Google Play services")))
}

class PlaceFilter

class PlaceLikelihoodBufferResponse(private val likelihoods: List<PlaceLikelihood>) : Iterable<PlaceLikelihood> {
    override fun iterator() = likelihoods.iterator()

    fun release() {} // nothing native is held here
}

class PlaceLikelihood(val place: Place)

interface Place {
    val id: String
    val name: CharSequence
    val placeTypes: List<Int>

    companion object {
        const val TYPE_OTHER = 0
        const val TYPE_BAR = 9
        const val TYPE_CAFE = 15
        const val TYPE_GYM = 44
        const val TYPE_PARK = 69
        const val TYPE_RESTAURANT = 79
        const val TYPE_UNIVERSITY = 94
    }
}
