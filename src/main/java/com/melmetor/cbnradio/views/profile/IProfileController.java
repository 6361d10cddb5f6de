/*
 * Profile controller: load a user's saved feeds, remove one by item and list position, clear them
 * all, and fetch account details.
 */
package com.melmetor.cbnradio.views.profile;

import com.melmetor.cbnradio.interfaces.IBaseController;
import com.melmetor.cbnradio.models.InfoFeedsResponse;

/**
 * Profile screen actions: the user's saved feeds and account details.
 */
public interface IProfileController extends IBaseController {
    void fetchFeeds(String userId);

    void removeFeed(InfoFeedsResponse.InfoFeed item, int pos);

    void clearFeeds();

    void fetchUserDetails();
}
