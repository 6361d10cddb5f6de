/*
 * Declares the Room access contract for the Station table: a single insert that aborts on a
 * constraint conflict, a list insert that skips conflicting rows, and two reads of every row, one
 * plain and one observable.
 */
package com.melmetor.cbnradio.models.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melmetor.cbnradio.models.Station;

import java.util.List;

@Dao
public interface DaoStation {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertOnlySingleRecord(Station dbFeed1);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertMultipleListRecord(List<Station> kycTxnEntityList);

    @Query("SELECT * FROM Station")
    List<Station> fetchAllStationFromDb();

    @Query("SELECT * FROM Station")
    LiveData<List<Station>> fetchAllStationFromDbForViewModel();
}
