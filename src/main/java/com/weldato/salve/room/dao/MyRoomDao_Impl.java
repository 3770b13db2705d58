/*
 * Writes MyRoom records into the `myroom` table with a single INSERT OR REPLACE adapter, and each
 * insert runs in its own transaction on the shared RoomDatabase.
 */
package com.weldato.salve.room.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldato.salve.room.entities.MyRoom;

@SuppressWarnings("unchecked")
public final class MyRoomDao_Impl implements MyRoomDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter __insertionAdapterOfMyRoom;

  public MyRoomDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfMyRoom = new EntityInsertionAdapter<MyRoom>(__db) {
      public String createQuery() {
        // When a row breaks a unique or primary-key constraint, it is replaced by the new row
        // instead of raising an error.
        return "INSERT OR REPLACE INTO `myroom`(`uuid`,`id`,`id_user`,`name`,`description`) VALUES (?,?,?,?,?)";
      }

      // Bind indexes follow the column list above, and null fields are bound as SQL NULL.
      public void bind(SupportSQLiteStatement stmt, MyRoom value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUuid());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getId_user() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId_user());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescription());
        }
      }
    };
  }

  @Override
  public void insert(MyRoom room) {
    // The insert is committed only if it completes; if it throws, setTransactionSuccessful is
    // skipped and endTransaction rolls it back.
    db.beginTransaction();
    try {
      __insertionAdapterOfMyRoom.insert(room);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
