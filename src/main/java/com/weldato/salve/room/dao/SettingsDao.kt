/*
 * Saves and updates per-user settings and fetches one row for a given user_id.
 */
package com.weldato.salve.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.weldato.salve.room.entities.Settings
import io.reactivex.Single

@Dao
interface SettingsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(settings: Settings)

    @Update
    fun updateSettings(settings: Settings)

    /**
     * If no row has this user_id, the Single errors with EmptyResultSetException.
     */
    @Query("SELECT * FROM settings WHERE user_id=:user_id LIMIT 1")
    fun getSettings(user_id: String?): Single<Settings>
}
