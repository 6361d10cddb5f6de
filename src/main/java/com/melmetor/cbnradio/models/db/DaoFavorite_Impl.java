/*
 * Keeps favourites per user. The constructor builds one insertion adapter and one shared delete
 * statement, which every call reuses. Each of the two queries acquires a RoomSQLiteQuery and
 * releases it in a finally block. Writes run inside a transaction that commits only once
 * setTransactionSuccessful is reached, so an exception rolls them back. A null stationId or user
 * is bound as SQL NULL, which never equals anything, so a lookup or delete with a null argument
 * matches no rows.
 */
package com.melmetor.cbnradio.models.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite station DAO on table FavoriteDbItem; every lookup and removal pairs stationId with user.
 */
public final class DaoFavorite_Impl implements DaoFavorite {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFavoriteDbItem;

  private final SharedSQLiteStatement __preparedStmtOfRemoveFavorite;

  public DaoFavorite_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteDbItem = new EntityInsertionAdapter<FavoriteDbItem>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the key; any other id is
        // inserted as given. OR ABORT makes a clash with an existing id throw an error instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `FavoriteDbItem`(`id`,`stationId`,`user`,`createdTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteDbItem value) {
        // Bind indexes follow the column list in the query: id, stationId, user, createdTime.
        stmt.bindLong(1, value.getId());
        bindNullable(stmt, 2, value.getStationId());
        bindNullable(stmt, 3, value.getUser());
        stmt.bindLong(4, value.getCreatedTime());
      }
    };
    this.__preparedStmtOfRemoveFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM FavoriteDbItem WHERE stationId = ? AND user = ?";
      }
    };
  }

  private static void bindNullable(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertOnlySingleRecord(FavoriteDbItem favoriteDbItem) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteDbItem.insert(favoriteDbItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteDbItem> fetchAllData(String user) {
    final String _sql = "SELECT * FROM FavoriteDbItem WHERE user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (user == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, user);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfStationId = _cursor.getColumnIndexOrThrow("stationId");
      final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final List<FavoriteDbItem> _result = new ArrayList<FavoriteDbItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteDbItem _item = new FavoriteDbItem();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setStationId(_cursor.getString(_cursorIndexOfStationId));
        _item.setUser(_cursor.getString(_cursorIndexOfUser));
        _item.setCreatedTime(_cursor.getLong(_cursorIndexOfCreatedTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int recordExists(String stationId, String user) {
    final String _sql = "SELECT COUNT(*) FROM FavoriteDbItem WHERE stationId = ? AND user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindNullable(_statement, 1, stationId);
    bindNullable(_statement, 2, user);
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT(*) always returns one row, so the 0 fallback covers only an empty cursor. The result
      // counts every matching row, so a pair saved twice gives 2; treat any value above 0 as
      // present.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeFavorite(String stationId, String user) {
    // The shared statement is acquired before the transaction and released only after it ends, so
    // it is not handed out again while still bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveFavorite.acquire();
    __db.beginTransaction();
    try {
      bindNullable(_stmt, 1, stationId);
      bindNullable(_stmt, 2, user);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveFavorite.release(_stmt);
    }
  }
}
