/*
 * Serves chat-room lists and members from the REST API and stores single rooms in Room. Remote
 * methods hand back the API's Observable untouched, so subscription and threading stay with the
 * caller. saveChatRoom copies the model into an entity and inserts it on the io scheduler, and
 * getChatRoom reads it back by id through the DAO.
 */
package com.weldato.salve.repos

import android.location.Location

import com.weldato.salve.Salve
import com.weldato.salve.interfaces.Restapi
import com.weldato.salve.models.ChatRoom
import com.weldato.salve.models.ChatRoomMembers
import com.weldato.salve.room.dao.ChatRoomDao

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ChatRoomsRepositoryImpl: ChatRoomsRepository {

    @Inject
    lateinit var restapi: Restapi

    @Inject
    lateinit var chatRoomDao: ChatRoomDao

    init {
        Salve.appComponent.inject(this)
    }

    override fun getGoogleNearbyChatRooms() : Observable<List<ChatRoom>>{
        return restapi.getTrendingRooms()
    }

    override fun getNearbyChatRooms(location: Location) : Observable<List<ChatRoom>>{
        // Only the latitude and longitude of the location are sent.
        return restapi.getNearbyRooms(location.latitude, location.longitude)
    }

    override fun getTrendingChatRooms() : Observable<List<ChatRoom>>{
        return restapi.getTrendingRooms()
    }

    override fun getMyActiveRooms(userId: String?): Observable<List<ChatRoom>>{
        return restapi.getMyActiveRooms(userId)
    }

    override fun saveChatRoom(chatRoom: ChatRoom) : Disposable {
        // The entity's first constructor argument is null, and the other fields are copied from
        // the model in order. The entity is built on the calling thread, and only the insert runs
        // on io.
        return Observable.just(com.weldato.salve.room.entities.ChatRoom(null,
            chatRoom.id,
            chatRoom.id_user,
            chatRoom.name,
            chatRoom.description,
            chatRoom.picture,
            chatRoom.private,
            chatRoom.password,
            chatRoom.trending
        )).subscribeOn(
            Schedulers.io()
        ).subscribe {
            chatRoomDao.insert(it)
        }
    }

    override fun getChatRoom(chatRoomId: String?): Single<com.weldato.salve.room.entities.ChatRoom> {
        return chatRoomDao.getChatRoom(chatRoomId)
    }

    override fun getChatRoomMembers(chatRoomId: String?): Observable<List<ChatRoomMembers>> {
        return restapi.getChatRoomMembers(chatRoomId)
    }


}
