/*
 * Defines the Room row for a chat room linked to a user through id_user.
 */
package com.weldato.salve.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room generates uuid when it is null on insert; the string id is not a key.
 */
@Entity(tableName = "myroom")
data class MyRoom(

    @PrimaryKey(autoGenerate = true)
    var uuid: Long?,

    @ColumnInfo(name = "id")
    var id: String?,

    @ColumnInfo(name = "id_user")
    var id_user: String?,

    @ColumnInfo(name = "name")
    var name: String?,

    @ColumnInfo(name = "description")
    var description: String?

)
