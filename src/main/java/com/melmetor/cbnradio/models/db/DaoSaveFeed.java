/*
 * Declares the saved-feed operations that DaoSaveFeed_Impl carries out: insert one row, list a
 * user's rows, count or delete rows by feed id and user, or clear the table.
 */
package com.melmetor.cbnradio.models.db;

import java.util.List;

/**
 * Feeds saved per user (table FeedsDBItem); slNo is the feed's id.
 */
public interface DaoSaveFeed {
    void insertOnlySingleRecord(FeedsDBItem feedsDBItem);

    List<FeedsDBItem> fetchAllDataByUserId(String userId);

    /**
     * Returns the number of matching rows rather than a boolean, because DaoSaveFeed_Impl counts
     * them with COUNT(*).
     */
    int recordExists(int slNo, String userId);

    void deleteRecordWithId(int slNo, String userId);

    void deleteAll();
}
