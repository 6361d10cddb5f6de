/*
 * Callbacks the splash screen receives during start-up: the stored alarms once they are read, a
 * signal once they are written back, and the update check's result.
 */
package com.melmetor.cbnradio.views.splash;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.UpdateCheckResponse;

import java.util.List;

/**
 * Start-up results: the update check and the stored alarms.
 */
public interface ISplashActivity extends IBaseView {
    void alarmsFetched(List<Alarm> alarms);

    void alarmsUpdated();

    void updateChecked(UpdateCheckResponse updateCheckResponse);
}
