/*
 * Carries an error flag, false by default, and the room, which may be null.
 */
package com.weldato.salve.models

import java.io.Serializable

data class CreateChatRoomResponse(
    var error: Boolean = false,
    var room: ChatRoom?
) : Serializable
