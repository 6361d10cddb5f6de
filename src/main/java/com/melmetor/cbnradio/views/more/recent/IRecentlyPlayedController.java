/*
 * Controller contract for loading a station's recently played songs, optionally showing a loader
 * while it works.
 */
package com.melmetor.cbnradio.views.more.recent;

import com.melmetor.cbnradio.interfaces.IBaseController;
import com.melmetor.cbnradio.models.Station;

interface IRecentlyPlayedController extends IBaseController {

    void fetchSongs( Station station , boolean showLoader);

}
