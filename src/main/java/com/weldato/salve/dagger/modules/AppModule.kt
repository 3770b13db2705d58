/*
 * Supplies app-wide singletons to the Dagger graph: the Context, one Room database with its DAOs,
 * a Places client and the four repositories. The chain runs from the Context to the database to
 * each DAO, so all DAOs come from one database instance. The repositories are created with
 * no-argument constructors bound to their interfaces, and their own dependencies arrive only
 * through the matching AppComponent.inject call.
 */
package com.weldato.salve.dagger.modules

import android.content.Context

import androidx.room.Room

import com.google.android.gms.location.places.PlaceDetectionClient
import com.google.android.gms.location.places.Places
import com.weldato.salve.Salve
import com.weldato.salve.repos.AnalyticsRepository
import com.weldato.salve.repos.AnalyticsRepositoryImpl
import com.weldato.salve.repos.BannersRepository
import com.weldato.salve.repos.BannersRepositoryImpl
import com.weldato.salve.repos.ChatRoomsRepository
import com.weldato.salve.repos.ChatRoomsRepositoryImpl
import com.weldato.salve.repos.UserRepository
import com.weldato.salve.repos.UserRepositoryImpl
import com.weldato.salve.room.AppDatabase
import com.weldato.salve.room.dao.BannerDao
import com.weldato.salve.room.dao.ChatRoomDao
import com.weldato.salve.room.dao.MessageDao
import com.weldato.salve.room.dao.MyRoomDao
import com.weldato.salve.room.dao.SettingsDao

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

/**
 * Dagger's generated code calls the provider methods, so the IDE sees them as unused.
 */
@Suppress("Unused")
@Module
class AppModule {

    @Provides
    @Singleton
    fun providesContext(): Context {
        // Resolved once from the Salve.instance singleton and cached afterward, so every Context
        // in the graph is that same object.
        return Salve.instance
    }

    @Provides
    @Singleton
    fun providesAppDatabase(context: Context): AppDatabase {
        // When the schema version changes and no migration is given, Room drops and recreates the
        // tables in the "salve-db" file, so local data is lost rather than failing to open.
        return Room.databaseBuilder(context, AppDatabase::class.java, "salve-db")
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    @Singleton
    fun providesMessageDao(database: AppDatabase): MessageDao {
        // Each DAO comes from the single scoped database, so all DAOs share its connections.
        return database.messageDao()
    }

    @Provides
    @Singleton
    fun providesSettingsDao(database: AppDatabase): SettingsDao {
        return database.settingsDao()
    }

    @Provides
    @Singleton
    fun providesMyRoomDao(database: AppDatabase): MyRoomDao {
        return database.myRoomDao()
    }

    @Provides
    @Singleton
    fun providesChatRoomDao(database: AppDatabase): ChatRoomDao {
        return database.chatRoomDao()
    }

    @Provides
    @Singleton
    fun providesBannerDao(database: AppDatabase): BannerDao {
        return database.bannerDao()
    }

    @Provides
    @Singleton
    fun providesPlaceDetectionClient(context: Context): PlaceDetectionClient {
        // Built from the same Context as the database.
        return Places.getPlaceDetectionClient(context)
    }

    @Provides
    @Singleton
    fun providesUserRepository(): UserRepository {
        // Bound to the interface, so injecting UserRepository yields this one shared
        // UserRepositoryImpl; the other repository providers below follow the same pattern.
        return UserRepositoryImpl()
    }

    @Provides
    @Singleton
    fun providesChatRoomsRepository(): ChatRoomsRepository {
        return ChatRoomsRepositoryImpl()
    }

    @Provides
    @Singleton
    fun providesBannersRepository(): BannersRepository {
        return BannersRepositoryImpl()
    }

    @Provides
    @Singleton
    fun providesAnalyticsRepository(): AnalyticsRepository {
        return AnalyticsRepositoryImpl()
    }
}
