/*
 * Maps UserInfo objects to and from the t_user table through prepared SQL: insert, update and
 * delete bind an object's fields to a statement inside a transaction, while getAll, findById and
 * findByUsername turn cursor rows back into new UserInfo objects column by column. Every statement
 * reads or writes the five columns id, username, password, createTime and updateTime, and both
 * date fields pass through the one DateTimeConverter field. Each method first checks that it is
 * not inside a suspending transaction and then runs on the calling thread.
 */
package link.qingzhou.after_school.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import link.qingzhou.after_school.config.DateTimeConverter;
import link.qingzhou.after_school.model.UserInfo;

/**
 * Room-backed UserDao over t_user. Dates are stored as the text DateTimeConverter writes; an unset
 * date is stored as NULL.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Single converter used both ways: dateToString when binding, stringToDate when reading;
  // changing its text format changes how rows already stored parse.
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  // Database the adapters compile their statements against and the transactions run on.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  private final EntityDeletionOrUpdateAdapter<UserInfo> __deletionAdapterOfUserInfo;

  private final EntityDeletionOrUpdateAdapter<UserInfo> __updateAdapterOfUserInfo;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new UserInfo whose id is still 0 gets a
        // row id chosen by SQLite, while a nonzero id is stored as given; OR ABORT makes a
        // duplicate id or other constraint failure throw instead of replacing the row.
        return "INSERT OR ABORT INTO `t_user` (`id`,`username`,`password`,`createTime`,`updateTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Parameter positions 1 to 5 follow the column list in the query; reordering either side
        // alone would store fields in the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, __dateTimeConverter.dateToString(value.getCreateTime()));
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, __dateTimeConverter.dateToString(value.getUpdateTime()));
        }
      }
    };
    this.__deletionAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row, so the other fields of the passed UserInfo make no
        // difference.
        return "DELETE FROM `t_user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserInfo = new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten from the object, id included, and the row is chosen by the
        // sixth parameter; both come from getId, so this statement never changes a row's id.
        return "UPDATE OR ABORT `t_user` SET `id` = ?,`username` = ?,`password` = ?,`createTime` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, __dateTimeConverter.dateToString(value.getCreateTime()));
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, __dateTimeConverter.dateToString(value.getUpdateTime()));
        }
        // Same id as parameter 1, selecting the row to rewrite; an id with no stored row updates
        // nothing.
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public long insert(final UserInfo user) {
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, then end in finally: if binding or the statement throws,
    // endTransaction runs without the success mark and the change is rolled back.
    __db.beginTransaction();
    try {
      // Returns the row id of the new row, for example 7 when SQLite assigns 7 to a user inserted
      // with id 0.
      final long _result = __insertionAdapterOfUserInfo.insertAndReturnId(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final UserInfo user) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with that id exists, 0 otherwise.
      _total += __updateAdapterOfUserInfo.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final UserInfo user) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Number of rows deleted, 0 when the id is not stored.
      _total += __deletionAdapterOfUserInfo.handle(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserInfo> getAll() {
    final String _sql = "Select * from  t_user ";
    // Zero bound arguments; acquire takes a pooled statement, which release hands back in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, and getColumnIndexOrThrow throws if the table lacks one,
      // before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserInfo _item = new UserInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _item.setCreateTime(__dateTimeConverter.stringToDate(_cursor.getString(_cursorIndexOfCreateTime)));
        _item.setUpdateTime(__dateTimeConverter.stringToDate(_cursor.getString(_cursorIndexOfUpdateTime)));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when a row fails
      // to convert.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo findById(final long id) {
    final String _sql = "SELECT * FROM t_user  WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // Only the first row is read; when no row has that id the method returns null, so callers
      // must check for it.
      if (_cursor.moveToFirst()) {
        final UserInfo _result = new UserInfo();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _result.setCreateTime(__dateTimeConverter.stringToDate(_cursor.getString(_cursorIndexOfCreateTime)));
        _result.setUpdateTime(__dateTimeConverter.stringToDate(_cursor.getString(_cursorIndexOfUpdateTime)));
        return _result;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserInfo findByUsername(final String username) {
    final String _sql = "SELECT * FROM t_user  WHERE username = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null username binds SQL NULL, and username = NULL matches no row, so the method returns
    // null; LoginInterceptor's register check gets null this way when the request has no username
    // parameter.
    if (username == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, username);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      // The query has no ORDER BY, so if several rows share a username the one returned is
      // whichever the cursor yields first.
      if (_cursor.moveToFirst()) {
        final UserInfo _result = new UserInfo();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _result.setCreateTime(__dateTimeConverter.stringToDate(_cursor.getString(_cursorIndexOfCreateTime)));
        _result.setUpdateTime(__dateTimeConverter.stringToDate(_cursor.getString(_cursorIndexOfUpdateTime)));
        return _result;
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
