/*
 * Builds the SQLite schema behind SchoolDataBase and hands out one DAO of each kind over it.
 * createOpenHelper wires a RoomOpenHelper delegate that creates or drops the five tables; on each
 * open it stores the database handle and starts the invalidation tracker, which watches the same
 * five table names listed in createInvalidationTracker. clearAllTables empties those tables inside
 * one transaction. The four DAO getters each build their DAO lazily, at most once, under a lock on
 * this database object, and pass it this instance.
 */
package link.qingzhou.after_school.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.qingzhou.after_school.dao.ClassDao;
import link.qingzhou.after_school.dao.ClassDao_Impl;
import link.qingzhou.after_school.dao.DeviceDao;
import link.qingzhou.after_school.dao.DeviceDao_Impl;
import link.qingzhou.after_school.dao.SchoolDao;
import link.qingzhou.after_school.dao.SchoolDao_Impl;
import link.qingzhou.after_school.dao.UserDao;
import link.qingzhou.after_school.dao.UserDao_Impl;

/**
 * Room implementation of SchoolDataBase: the schema of the five tables, with exactly the columns
 * that the DAO implementations bind and read, and the DAOs over it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SchoolDataBase_Impl extends SchoolDataBase {
  // Cached DAO, null until first asked for; volatile so that a DAO built inside the synchronized
  // block is seen fully constructed by threads that read it on the unlocked fast path.
  private volatile ClassDao _classDao;

  private volatile SchoolDao _schoolDao;

  private volatile DeviceDao _deviceDao;

  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper keeps version 1 and the identity string in the database file and compares
    // them with these values on open; with no migrations declared, a mismatch stops the file from
    // opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, and the NOT NULL
        // columns reject a null on insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_class` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `grade` TEXT, `class` TEXT, `card` TEXT, `config` TEXT, `status` INTEGER NOT NULL, `disable` INTEGER NOT NULL, `qzId` INTEGER NOT NULL, `classMangerId` INTEGER NOT NULL, `deleteFlag` INTEGER NOT NULL, `section` TEXT, `readName` TEXT, `showName` TEXT, `orderNum` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_after_school_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clazz` TEXT, `clazz_id` INTEGER NOT NULL, `grade` TEXT, `afterTime` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_school` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `school_id` INTEGER NOT NULL, `school_name` TEXT, `location` INTEGER NOT NULL, `json_config` TEXT, `deptId` INTEGER NOT NULL)");
        // Unlike the other tables, t_device has a nullable INTEGER PRIMARY KEY without
        // AUTOINCREMENT, so a given id is kept as is and a null id lets SQLite pick one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_device` (`id` INTEGER, `name` TEXT, `config` TEXT, `installTime` TEXT, `manufacture` TEXT, `locationCodeId` INTEGER, `sn` TEXT, `mac` TEXT, `ip` TEXT, `basePackageName` TEXT, `basePackageVersion` TEXT, `model` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `password` TEXT, `createTime` TEXT, `updateTime` TEXT)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this when it discards the schema and rebuilds it; the order of the drops does
        // not matter because no table references another.
        _db.execSQL("DROP TABLE IF EXISTS `t_class`");
        _db.execSQL("DROP TABLE IF EXISTS `t_after_school_history`");
        _db.execSQL("DROP TABLE IF EXISTS `t_school`");
        _db.execSQL("DROP TABLE IF EXISTS `t_device`");
        _db.execSQL("DROP TABLE IF EXISTS `t_user`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Runs on every open, including the first one after createAllTables, so the base class
        // always holds the current handle before change tracking is set up on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    }, "after_school_v1");
    // The name comes from the Room configuration; a null name there gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no shadow tables and no views, so only the five
    // real tables are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_class", "t_after_school_history", "t_school", "t_device", "t_user");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes commit together; if one throws, endTransaction runs without
      // setTransactionSuccessful and rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_class`");
      _db.execSQL("DELETE FROM `t_after_school_history`");
      _db.execSQL("DELETE FROM `t_school`");
      _db.execSQL("DELETE FROM `t_device`");
      _db.execSQL("DELETE FROM `t_user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  // No type converters, auto-migration specs or auto-migrations are declared, so these three
  // methods return empty collections.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public ClassDao classDao() {
    // Fast path without the lock. The second null check inside synchronized stops two threads that
    // both saw null from building two DAOs.
    if (_classDao != null) {
      return _classDao;
    }
    synchronized (this) {
      if (_classDao == null) {
        _classDao = new ClassDao_Impl(this);
      }
      return _classDao;
    }
  }

  @Override
  public SchoolDao schoolDao() {
    if (_schoolDao != null) {
      return _schoolDao;
    }
    synchronized (this) {
      if (_schoolDao == null) {
        _schoolDao = new SchoolDao_Impl(this);
      }
      return _schoolDao;
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    }
    synchronized (this) {
      if (_deviceDao == null) {
        _deviceDao = new DeviceDao_Impl(this);
      }
      return _deviceDao;
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new UserDao_Impl(this);
      }
      return _userDao;
    }
  }
}
