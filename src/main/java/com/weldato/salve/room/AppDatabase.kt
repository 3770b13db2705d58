/*
 * Defines the Room database over five entity classes and hands out one DAO per entity, each
 * reading and writing its own table. Date fields are stored as strings through TimestampConverter,
 * which is registered here so it applies to every entity and DAO.
 */
package com.weldato.salve.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.weldato.salve.room.dao.BannerDao
import com.weldato.salve.room.dao.ChatRoomDao
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.dao.MyRoomDao
import com.weldato.salve.room.dao.SettingsDao
import com.weldato.salve.room.entities.Banner
import com.weldato.salve.room.entities.ChatRoom
import com.weldato.salve.room.entities.Message
import com.weldato.salve.room.entities.MyRoom
import com.weldato.salve.room.entities.Settings

/**
 * Changing any entity's columns requires raising this version. VERSION in the companion must be
 * kept equal to it by hand, because nothing ties the two. With exportSchema false, no schema JSON
 * is written.
 */
@Database(entities = [Message::class, Settings::class, MyRoom::class, ChatRoom::class, Banner::class], version = 2, exportSchema = false)
@TypeConverters(value = [TimestampConverter::class])
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
    abstract fun settingsDao(): SettingsDao
    abstract fun myRoomDao(): MyRoomDao
    abstract fun chatRoomDao(): ChatRoomDao
    abstract fun bannerDao(): BannerDao

    companion object {
        const val VERSION = 2
    }
}
