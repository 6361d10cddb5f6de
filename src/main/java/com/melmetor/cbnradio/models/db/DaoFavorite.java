/*
 * Declares favourite-station operations for a station and user: add, list for a user, an int
 * existence check, and removal.
 */
package com.melmetor.cbnradio.models.db;

import java.util.List;

public interface DaoFavorite {
    void insertOnlySingleRecord(FavoriteDbItem favoriteDbItem);

    List<FavoriteDbItem> fetchAllData(String user);

    int recordExists(String stationId, String user);

    void removeFavorite(String stationId, String user);
}
