/*
 * Defines the Room row holding one user's notification and chat history switches.
 */
package com.weldato.salve.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are keyed by the generated uuid, not by user_id. All four flags are non-null, so each row
 * must set every option.
 */
@Entity(tableName = "settings")
data class Settings(

    @PrimaryKey(autoGenerate = true)
    var uuid: Long?,

    @ColumnInfo(name = "user_id")
    var user_id: String?,

    @ColumnInfo(name = "chat_push_notifications")
    var chat_push_notifications: Boolean,

    @ColumnInfo(name = "promotional_notifications")
    var promotional_notifications: Boolean,

    @ColumnInfo(name = "whats_new_notifications")
    var whats_new_notifications: Boolean,

    @ColumnInfo(name = "save_chat_history")
    var save_chat_history: Boolean

)
