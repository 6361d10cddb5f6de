/*
 * Controller contract for start-up: read the stored alarms, write a changed list back, and ask
 * whether an update exists.
 */
package com.melmetor.cbnradio.views.splash;

import com.melmetor.cbnradio.interfaces.IBaseController;
import com.melmetor.cbnradio.models.Alarm;

import java.util.List;

/**
 * Start-up work: the update check, and re-arming the stored alarms.
 */
public interface ISplashController extends IBaseController {
    void fetchAlarms();

    void updateAlarms(List<Alarm> alarms);

    void checkForUpdates();
}
