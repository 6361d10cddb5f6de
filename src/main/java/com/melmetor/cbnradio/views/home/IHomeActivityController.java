/*
 * Home screen controller with a single request: load the station list.
 */
package com.melmetor.cbnradio.views.home;

import com.melmetor.cbnradio.interfaces.IBaseController;

/**
 * Fetches the station list for the home screen.
 */
public interface IHomeActivityController extends IBaseController {
    void fetchStations();
}
