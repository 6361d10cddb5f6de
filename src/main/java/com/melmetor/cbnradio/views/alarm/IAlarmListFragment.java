/*
 * View callbacks for the alarm list: fetched alarms, fetched stations with the request's flags and
 * row, and the results of an edit by position, a delete or an add.
 */
package com.melmetor.cbnradio.views.alarm;

import com.melmetor.cbnradio.interfaces.IBaseView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Station;

import java.util.List;

/**
 * Alarm list results.
 */
public interface IAlarmListFragment extends IBaseView {
    void alarmsFetched(List<Alarm> alarms);

    void stationsFetched(List<Station> stations, boolean isAddAlarm, boolean isSelectStation, int pos);

    void alarmsEdited(int pos);

    void alarmsDeleted();

    void alarmsAdded(Alarm alarm);
}
