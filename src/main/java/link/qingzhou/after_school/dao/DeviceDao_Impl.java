/*
 * Implements DeviceDao on a RoomDatabase: insert writes all twelve t_device columns through an
 * INSERT OR REPLACE statement, deleteAll runs a reusable DELETE, and queryOne maps the first row,
 * if any, back to a DeviceDo. Both writes run inside a transaction that commits only when the
 * statement completes, and deleteAll and queryOne release what they acquire in finally blocks.
 * installTime is the only column that passes through the shared DateTimeConverter: it is turned
 * into a string on write and parsed back on read.
 */
package link.qingzhou.after_school.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Date;

import link.qingzhou.after_school.config.DateTimeConverter;
import link.qingzhou.after_school.model.DeviceDo;

public final class DeviceDao_Impl implements DeviceDao {
  private final RoomDatabase __db;

  /**
   * Binds a DeviceDo into the INSERT OR REPLACE statement, so a row whose id already exists is
   * replaced rather than rejected.
   */
  private final EntityInsertionAdapter<DeviceDo> __insertionAdapterOfDeviceDo;

  /**
   * Holds the delete-all statement so it can be reused across calls instead of being prepared each
   * time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Converts installTime between Date and its stored string form in both directions.
   */
  private final DateTimeConverter __dateTimeConverter = new DateTimeConverter();

  public DeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceDo = new EntityInsertionAdapter<DeviceDo>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions below: id is 1, installTime 4, model 12.
        return "INSERT OR REPLACE INTO `t_device` (`id`,`name`,`config`,`installTime`,`manufacture`,`locationCodeId`,`sn`,`mac`,`ip`,`basePackageName`,`basePackageVersion`,`model`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceDo value) {
        // Each nullable field binds SQL NULL when absent, because a null String cannot be bound
        // and a null Integer cannot be unboxed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getConfig() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConfig());
        }
        // installTime is converted first, and the converter's null result, not the Date itself,
        // decides whether NULL is bound.
        final String _tmp = __dateTimeConverter.dateToString(value.getInstallTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getManufacture() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getManufacture());
        }
        if (value.getLocationCodeId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLocationCodeId());
        }
        if (value.getSn() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSn());
        }
        if (value.getMac() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMac());
        }
        if (value.getIp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIp());
        }
        if (value.getBasePackageName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getBasePackageName());
        }
        if (value.getBasePackageVersion() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBasePackageVersion());
        }
        if (value.getModel() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getModel());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from t_device";
        return _query;
      }
    };
  }

  @Override
  public void insert(DeviceDo deviceDo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceDo.insert(deviceDo);
      // Marking success before endTransaction commits the insert; if insert throws, endTransaction
      // rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after it ends, so
    // another caller can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public DeviceDo queryOne() {
    final String _sql = "select * from t_device limit 1";
    // The query has no arguments, so it is acquired with zero bind slots; it is released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "config");
      final int _cursorIndexOfInstallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "installTime");
      final int _cursorIndexOfManufacture = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture");
      final int _cursorIndexOfLocationCodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationCodeId");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfBasePackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "basePackageName");
      final int _cursorIndexOfBasePackageVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "basePackageVersion");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final DeviceDo _result;
      // An empty table makes moveToFirst false and the method return null; with rows, only the
      // first is read because of limit 1.
      if(_cursor.moveToFirst()) {
        _result = new DeviceDo();
        final Integer _tmpId;
        // Checked with isNull so that a NULL id stays null instead of becoming 0 through getInt.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpConfig;
        _tmpConfig = _cursor.getString(_cursorIndexOfConfig);
        _result.setConfig(_tmpConfig);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfInstallTime);
        final Date _tmpInstallTime;
        // The stored string, possibly null, is parsed back into a Date by the same converter used
        // on insert.
        _tmpInstallTime = __dateTimeConverter.stringToDate(_tmp);
        _result.setInstallTime(_tmpInstallTime);
        final String _tmpManufacture;
        _tmpManufacture = _cursor.getString(_cursorIndexOfManufacture);
        _result.setManufacture(_tmpManufacture);
        final Integer _tmpLocationCodeId;
        // Same null handling as id, for the Integer locationCodeId.
        if (_cursor.isNull(_cursorIndexOfLocationCodeId)) {
          _tmpLocationCodeId = null;
        } else {
          _tmpLocationCodeId = _cursor.getInt(_cursorIndexOfLocationCodeId);
        }
        _result.setLocationCodeId(_tmpLocationCodeId);
        final String _tmpSn;
        _tmpSn = _cursor.getString(_cursorIndexOfSn);
        _result.setSn(_tmpSn);
        final String _tmpMac;
        _tmpMac = _cursor.getString(_cursorIndexOfMac);
        _result.setMac(_tmpMac);
        final String _tmpIp;
        _tmpIp = _cursor.getString(_cursorIndexOfIp);
        _result.setIp(_tmpIp);
        final String _tmpBasePackageName;
        _tmpBasePackageName = _cursor.getString(_cursorIndexOfBasePackageName);
        _result.setBasePackageName(_tmpBasePackageName);
        final String _tmpBasePackageVersion;
        _tmpBasePackageVersion = _cursor.getString(_cursorIndexOfBasePackageVersion);
        _result.setBasePackageVersion(_tmpBasePackageVersion);
        final String _tmpModel;
        _tmpModel = _cursor.getString(_cursorIndexOfModel);
        _result.setModel(_tmpModel);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the query object are released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
