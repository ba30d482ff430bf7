/*
 * Implements SchoolDao on a RoomDatabase. insert and deleteHistory each run in their own
 * transaction and return the new row id or the deleted count. queryOne maps the first t_school
 * row, and the two history queries bind a start and end string, map each returned row to an
 * AfterSchoolHistory and convert afterTime through the shared DateTimeConverter.
 * getHistoryByClassIds builds its SQL on each call because its IN list has one placeholder per
 * class id, while the other reads use fixed SQL.
 */
package link.qingzhou.after_school.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import link.qingzhou.after_school.config.DateTimeConverter;
import link.qingzhou.after_school.model.AfterSchoolHistory;
import link.qingzhou.after_school.model.School;

public final class SchoolDao_Impl implements SchoolDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<School> __insertionAdapterOfSchool;

  /**
   * Reusable statement for the 30-day history prune, acquired and released around each
   * deleteHistory call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistory;

  /**
   * Parses afterTime strings from history rows into Date values.
   */
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  public SchoolDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchool = new EntityInsertionAdapter<School>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new School with id 0 gets a
        // database-assigned key, while a nonzero id replaces the row with that key.
        return "INSERT OR REPLACE INTO `t_school` (`id`,`school_id`,`school_name`,`location`,`json_config`,`deptId`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, School value) {
        // id, schoolId, location and deptId are primitive longs and are bound directly; only the
        // two strings need a null check.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSchoolId());
        if (value.getSchoolName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSchoolName());
        }
        stmt.bindLong(4, value.getLocation());
        if (value.getJsonConfig() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJsonConfig());
        }
        stmt.bindLong(6, value.getDeptId());
      }
    };
    this.__preparedStmtOfDeleteHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from t_after_school_history where julianday('now') - julianday(afterTime) >= 30";
        return _query;
      }
    };
  }

  /**
   * The insert commits only after insertAndReturnId succeeds; an exception ends the transaction
   * without success, rolling it back.
   */
  @Override
  public long insert(School schoolDo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row, which is the new key when id was 0.
      long _result = __insertionAdapterOfSchool.insertAndReturnId(schoolDo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteHistory() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistory.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete gives the number of history rows removed, which becomes the return
      // value.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHistory.release(_stmt);
    }
  }

  @Override
  public School queryOne() {
    final String _sql = "select * from t_school limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "school_id");
      final int _cursorIndexOfSchoolName = CursorUtil.getColumnIndexOrThrow(_cursor, "school_name");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfJsonConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "json_config");
      final int _cursorIndexOfDeptId = CursorUtil.getColumnIndexOrThrow(_cursor, "deptId");
      final School _result;
      // When there is no school row the result is null; otherwise only the first row is mapped.
      if(_cursor.moveToFirst()) {
        _result = new School();
        final long _tmpId;
        // These columns map to primitive longs, so a NULL in any of them reads as 0 through
        // getLong.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final long _tmpSchoolId;
        _tmpSchoolId = _cursor.getLong(_cursorIndexOfSchoolId);
        _result.setSchoolId(_tmpSchoolId);
        final String _tmpSchoolName;
        _tmpSchoolName = _cursor.getString(_cursorIndexOfSchoolName);
        _result.setSchoolName(_tmpSchoolName);
        final long _tmpLocation;
        _tmpLocation = _cursor.getLong(_cursorIndexOfLocation);
        _result.setLocation(_tmpLocation);
        final String _tmpJsonConfig;
        _tmpJsonConfig = _cursor.getString(_cursorIndexOfJsonConfig);
        _result.setJsonConfig(_tmpJsonConfig);
        final long _tmpDeptId;
        _tmpDeptId = _cursor.getLong(_cursorIndexOfDeptId);
        _result.setDeptId(_tmpDeptId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AfterSchoolHistory> getHistory(String startTime, String endTime) {
    // Both bounds are inclusive, and rows come back newest first.
    final String _sql = "select * from t_after_school_history where afterTime >= ? and afterTime <= ? order by afterTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null bound is bound as SQL NULL; a comparison with NULL matches no row, so the list comes
    // back empty.
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // History columns are resolved by name once per query, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClazz = CursorUtil.getColumnIndexOrThrow(_cursor, "clazz");
      final int _cursorIndexOfClazzId = CursorUtil.getColumnIndexOrThrow(_cursor, "clazz_id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfAfterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "afterTime");
      // The list is sized to the cursor's row count before the rows are read.
      final List<AfterSchoolHistory> _result = new ArrayList<AfterSchoolHistory>(_cursor.getCount());
      // The cursor starts before the first row, so an empty result skips the loop and returns an
      // empty list, never null.
      while(_cursor.moveToNext()) {
        final AfterSchoolHistory _item;
        _item = new AfterSchoolHistory();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpClazz;
        _tmpClazz = _cursor.getString(_cursorIndexOfClazz);
        _item.setClazz(_tmpClazz);
        final long _tmpClazzId;
        _tmpClazzId = _cursor.getLong(_cursorIndexOfClazzId);
        _item.setClazzId(_tmpClazzId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item.setGrade(_tmpGrade);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAfterTime);
        final Date _tmpAfterTime;
        // afterTime is stored as text and parsed back into a Date for each row.
        _tmpAfterTime = __dateTimeConverter.stringToDate(_tmp);
        _item.setAfterTime(_tmpAfterTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AfterSchoolHistory> getHistoryByClassIds(String startTime, String endTime,
      List<Long> classIds) {
    // The SQL is assembled on each call because the IN clause needs one placeholder per id: three
    // ids give "in (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from t_after_school_history where afterTime >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and afterTime <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" and clazz_id in (");
    // classIds must not be null, since its size is read before any query runs.
    final int _inputSize = classIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  order by afterTime desc");
    final String _sql = _stringBuilder.toString();
    // Start and end take slots 1 and 2, so with three ids the statement holds 5 arguments and the
    // ids fill slots 3 to 5.
    final int _argCount = 2 + _inputSize;
    // Acquired with the exact argument count so that each placeholder has a bind slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (startTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startTime);
    }
    _argIndex = 2;
    if (endTime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, endTime);
    }
    _argIndex = 3;
    for (Long _item_1 : classIds) {
      // A null id is bound as NULL, and an IN list never matches on a NULL entry.
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClazz = CursorUtil.getColumnIndexOrThrow(_cursor, "clazz");
      final int _cursorIndexOfClazzId = CursorUtil.getColumnIndexOrThrow(_cursor, "clazz_id");
      final int _cursorIndexOfGrade = CursorUtil.getColumnIndexOrThrow(_cursor, "grade");
      final int _cursorIndexOfAfterTime = CursorUtil.getColumnIndexOrThrow(_cursor, "afterTime");
      final List<AfterSchoolHistory> _result = new ArrayList<AfterSchoolHistory>(_cursor.getCount());
      // As in getHistory, a query with no matching rows yields an empty list rather than null.
      while(_cursor.moveToNext()) {
        final AfterSchoolHistory _item_2;
        _item_2 = new AfterSchoolHistory();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item_2.setId(_tmpId);
        final String _tmpClazz;
        _tmpClazz = _cursor.getString(_cursorIndexOfClazz);
        _item_2.setClazz(_tmpClazz);
        final long _tmpClazzId;
        _tmpClazzId = _cursor.getLong(_cursorIndexOfClazzId);
        _item_2.setClazzId(_tmpClazzId);
        final String _tmpGrade;
        _tmpGrade = _cursor.getString(_cursorIndexOfGrade);
        _item_2.setGrade(_tmpGrade);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAfterTime);
        final Date _tmpAfterTime;
        _tmpAfterTime = __dateTimeConverter.stringToDate(_tmp);
        _item_2.setAfterTime(_tmpAfterTime);
        _result.add(_item_2);
      }
      return _result;
    } finally {
      // The cursor and the statement are released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
