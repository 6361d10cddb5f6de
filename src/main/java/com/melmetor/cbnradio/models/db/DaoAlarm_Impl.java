/*
 * Implements DaoAlarm over the AlarmDBItem table. The constructor prepares three statement
 * adapters on the shared database: insert-or-replace, delete by slNo, and update by slNo. Each
 * write method wraps its adapter call in a transaction, so the change either commits in full or
 * rolls back. The two read methods run a pooled query and map cursor columns into AlarmDBItem
 * through its setters. They close the cursor and release the query even when an error occurs.
 */
package com.melmetor.cbnradio.models.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DaoAlarm_Impl implements DaoAlarm {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAlarmDBItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAlarmDBItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlarmDBItem;

  public DaoAlarm_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds slNo, alarm and createdTime to placeholders 1 to 3. Because of OR REPLACE, an item
    // whose slNo already exists overwrites that row instead of failing. For example, inserting
    // slNo 5 twice leaves one row with the second item's values.
    this.__insertionAdapterOfAlarmDBItem = new EntityInsertionAdapter<AlarmDBItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `AlarmDBItem`(`slNo`,`alarm`,`createdTime`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmDBItem value) {
        stmt.bindLong(1, value.getSlNo());
        // bindString does not accept null, so a missing alarm text is bound explicitly as SQL
        // NULL.
        if (value.getAlarm() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlarm());
        }
        stmt.bindLong(3, value.getCreatedTime());
      }
    };
    // Only the key is bound, so the item's other fields have no effect on which row is deleted.
    this.__deletionAdapterOfAlarmDBItem = new EntityDeletionOrUpdateAdapter<AlarmDBItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AlarmDBItem` WHERE `slNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmDBItem value) {
        stmt.bindLong(1, value.getSlNo());
      }
    };
    // slNo is bound twice, as the new value at 1 and in the WHERE clause at 4, so the key never
    // changes. An item whose slNo matches no row updates nothing. With OR ABORT, a constraint
    // error undoes just this statement and throws.
    this.__updateAdapterOfAlarmDBItem = new EntityDeletionOrUpdateAdapter<AlarmDBItem>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `AlarmDBItem` SET `slNo` = ?,`alarm` = ?,`createdTime` = ? WHERE `slNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmDBItem value) {
        stmt.bindLong(1, value.getSlNo());
        if (value.getAlarm() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlarm());
        }
        stmt.bindLong(3, value.getCreatedTime());
        stmt.bindLong(4, value.getSlNo());
      }
    };
  }

  @Override
  public void insertOnlySingleRecord(AlarmDBItem alarmDBItem) {
    // beginTransaction sits before try and endTransaction sits in finally. If insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAlarmDBItem.insert(alarmDBItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(AlarmDBItem alarmDBItem) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAlarmDBItem.handle(alarmDBItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(AlarmDBItem alarmDBItem) {
    __db.beginTransaction();
    try {
      __updateAdapterOfAlarmDBItem.handle(alarmDBItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecords(List<AlarmDBItem> alarms) {
    __db.beginTransaction();
    try {
      // Items are updated one by one inside one transaction, so a failure on any item also undoes
      // the items updated before it.
      __updateAdapterOfAlarmDBItem.handleMultiple(alarms);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AlarmDBItem> fetchAllData() {
    // Orders rows newest first by createdTime. The query has no placeholders, so it is acquired
    // with 0 arguments. An empty table yields an empty list, not null.
    final String _sql = "SELECT * FROM AlarmDBItem ORDER BY createdTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws if the
      // result lacks a column.
      final int _cursorIndexOfSlNo = _cursor.getColumnIndexOrThrow("slNo");
      final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("alarm");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      // The list is sized from getCount so it does not need to grow while filling.
      final List<AlarmDBItem> _result = new ArrayList<AlarmDBItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AlarmDBItem _item;
        _item = new AlarmDBItem();
        final int _tmpSlNo;
        _tmpSlNo = _cursor.getInt(_cursorIndexOfSlNo);
        _item.setSlNo(_tmpSlNo);
        final String _tmpAlarm;
        _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        _item.setAlarm(_tmpAlarm);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the statement to the pool
      // even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AlarmDBItem getSingleRecord(int slNo) {
    final String _sql = "SELECT * FROM AlarmDBItem WHERE slNo =?";
    // Acquires a pooled query with one argument; slNo fills placeholder 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, slNo);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSlNo = _cursor.getColumnIndexOrThrow("slNo");
      final int _cursorIndexOfAlarm = _cursor.getColumnIndexOrThrow("alarm");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final AlarmDBItem _result;
      // Only the first row is read. slNo is the primary key, so at most one row matches. No match
      // returns null, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new AlarmDBItem();
        final int _tmpSlNo;
        _tmpSlNo = _cursor.getInt(_cursorIndexOfSlNo);
        _result.setSlNo(_tmpSlNo);
        final String _tmpAlarm;
        _tmpAlarm = _cursor.getString(_cursorIndexOfAlarm);
        _result.setAlarm(_tmpAlarm);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
