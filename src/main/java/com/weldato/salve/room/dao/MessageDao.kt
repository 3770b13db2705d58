/*
 * Reads and writes messages grouped by room_id: the last or last unread message of a room, lookups
 * by id, a room's full history, and deletion per room or of everything. Observable queries re-emit
 * when the messages table changes, while Single queries run once. "Last" means highest uuid
 * throughout.
 */
package com.weldato.salve.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.weldato.salve.room.entities.Message
import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface MessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(message: Message)

    @Query("SELECT * FROM messages WHERE room_id=:room_id ORDER BY uuid DESC LIMIT 1 ")
    fun getRoomLastMessageByRoom(room_id: String): Observable<Message>

    /**
     * read=0 selects messages not yet marked read.
     */
    @Query("SELECT * FROM messages WHERE room_id=:room_id AND read=0 ORDER BY uuid DESC LIMIT 1 ")
    fun getRoomLastUnreadMessageByRoom(room_id: String): Observable<Message>

    @Query("SELECT * FROM messages WHERE id=:id")
    fun getMessageById(id: String?): Single<Message>

    /**
     * Yields at most one row per room_id listed in rooms that has messages. An empty rooms list
     * matches nothing.
     */
    @Query("SELECT * FROM messages WHERE room_id in (:rooms) GROUP BY room_id ORDER BY uuid DESC")
    fun getRoomLastMessage(rooms: List<String>): Observable<List<Message>>

    @Query("SELECT * FROM messages ORDER BY uuid DESC LIMIT 1")
    fun getLastMessage(): Observable<Message>

    /**
     * There is no ORDER BY, so callers cannot rely on the order of the returned rows.
     */
    @Query("SELECT * FROM messages WHERE room_id=:room_id")
    fun roomChatHistory(room_id: String?): Single<List<Message>>

    @Query("DELETE FROM messages WHERE room_id=:room_id")
    fun clearChat(room_id: String?)

    /**
     * Empties messages for all rooms, whereas clearChat leaves other rooms untouched.
     */
    @Query("DELETE FROM messages")
    fun clearAll()
}
