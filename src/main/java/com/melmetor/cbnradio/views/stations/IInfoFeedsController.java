/*
 * Controller contract for info feeds: fetch them with the isdbAds flag as given, save one feed for
 * the user, and read the stored feeds when given a list.
 */
package com.melmetor.cbnradio.views.stations;

import com.melmetor.cbnradio.interfaces.IBaseController;
import com.melmetor.cbnradio.models.InfoFeedsResponse;

import java.util.List;

/**
 * Info feed actions: fetch and cache the feeds, and save one for the user.
 */
public interface IInfoFeedsController extends IBaseController {
    void fetchInfoFeeds(boolean isdbAds);

    void saveFeed(InfoFeedsResponse.InfoFeed data);

    void fetchAllFeedFromDb(List<InfoFeedsResponse.InfoFeed> data);
}
