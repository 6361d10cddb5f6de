/*
 * Controller contract for requesting the station list, taking an ads flag.
 */
package com.melmetor.cbnradio.views.stations;

import com.melmetor.cbnradio.interfaces.IBaseController;

interface IStationsController extends IBaseController{

    void fetchStations(boolean isAds);


}
