/*
 * Concrete Room database behind CBNDatabase. createOpenHelper wires a RoomOpenHelper delegate that
 * creates the five tables on a new file, checks the schema after an upgrade, and records the open
 * connection for the invalidation tracker. The configuration's factory then builds the helper.
 * Each DAO accessor creates its DAO implementation once, caches it in a volatile field and passes
 * this database, so all DAOs share its connection, transactions and change tracking.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.melmetor.cbnradio.models.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CBNDatabase_Impl extends CBNDatabase {
  // Lazily filled DAO caches. They are volatile so that the unlocked null check in each accessor
  // sees a fully constructed object.
  private volatile DaoAlarm _daoAlarm;

  private volatile DaoFeed _daoFeed;

  private volatile DaoSaveFeed _daoSaveFeed;

  private volatile DaoStation _daoStation;

  private volatile DaoFavorite _daoFavorite;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper targets delegate version 4. A new file goes through createAllTables. A file
    // at a lower version is upgraded through the migrations in the configuration and then checked
    // by validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AlarmDBItem is keyed by slNo itself, without autoincrement, so callers choose the key.
        // DaoAlarm_Impl depends on this for its replace-on-insert and update-by-slNo statements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AlarmDBItem` (`slNo` INTEGER NOT NULL, `alarm` TEXT, `createdTime` INTEGER NOT NULL, PRIMARY KEY(`slNo`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedsDBItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `slNo` INTEGER NOT NULL, `userId` TEXT, `feed` TEXT, `createdTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FavoriteDbItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stationId` TEXT, `user` TEXT, `createdTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InfoFeed` (`id` TEXT NOT NULL, `title` TEXT, `description` TEXT, `linkText` TEXT, `linkUrl` TEXT, `adRadioKeyword` TEXT, `image` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Station` (`stationId` TEXT NOT NULL, `stationName` TEXT, `stationDescription` TEXT, `stationLogo` TEXT, `station16x9Image` TEXT, `station4x3Image` TEXT, `stationAlbumArt` TEXT, `stationPrimaryStream` TEXT, `stationBackupStream` TEXT, `stationMetadataUrl` TEXT, `isFavorite` INTEGER NOT NULL, `sOnDemandStationID` TEXT, PRIMARY KEY(`stationId`))");
        // room_master_table keeps one row holding the identity string that is also passed to
        // RoomOpenHelper below. On later opens Room compares the stored value with the expected
        // one to detect a schema that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0e63013d1330789870d840f07a19dd24\")");
      }

      // Drops the five entity tables but not room_master_table. When the schema is rebuilt,
      // createAllTables overwrites that table's row with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AlarmDBItem`");
        _db.execSQL("DROP TABLE IF EXISTS `FeedsDBItem`");
        _db.execSQL("DROP TABLE IF EXISTS `FavoriteDbItem`");
        _db.execSQL("DROP TABLE IF EXISTS `InfoFeed`");
        _db.execSQL("DROP TABLE IF EXISTS `Station`");
      }

      // Runs after createAllTables on a new file and forwards the event to each callback
      // registered with the builder. The null check covers the case where no callback list was
      // given.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // This must come before the tracker setup and the user callbacks. RoomDatabase uses
        // mDatabase for later queries and transactions. The tracker installs its change
        // bookkeeping on this same connection so that table writes can notify observers.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations on an upgraded file. For each table it builds the expected
      // TableInfo, reads the actual one with TableInfo.read, and throws IllegalStateException with
      // both descriptions on the first mismatch. A bad migration therefore stops the open instead
      // of letting queries fail later. Tables are checked in this order: AlarmDBItem, FeedsDBItem,
      // FavoriteDbItem, InfoFeed, Station.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAlarmDBItem = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, declared type, not-null flag and primary-key position. For
        // example, slNo is INTEGER, NOT NULL and at position 1, the first and only key column.
        // Position 0 marks a column outside the key.
        _columnsAlarmDBItem.put("slNo", new TableInfo.Column("slNo", "INTEGER", true, 1));
        _columnsAlarmDBItem.put("alarm", new TableInfo.Column("alarm", "TEXT", false, 0));
        _columnsAlarmDBItem.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarmDBItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarmDBItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlarmDBItem = new TableInfo("AlarmDBItem", _columnsAlarmDBItem, _foreignKeysAlarmDBItem, _indicesAlarmDBItem);
        final TableInfo _existingAlarmDBItem = TableInfo.read(_db, "AlarmDBItem");
        if (! _infoAlarmDBItem.equals(_existingAlarmDBItem)) {
          throw new IllegalStateException("Migration didn't properly handle AlarmDBItem(com.melmetor.cbnradio.models.db.AlarmDBItem).\n"
                  + " Expected:\n" + _infoAlarmDBItem + "\n"
                  + " Found:\n" + _existingAlarmDBItem);
        }
        final HashMap<String, TableInfo.Column> _columnsFeedsDBItem = new HashMap<String, TableInfo.Column>(5);
        // Here id is the autoincrement key at position 1, and slNo is an ordinary NOT NULL column,
        // unlike in AlarmDBItem.
        _columnsFeedsDBItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFeedsDBItem.put("slNo", new TableInfo.Column("slNo", "INTEGER", true, 0));
        _columnsFeedsDBItem.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsFeedsDBItem.put("feed", new TableInfo.Column("feed", "TEXT", false, 0));
        _columnsFeedsDBItem.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedsDBItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedsDBItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedsDBItem = new TableInfo("FeedsDBItem", _columnsFeedsDBItem, _foreignKeysFeedsDBItem, _indicesFeedsDBItem);
        final TableInfo _existingFeedsDBItem = TableInfo.read(_db, "FeedsDBItem");
        if (! _infoFeedsDBItem.equals(_existingFeedsDBItem)) {
          throw new IllegalStateException("Migration didn't properly handle FeedsDBItem(com.melmetor.cbnradio.models.db.FeedsDBItem).\n"
                  + " Expected:\n" + _infoFeedsDBItem + "\n"
                  + " Found:\n" + _existingFeedsDBItem);
        }
        final HashMap<String, TableInfo.Column> _columnsFavoriteDbItem = new HashMap<String, TableInfo.Column>(4);
        _columnsFavoriteDbItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavoriteDbItem.put("stationId", new TableInfo.Column("stationId", "TEXT", false, 0));
        _columnsFavoriteDbItem.put("user", new TableInfo.Column("user", "TEXT", false, 0));
        _columnsFavoriteDbItem.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteDbItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteDbItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteDbItem = new TableInfo("FavoriteDbItem", _columnsFavoriteDbItem, _foreignKeysFavoriteDbItem, _indicesFavoriteDbItem);
        final TableInfo _existingFavoriteDbItem = TableInfo.read(_db, "FavoriteDbItem");
        if (! _infoFavoriteDbItem.equals(_existingFavoriteDbItem)) {
          throw new IllegalStateException("Migration didn't properly handle FavoriteDbItem(com.melmetor.cbnradio.models.db.FavoriteDbItem).\n"
                  + " Expected:\n" + _infoFavoriteDbItem + "\n"
                  + " Found:\n" + _existingFavoriteDbItem);
        }
        final HashMap<String, TableInfo.Column> _columnsInfoFeed = new HashMap<String, TableInfo.Column>(7);
        // InfoFeed has a TEXT primary key, so each row needs a non-null, unique id.
        _columnsInfoFeed.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsInfoFeed.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsInfoFeed.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsInfoFeed.put("linkText", new TableInfo.Column("linkText", "TEXT", false, 0));
        _columnsInfoFeed.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0));
        _columnsInfoFeed.put("adRadioKeyword", new TableInfo.Column("adRadioKeyword", "TEXT", false, 0));
        _columnsInfoFeed.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfoFeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfoFeed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInfoFeed = new TableInfo("InfoFeed", _columnsInfoFeed, _foreignKeysInfoFeed, _indicesInfoFeed);
        final TableInfo _existingInfoFeed = TableInfo.read(_db, "InfoFeed");
        if (! _infoInfoFeed.equals(_existingInfoFeed)) {
          throw new IllegalStateException("Migration didn't properly handle InfoFeed(com.melmetor.cbnradio.models.InfoFeedsResponse.InfoFeed).\n"
                  + " Expected:\n" + _infoInfoFeed + "\n"
                  + " Found:\n" + _existingInfoFeed);
        }
        final HashMap<String, TableInfo.Column> _columnsStation = new HashMap<String, TableInfo.Column>(12);
        _columnsStation.put("stationId", new TableInfo.Column("stationId", "TEXT", true, 1));
        _columnsStation.put("stationName", new TableInfo.Column("stationName", "TEXT", false, 0));
        _columnsStation.put("stationDescription", new TableInfo.Column("stationDescription", "TEXT", false, 0));
        _columnsStation.put("stationLogo", new TableInfo.Column("stationLogo", "TEXT", false, 0));
        _columnsStation.put("station16x9Image", new TableInfo.Column("station16x9Image", "TEXT", false, 0));
        _columnsStation.put("station4x3Image", new TableInfo.Column("station4x3Image", "TEXT", false, 0));
        _columnsStation.put("stationAlbumArt", new TableInfo.Column("stationAlbumArt", "TEXT", false, 0));
        _columnsStation.put("stationPrimaryStream", new TableInfo.Column("stationPrimaryStream", "TEXT", false, 0));
        _columnsStation.put("stationBackupStream", new TableInfo.Column("stationBackupStream", "TEXT", false, 0));
        _columnsStation.put("stationMetadataUrl", new TableInfo.Column("stationMetadataUrl", "TEXT", false, 0));
        // isFavorite is a NOT NULL INTEGER, which matches the column added by MIGRATION_3_4.
        _columnsStation.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0));
        _columnsStation.put("sOnDemandStationID", new TableInfo.Column("sOnDemandStationID", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStation = new TableInfo("Station", _columnsStation, _foreignKeysStation, _indicesStation);
        final TableInfo _existingStation = TableInfo.read(_db, "Station");
        if (! _infoStation.equals(_existingStation)) {
          throw new IllegalStateException("Migration didn't properly handle Station(com.melmetor.cbnradio.models.Station).\n"
                  + " Expected:\n" + _infoStation + "\n"
                  + " Found:\n" + _existingStation);
        }
      }
    }, "0e63013d1330789870d840f07a19dd24", "5e1105c4894baeabd2ae60f83d31ba25");
    // The helper is built from the builder's context and file name with _openCallback attached.
    // Every create, upgrade and open of that file therefore passes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the builder decides which SQLite open-helper
    // implementation backs the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table whose writes notify observers. A table left out here would never trigger
  // invalidation for queries that read it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "AlarmDBItem","FeedsDBItem","FavoriteDbItem","InfoFeed","Station");
  }

  // Empties every entity table but keeps the schema and room_master_table.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // deletes and VACUUM below can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five DELETEs share one transaction. If any of them throws, setTransactionSuccessful is
      // never reached and endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AlarmDBItem`");
      _db.execSQL("DELETE FROM `FeedsDBItem`");
      _db.execSQL("DELETE FROM `FavoriteDbItem`");
      _db.execSQL("DELETE FROM `InfoFeed`");
      _db.execSQL("DELETE FROM `Station`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the logged changes into the main
      // file. The cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. When this method is called within an outer
      // transaction, the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation. The unlocked read returns the cached DAO cheaply, and the second
  // check inside synchronized(this) stops two racing threads from each building one. The other
  // four accessors follow the same pattern with their own fields.
  @Override
  public DaoAlarm daoAlarmAccess() {
    if (_daoAlarm != null) {
      return _daoAlarm;
    } else {
      synchronized(this) {
        if(_daoAlarm == null) {
          _daoAlarm = new DaoAlarm_Impl(this);
        }
        return _daoAlarm;
      }
    }
  }

  @Override
  public DaoFeed daoFeedAccess() {
    if (_daoFeed != null) {
      return _daoFeed;
    } else {
      synchronized(this) {
        if(_daoFeed == null) {
          _daoFeed = new DaoFeed_Impl(this);
        }
        return _daoFeed;
      }
    }
  }

  @Override
  public DaoSaveFeed daoSaveFeedAccess() {
    if (_daoSaveFeed != null) {
      return _daoSaveFeed;
    } else {
      synchronized(this) {
        if(_daoSaveFeed == null) {
          _daoSaveFeed = new DaoSaveFeed_Impl(this);
        }
        return _daoSaveFeed;
      }
    }
  }

  @Override
  public DaoStation daoStationAccess() {
    if (_daoStation != null) {
      return _daoStation;
    } else {
      synchronized(this) {
        if(_daoStation == null) {
          _daoStation = new DaoStation_Impl(this);
        }
        return _daoStation;
      }
    }
  }

  @Override
  public DaoFavorite daoFavoriteAccess() {
    if (_daoFavorite != null) {
      return _daoFavorite;
    } else {
      synchronized(this) {
        if(_daoFavorite == null) {
          _daoFavorite = new DaoFavorite_Impl(this);
        }
        return _daoFavorite;
      }
    }
  }
}
