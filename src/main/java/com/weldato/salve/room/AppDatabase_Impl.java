/*
 * Defines an SQLite schema of five tables, messages, settings, myroom, chat_rooms and banners, and
 * gives Room the callbacks it needs to create, open, migrate and verify that schema at version 2.
 * createOpenHelper wraps those callbacks in a RoomOpenHelper and asks the configured factory for
 * the real helper, while createInvalidationTracker names the same five tables so observers learn
 * of writes. clearAllTables empties every table in one transaction, and each DAO getter builds its
 * implementation once, on first call, with this database as its argument.
 */
package com.weldato.salve.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.weldato.salve.room.dao.BannerDao;
import com.weldato.salve.room.dao.BannerDao_Impl;
import com.weldato.salve.room.dao.ChatRoomDao;
import com.weldato.salve.room.dao.ChatRoomDao_Impl;
import com.weldato.salve.room.dao.MessageDao;
import com.weldato.salve.room.dao.MessageDao_Impl;
import com.weldato.salve.room.dao.MyRoomDao;
import com.weldato.salve.room.dao.MyRoomDao_Impl;
import com.weldato.salve.room.dao.SettingsDao;
import com.weldato.salve.room.dao.SettingsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Database holder whose DAO fields start null and are filled lazily by the getters at the end;
 * every DAO implementation is constructed with this object.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so a DAO written inside messageDao's synchronized block is seen fully built by
   * threads reading it on the unlocked fast path; the four fields below follow the same rule.
   */
  private volatile MessageDao _messageDao;

  private volatile SettingsDao _settingsDao;

  private volatile ChatRoomDao _chatRoomDao;

  private volatile MyRoomDao _myRoomDao;

  private volatile BannerDao _bannerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version Room compares with the one stored in the file to decide
    // whether migrations run; the two strings after the delegate are the identity hash and the
    // older-style hash that RoomOpenHelper checks against the file when it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each table gets an auto-incrementing INTEGER uuid as its only primary key; TEXT columns
        // such as id may hold null, while INTEGER columns marked NOT NULL, such as read, may not,
        // and validateMigration expects exactly these nullabilities.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `room_id` TEXT, `room_name` TEXT, `txt_message` TEXT, `created_at` INTEGER, `user_id` TEXT, `user_name` TEXT, `user_avatar` TEXT, `read` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT, `user_id` TEXT, `chat_push_notifications` INTEGER NOT NULL, `promotional_notifications` INTEGER NOT NULL, `whats_new_notifications` INTEGER NOT NULL, `save_chat_history` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `myroom` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `id_user` TEXT, `name` TEXT, `description` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_rooms` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `id_user` TEXT, `name` TEXT, `description` TEXT, `picture` TEXT, `private` INTEGER NOT NULL, `password` TEXT, `trending` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `banners` (`uuid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT, `name` TEXT, `image` TEXT, `link` TEXT, `section` TEXT, `description` TEXT, `from_date` TEXT, `until_date` TEXT)");
        // Single-row table under a fixed id: INSERT OR REPLACE overwrites that row instead of
        // adding another, and the hash written must equal the identity hash passed to
        // RoomOpenHelper below, or a later open fails its integrity check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"67c9769888ad116d8fa932a576fcdaf9\")");
      }

      // Drops only the five data tables; room_master_table stays, and a following createAllTables
      // simply overwrites its one row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `settings`");
        _db.execSQL("DROP TABLE IF EXISTS `myroom`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_rooms`");
        _db.execSQL("DROP TABLE IF EXISTS `banners`");
      }

      // Runs after createAllTables on a new file; mCallbacks is null when no callback was
      // registered, and registered callbacks run in list order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before the callbacks run, so both
        // can already query through this object.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migrations run; nothing is restored
        // afterwards, since onPostMigrate is empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations and compares each table as the file actually has it with the shape
      // declared here, stopping at the first mismatch with an IllegalStateException that prints
      // both shapes; tables are checked in the order messages, settings, myroom, chat_rooms,
      // banners. A migration that leaves read nullable or renames a column fails here rather than
      // at query time.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(10);
        // Column arguments are name, type, notNull and primary-key position: uuid has position 1
        // as the sole key column, and 0 marks every other column as outside the key.
        _columnsMessages.put("uuid", new TableInfo.Column("uuid", "INTEGER", false, 1));
        _columnsMessages.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsMessages.put("room_id", new TableInfo.Column("room_id", "TEXT", false, 0));
        _columnsMessages.put("room_name", new TableInfo.Column("room_name", "TEXT", false, 0));
        _columnsMessages.put("txt_message", new TableInfo.Column("txt_message", "TEXT", false, 0));
        _columnsMessages.put("created_at", new TableInfo.Column("created_at", "INTEGER", false, 0));
        _columnsMessages.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsMessages.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsMessages.put("user_avatar", new TableInfo.Column("user_avatar", "TEXT", false, 0));
        // Only read is not-null in this table, matching the NOT NULL in its create statement; a
        // migration must keep both in step.
        _columnsMessages.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        // Empty foreign-key and index sets mean the expected shape has neither, as createAllTables
        // builds it.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        // TableInfo.read inspects the live file, so this compares what the migrations produced,
        // not what createAllTables would have produced.
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          throw new IllegalStateException("Migration didn't properly handle messages(com.weldato.salve.room.entities.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Settings expects four not-null INTEGER columns; the initial capacity 6 equals its column
        // count, as 10 does for messages.
        final HashMap<String, TableInfo.Column> _columnsSettings = new HashMap<String, TableInfo.Column>(6);
        _columnsSettings.put("uuid", new TableInfo.Column("uuid", "INTEGER", false, 1));
        _columnsSettings.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsSettings.put("chat_push_notifications", new TableInfo.Column("chat_push_notifications", "INTEGER", true, 0));
        _columnsSettings.put("promotional_notifications", new TableInfo.Column("promotional_notifications", "INTEGER", true, 0));
        _columnsSettings.put("whats_new_notifications", new TableInfo.Column("whats_new_notifications", "INTEGER", true, 0));
        _columnsSettings.put("save_chat_history", new TableInfo.Column("save_chat_history", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSettings = new TableInfo("settings", _columnsSettings, _foreignKeysSettings, _indicesSettings);
        final TableInfo _existingSettings = TableInfo.read(_db, "settings");
        if (! _infoSettings.equals(_existingSettings)) {
          throw new IllegalStateException("Migration didn't properly handle settings(com.weldato.salve.room.entities.Settings).\n"
                  + " Expected:\n" + _infoSettings + "\n"
                  + " Found:\n" + _existingSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsMyroom = new HashMap<String, TableInfo.Column>(5);
        _columnsMyroom.put("uuid", new TableInfo.Column("uuid", "INTEGER", false, 1));
        _columnsMyroom.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsMyroom.put("id_user", new TableInfo.Column("id_user", "TEXT", false, 0));
        _columnsMyroom.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsMyroom.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyroom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyroom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyroom = new TableInfo("myroom", _columnsMyroom, _foreignKeysMyroom, _indicesMyroom);
        final TableInfo _existingMyroom = TableInfo.read(_db, "myroom");
        if (! _infoMyroom.equals(_existingMyroom)) {
          throw new IllegalStateException("Migration didn't properly handle myroom(com.weldato.salve.room.entities.MyRoom).\n"
                  + " Expected:\n" + _infoMyroom + "\n"
                  + " Found:\n" + _existingMyroom);
        }
        // chat_rooms expects nine columns, with private and trending not-null; password is
        // nullable TEXT like the others.
        final HashMap<String, TableInfo.Column> _columnsChatRooms = new HashMap<String, TableInfo.Column>(9);
        _columnsChatRooms.put("uuid", new TableInfo.Column("uuid", "INTEGER", false, 1));
        _columnsChatRooms.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsChatRooms.put("id_user", new TableInfo.Column("id_user", "TEXT", false, 0));
        _columnsChatRooms.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsChatRooms.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsChatRooms.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
        _columnsChatRooms.put("private", new TableInfo.Column("private", "INTEGER", true, 0));
        _columnsChatRooms.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsChatRooms.put("trending", new TableInfo.Column("trending", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRooms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRooms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRooms = new TableInfo("chat_rooms", _columnsChatRooms, _foreignKeysChatRooms, _indicesChatRooms);
        final TableInfo _existingChatRooms = TableInfo.read(_db, "chat_rooms");
        if (! _infoChatRooms.equals(_existingChatRooms)) {
          throw new IllegalStateException("Migration didn't properly handle chat_rooms(com.weldato.salve.room.entities.ChatRoom).\n"
                  + " Expected:\n" + _infoChatRooms + "\n"
                  + " Found:\n" + _existingChatRooms);
        }
        // banners is checked last, so a mismatch in any earlier table throws before this one is
        // read.
        final HashMap<String, TableInfo.Column> _columnsBanners = new HashMap<String, TableInfo.Column>(9);
        _columnsBanners.put("uuid", new TableInfo.Column("uuid", "INTEGER", false, 1));
        _columnsBanners.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsBanners.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsBanners.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsBanners.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsBanners.put("section", new TableInfo.Column("section", "TEXT", false, 0));
        _columnsBanners.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsBanners.put("from_date", new TableInfo.Column("from_date", "TEXT", false, 0));
        _columnsBanners.put("until_date", new TableInfo.Column("until_date", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanners = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanners = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanners = new TableInfo("banners", _columnsBanners, _foreignKeysBanners, _indicesBanners);
        final TableInfo _existingBanners = TableInfo.read(_db, "banners");
        if (! _infoBanners.equals(_existingBanners)) {
          throw new IllegalStateException("Migration didn't properly handle banners(com.weldato.salve.room.entities.Banner).\n"
                  + " Expected:\n" + _infoBanners + "\n"
                  + " Found:\n" + _existingBanners);
        }
      }
    }, "67c9769888ad116d8fa932a576fcdaf9", "3849d59be343e8d6fce3dd61ee5f40b5");
    // Combines the context and database name from Room's configuration with the callback above;
    // the helper itself comes from whatever factory the configuration carries, so this class never
    // opens SQLite directly.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has a shadow table and no views are declared; only the
    // five listed table names can be observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages","settings","myroom","chat_rooms","banners");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, since
    // deleting and vacuuming can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction: if any fails, setTransactionSuccessful is never reached
      // and endTransaction rolls all five back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `settings`");
      _db.execSQL("DELETE FROM `myroom`");
      _db.execSQL("DELETE FROM `chat_rooms`");
      _db.execSQL("DELETE FROM `banners`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete: the FULL checkpoint copies the write-ahead log into the
      // main file, and the cursor is closed at once because only the side effect matters. VACUUM
      // then compacts the file, but only outside a transaction, since SQLite refuses VACUUM inside
      // one, as when a caller holds an outer transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unlocked read serves every call after the first, and the second
   * null check inside the lock stops two racing threads from each building a MessageDao_Impl.
   */
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public SettingsDao settingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    } else {
      synchronized(this) {
        if(_settingsDao == null) {
          _settingsDao = new SettingsDao_Impl(this);
        }
        return _settingsDao;
      }
    }
  }

  @Override
  public ChatRoomDao chatRoomDao() {
    if (_chatRoomDao != null) {
      return _chatRoomDao;
    } else {
      synchronized(this) {
        if(_chatRoomDao == null) {
          _chatRoomDao = new ChatRoomDao_Impl(this);
        }
        return _chatRoomDao;
      }
    }
  }

  @Override
  public MyRoomDao myRoomDao() {
    if (_myRoomDao != null) {
      return _myRoomDao;
    } else {
      synchronized(this) {
        if(_myRoomDao == null) {
          _myRoomDao = new MyRoomDao_Impl(this);
        }
        return _myRoomDao;
      }
    }
  }

  /**
   * Same lazy pattern as messageDao, locking on this database, so creating one DAO briefly blocks
   * creation of any other.
   */
  @Override
  public BannerDao bannerDao() {
    if (_bannerDao != null) {
      return _bannerDao;
    } else {
      synchronized(this) {
        if(_bannerDao == null) {
          _bannerDao = new BannerDao_Impl(this);
        }
        return _bannerDao;
      }
    }
  }
}
