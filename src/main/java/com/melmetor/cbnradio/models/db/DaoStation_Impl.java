/*
 * Implements DaoStation against one RoomDatabase. Two insertion adapters, built once in the
 * constructor, hold the INSERT SQL and map a Station's twelve fields onto its placeholders. The
 * insert methods wrap the adapter calls in a transaction. Both fetch methods run SELECT * and
 * rebuild Station objects column by column through setters. The LiveData variant reruns that query
 * on the database's query executor whenever the invalidation tracker reports a change to the
 * Station table.
 */
package com.melmetor.cbnradio.models.db;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melmetor.cbnradio.models.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The class holds only the database and the two adapters built from it, and all of them are fixed
 * at construction.
 */
public final class DaoStation_Impl implements DaoStation {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR ABORT and is used only by insertOnlySingleRecord.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStation;

  /**
   * Writes with INSERT OR IGNORE and is used only by insertMultipleListRecord. Apart from the
   * conflict clause, its SQL and binding match the other adapter.
   */
  private final EntityInsertionAdapter __insertionAdapterOfStation_1;

  public DaoStation_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter is created once per DAO. createQuery supplies the SQL the adapter runs, and
    // bind fills the placeholders for each entity.
    this.__insertionAdapterOfStation = new EntityInsertionAdapter<Station>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder numbers used in bind: stationId is 1 through
        // sOnDemandStationID at 12, so adding or reordering a column means changing both together.
        // OR ABORT makes a constraint conflict, such as a repeated key, fail the statement with an
        // exception instead of replacing the row.
        return "INSERT OR ABORT INTO `Station`(`stationId`,`stationName`,`stationDescription`,`stationLogo`,`station16x9Image`,`station4x3Image`,`stationAlbumArt`,`stationPrimaryStream`,`stationBackupStream`,`stationMetadataUrl`,`isFavorite`,`sOnDemandStationID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Station value) {
        // When a nullable String is absent it goes to bindNull, so the column stores SQL NULL.
        // Otherwise bindString stores the text as it is.
        if (value.getStationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStationId());
        }
        if (value.getStationName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStationName());
        }
        if (value.getStationDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStationDescription());
        }
        if (value.getStationLogo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStationLogo());
        }
        if (value.getStation16x9Image() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStation16x9Image());
        }
        if (value.getStation4x3Image() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStation4x3Image());
        }
        if (value.getStationAlbumArt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStationAlbumArt());
        }
        if (value.getStationPrimaryStream() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStationPrimaryStream());
        }
        if (value.getStationBackupStream() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStationBackupStream());
        }
        if (value.getStationMetadataUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStationMetadataUrl());
        }
        final int _tmp;
        // The boolean is stored as an integer: true binds 1 and false binds 0. The read side turns
        // this back with a != 0 test.
        _tmp = value.isFavorite() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.getSOnDemandStationID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSOnDemandStationID());
        }
      }
    };
    // This adapter binds the same way as the one above but is paired with INSERT OR IGNORE for
    // list inserts.
    this.__insertionAdapterOfStation_1 = new EntityInsertionAdapter<Station>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a conflicting row without an error while the rest of the list is still
        // inserted. For example, if three stations are given and the second conflicts with an
        // existing row, two new rows are written.
        return "INSERT OR IGNORE INTO `Station`(`stationId`,`stationName`,`stationDescription`,`stationLogo`,`station16x9Image`,`station4x3Image`,`stationAlbumArt`,`stationPrimaryStream`,`stationBackupStream`,`stationMetadataUrl`,`isFavorite`,`sOnDemandStationID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Station value) {
        // The binding mirrors the ABORT adapter position for position, so a change to one must be
        // made to the other.
        if (value.getStationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getStationId());
        }
        if (value.getStationName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStationName());
        }
        if (value.getStationDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStationDescription());
        }
        if (value.getStationLogo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStationLogo());
        }
        if (value.getStation16x9Image() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStation16x9Image());
        }
        if (value.getStation4x3Image() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStation4x3Image());
        }
        if (value.getStationAlbumArt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getStationAlbumArt());
        }
        if (value.getStationPrimaryStream() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStationPrimaryStream());
        }
        if (value.getStationBackupStream() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStationBackupStream());
        }
        if (value.getStationMetadataUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStationMetadataUrl());
        }
        final int _tmp;
        _tmp = value.isFavorite() ? 1 : 0;
        // This uses the same 1/0 encoding for the favorite flag as the other adapter.
        stmt.bindLong(11, _tmp);
        if (value.getSOnDemandStationID() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSOnDemandStationID());
        }
      }
    };
  }

  @Override
  public void insertOnlySingleRecord(Station dbFeed1) {
    // The insert runs inside a transaction. setTransactionSuccessful is reached only if insert
    // returns, so a conflict exception skips it and endTransaction rolls the write back before the
    // exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStation.insert(dbFeed1);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so the transaction is closed whether insert returns or
      // throws.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultipleListRecord(List<Station> kycTxnEntityList) {
    // The whole list is inserted in one transaction, so its rows are committed together.
    // Conflicting rows are dropped by OR IGNORE rather than failing the batch, and an empty list
    // writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStation_1.insert(kycTxnEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Station> fetchAllStationFromDb() {
    final String _sql = "SELECT * FROM Station";
    // acquire takes a pooled query object with zero bind arguments. It is released in finally so
    // it goes back to the pool once the cursor is finished.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow fails
      // immediately if the result lacks one of these columns instead of reading a wrong index.
      final int _cursorIndexOfStationId = _cursor.getColumnIndexOrThrow("stationId");
      final int _cursorIndexOfStationName = _cursor.getColumnIndexOrThrow("stationName");
      final int _cursorIndexOfStationDescription = _cursor.getColumnIndexOrThrow("stationDescription");
      final int _cursorIndexOfStationLogo = _cursor.getColumnIndexOrThrow("stationLogo");
      final int _cursorIndexOfStation16x9Image = _cursor.getColumnIndexOrThrow("station16x9Image");
      final int _cursorIndexOfStation4x3Image = _cursor.getColumnIndexOrThrow("station4x3Image");
      final int _cursorIndexOfStationAlbumArt = _cursor.getColumnIndexOrThrow("stationAlbumArt");
      final int _cursorIndexOfStationPrimaryStream = _cursor.getColumnIndexOrThrow("stationPrimaryStream");
      final int _cursorIndexOfStationBackupStream = _cursor.getColumnIndexOrThrow("stationBackupStream");
      final int _cursorIndexOfStationMetadataUrl = _cursor.getColumnIndexOrThrow("stationMetadataUrl");
      final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
      final int _cursorIndexOfSOnDemandStationID = _cursor.getColumnIndexOrThrow("sOnDemandStationID");
      // getCount sizes the list up front. An empty table yields an empty list rather than null.
      final List<Station> _result = new ArrayList<Station>(_cursor.getCount());
      // The cursor starts before the first row, so each moveToNext advances one row and the loop
      // ends after the last one.
      while(_cursor.moveToNext()) {
        final Station _item;
        // Each row becomes a new Station filled through setters, which requires Station to have a
        // no-argument constructor and a setter for every column.
        _item = new Station();
        final String _tmpStationId;
        // getString gives null for a NULL column, so a field that was bound with bindNull at
        // insert reads back as null.
        _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        _item.setStationId(_tmpStationId);
        final String _tmpStationName;
        _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
        _item.setStationName(_tmpStationName);
        final String _tmpStationDescription;
        _tmpStationDescription = _cursor.getString(_cursorIndexOfStationDescription);
        _item.setStationDescription(_tmpStationDescription);
        final String _tmpStationLogo;
        _tmpStationLogo = _cursor.getString(_cursorIndexOfStationLogo);
        _item.setStationLogo(_tmpStationLogo);
        final String _tmpStation16x9Image;
        _tmpStation16x9Image = _cursor.getString(_cursorIndexOfStation16x9Image);
        _item.setStation16x9Image(_tmpStation16x9Image);
        final String _tmpStation4x3Image;
        _tmpStation4x3Image = _cursor.getString(_cursorIndexOfStation4x3Image);
        _item.setStation4x3Image(_tmpStation4x3Image);
        final String _tmpStationAlbumArt;
        _tmpStationAlbumArt = _cursor.getString(_cursorIndexOfStationAlbumArt);
        _item.setStationAlbumArt(_tmpStationAlbumArt);
        final String _tmpStationPrimaryStream;
        _tmpStationPrimaryStream = _cursor.getString(_cursorIndexOfStationPrimaryStream);
        _item.setStationPrimaryStream(_tmpStationPrimaryStream);
        final String _tmpStationBackupStream;
        _tmpStationBackupStream = _cursor.getString(_cursorIndexOfStationBackupStream);
        _item.setStationBackupStream(_tmpStationBackupStream);
        final String _tmpStationMetadataUrl;
        _tmpStationMetadataUrl = _cursor.getString(_cursorIndexOfStationMetadataUrl);
        _item.setStationMetadataUrl(_tmpStationMetadataUrl);
        final boolean _tmpIsFavorite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFavorite);
        // Any non-zero value reads as true: 1 gives true and 0 gives false, matching the 1/0
        // written by bind.
        _tmpIsFavorite = _tmp != 0;
        _item.setFavorite(_tmpIsFavorite);
        final String _tmpSOnDemandStationID;
        _tmpSOnDemandStationID = _cursor.getString(_cursorIndexOfSOnDemandStationID);
        _item.setSOnDemandStationID(_tmpSOnDemandStationID);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even if a column
      // lookup or a setter throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Station>> fetchAllStationFromDbForViewModel() {
    final String _sql = "SELECT * FROM Station";
    // The statement is acquired once here and reused by every compute run, so it cannot be
    // released after a single query as fetchAllStationFromDb does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the database's query executor when the LiveData becomes
    // active, and again after each invalidate. Each fresh list it computes is posted to observers.
    return new ComputableLiveData<List<Station>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Station> compute() {
        // The observer is created and registered on the first compute only. The null check keeps
        // later recomputations from adding a second observer.
        if (_observer == null) {
          // Watches the Station table, so a write to that table through this database marks the
          // cached list as stale.
          _observer = new InvalidationTracker.Observer("Station") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate schedules another compute. An insert through either insert method
              // therefore leads to a fresh list being delivered to active observers.
              invalidate();
            }
          };
          // The observer is registered weakly, so the tracker's reference alone does not keep this
          // LiveData and its observer alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Unlike the statement, the cursor belongs to a single run and is closed in finally after
        // each compute.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfStationId = _cursor.getColumnIndexOrThrow("stationId");
          final int _cursorIndexOfStationName = _cursor.getColumnIndexOrThrow("stationName");
          final int _cursorIndexOfStationDescription = _cursor.getColumnIndexOrThrow("stationDescription");
          final int _cursorIndexOfStationLogo = _cursor.getColumnIndexOrThrow("stationLogo");
          final int _cursorIndexOfStation16x9Image = _cursor.getColumnIndexOrThrow("station16x9Image");
          final int _cursorIndexOfStation4x3Image = _cursor.getColumnIndexOrThrow("station4x3Image");
          final int _cursorIndexOfStationAlbumArt = _cursor.getColumnIndexOrThrow("stationAlbumArt");
          final int _cursorIndexOfStationPrimaryStream = _cursor.getColumnIndexOrThrow("stationPrimaryStream");
          final int _cursorIndexOfStationBackupStream = _cursor.getColumnIndexOrThrow("stationBackupStream");
          final int _cursorIndexOfStationMetadataUrl = _cursor.getColumnIndexOrThrow("stationMetadataUrl");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("isFavorite");
          final int _cursorIndexOfSOnDemandStationID = _cursor.getColumnIndexOrThrow("sOnDemandStationID");
          // The row mapping below is the same as in fetchAllStationFromDb, so a column change must
          // be made in both places.
          final List<Station> _result = new ArrayList<Station>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Station _item;
            _item = new Station();
            final String _tmpStationId;
            _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
            _item.setStationId(_tmpStationId);
            final String _tmpStationName;
            _tmpStationName = _cursor.getString(_cursorIndexOfStationName);
            _item.setStationName(_tmpStationName);
            final String _tmpStationDescription;
            _tmpStationDescription = _cursor.getString(_cursorIndexOfStationDescription);
            _item.setStationDescription(_tmpStationDescription);
            final String _tmpStationLogo;
            _tmpStationLogo = _cursor.getString(_cursorIndexOfStationLogo);
            _item.setStationLogo(_tmpStationLogo);
            final String _tmpStation16x9Image;
            _tmpStation16x9Image = _cursor.getString(_cursorIndexOfStation16x9Image);
            _item.setStation16x9Image(_tmpStation16x9Image);
            final String _tmpStation4x3Image;
            _tmpStation4x3Image = _cursor.getString(_cursorIndexOfStation4x3Image);
            _item.setStation4x3Image(_tmpStation4x3Image);
            final String _tmpStationAlbumArt;
            _tmpStationAlbumArt = _cursor.getString(_cursorIndexOfStationAlbumArt);
            _item.setStationAlbumArt(_tmpStationAlbumArt);
            final String _tmpStationPrimaryStream;
            _tmpStationPrimaryStream = _cursor.getString(_cursorIndexOfStationPrimaryStream);
            _item.setStationPrimaryStream(_tmpStationPrimaryStream);
            final String _tmpStationBackupStream;
            _tmpStationBackupStream = _cursor.getString(_cursorIndexOfStationBackupStream);
            _item.setStationBackupStream(_tmpStationBackupStream);
            final String _tmpStationMetadataUrl;
            _tmpStationMetadataUrl = _cursor.getString(_cursorIndexOfStationMetadataUrl);
            _item.setStationMetadataUrl(_tmpStationMetadataUrl);
            final boolean _tmpIsFavorite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpIsFavorite = _tmp != 0;
            _item.setFavorite(_tmpIsFavorite);
            final String _tmpSOnDemandStationID;
            _tmpSOnDemandStationID = _cursor.getString(_cursorIndexOfSOnDemandStationID);
            _item.setSOnDemandStationID(_tmpSOnDemandStationID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement goes back to the pool only when this object is finalized, because
        // compute may need it again until then.
        _statement.release();
      }
    }.getLiveData();
  }
}
