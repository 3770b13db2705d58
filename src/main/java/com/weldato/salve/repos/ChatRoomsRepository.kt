/*
 * Contract for chat rooms: remote lookups of nearby, trending and a user's active rooms, and of
 * room members, come back as Observables of models. A saved room is read back from local storage
 * as a Room entity.
 */
package com.weldato.salve.repos

import android.location.Location

import com.weldato.salve.models.ChatRoom
import com.weldato.salve.models.ChatRoomMembers

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

interface ChatRoomsRepository {
    fun getGoogleNearbyChatRooms(): Observable<List<ChatRoom>>
    fun getNearbyChatRooms(location: Location): Observable<List<ChatRoom>>
    fun getTrendingChatRooms(): Observable<List<ChatRoom>>
    fun getMyActiveRooms(userId: String?): Observable<List<ChatRoom>>
    fun saveChatRoom(chatRoom: ChatRoom): Disposable
    fun getChatRoom(chatRoomId: String?): Single<com.weldato.salve.room.entities.ChatRoom>
    fun getChatRoomMembers(chatRoomId: String?): Observable<List<ChatRoomMembers>>

}
