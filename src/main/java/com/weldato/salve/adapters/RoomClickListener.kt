/*
 * Callback through which a click on a chat room passes that room to the listener.
 */
package com.weldato.salve.adapters

import com.weldato.salve.models.ChatRoom

interface RoomClickListener {

    fun onRoomClicked(room: ChatRoom)

}
