/*
 * Defines the Room row for one chat message, which stores room and sender name and avatar beside
 * the text.
 */
package com.weldato.salve.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room assigns uuid on insert when it is null, and id is a separate string column; Serializable
 * lets a message be passed whole through Java serialization.
 */
@Entity(tableName = "messages")
data class Message(

    @PrimaryKey(autoGenerate = true)
    var uuid: Long?,

    @ColumnInfo(name = "id")
    var id: String?,

    @ColumnInfo(name = "room_id")
    var room_id: String?,

    @ColumnInfo(name = "room_name")
    var room_name: String?,

    @ColumnInfo(name = "txt_message")
    var text: String?,

    @ColumnInfo(name = "created_at")
    var createdAt: Long?,

    @ColumnInfo(name = "user_id")
    var user_id: String?,

    @ColumnInfo(name = "user_name")
    var user_name: String?,

    @ColumnInfo(name = "user_avatar")
    var user_avatar: String?,

    @ColumnInfo(name = "read")
    var read: Boolean

) : Serializable
