/*
 * Stores and reads per-user settings rows in the SQLite table `settings` through Room. Two
 * adapters are built once in the constructor. Each holds an insert or update SQL string and the
 * code that binds a Settings object's six columns to the statement placeholders, writing every
 * boolean flag as 1 or 0. insert and updateSettings run their adapter inside a database
 * transaction. getSettings binds the user id at once but runs the query only when the returned
 * Single is subscribed, then maps the first matching row back to a Settings object and fails when
 * no row matches.
 */
package com.weldato.salve.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.weldato.salve.room.entities.Settings;

import io.reactivex.Single;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SettingsDao_Impl implements SettingsDao {
  /**
   * The one database handle used by both adapters and the query; every transaction and cursor goes
   * through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSettings;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSettings;

  public SettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means a row that breaks a unique or primary key constraint replaces the
    // existing row instead of raising an error.
    this.__insertionAdapterOfSettings = new EntityInsertionAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `settings`(`uuid`,`user_id`,`chat_push_notifications`,`promotional_notifications`,`whats_new_notifications`,`save_chat_history`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        // getUuid returns a boxed value, so a null is bound as SQL NULL rather than unboxed, which
        // would throw NullPointerException.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUuid());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_id());
        }
        final int _tmp;
        // SQLite has no boolean type, so true binds 1 and false binds 0; getSettings reads any
        // nonzero value back as true.
        _tmp = value.getChat_push_notifications() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getPromotional_notifications() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getWhats_new_notifications() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getSave_chat_history() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
      }
    };
    // Parameters 1 to 6 set the new column values and parameter 7 repeats the uuid for the WHERE
    // clause, so the row is matched by uuid. OR ABORT stops the statement with an error on a
    // constraint violation.
    this.__updateAdapterOfSettings = new EntityDeletionOrUpdateAdapter<Settings>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `settings` SET `uuid` = ?,`user_id` = ?,`chat_push_notifications` = ?,`promotional_notifications` = ?,`whats_new_notifications` = ?,`save_chat_history` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Settings value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUuid());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_id());
        }
        final int _tmp;
        _tmp = value.getChat_push_notifications() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getPromotional_notifications() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getWhats_new_notifications() ? 1 : 0;
        stmt.bindLong(5, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getSave_chat_history() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        // With a null uuid the WHERE clause becomes `uuid` = NULL, which is never true in SQL, so
        // no row is updated.
        if (value.getUuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUuid());
        }
      }
    };
  }

  @Override
  public void insert(Settings settings) {
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
    // block then rolls the transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSettings.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSettings(Settings settings) {
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is ignored here; a uuid that matches no
      // row changes nothing and raises no error.
      __updateAdapterOfSettings.handle(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<Settings> getSettings(String userId) {
    // LIMIT 1 keeps at most one row even when several rows share the same user id.
    final String _sql = "SELECT * FROM settings WHERE user_id=? LIMIT 1";
    // A pooled query with one argument slot is filled now, so the Single keeps the value that was
    // bound at call time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, and user_id=NULL is never true, so the Single then fails with
    // EmptyResultSetException.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // No database work happens until subscription, and each subscription runs call() again with a
    // new cursor on the subscriber's thread.
    return Single.fromCallable(new Callable<Settings>() {
      @Override
      protected void finalize() {
        // The pooled statement is released only when this callable is garbage-collected, so
        // repeated subscriptions can reuse the bound statement.
        _statement.release();
      }

      @Override
      public Settings call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name before the cursor moves; a missing column
          // throws IllegalArgumentException.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfChatPushNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_push_notifications");
          final int _cursorIndexOfPromotionalNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "promotional_notifications");
          final int _cursorIndexOfWhatsNewNotifications = CursorUtil.getColumnIndexOrThrow(_cursor, "whats_new_notifications");
          final int _cursorIndexOfSaveChatHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "save_chat_history");
          final Settings _result;
          // Only the first row is read; an empty cursor leaves _result null.
          if(_cursor.moveToFirst()) {
            final Long _tmpUuid;
            // The isNull check turns a NULL column into null instead of a number.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getLong(_cursorIndexOfUuid);
            }
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final boolean _tmpChat_push_notifications;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfChatPushNotifications);
            // For example, a stored 1 becomes true and a stored 0 becomes false.
            _tmpChat_push_notifications = _tmp != 0;
            final boolean _tmpPromotional_notifications;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPromotionalNotifications);
            _tmpPromotional_notifications = _tmp_1 != 0;
            final boolean _tmpWhats_new_notifications;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfWhatsNewNotifications);
            _tmpWhats_new_notifications = _tmp_2 != 0;
            final boolean _tmpSave_chat_history;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSaveChatHistory);
            _tmpSave_chat_history = _tmp_3 != 0;
            _result = new Settings(_tmpUuid,_tmpUser_id,_tmpChat_push_notifications,_tmpPromotional_notifications,_tmpWhats_new_notifications,_tmpSave_chat_history);
          } else {
            _result = null;
          }
          // An RxJava Single cannot emit null, so an empty result fails the Single with an
          // exception that contains the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on both the normal and the exception path.
          _cursor.close();
        }
      }
    });
  }
}
