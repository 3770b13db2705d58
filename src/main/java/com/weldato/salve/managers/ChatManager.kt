/*
 * Process-wide event buses: any code can emit a room to clear or leave, and only current
 * subscribers receive it.
 */
package com.weldato.salve.managers

import com.weldato.salve.models.ChatRoom

import io.reactivex.subjects.PublishSubject

object ChatManager {

    val clearChatRoomSubject: PublishSubject<ChatRoom> = PublishSubject.create()
    val leaveRoomSubject: PublishSubject<ChatRoom> = PublishSubject.create()
}
