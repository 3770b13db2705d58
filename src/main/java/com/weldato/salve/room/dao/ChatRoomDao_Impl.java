/*
 * A Room DAO for chat rooms: insert-or-replace one room, delete by its id, watch the whole table
 * newest first, and read one room by id. The insert and delete run inside transactions that commit
 * only on success. getRooms returns an Observable that runs its query again whenever Room reports
 * a change to chat_rooms. getChatRoom returns a Single that fails when no room matches. Both reads
 * build rooms with __entityCursorConverter, and their pooled queries are released when the
 * Callables are garbage-collected.
 */
package com.weldato.salve.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldato.salve.room.entities.ChatRoom;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements ChatRoomDao against the `chat_rooms` table.
 */
@SuppressWarnings("unchecked")
public final class ChatRoomDao_Impl implements ChatRoomDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfChatRoom;

  /**
   * A single DELETE statement shared between calls. Every acquire must be paired with a release,
   * which deleteRoom does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRoom;

  public ChatRoomDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatRoom = new EntityInsertionAdapter<ChatRoom>(__db) {
      @Override
      public String createQuery() {
        // The placeholders follow the slot numbers in bind(): 7 is private and 9 is trending.
        return "INSERT OR REPLACE INTO `chat_rooms`(`uuid`,`id`,`id_user`,`name`,`description`,`picture`,`private`,`password`,`trending`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatRoom value) {
        // A uuid of 0 binds NULL, so SQLite assigns the next key instead of replacing row 0.
        if (value.getUuid() == null || value.getUuid() == 0L) {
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
        if (value.getPicture() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPicture());
        }
        // private and trending have no null branch and are always bound as integers.
        stmt.bindLong(7, value.getPrivate());
        if (value.getPassword() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPassword());
        }
        stmt.bindLong(9, value.getTrending());
      }
    };
    this.__preparedStmtOfDeleteRoom = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rooms are deleted by their text id, not by the uuid key.
        final String _query = "DELETE FROM chat_rooms WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ChatRoom chatRoom) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatRoom.insert(chatRoom);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRoom(String room_id) {
    // The statement is acquired before the transaction starts and released after endTransaction,
    // so it goes back even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRoom.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (room_id == null) {
        // A null room_id binds NULL, and id = NULL matches no row, so nothing is deleted.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, room_id);
      }
      // The count of deleted rows is ignored, so deleting an id that does not exist is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRoom.release(_stmt);
    }
  }

  @Override
  public Observable<List<ChatRoom>> getRooms() {
    // Rooms come newest uuid first. For example, uuids 3, 7 and 5 are returned as 7, 5, 3.
    final String _sql = "SELECT * FROM chat_rooms ORDER BY uuid DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the query each time chat_rooms changes.
    return RxRoom.createObservable(__db, new String[]{"chat_rooms"}, new Callable<List<ChatRoom>>() {
      @Override
      public List<ChatRoom> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // The list is sized to the row count before it is filled.
          final List<ChatRoom> _result = new ArrayList<ChatRoom>(_cursor.getCount());
          // The cursor starts before the first row, so each row is visited once. An empty table
          // gives an empty list, not an error.
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<ChatRoom> getChatRoom(String room_id) {
    // If two rooms share an id, only the first row found is returned.
    final String _sql = "SELECT * FROM chat_rooms WHERE id=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (room_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room_id);
    }
    return Single.fromCallable(new Callable<ChatRoom>() {
      @Override
      public ChatRoom call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final ChatRoom _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter(_cursor);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing room is an error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps the cursor's current row. Column positions are looked up by name on every call, so in
   * getRooms they are looked up again for each row. A missing column throws
   * IllegalArgumentException.
   */
  private ChatRoom __entityCursorConverter(Cursor cursor) {
    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfIdUser = CursorUtil.getColumnIndexOrThrow(cursor, "id_user");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
    final int _cursorIndexOfPicture = CursorUtil.getColumnIndexOrThrow(cursor, "picture");
    final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(cursor, "private");
    final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
    final int _cursorIndexOfTrending = CursorUtil.getColumnIndexOrThrow(cursor, "trending");
    final Long _tmpUuid;
    // A NULL uuid stays null. A NULL private or trending column reads as 0 from getInt.
    if (cursor.isNull(_cursorIndexOfUuid)) {
      _tmpUuid = null;
    } else {
      _tmpUuid = cursor.getLong(_cursorIndexOfUuid);
    }
    return new ChatRoom(_tmpUuid,
        cursor.getString(_cursorIndexOfId),
        cursor.getString(_cursorIndexOfIdUser),
        cursor.getString(_cursorIndexOfName),
        cursor.getString(_cursorIndexOfDescription),
        cursor.getString(_cursorIndexOfPicture),
        cursor.getInt(_cursorIndexOfPrivate),
        cursor.getString(_cursorIndexOfPassword),
        cursor.getInt(_cursorIndexOfTrending));
  }
}
