/*
 * Callbacks the stations screen receives: the downloaded station list, the info feed list, and
 * whether saving a single feed succeeded.
 */
package com.melmetor.cbnradio.views.stations;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.Station;

import java.util.ArrayList;
import java.util.List;

interface IStationsFragment extends IBaseView {

    void stationsFetched(ArrayList<Station> stations);

    void feedsFetched(List<InfoFeedsResponse.InfoFeed> data);

    void feedSaved(boolean updated);
}
