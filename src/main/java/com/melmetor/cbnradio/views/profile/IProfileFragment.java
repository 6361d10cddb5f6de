/*
 * Callbacks the profile screen receives when its work ends: the saved info feeds are fetched, one
 * is removed at its adapter position, the feed table is cleared, or the user's details arrive.
 */
package com.melmetor.cbnradio.views.profile;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.ProfileModel;

import java.util.List;

/**
 * Profile screen results.
 */
public interface IProfileFragment extends IBaseView {
    void feedsFetched(List<InfoFeedsResponse.InfoFeed> feeds);

    void feedRemoved(int adapterPosition);

    void feedsTableCleared();

    void fetchedUserDetails(ProfileModel profileModel);
}
