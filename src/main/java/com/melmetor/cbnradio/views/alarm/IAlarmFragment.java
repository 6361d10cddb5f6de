/*
 * View callback telling the alarm screen that its alarm was stored.
 */
package com.melmetor.cbnradio.views.alarm;

import com.melmetor.cbnradio.interfaces.IBaseView;

/**
 * Result of storing an alarm.
 */
public interface IAlarmFragment extends IBaseView {
    void alarmAdded();
}
