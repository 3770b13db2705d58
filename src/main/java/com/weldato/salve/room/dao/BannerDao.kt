/*
 * Room queries for banners by id, or by section optionally limited to banners whose date window
 * covers a given date, plus insert-or-replace and update.
 */
package com.weldato.salve.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.weldato.salve.room.entities.Banner
import io.reactivex.Single
import java.util.Date

@Dao
interface BannerDao {

    @Query("SELECT * FROM banners WHERE id=:id")
    fun getBannerById(id: String?): Single<Banner>

    /**
     * When several banners share a section, the lowest uuid wins. If no row matches, the Single
     * fails with Room's EmptyResultSetException.
     */
    @Query("SELECT * FROM banners WHERE section=:section ORDER BY uuid LIMIT 1")
    fun getBanner(section: String): Single<Banner>

    /**
     * actual_date is bound as the string from TimestampConverter.fromDate. The window includes
     * from_date and excludes until_date.
     */
    @Query("SELECT * FROM banners WHERE section=:section AND date(from_date)<=:actual_date AND date(until_date)>:actual_date ORDER BY uuid LIMIT 1")
    fun getBanner(section: String, actual_date: Date): Single<Banner>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(banner: Banner)

    @Update
    fun update(banner: Banner)
}
