/*
 * Stores one alarm: its station, hour and minute, the selected days, whether it repeats, and its
 * slNo.
 */
package com.melmetor.cbnradio.views.alarm;

import com.melmetor.cbnradio.interfaces.IBaseController;
import com.melmetor.cbnradio.models.Station;

import java.util.Set;

/**
 * Stores and schedules one alarm.
 */
public interface IAlarmController extends IBaseController {
    void setAlarm(Station station, int hour, int minute, Set<Integer> selectedDays, boolean isRepeatOn, int slNo);
}
