/*
 * Room row for the banners table, holding display fields, a section, and a from_date/until_date
 * window that BannerDao's dated query filters on.
 */
package com.weldato.salve.room.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * uuid has no default, so callers pass null to let Room generate the key. Both Date fields are
 * stored as strings through TimestampConverter.
 */
@Entity(tableName = "banners")
data class Banner (
    @PrimaryKey(autoGenerate = true)
    var uuid: Long?,
    @ColumnInfo(name = "id")var id: String?,
    @ColumnInfo(name = "name") var name: String?,
    @ColumnInfo(name = "image") var image: String?,
    @ColumnInfo(name = "link") var link: String?,
    @ColumnInfo(name = "section") var section: String?,
    @ColumnInfo(name = "description") var description: String?,
    @ColumnInfo(name = "from_date") var from_date: Date?,
    @ColumnInfo(name = "until_date") var until_date: Date?
) : Serializable
