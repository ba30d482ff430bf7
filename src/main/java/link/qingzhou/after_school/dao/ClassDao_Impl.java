/*
 * Stores and reads school classes in the t_class table of a Room database, and appends rows to
 * t_after_school_history. The constructor builds every adapter and shared statement once, against
 * the database in __db. Each write method runs one statement or adapter inside its own
 * transaction, which commits only if the statement finished without throwing. Each read binds its
 * arguments into a pooled RoomSQLiteQuery and copies every cursor row, column by column, into a
 * new Class or ClassVO. The integer columns status, disable and deleteFlag are set by the bulk
 * update statements and then used as filters by the reads and by deleteFlagClass.
 */
package link.qingzhou.after_school.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import link.qingzhou.after_school.config.DateTimeConverter;
import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.ClassVO;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClassDao_Impl implements ClassDao {
  // Used only when binding AfterSchoolHistory.afterTime to column 5 of the history insert. No read
  // in this class turns text back into a date.
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  // Every adapter, shared statement, transaction and query in this class runs against this
  // database. It is assigned once in the constructor.
  private final RoomDatabase __db;

  // Used by insert(). It writes all fourteen t_class columns, and a row that clashes on a key is
  // replaced rather than rejected.
  private final EntityInsertionAdapter<link.qingzhou.after_school.model.Class> __insertionAdapterOfClass;

  // Used by insertHistory(). It is the only write to t_after_school_history in this class.
  private final EntityInsertionAdapter<AfterSchoolHistory> __insertionAdapterOfAfterSchoolHistory;

  // Deletes by id alone. Every other field of the Class passed to delete() is ignored.
  private final EntityDeletionOrUpdateAdapter<link.qingzhou.after_school.model.Class> __deletionAdapterOfClass;

  // Rewrites every column of the row whose id equals the entity's id. It is used by update().
  private final EntityDeletionOrUpdateAdapter<link.qingzhou.after_school.model.Class> __updateAdapterOfClass;

  // Shared statement behind updateStatus(). It takes no arguments and changes every row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Shared statement behind deleteAll(). It takes no arguments.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement behind updateClassDisableStatus(). It has two placeholders, disable then id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateClassDisableStatus;

  // Shared statement behind updateDeleteFlag(). It marks every row.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDeleteFlag;

  // Shared statement behind deleteFlagClass(). It removes only rows whose deleteFlag is 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFlagClass;

  // Only builds adapter and statement objects; no SQL runs against the database here. Each object
  // keeps a reference to the same database, so all later work goes through __db.
  public ClassDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfClass = new EntityInsertionAdapter<link.qingzhou.after_school.model.Class>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an unsaved Class with id 0 leaves the
        // id to the database instead of storing 0. OR REPLACE means a Class with an existing id,
        // say 7, overwrites row 7 in place of failing on the duplicate key.
        return "INSERT OR REPLACE INTO `t_class` (`id`,`grade`,`class`,`card`,`config`,`status`,`disable`,`qzId`,`classMangerId`,`deleteFlag`,`section`,`readName`,`showName`,`orderNum`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, link.qingzhou.after_school.model.Class value) {
        // Placeholder indexes 1 to 14 follow the column list in createQuery exactly. Adding,
        // removing or reordering a column there means renumbering every bind call below.
        stmt.bindLong(1, value.getId());
        // Text fields are checked for null before binding, because Android's bindString throws on
        // a null value. A null field is stored as SQL NULL instead.
        if (value.getGrade() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGrade());
        }
        if (value.getClasss() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClasss());
        }
        if (value.getCard() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCard());
        }
        if (value.getConfig() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConfig());
        }
        // The numeric fields have no null branch and go straight to bindLong, so status, disable,
        // qzId, classMangerId and deleteFlag are always written as numbers by this adapter.
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getDisable());
        stmt.bindLong(8, value.getQzId());
        stmt.bindLong(9, value.getClassMangerId());
        stmt.bindLong(10, value.getDeleteFlag());
        if (value.getSection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSection());
        }
        if (value.getReadName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getReadName());
        }
        if (value.getShowName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShowName());
        }
        // orderNum is the sort key that queryAll and queryEnable order by.
        stmt.bindLong(14, value.getOrderNum());
      }
    };
    this.__insertionAdapterOfAfterSchoolHistory = new EntityInsertionAdapter<AfterSchoolHistory>(__db) {
      @Override
      public String createQuery() {
        // The same nullif rule as the class insert applies, so a history entry with id 0 gets its
        // id from the database. OR REPLACE overwrites an entry that has the same key.
        return "INSERT OR REPLACE INTO `t_after_school_history` (`id`,`clazz`,`clazz_id`,`grade`,`afterTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AfterSchoolHistory value) {
        stmt.bindLong(1, value.getId());
        if (value.getClazz() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getClazz());
        }
        // clazzId is bound as a plain number, with no null branch.
        stmt.bindLong(3, value.getClazzId());
        if (value.getGrade() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGrade());
        }
        final String _tmp;
        // afterTime goes through the converter and is stored as text. If the converter returns
        // null, column 5 is stored as NULL rather than throwing in bindString.
        _tmp = __dateTimeConverter.dateToString(value.getAfterTime());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfClass = new EntityDeletionOrUpdateAdapter<link.qingzhou.after_school.model.Class>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only. An entity whose id has no row deletes nothing and adds 0 to the
        // count.
        return "DELETE FROM `t_class` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, link.qingzhou.after_school.model.Class value) {
        // The one placeholder is the entity id; no other field is read.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfClass = new EntityDeletionOrUpdateAdapter<link.qingzhou.after_school.model.Class>(__db) {
      @Override
      public String createQuery() {
        // The SET list writes id too, with the same value as the WHERE id, so the key never
        // changes through update(). OR ABORT makes a constraint violation throw, which leaves
        // update()'s transaction unmarked so it rolls back.
        return "UPDATE OR ABORT `t_class` SET `id` = ?,`grade` = ?,`class` = ?,`card` = ?,`config` = ?,`status` = ?,`disable` = ?,`qzId` = ?,`classMangerId` = ?,`deleteFlag` = ?,`section` = ?,`readName` = ?,`showName` = ?,`orderNum` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, link.qingzhou.after_school.model.Class value) {
        // Indexes 1 to 14 bind the same fields in the same order as the insert adapter. A column
        // change must be made in both adapters.
        stmt.bindLong(1, value.getId());
        if (value.getGrade() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGrade());
        }
        if (value.getClasss() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClasss());
        }
        if (value.getCard() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCard());
        }
        if (value.getConfig() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConfig());
        }
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getDisable());
        stmt.bindLong(8, value.getQzId());
        stmt.bindLong(9, value.getClassMangerId());
        stmt.bindLong(10, value.getDeleteFlag());
        if (value.getSection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSection());
        }
        if (value.getReadName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getReadName());
        }
        if (value.getShowName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getShowName());
        }
        stmt.bindLong(14, value.getOrderNum());
        // Index 15 is the WHERE id and repeats index 1. For id 7 this runs SET id = 7 ... WHERE id
        // = 7. If no row has id 7, zero rows change.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets status to 0 on every row. Afterwards queryAfterSchool returns an empty list until
        // some row gets status 1 again through insert or update.
        final String _query = "update t_class set status = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties t_class only. t_after_school_history is left as it is.
        final String _query = "DELETE FROM t_class";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateClassDisableStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is disable and placeholder 2 is id. updateClassDisableStatus binds them in
        // that order.
        final String _query = "update t_class set disable = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeleteFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets deleteFlag to 1 on every row. Together with deleteFlagClass this forms a
        // mark-then-sweep: a row survives the sweep only if its flag is rewritten to another
        // value, for example by update or insert, between the two calls.
        final String _query = "update t_class set deleteFlag = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFlagClass = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes exactly the rows still marked with 1. Rows with any other deleteFlag value stay.
        final String _query = "delete from t_class where deleteFlag = 1";
        return _query;
      }
    };
  }

  // Returns the row id reported for the inserted row. For a Class with id 0 that is the id the
  // database chose; for an explicit id such as 7 it is 7, whether the row was new or replaced.
  @Override
  public long insert(final link.qingzhou.after_school.model.Class entity) {
    // Room's guard check, run before any database work starts.
    __db.assertNotSuspendingTransaction();
    // Wraps the insert in a transaction. setTransactionSuccessful is reached only if the insert
    // did not throw, and endTransaction in finally then commits, or rolls back if it was never
    // marked.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfClass.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction wrapping as insert(), applied to one history entry. It returns that entry's
  // row id.
  @Override
  public long insertHistory(final AfterSchoolHistory history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAfterSchoolHistory.insertAndReturnId(history);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each listed Class by id in one transaction and returns how many rows were removed.
  // With three entities where one id is missing the result is 2, and an empty list returns 0. If
  // any delete throws, none of them are kept.
  @Override
  public int delete(final List<link.qingzhou.after_school.model.Class> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple runs the delete once per entity and sums the rows affected into _total.
      _total += __deletionAdapterOfClass.handleMultiple(entities);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns 1 when a row with the entity's id existed and was rewritten, and 0 when no row
  // matched. A constraint failure throws and is rolled back.
  @Override
  public int update(final link.qingzhou.after_school.model.Class entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle runs the update for this single entity and returns the count of affected rows.
      _total += __updateAdapterOfClass.handle(entity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows the update matched. SQLite counts every matched row, even one whose
  // status was already 0, so a table with 5 rows gives 5.
  @Override
  public int updateStatus() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts. It is released after the
    // transaction ends, in finally, so it goes back for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  // Returns how many rows were deleted; an empty table gives 0. The statement is acquired and
  // released around the transaction in the same way as updateStatus.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // The parameters come in as id then disable, but they are bound in SQL order, disable first. An
  // id with no row changes nothing and reports nothing, since the method returns void.
  @Override
  public void updateClassDisableStatus(final long id, final int disable) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateClassDisableStatus.acquire();
    // Binding happens before beginTransaction. The statement already holds these values when the
    // transaction opens.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, disable);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so the caller cannot tell whether the id existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateClassDisableStatus.release(_stmt);
    }
  }

  // Marks every row for the sweep that deleteFlagClass performs. It returns nothing, even when the
  // table is empty.
  @Override
  public void updateDeleteFlag() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeleteFlag.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDeleteFlag.release(_stmt);
    }
  }

  // Deletes the marked rows in its own transaction, separate from updateDeleteFlag. A failure here
  // rolls back only this deletion, not the earlier marking.
  @Override
  public void deleteFlagClass() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFlagClass.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFlagClass.release(_stmt);
    }
  }

  // Returns every t_class row as a ClassVO, sorted by ascending orderNum. Rows that share an
  // orderNum come back in no defined order. An empty table yields an empty list, not null.
  @Override
  public List<ClassVO> queryAll() {
    final String _sql = "select * from t_class order by orderNum asc";
    // A pooled query object with zero bind arguments. It is released in finally so the pool can
    // reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on __db without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if the table lacks a column, such as after a schema change. The SQL column class feeds
      // setClasss.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfClasss = CursorUtil.getColumnIndexOrThrow(_cursor, "class");
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
      final int _cursorIndexOfQzId = CursorUtil.getColumnIndexOrThrow(_cursor, "qzId");
      final int _cursorIndexOfClassMangerId = CursorUtil.getColumnIndexOrThrow(_cursor, "classMangerId");
      final int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfReadName = CursorUtil.getColumnIndexOrThrow(_cursor, "readName");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      // The list is sized from the cursor's row count so it need not grow while rows are added.
      final List<ClassVO> _result = new ArrayList<ClassVO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClassVO _item;
        _item = new ClassVO();
        final long _tmpId;
        // For a NULL stored in a numeric column, Android's cursor returns 0 from getLong and
        // getInt, so a NULL id, status or orderNum reaches the ClassVO as 0.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpGrade;
        // getString returns null for a SQL NULL, so the ClassVO's text fields can be null.
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item.setGrade(_tmpGrade);
        final String _tmpClasss;
        _tmpClasss = _cursor.getString(_cursorIndexOfClasss);
        _item.setClasss(_tmpClasss);
        final String _tmpCard;
        _tmpCard = _cursor.getString(_cursorIndexOfCard);
        _item.setCard(_tmpCard);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _item.setConfig(_tmpConfig);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpDisable;
        _tmpDisable = _cursor.getInt(_cursorIndexOfDisable);
        _item.setDisable(_tmpDisable);
        final long _tmpQzId;
        _tmpQzId = _cursor.getLong(_cursorIndexOfQzId);
        _item.setQzId(_tmpQzId);
        final long _tmpClassMangerId;
        _tmpClassMangerId = _cursor.getLong(_cursorIndexOfClassMangerId);
        _item.setClassMangerId(_tmpClassMangerId);
        final int _tmpDeleteFlag;
        _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.setDeleteFlag(_tmpDeleteFlag);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _item.setSection(_tmpSection);
        final String _tmpReadName;
        _tmpReadName = _cursor.getString(_cursorIndexOfReadName);
        _item.setReadName(_tmpReadName);
        final String _tmpShowName;
        _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
        _item.setShowName(_tmpShowName);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        _item.setOrderNum(_tmpOrderNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws, so neither leaks when
      // a column lookup fails.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as queryAll, limited to rows whose disable is not 1. Rows with disable 0 or 2 are
  // included, rows with 1 are left out, and a NULL disable is also left out because NULL != 1 is
  // not true in SQL.
  @Override
  public List<ClassVO> queryEnable() {
    // Ordered by ascending orderNum, like queryAll, so the two lists only differ by the rows that
    // are filtered out.
    final String _sql = "select * from t_class where disable != 1 order by orderNum asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Guard check before the query runs, as in the other reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfClasss = CursorUtil.getColumnIndexOrThrow(_cursor, "class");
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
      final int _cursorIndexOfQzId = CursorUtil.getColumnIndexOrThrow(_cursor, "qzId");
      final int _cursorIndexOfClassMangerId = CursorUtil.getColumnIndexOrThrow(_cursor, "classMangerId");
      final int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfReadName = CursorUtil.getColumnIndexOrThrow(_cursor, "readName");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      // Sized from the filtered row count; no matching rows gives an empty list.
      final List<ClassVO> _result = new ArrayList<ClassVO>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ClassVO _item;
        _item = new ClassVO();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item.setGrade(_tmpGrade);
        final String _tmpClasss;
        _tmpClasss = _cursor.getString(_cursorIndexOfClasss);
        _item.setClasss(_tmpClasss);
        final String _tmpCard;
        _tmpCard = _cursor.getString(_cursorIndexOfCard);
        _item.setCard(_tmpCard);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _item.setConfig(_tmpConfig);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpDisable;
        _tmpDisable = _cursor.getInt(_cursorIndexOfDisable);
        _item.setDisable(_tmpDisable);
        final long _tmpQzId;
        _tmpQzId = _cursor.getLong(_cursorIndexOfQzId);
        _item.setQzId(_tmpQzId);
        final long _tmpClassMangerId;
        _tmpClassMangerId = _cursor.getLong(_cursorIndexOfClassMangerId);
        _item.setClassMangerId(_tmpClassMangerId);
        final int _tmpDeleteFlag;
        _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.setDeleteFlag(_tmpDeleteFlag);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _item.setSection(_tmpSection);
        final String _tmpReadName;
        _tmpReadName = _cursor.getString(_cursorIndexOfReadName);
        _item.setReadName(_tmpReadName);
        final String _tmpShowName;
        _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
        _item.setShowName(_tmpShowName);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        _item.setOrderNum(_tmpOrderNum);
        _result.add(_item);
      }
      // The list keeps the orderNum order produced by the SQL.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns full Class objects, not ClassVO, for rows with status 1 and disable other than 1. A
  // row with status 1 and disable 0 is returned, a row with status 1 and disable 1 is not, and any
  // row with status 0 is not. There is no ORDER BY, so the order of the list is not defined.
  @Override
  public List<link.qingzhou.after_school.model.Class> queryAfterSchool() {
    // status = 1 matches only exactly 1. After updateStatus has run, no row qualifies until a
    // status is set back to 1.
    final String _sql = "select * from t_class where status = 1 and disable != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfClasss = CursorUtil.getColumnIndexOrThrow(_cursor, "class");
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
      final int _cursorIndexOfQzId = CursorUtil.getColumnIndexOrThrow(_cursor, "qzId");
      final int _cursorIndexOfClassMangerId = CursorUtil.getColumnIndexOrThrow(_cursor, "classMangerId");
      final int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfReadName = CursorUtil.getColumnIndexOrThrow(_cursor, "readName");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      // The result list holds Class objects built with the no-argument constructor and filled
      // through setters.
      final List<link.qingzhou.after_school.model.Class> _result = new ArrayList<link.qingzhou.after_school.model.Class>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final link.qingzhou.after_school.model.Class _item;
        // A new Class is created for each row, so the caller gets its own copy of each row.
        _item = new link.qingzhou.after_school.model.Class();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item.setGrade(_tmpGrade);
        final String _tmpClasss;
        _tmpClasss = _cursor.getString(_cursorIndexOfClasss);
        _item.setClasss(_tmpClasss);
        final String _tmpCard;
        _tmpCard = _cursor.getString(_cursorIndexOfCard);
        _item.setCard(_tmpCard);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _item.setConfig(_tmpConfig);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpDisable;
        _tmpDisable = _cursor.getInt(_cursorIndexOfDisable);
        _item.setDisable(_tmpDisable);
        final long _tmpQzId;
        _tmpQzId = _cursor.getLong(_cursorIndexOfQzId);
        _item.setQzId(_tmpQzId);
        final long _tmpClassMangerId;
        _tmpClassMangerId = _cursor.getLong(_cursorIndexOfClassMangerId);
        _item.setClassMangerId(_tmpClassMangerId);
        final int _tmpDeleteFlag;
        _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.setDeleteFlag(_tmpDeleteFlag);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _item.setSection(_tmpSection);
        final String _tmpReadName;
        _tmpReadName = _cursor.getString(_cursorIndexOfReadName);
        _item.setReadName(_tmpReadName);
        final String _tmpShowName;
        _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
        _item.setShowName(_tmpShowName);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        _item.setOrderNum(_tmpOrderNum);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row whose id matches, or null when no row does. Callers must check for null before
  // using the result.
  @Override
  public link.qingzhou.after_school.model.Class queryById(final long id) {
    final String _sql = "select * from t_class where id = ?";
    // One bind argument; the statement is released in finally together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder 1 takes the id as a long.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfClasss = CursorUtil.getColumnIndexOrThrow(_cursor, "class");
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
      final int _cursorIndexOfQzId = CursorUtil.getColumnIndexOrThrow(_cursor, "qzId");
      final int _cursorIndexOfClassMangerId = CursorUtil.getColumnIndexOrThrow(_cursor, "classMangerId");
      final int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfReadName = CursorUtil.getColumnIndexOrThrow(_cursor, "readName");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      final link.qingzhou.after_school.model.Class _result;
      // moveToFirst is false when the query found nothing, which leads to the null result. Only
      // the first row is read.
      if(_cursor.moveToFirst()) {
        _result = new link.qingzhou.after_school.model.Class();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _result.setGrade(_tmpGrade);
        final String _tmpClasss;
        _tmpClasss = _cursor.getString(_cursorIndexOfClasss);
        _result.setClasss(_tmpClasss);
        final String _tmpCard;
        _tmpCard = _cursor.getString(_cursorIndexOfCard);
        _result.setCard(_tmpCard);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _result.setConfig(_tmpConfig);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpDisable;
        _tmpDisable = _cursor.getInt(_cursorIndexOfDisable);
        _result.setDisable(_tmpDisable);
        final long _tmpQzId;
        _tmpQzId = _cursor.getLong(_cursorIndexOfQzId);
        _result.setQzId(_tmpQzId);
        final long _tmpClassMangerId;
        _tmpClassMangerId = _cursor.getLong(_cursorIndexOfClassMangerId);
        _result.setClassMangerId(_tmpClassMangerId);
        final int _tmpDeleteFlag;
        _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.setDeleteFlag(_tmpDeleteFlag);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _result.setSection(_tmpSection);
        final String _tmpReadName;
        _tmpReadName = _cursor.getString(_cursorIndexOfReadName);
        _result.setReadName(_tmpReadName);
        final String _tmpShowName;
        _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
        _result.setShowName(_tmpShowName);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        _result.setOrderNum(_tmpOrderNum);
      } else {
        // A missing id yields null, never an empty Class.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose card text contains the digits of the given number anywhere. For card
  // 45 it matches cards "45", "12345" and "4500". A list is always returned, and it is empty when
  // nothing matches.
  @Override
  public List<link.qingzhou.after_school.model.Class> queryByCard(final long card) {
    // The bound number is joined between two % wildcards, so the match is by substring and not by
    // equality.
    final String _sql = "select * from t_class where card like '%' || ? || '%' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // card is bound as an integer. The || concatenation turns it into text, so 45 becomes the
    // pattern '%45%', and a negative value keeps its minus sign, as in '%-45%'.
    _statement.bindLong(_argIndex, card);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfClasss = CursorUtil.getColumnIndexOrThrow(_cursor, "class");
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
      final int _cursorIndexOfQzId = CursorUtil.getColumnIndexOrThrow(_cursor, "qzId");
      final int _cursorIndexOfClassMangerId = CursorUtil.getColumnIndexOrThrow(_cursor, "classMangerId");
      final int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfReadName = CursorUtil.getColumnIndexOrThrow(_cursor, "readName");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      // Sized from the matching row count; there is no ORDER BY, so the list order is not defined.
      final List<link.qingzhou.after_school.model.Class> _result = new ArrayList<link.qingzhou.after_school.model.Class>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final link.qingzhou.after_school.model.Class _item;
        _item = new link.qingzhou.after_school.model.Class();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item.setGrade(_tmpGrade);
        final String _tmpClasss;
        _tmpClasss = _cursor.getString(_cursorIndexOfClasss);
        _item.setClasss(_tmpClasss);
        final String _tmpCard;
        _tmpCard = _cursor.getString(_cursorIndexOfCard);
        _item.setCard(_tmpCard);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _item.setConfig(_tmpConfig);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpDisable;
        _tmpDisable = _cursor.getInt(_cursorIndexOfDisable);
        _item.setDisable(_tmpDisable);
        final long _tmpQzId;
        _tmpQzId = _cursor.getLong(_cursorIndexOfQzId);
        _item.setQzId(_tmpQzId);
        final long _tmpClassMangerId;
        _tmpClassMangerId = _cursor.getLong(_cursorIndexOfClassMangerId);
        _item.setClassMangerId(_tmpClassMangerId);
        final int _tmpDeleteFlag;
        _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _item.setDeleteFlag(_tmpDeleteFlag);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _item.setSection(_tmpSection);
        final String _tmpReadName;
        _tmpReadName = _cursor.getString(_cursorIndexOfReadName);
        _item.setReadName(_tmpReadName);
        final String _tmpShowName;
        _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
        _item.setShowName(_tmpShowName);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        _item.setOrderNum(_tmpOrderNum);
        // Each matching row adds one element, so several classes that share the digits all appear.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one row whose qzId equals the argument, or null when none does.
  @Override
  public link.qingzhou.after_school.model.Class queryByQzId(final long qzId) {
    // LIMIT 1 keeps at most one row. With no ORDER BY, which row comes back when several share a
    // qzId is not defined.
    final String _sql = "select * from t_class where qzId = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // qzId is bound as a long at placeholder 1.
    _statement.bindLong(_argIndex, qzId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfClasss = CursorUtil.getColumnIndexOrThrow(_cursor, "class");
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
      final int _cursorIndexOfQzId = CursorUtil.getColumnIndexOrThrow(_cursor, "qzId");
      final int _cursorIndexOfClassMangerId = CursorUtil.getColumnIndexOrThrow(_cursor, "classMangerId");
      final int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfReadName = CursorUtil.getColumnIndexOrThrow(_cursor, "readName");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      final link.qingzhou.after_school.model.Class _result;
      // No row means moveToFirst returns false and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new link.qingzhou.after_school.model.Class();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _result.setGrade(_tmpGrade);
        final String _tmpClasss;
        _tmpClasss = _cursor.getString(_cursorIndexOfClasss);
        _result.setClasss(_tmpClasss);
        final String _tmpCard;
        _tmpCard = _cursor.getString(_cursorIndexOfCard);
        _result.setCard(_tmpCard);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _result.setConfig(_tmpConfig);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpDisable;
        _tmpDisable = _cursor.getInt(_cursorIndexOfDisable);
        _result.setDisable(_tmpDisable);
        final long _tmpQzId;
        _tmpQzId = _cursor.getLong(_cursorIndexOfQzId);
        _result.setQzId(_tmpQzId);
        final long _tmpClassMangerId;
        _tmpClassMangerId = _cursor.getLong(_cursorIndexOfClassMangerId);
        _result.setClassMangerId(_tmpClassMangerId);
        final int _tmpDeleteFlag;
        _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.setDeleteFlag(_tmpDeleteFlag);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _result.setSection(_tmpSection);
        final String _tmpReadName;
        _tmpReadName = _cursor.getString(_cursorIndexOfReadName);
        _result.setReadName(_tmpReadName);
        final String _tmpShowName;
        _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
        _result.setShowName(_tmpShowName);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        _result.setOrderNum(_tmpOrderNum);
      } else {
        // A qzId with no row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks for a row other than the one with the given id whose card equals the given text exactly.
  // With rows (id 1, card "A") and (id 2, card "A"), the call ("A", 1) returns row 2, and ("A", 3)
  // returns whichever matching row the cursor yields first.
  @Override
  public link.qingzhou.after_school.model.Class queryByCard(final String card, final long id) {
    // Plain equality, unlike the other queryByCard, so "A" does not match "AB".
    final String _sql = "select * from t_class where card = ? and id <> ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null card is bound as SQL NULL. card = NULL is never true in SQL, so this case always
    // returns null.
    if (card == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, card);
    }
    _argIndex = 2;
    // Placeholder 2 is the id to exclude. Passing an id that no row has excludes nothing.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfClasss = CursorUtil.getColumnIndexOrThrow(_cursor, "class");
      final int _cursorIndexOfCard = CursorUtil.getColumnIndexOrThrow(_cursor, "card");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfDisable = CursorUtil.getColumnIndexOrThrow(_cursor, "disable");
      final int _cursorIndexOfQzId = CursorUtil.getColumnIndexOrThrow(_cursor, "qzId");
      final int _cursorIndexOfClassMangerId = CursorUtil.getColumnIndexOrThrow(_cursor, "classMangerId");
      final int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfReadName = CursorUtil.getColumnIndexOrThrow(_cursor, "readName");
      final int _cursorIndexOfShowName = CursorUtil.getColumnIndexOrThrow(_cursor, "showName");
      final int _cursorIndexOfOrderNum = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNum");
      final link.qingzhou.after_school.model.Class _result;
      // Only the first matching row is read, even if several rows share the card.
      if(_cursor.moveToFirst()) {
        _result = new link.qingzhou.after_school.model.Class();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _result.setGrade(_tmpGrade);
        final String _tmpClasss;
        _tmpClasss = _cursor.getString(_cursorIndexOfClasss);
        _result.setClasss(_tmpClasss);
        final String _tmpCard;
        _tmpCard = _cursor.getString(_cursorIndexOfCard);
        _result.setCard(_tmpCard);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _result.setConfig(_tmpConfig);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpDisable;
        _tmpDisable = _cursor.getInt(_cursorIndexOfDisable);
        _result.setDisable(_tmpDisable);
        final long _tmpQzId;
        _tmpQzId = _cursor.getLong(_cursorIndexOfQzId);
        _result.setQzId(_tmpQzId);
        final long _tmpClassMangerId;
        _tmpClassMangerId = _cursor.getLong(_cursorIndexOfClassMangerId);
        _result.setClassMangerId(_tmpClassMangerId);
        final int _tmpDeleteFlag;
        _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
        _result.setDeleteFlag(_tmpDeleteFlag);
        final String _tmpSection;
        _tmpSection = _cursor.getString(_cursorIndexOfSection);
        _result.setSection(_tmpSection);
        final String _tmpReadName;
        _tmpReadName = _cursor.getString(_cursorIndexOfReadName);
        _result.setReadName(_tmpReadName);
        final String _tmpShowName;
        _tmpShowName = _cursor.getString(_cursorIndexOfShowName);
        _result.setShowName(_tmpShowName);
        final int _tmpOrderNum;
        _tmpOrderNum = _cursor.getInt(_cursorIndexOfOrderNum);
        _result.setOrderNum(_tmpOrderNum);
      } else {
        // No other row holds this card, so the result is null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }
}
