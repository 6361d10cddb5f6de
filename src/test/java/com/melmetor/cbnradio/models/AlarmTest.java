/*
 * Robolectric tests of how Alarm turns day numbers into text, how it survives a Parcel round trip,
 * and whether the app's string resources are available.
 */
package com.melmetor.cbnradio.models;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;

import com.melmetor.cbnradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    @Test
    public void daysTextFollowsTheWeekAndSurvivesTheParcel() {
        Alarm alarm = new Alarm();
        // Days given out of order come back in week order and abbreviated; a single day is spelled
        // out, and all seven read Everyday.
        alarm.setSelectedDays(Arrays.asList(6, 2, 4));
        assertEquals("Mon,Wed,Fri", alarm.getDays());
        alarm.setSelectedDays(Collections.singletonList(7));
        assertEquals("Saturday", alarm.getDays());
        alarm.setSelectedDays(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
        assertEquals("Everyday", alarm.getDays());

        Parcel parcel = Parcel.obtain();
        alarm.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel starts reading at the first byte written.
        parcel.setDataPosition(0);
        Alarm copy = Alarm.CREATOR.createFromParcel(parcel);
        assertEquals("Everyday", copy.getDays());
        // The copy keeps all seven day numbers, not only the text.
        assertEquals(7, copy.getSelectedDays().size());
    }

    @Test
    public void appResourcesAreBuiltAndFound() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("CBN Radio", context.getString(R.string.app_name));
    }
}
