/*
 * A Room DAO for banners: insert-or-replace, update by uuid, and three reads that each return one
 * banner, by id, by section, or by section on a given date. Writes run inside a transaction
 * through statement adapters built once in the constructor. Each read binds its query straight
 * away and returns a Single that runs the query only on subscription. The Single maps the first
 * row through __querySingle, and the pooled query is released when its Callable is
 * garbage-collected.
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

import com.weldato.salve.room.TimestampConverter;
import com.weldato.salve.room.entities.Banner;

import io.reactivex.Single;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Implements BannerDao against the `banners` table. Dates are stored as text through
 * TimestampConverter, and a Date argument is converted the same way before it is bound.
 */
@SuppressWarnings("unchecked")
public final class BannerDao_Impl implements BannerDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE deletes any existing row that clashes on a unique or primary key, then
   * writes the new one, so re-inserting a banner overwrites it instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBanner;

  /**
   * UPDATE OR ABORT means a constraint violation undoes this statement and throws, instead of
   * leaving a partly applied change.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBanner;

  public BannerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBanner = new EntityInsertionAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order must match the slot numbers in bind(), so adding a column means
        // changing both.
        return "INSERT OR REPLACE INTO `banners`(`uuid`,`id`,`name`,`image`,`link`,`section`,`description`,`from_date`,`until_date`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
        // Every nullable field goes through bindNull, because Android's bindString and bindLong
        // reject null values.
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
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
        if (value.getSection() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSection());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        final String _tmp;
        // Dates are stored as the converter's text. If the converter returns null, which is
        // checked below, the column gets NULL.
        _tmp = TimestampConverter.fromDate(value.getFrom_date());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = TimestampConverter.fromDate(value.getUntil_date());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
      }
    };
    this.__updateAdapterOfBanner = new EntityDeletionOrUpdateAdapter<Banner>(__db) {
      @Override
      public String createQuery() {
        // Slots 1 to 9 set every column and slot 10 selects the row. Both read value.getUuid(), so
        // an update never changes a banner's uuid. A null uuid gives WHERE uuid = NULL, which in
        // SQL matches no row.
        return "UPDATE OR ABORT `banners` SET `uuid` = ?,`id` = ?,`name` = ?,`image` = ?,`link` = ?,`section` = ?,`description` = ?,`from_date` = ?,`until_date` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Banner value) {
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
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
        if (value.getSection() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSection());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        final String _tmp;
        _tmp = TimestampConverter.fromDate(value.getFrom_date());
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = TimestampConverter.fromDate(value.getUntil_date());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        // Slot 10 is the WHERE key.
        if (value.getUuid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getUuid());
        }
      }
    };
  }

  @Override
  public void insert(Banner banner) {
    // The transaction is committed only if setTransactionSuccessful runs. If insert throws,
    // endTransaction in the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBanner.insert(banner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Banner banner) {
    __db.beginTransaction();
    try {
      // handle() returns the number of rows changed, which is ignored here, so updating a banner
      // with no matching row is not an error.
      __updateAdapterOfBanner.handle(banner);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<Banner> getBannerById(String id) {
    // A null id binds NULL, and id = NULL matches nothing, so that Single always fails with
    // EmptyResultSetException.
    final String _sql = "SELECT * FROM banners WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // fromCallable runs the query on each subscription, not now. Each run reuses the statement
    // bound above, so resubscribing reads fresh data with the same argument.
    return Single.fromCallable(new Callable<Banner>() {
      @Override
      public Banner call() throws Exception {
        return __querySingle(_statement);
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room's pool only when the Callable is garbage-collected,
        // so it stays bound for as long as the Single can be subscribed.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Banner> getBanner(String section) {
    // If several banners share a section, the one with the lowest uuid is returned. For example,
    // with uuids 4 and 9, banner 4 wins.
    final String _sql = "SELECT * FROM banners WHERE section=? ORDER BY uuid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (section == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, section);
    }
    return Single.fromCallable(new Callable<Banner>() {
      @Override
      public Banner call() throws Exception {
        return __querySingle(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Banner> getBanner(String section, Date actual_date) {
    // SQLite date() cuts from_date and until_date to their day before the text comparison with the
    // bound value. A row matches when its start day is not after the value and its end day is
    // after it. Stored text that date() cannot parse gives NULL, so that row never matches. Among
    // matches the lowest uuid wins.
    final String _sql = "SELECT * FROM banners WHERE section=? AND date(from_date)<=? AND date(until_date)>? ORDER BY uuid LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (section == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, section);
    }
    final String _tmp_2;
    // The same date is converted once for each placeholder, slots 2 and 3. A null date binds NULL
    // to both, so no row matches and the Single fails.
    _tmp_2 = TimestampConverter.fromDate(actual_date);
    if (_tmp_2 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, _tmp_2);
    }
    final String _tmp_3;
    _tmp_3 = TimestampConverter.fromDate(actual_date);
    if (_tmp_3 == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, _tmp_3);
    }
    return Single.fromCallable(new Callable<Banner>() {
      @Override
      public Banner call() throws Exception {
        return __querySingle(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps the first row, or throws EmptyResultSetException when there is none, since a Single
   * cannot emit null.
   */
  private Banner __querySingle(RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // moveToFirst is false only for an empty result. Any rows after the first are ignored.
      if (!_cursor.moveToFirst()) {
        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
      }
      final Long _tmpUuid;
      // uuid is read as a nullable Long because getLong would turn a NULL into 0.
      if (_cursor.isNull(CursorUtil.getColumnIndexOrThrow(_cursor, "uuid"))) {
        _tmpUuid = null;
      } else {
        _tmpUuid = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "uuid"));
      }
      // Columns are found by name, so their order in the table does not matter. A missing column
      // throws IllegalArgumentException.
      final Date _tmpFrom_date = TimestampConverter.toDate(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "from_date")));
      final Date _tmpUntil_date = TimestampConverter.toDate(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "until_date")));
      return new Banner(_tmpUuid,
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "image")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "link")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "section")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description")),
          _tmpFrom_date,
          _tmpUntil_date);
    } finally {
      // The cursor is closed even when the empty-result exception is thrown.
      _cursor.close();
    }
  }
}
