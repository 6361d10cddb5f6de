/*
 * Defines the app's Room database as an abstract class with five DAO accessors and one shared
 * instance. getDatabase builds that instance on first use against the file "cbn-db", registers the
 * 2→3 and 3→4 schema migrations, and returns the same object on every later call.
 * Room.databaseBuilder loads CBNDatabase_Impl as the concrete subclass, and that class supplies
 * the DAO methods.
 */
package com.melmetor.cbnradio.models.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class CBNDatabase extends RoomDatabase {

    public abstract DaoSaveFeed daoSaveFeedAccess();

    public abstract DaoFeed daoFeedAccess();

    public abstract DaoFavorite daoFavoriteAccess();

    public abstract DaoStation daoStationAccess();

    public abstract DaoAlarm daoAlarmAccess();

    /**
     * Upgrades a version-2 file. It creates FeedsDBItem and FavoriteDbItem if they are absent,
     * then drops FeedDBItem, whose name differs from FeedsDBItem by one letter. IF NOT EXISTS and
     * IF EXISTS let each statement do nothing when its table is already in the wanted state.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS FeedsDBItem (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,slNo INTEGER NOT NULL,userId TEXT,feed TEXT,createdTime INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS FavoriteDbItem (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,stationId TEXT,user TEXT,createdTime INTEGER NOT NULL)");
            database.execSQL("DROP TABLE IF EXISTS  " + "FeedDBItem");
        }
    };

    /**
     * Upgrades version 3 to 4 by adding the InfoFeed and Station tables. The Station column order
     * here differs from createAllTables. That is acceptable because validateMigration matches
     * columns by name through a map, so only names, types, nullability and primary keys must
     * agree.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS InfoFeed (id TEXT PRIMARY KEY NOT NULL,title TEXT,description TEXT,linkText TEXT,linkUrl TEXT,adRadioKeyword TEXT,image TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS Station (stationId TEXT PRIMARY KEY NOT NULL,stationName TEXT,sOnDemandStationID TEXT,stationDescription TEXT,stationLogo TEXT,station16x9Image TEXT,station4x3Image TEXT,stationAlbumArt TEXT,stationPrimaryStream TEXT,stationBackupStream TEXT,isFavorite INTEGER NOT NULL,stationMetadataUrl TEXT)");
        }
    };
    /**
     * Holds the shared instance. It is volatile so that a thread seeing it non-null outside the
     * lock also sees a fully built database.
     */
    private static volatile CBNDatabase INSTANCE;

    /**
     * Uses double-checked locking. The unlocked test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building a
     * database. Only the first caller's context is used; later context arguments are ignored.
     */
    public static CBNDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (CBNDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context, CBNDatabase.class, "cbn-db")
                            .addMigrations(MIGRATION_2_3,MIGRATION_3_4)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
