/*
 * Stores and reads chat messages in the `messages` table of the RoomDatabase passed to the
 * constructor, and every member uses that one database. Writes use one insertion adapter and two
 * reusable delete statements, and each write runs inside its own transaction. Reads bind their
 * arguments into a pooled RoomSQLiteQuery when the method is called, then map each cursor row to a
 * Message with the same ten-column conversion. getRoomLastMessage and the three methods after it
 * return an RxRoom Observable, which runs the query again whenever the `messages` table changes.
 * roomChatHistory and getMessageById return a Single, which runs the query once per subscription.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldato.salve.room.entities.Message;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The unchecked warnings come from the raw EntityInsertionAdapter field, which is assigned a
 * parameterised adapter and then called with a Message.
 */
@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {
  /**
   * The database that runs every statement and transaction in this class; the adapters and shared
   * statements are bound to it.
   */
  private final RoomDatabase db;

  /**
   * Holds the INSERT OR REPLACE statement for a Message; insert(Message) is its only caller here.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMessage;

  /**
   * A reusable delete-by-room statement; each use must acquire it and later release it so the next
   * clearChat call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearChat;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * The constructor supplies only SQL text and binding rules; no statement runs until a DAO method
   * is called.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      public String createQuery() {
        // OR REPLACE means a row that breaks a unique or primary-key constraint is deleted and the
        // new row is inserted, so no constraint error is raised. The column order here sets the
        // placeholder indexes 1 to 10 that bind() fills.
        return "INSERT OR REPLACE INTO `messages`(`uuid`,`id`,`room_id`,`room_name`,`txt_message`,`created_at`,`user_id`,`user_name`,`user_avatar`,`read`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Every nullable field is checked first because bindLong and bindString take non-null
      // values; a null field is bound as SQL NULL at the same index.
      public void bind(SupportSQLiteStatement stmt, Message value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          // uuid is a boxed Long and is unboxed here only after the null check, so a null uuid
          // never causes a NullPointerException.
          stmt.bindLong(1, value.getUuid());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getRoom_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRoom_id());
        }
        if (value.getRoom_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoom_name());
        }
        if (value.getText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getText());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCreatedAt());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUser_id());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUser_name());
        }
        if (value.getUser_avatar() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUser_avatar());
        }
        // SQLite has no boolean type, so read is stored as an integer, for example true becomes 1
        // and false becomes 0; the read paths below turn any non-zero value back into true.
        final int _tmp;
        _tmp = value.getRead() ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    // room_id is a placeholder, so a single compiled statement serves every room and the value is
    // bound in clearChat.
    this.__preparedStmtOfClearChat = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE room_id=?";
        return _query;
      }
    };
    // Has no WHERE clause, so it deletes every row in the table.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
  }

  @Override
  public void insert(Message message) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back; otherwise endTransaction commits it.
    db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearChat(String room_id) {
    // The statement is acquired before the transaction begins and released in the finally block,
    // so it returns for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearChat.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null room_id is bound as NULL, and `room_id=NULL` is never true in SQL, so this deletes
      // nothing.
      if (room_id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, room_id);
      }
      // The number of deleted rows is returned but not used.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // The statement is released after endTransaction, so it stays held until the commit or
      // rollback has finished.
      __preparedStmtOfClearChat.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    // Follows the same acquire, transaction and release order as clearChat, but binds no
    // arguments.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  /**
   * The room_id is bound now, at call time, and is not read again on each subscription. The Single
   * emits every row for that room in the order SQLite returns them, or an empty list when the room
   * has none.
   */
  @Override
  public Single<List<Message>> roomChatHistory(String room_id) {
    final String _sql = "SELECT * FROM messages WHERE room_id=?";
    // The second argument is the number of placeholders in the SQL, one here, which the pooled
    // query uses to size its bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (room_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room_id);
    }
    // fromCallable runs the query on the subscribing thread each time the Single is subscribed,
    // and the same bound query serves every subscription.
    return Single.fromCallable(new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        // The cursor is closed in the finally block, so it is freed even when a column lookup or a
        // row mapping throws.
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          // Columns are found by name, so the positions that SELECT * returns do not matter.
          // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
          // result.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          // The list capacity is the row count, so adding rows never resizes it.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final Long _tmpUuid;
            // uuid and created_at are nullable Longs, and getLong cannot report NULL, so isNull is
            // checked first and NULL stays null.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            }
            final String _tmpId;
            // For a NULL column the String reads need no check because getString returns null.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRoom_id;
            _tmpRoom_id = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpRoom_name;
            _tmpRoom_name = _cursor.getString(_cursorIndexOfRoomName);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            // Any non-zero value means true, for example 1 gives true and 0 gives false.
            _tmpRead = _tmp != 0;
            // The arguments follow the order of the Message constructor; changing the order of
            // either one would silently mix up the fields.
            _item = new Message(_tmpUuid,_tmpId,_tmpRoom_id,_tmpRoom_name,_tmpText,_tmpCreatedAt,_tmpUser_id,_tmpUser_name,_tmpUser_avatar,_tmpRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query goes back to the pool only when this Callable is garbage-collected,
      // because every subscription reuses the same bound statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Message> getMessageById(String id) {
    final String _sql = "SELECT * FROM messages WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return Single.fromCallable(new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final Message _result;
          // moveToFirst returns false when no row matched, and the method then takes the null
          // branch.
          if(_cursor.moveToFirst()) {
            final Long _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            }
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRoom_id;
            _tmpRoom_id = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpRoom_name;
            _tmpRoom_name = _cursor.getString(_cursorIndexOfRoomName);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _result = new Message(_tmpUuid,_tmpId,_tmpRoom_id,_tmpRoom_name,_tmpText,_tmpCreatedAt,_tmpUser_id,_tmpUser_name,_tmpUser_avatar,_tmpRead);
          } else {
            _result = null;
          }
          // When the result is empty, fromCallable turns this exception into an onError for the
          // subscriber instead of emitting null. The message includes the SQL text.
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

  @Override
  public Observable<List<Message>> getRoomLastMessage(List<String> room_ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM messages WHERE room_id in (");
    final int _inputSize = room_ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // GROUP BY room_id reduces the result to one row per distinct room, and those rows are then
    // sorted by uuid, highest first.
    _stringBuilder.append(") GROUP BY room_id ORDER BY uuid DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1. A null element is bound as NULL and matches
    // no room.
    for (String _item : room_ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The arguments were bound once above, so each time a change to the `messages` table triggers
    // a new run, the query uses the same room ids.
    return RxRoom.createObservable(db, new String[]{"messages"}, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final Long _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            }
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRoom_id;
            _tmpRoom_id = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpRoom_name;
            _tmpRoom_name = _cursor.getString(_cursorIndexOfRoomName);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _item = new Message(_tmpUuid,_tmpId,_tmpRoom_id,_tmpRoom_name,_tmpText,_tmpCreatedAt,_tmpUser_id,_tmpUser_name,_tmpUser_avatar,_tmpRead);
            _result.add(_item);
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
  public Observable<Message> getRoomLastMessageByRoom(String room_id) {
    // ORDER BY uuid DESC with LIMIT 1 returns at most one row, the room's highest uuid.
    final String _sql = "SELECT * FROM messages WHERE room_id=? ORDER BY uuid DESC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (room_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room_id);
    }
    return RxRoom.createObservable(db, new String[]{"messages"}, new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final Message _result;
          if(_cursor.moveToFirst()) {
            final Long _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            }
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRoom_id;
            _tmpRoom_id = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpRoom_name;
            _tmpRoom_name = _cursor.getString(_cursorIndexOfRoomName);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _result = new Message(_tmpUuid,_tmpId,_tmpRoom_id,_tmpRoom_name,_tmpText,_tmpCreatedAt,_tmpUser_id,_tmpUser_name,_tmpUser_avatar,_tmpRead);
          } else {
            _result = null;
          }
          // Returns null when the room has no rows. Unlike getMessageById, nothing is thrown here.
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
  public Observable<Message> getRoomLastUnreadMessageByRoom(String room_id) {
    // read=0 matches the value stored for false, so only messages that are still unread qualify.
    final String _sql = "SELECT * FROM messages WHERE room_id=? AND read=0 ORDER BY uuid DESC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (room_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room_id);
    }
    return RxRoom.createObservable(db, new String[]{"messages"}, new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final Message _result;
          if(_cursor.moveToFirst()) {
            final Long _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            }
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRoom_id;
            _tmpRoom_id = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpRoom_name;
            _tmpRoom_name = _cursor.getString(_cursorIndexOfRoomName);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _result = new Message(_tmpUuid,_tmpId,_tmpRoom_id,_tmpRoom_name,_tmpText,_tmpCreatedAt,_tmpUser_id,_tmpUser_name,_tmpUser_avatar,_tmpRead);
          } else {
            // null means the room has no unread message; this happens, for example, after every
            // row in it has been stored with read set to true.
            _result = null;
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
  public Observable<Message> getLastMessage() {
    final String _sql = "SELECT * FROM messages ORDER BY uuid DESC LIMIT 1";
    // Zero bind arguments, because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createObservable(db, new String[]{"messages"}, new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
          final int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "txt_message");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
          final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "user_avatar");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final Message _result;
          if(_cursor.moveToFirst()) {
            final Long _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            }
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpRoom_id;
            _tmpRoom_id = _cursor.getString(_cursorIndexOfRoomId);
            final String _tmpRoom_name;
            _tmpRoom_name = _cursor.getString(_cursorIndexOfRoomName);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final Long _tmpCreatedAt;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUser_avatar;
            _tmpUser_avatar = _cursor.getString(_cursorIndexOfUserAvatar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmp != 0;
            _result = new Message(_tmpUuid,_tmpId,_tmpRoom_id,_tmpRoom_name,_tmpText,_tmpCreatedAt,_tmpUser_id,_tmpUser_name,_tmpUser_avatar,_tmpRead);
          } else {
            // Only an empty table reaches this branch, since the query has no filter.
            _result = null;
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
}
