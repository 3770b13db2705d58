/*
 * Gathers the fields for creating a room; here private and trending are Booleans, while ChatRoom
 * stores them as Int.
 */
package com.weldato.salve.models

data class CreateRoomBody (
    var id_user: String?,
    var room_name: String,
    var room_description: String,
    var private: Boolean,
    var trending: Boolean,
    var password: String?,
    var latitude: Double?,
    var longitude: Double?
)
