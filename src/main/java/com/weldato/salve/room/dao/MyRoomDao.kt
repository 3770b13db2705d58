/*
 * Only inserts MyRoom rows, replacing any row whose key conflicts. Nothing here reads them back.
 */
package com.weldato.salve.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.weldato.salve.room.entities.MyRoom

@Dao
interface MyRoomDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(myRoom: MyRoom)
}
