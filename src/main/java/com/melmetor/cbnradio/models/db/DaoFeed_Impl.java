/*
 * Writes go through one insertion adapter and one shared DELETE statement built in the
 * constructor, each run inside a transaction. fetchAllFeedFromDb1 returns LiveData backed by
 * ComputableLiveData. Its compute runs the SELECT on the database query executor when the data is
 * first observed, and again each time the InvalidationTracker reports a change to InfoFeed.
 * deleteAll followed by insertMultipleListRecord therefore refreshes every active observer without
 * a manual reload.
 */
package com.melmetor.cbnradio.models.db;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melmetor.cbnradio.models.InfoFeedsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Info feed DAO on table InfoFeed.
 */
public final class DaoFeed_Impl implements DaoFeed {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfInfoFeed;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DaoFeed_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInfoFeed = new EntityInsertionAdapter<InfoFeedsResponse.InfoFeed>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a feed whose id is already stored overwrites that row, so inserting the
        // same list twice leaves one copy of each feed.
        return "INSERT OR REPLACE INTO `InfoFeed`(`id`,`title`,`description`,`linkText`,`linkUrl`,`adRadioKeyword`,`image`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InfoFeedsResponse.InfoFeed value) {
        bindNullable(stmt, 1, value.getId());
        bindNullable(stmt, 2, value.getTitle());
        bindNullable(stmt, 3, value.getDescription());
        bindNullable(stmt, 4, value.getLinkText());
        bindNullable(stmt, 5, value.getLinkUrl());
        bindNullable(stmt, 6, value.getAdRadioKeyword());
        bindNullable(stmt, 7, value.getImage());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM InfoFeed";
      }
    };
  }

  private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertMultipleListRecord(List<InfoFeedsResponse.InfoFeed> feeds) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure part way through leaves none of
      // it stored.
      __insertionAdapterOfInfoFeed.insert(feeds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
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
  public LiveData<List<InfoFeedsResponse.InfoFeed>> fetchAllFeedFromDb1() {
    final String _sql = "SELECT * FROM InfoFeed";
    // The query is acquired once per LiveData and kept for its whole life; it is released only
    // when the ComputableLiveData object is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<InfoFeedsResponse.InfoFeed>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<InfoFeedsResponse.InfoFeed> compute() {
        // The observer is registered on the first compute and kept in a field. addWeakObserver
        // holds it only weakly, so this field is what keeps it alive while the LiveData exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("InfoFeed") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate schedules compute again on the query executor, which reruns the SELECT
              // and posts the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Runs on the query executor, not the main thread. The cursor is closed after each
        // compute, but the statement is kept for later computes.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfLinkText = _cursor.getColumnIndexOrThrow("linkText");
          final int _cursorIndexOfLinkUrl = _cursor.getColumnIndexOrThrow("linkUrl");
          final int _cursorIndexOfAdRadioKeyword = _cursor.getColumnIndexOrThrow("adRadioKeyword");
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          final List<InfoFeedsResponse.InfoFeed> _result = new ArrayList<InfoFeedsResponse.InfoFeed>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InfoFeedsResponse.InfoFeed _item = new InfoFeedsResponse.InfoFeed();
            _item.setId(_cursor.getString(_cursorIndexOfId));
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
            _item.setLinkText(_cursor.getString(_cursorIndexOfLinkText));
            _item.setLinkUrl(_cursor.getString(_cursorIndexOfLinkUrl));
            _item.setAdRadioKeyword(_cursor.getString(_cursorIndexOfAdRadioKeyword));
            _item.setImage(_cursor.getString(_cursorIndexOfImage));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
