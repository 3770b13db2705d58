/*
 * Stores chat rooms, reads them back as a live list or one by its id string, and deletes them by
 * id.
 */
package com.weldato.salve.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weldato.salve.room.entities.ChatRoom
import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface ChatRoomDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(chatRoom: ChatRoom)

    /**
     * Room re-emits this list whenever chat_rooms changes. Ordering by uuid DESC puts the highest
     * generated keys first.
     */
    @Query("SELECT * FROM chat_rooms ORDER BY uuid DESC")
    fun getRooms(): Observable<List<ChatRoom>>

    @Query("SELECT * FROM chat_rooms WHERE id=:room_id LIMIT 1")
    fun getChatRoom(room_id: String?): Single<ChatRoom>

    /**
     * Removes every row carrying this id, since ChatRoom declares no unique index on id.
     */
    @Query("DELETE FROM chat_rooms WHERE id=:room_id")
    fun deleteRoom(room_id: String?)
}
