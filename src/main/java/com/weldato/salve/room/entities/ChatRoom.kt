/*
 * Room row for the chat_rooms table, holding an id string, an owner id, display fields, a password
 * and two flags. It is Serializable so a whole room can travel by Java serialization.
 */
package com.weldato.salve.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * private and trending are stored as Int columns rather than Boolean. The defaults on every
 * parameter let a ChatRoom be built empty and filled in property by property.
 */
@Entity(tableName = "chat_rooms")
data class ChatRoom(
    @PrimaryKey(autoGenerate = true)
    var uuid: Long? = 0L,
    @ColumnInfo(name = "id") var id: String? = null,
    @ColumnInfo(name = "id_user") var id_user: String? = null,
    @ColumnInfo(name = "name") var name: String? = null,
    @ColumnInfo(name = "description") var description: String? = null,
    @ColumnInfo(name = "picture") var picture: String? = null,
    @ColumnInfo(name = "private") var private: Int = 0,
    @ColumnInfo(name = "password") var password: String? = null,
    @ColumnInfo(name = "trending") var trending: Int = 0
) : Serializable
