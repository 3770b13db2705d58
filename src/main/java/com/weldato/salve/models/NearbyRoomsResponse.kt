/*
 * Serializable mutable holder: error defaults to false and the rooms list starts null.
 */
package com.weldato.salve.models

import java.io.Serializable
import java.util.ArrayList

class NearbyRoomsResponse :Serializable{
    var error = false
    var rooms: ArrayList<ChatRoom>? = null
}
