/*
 * Controller for the alarm list. fetchStations takes the same isAddAlarm, isSelectStation and pos
 * values that IAlarmListFragment.stationsFetched receives, so a reply can be matched to its
 * request and row.
 */
package com.melmetor.cbnradio.views.alarm;

import com.melmetor.cbnradio.interfaces.IBaseController;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.db.AlarmDBItem;

/**
 * Alarm list actions: read, add, change and delete alarms, and fetch the stations they can play.
 */
public interface IAlarmListController extends IBaseController {
    void fetchAlarms();

    void updateAlarm(AlarmDBItem alarmDBItem, int pos);

    void deleteAlarm(AlarmDBItem alarmDBItem);

    void addAlarm(int slNo, Station station);

    void fetchStations(boolean isAddAlarm, boolean isSelectStation, int pos);
}
