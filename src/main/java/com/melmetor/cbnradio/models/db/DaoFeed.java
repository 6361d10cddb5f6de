/*
 * The LiveData from fetchAllFeedFromDb1 re-reads the table after writes to it, so observers
 * receive the updated list without asking again.
 */
package com.melmetor.cbnradio.models.db;

import androidx.lifecycle.LiveData;

import com.melmetor.cbnradio.models.InfoFeedsResponse;

import java.util.List;

/**
 * The cached info feeds (table InfoFeed), replaced whole on every fetch.
 */
public interface DaoFeed {
    void insertMultipleListRecord(List<InfoFeedsResponse.InfoFeed> feeds);

    void deleteAll();

    LiveData<List<InfoFeedsResponse.InfoFeed>> fetchAllFeedFromDb1();
}
