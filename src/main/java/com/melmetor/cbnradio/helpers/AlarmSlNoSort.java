/*
 * Sorts alarms by ascending getSlNo. Integer.compare avoids the overflow that subtracting two ints
 * could cause.
 */
package com.melmetor.cbnradio.helpers;

import com.melmetor.cbnradio.models.Alarm;

import java.util.Comparator;

/**
 * Orders alarms by serial number, lowest first.
 */
public class AlarmSlNoSort implements Comparator<Alarm> {
    @Override
    public int compare(Alarm first, Alarm second) {
        return Integer.compare(first.getSlNo(), second.getSlNo());
    }
}
