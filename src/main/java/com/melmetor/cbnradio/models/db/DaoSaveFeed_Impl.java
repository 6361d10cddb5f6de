/*
 * Carries out DaoSaveFeed against a RoomDatabase, running each method as one SQLite statement.
 * Writes run inside a transaction that is begun, marked successful and then ended in finally, so
 * an exception rolls the change back. Reads build a RoomSQLiteQuery, walk the Cursor and release
 * both in finally. The two deletes use SharedSQLiteStatement objects built once in the constructor
 * and acquired and released around each call. The insert goes through an EntityInsertionAdapter
 * that binds a FeedsDBItem's fields to the five columns.
 */
package com.melmetor.cbnradio.models.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved feed DAO on table FeedsDBItem. Lookups and deletes match the feed id (slNo) and the user.
 */
public final class DaoSaveFeed_Impl implements DaoSaveFeed {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFeedsDBItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecordWithId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DaoSaveFeed_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind calls fill the placeholders in createQuery's order: id, slNo, userId, feed,
    // createdTime. Changing one side without the other would store values in the wrong columns.
    this.__insertionAdapterOfFeedsDBItem = new EntityInsertionAdapter<FeedsDBItem>(__db) {
      @Override
      public String createQuery() {
        // id 0 becomes NULL, so SQLite gives the row the next id.
        return "INSERT OR ABORT INTO `FeedsDBItem`(`id`,`slNo`,`userId`,`feed`,`createdTime`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedsDBItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSlNo());
        // Null strings are bound as SQL NULL because bindString does not accept null.
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getFeed() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFeed());
        }
        stmt.bindLong(5, value.getCreatedTime());
      }
    };
    this.__preparedStmtOfDeleteRecordWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FeedsDBItem WHERE slNo = ? AND userId = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FeedsDBItem";
      }
    };
  }

  @Override
  public void insertOnlySingleRecord(FeedsDBItem feedsDBItem) {
    __db.beginTransaction();
    try {
      // With OR ABORT, a constraint failure throws out of insert before setTransactionSuccessful.
      // endTransaction then rolls back, and the exception reaches the caller.
      __insertionAdapterOfFeedsDBItem.insert(feedsDBItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordWithId(int slNo, String userId) {
    // acquire hands out the cached compiled statement, so it is released in finally even when the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecordWithId.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, slNo);
      // A null userId is bound as NULL, and "userId = NULL" is never true in SQLite, so a null
      // user deletes nothing.
      if (userId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRecordWithId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No WHERE clause, so this clears the saved feeds of every user, not only the current one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FeedsDBItem> fetchAllDataByUserId(String userId) {
    // Newest first, like the alarms.
    final String _sql = "SELECT * FROM FeedsDBItem WHERE userId = ? ORDER BY createdTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // As in the deletes, a null user matches no rows and yields an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSlNo = _cursor.getColumnIndexOrThrow("slNo");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfFeed = _cursor.getColumnIndexOrThrow("feed");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      // The cursor's row count presizes the list. With no rows the method returns an empty list,
      // never null.
      final List<FeedsDBItem> _result = new ArrayList<FeedsDBItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FeedsDBItem _item = new FeedsDBItem();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSlNo(_cursor.getInt(_cursorIndexOfSlNo));
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setFeed(_cursor.getString(_cursorIndexOfFeed));
        _item.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release returns the query object to Room's shared pool, so _statement must not be touched
      // after this.
      _statement.release();
    }
  }

  @Override
  public int recordExists(int slNo, String userId) {
    final String _sql = "SELECT COUNT(*) FROM FeedsDBItem WHERE slNo = ? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, slNo);
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT(*) always yields one row, and the moveToFirst check falls back to 0 anyway. For
      // example, two saved rows with slNo 5 for the same user return 2.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
