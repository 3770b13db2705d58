package com.weldato.salve.ui.home

import com.weldato.salve.room.entities.ChatRoom

import io.reactivex.functions.Consumer

/**
 * Success handler for getChatRoom; accepting a found room changes nothing.
 */
object LocalChatRoomConsumer : Consumer<ChatRoom> {
    override fun accept(it: ChatRoom) {
    }
}
