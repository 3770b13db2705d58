/*
 * Holds one chat room's data; it is Serializable, so its last Message field must be serializable
 * too for the room to serialize.
 */
package com.weldato.salve.models

import com.weldato.salve.room.entities.Message

import java.io.Serializable

/**
 * Only id and name lack defaults; private and trending are Int flags that start at 0.
 */
data class ChatRoom(
    val id: String?,
    var id_user: String? = null,
    val name: String?,
    val description: String? = null,
    val picture: String? = null,
    var lastMessage: Message? = null,
    var private: Int = 0,
    var password: String? = null,
    var trending: Int = 0
) : Serializable
