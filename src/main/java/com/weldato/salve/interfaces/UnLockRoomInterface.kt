/*
 * Callbacks reporting that a chat room became unlocked or locked.
 */
package com.weldato.salve.interfaces

import com.weldato.salve.models.ChatRoom

interface UnLockRoomInterface {

    fun roomUnlocked(room: ChatRoom)

    fun roomLocked(room: ChatRoom)
}
