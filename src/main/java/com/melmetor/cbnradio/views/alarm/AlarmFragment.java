/*
 * Shows and edits a single stored alarm: its time, its station, whether it is on, and whether it
 * repeats on chosen weekdays. onAttach loads the saved Alarm from PreferenceManager, or builds a
 * new one at the current time, and onCreate then reads the station list and alarm id from the
 * arguments and picks the station. onCreateView binds the views and fills them from the alarm
 * before it attaches any listeners. User edits change iHour, iMinutes, stationSelected and
 * selectedDays, and the Set button passes those fields to AlarmController, which the fragment was
 * given as its IAlarmFragment, with alarmAdded closing the screen.
 */
package com.melmetor.cbnradio.views.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.views.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class AlarmFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, CBNKeys, IAlarmFragment {

    /**
     * Bundle keys used by newInstance to store the arguments and by onCreate to read them back.
     */
    private static final String STATION_ARRAY = "STATION_ARRAY";
    private static final String EXTRA_ID = "EXTRA_ID";
    private TextView tvTime, tvAmPm, tvSetStation, tvRepeat, tvStation;
    private SwitchCompat swAlarmOn, swRepeat;
    private CheckBox cbSunday, cbMonday, cbTuesday, cbWednesday,
            cbThursday, cbFriday, cbSaturday;
    private Group groupDays;
    private ArrayList<Station> stations;
    private IPlayerView mCallback;
    /**
     * iHour and iMinutes hold the time in 24-hour form and are written only by
     * updateAlarmView(int, int), apart from the first fill in onAttach; iAlarmID is passed
     * unchanged to setAlarm and cancelAlarm.
     */
    private int iHour, iMinutes, iAlarmID;
    private Station stationSelected;
    private Alarm alarm;
    private AlarmController alarmController;
    /**
     * Holds the weekday constants from CBNKeys; being a set, checking a day twice keeps one entry.
     */
    private Set<Integer> selectedDays;

    /**
     * The station list and id go into the arguments Bundle, so onCreate reads them from there
     * rather than from fields set on the instance.
     */
    public static AlarmFragment newInstance(ArrayList<Station> _stations, int id) {
        AlarmFragment fragment = new AlarmFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(STATION_ARRAY, _stations);
        args.putInt(EXTRA_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The alarm must be loaded here because onCreate, which runs after onAttach, reads
            // alarm.getStation() without a null check.
            alarm = PreferenceManager.getInstance(context).getAlarmDetails();
            // With no saved alarm, the new one starts at the current hour and minute. For a saved
            // alarm, iHour and iMinutes stay unset until updateAlarmView(alarm) copies its time
            // in.
            if (alarm == null) {
                alarm = new Alarm();
                Calendar calendar = Calendar.getInstance();
                iHour = calendar.get(Calendar.HOUR_OF_DAY);
                iMinutes = calendar.get(Calendar.MINUTE);
                alarm.setHour(iHour);
                alarm.setMinute(iMinutes);
            }
            alarmController = new AlarmController(this, getActivity());
            // The host activity must implement IPlayerView; if it does not, the cast fails and the
            // catch rethrows with a message naming the context.
            mCallback = (IPlayerView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedDays = new HashSet<>();
        if (getArguments() != null) {
            stations = getArguments().getParcelableArrayList(STATION_ARRAY);
            iAlarmID = getArguments().getInt(EXTRA_ID);
            // A stored station marks a saved alarm, so its days seed selectedDays. This is how
            // selectedDays gets the saved days, because the checkboxes are filled later, before
            // their listeners exist. With no stored station, the station returned by
            // AppController.getPraiseStation is used and written into the alarm.
            if (alarm.getStation() != null) {
                stationSelected = alarm.getStation();
                selectedDays.addAll(alarm.getSelectedDays());
            } else {
                stationSelected = AppController.getInstance().getPraiseStation();
                alarm.setStation(stationSelected);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_alarm, container, false);
        ImageView ivBack = rootview.findViewById(R.id.iv_back);
        CircularProgressButton btnSet = rootview.findViewById(R.id.btn_set);
        swAlarmOn = rootview.findViewById(R.id.switch_alarm_turn_on);
        swRepeat = rootview.findViewById(R.id.switch_repeat);
        tvTime = rootview.findViewById(R.id.tv_time);
        tvAmPm = rootview.findViewById(R.id.tv_am_pm);
        tvRepeat = rootview.findViewById(R.id.tv_alarm_repeat);
        cbSunday = rootview.findViewById(R.id.cb_sunday);
        cbMonday = rootview.findViewById(R.id.cb_monday);
        cbTuesday = rootview.findViewById(R.id.cb_tuesday);
        cbWednesday = rootview.findViewById(R.id.cb_wednesday);
        cbThursday = rootview.findViewById(R.id.cb_thursday);
        cbFriday = rootview.findViewById(R.id.cb_friday);
        cbSaturday = rootview.findViewById(R.id.cb_saturday);
        groupDays = rootview.findViewById(R.id.group_days);
        ivBack.setOnClickListener(view -> Objects.requireNonNull(getActivity()).onBackPressed());
        if (getActivity() != null)
            setFont(getActivity());
        // The views are filled before the listeners below are attached, so the setChecked calls in
        // updateAlarmView(alarm) do not reach onCheckedChanged and do not change selectedDays
        // again.
        if (alarm != null)
            updateAlarmView(alarm);
        else
            updateAlarmView(iHour, iMinutes);
        btnSet.setOnClickListener(this);
        swAlarmOn.setOnCheckedChangeListener(this);
        swRepeat.setOnCheckedChangeListener(this);
        cbSunday.setOnCheckedChangeListener(this);
        cbMonday.setOnCheckedChangeListener(this);
        cbTuesday.setOnCheckedChangeListener(this);
        cbWednesday.setOnCheckedChangeListener(this);
        cbThursday.setOnCheckedChangeListener(this);
        cbFriday.setOnCheckedChangeListener(this);
        cbSaturday.setOnCheckedChangeListener(this);
        tvTime.setOnClickListener(this);
        tvAmPm.setOnClickListener(this);
        rootview.findViewById(R.id.tv_station).setOnClickListener(this);
        return rootview;
    }

    @Override
    public void onClick(View v) {
        // An iv_menu click asks the host activity, through the IPlayerView cast in onAttach, to
        // open its drawer.
        if (v.getId() == R.id.iv_menu) {
            mCallback.openDrawer();
        } else if (v.getId() == R.id.tv_time || v.getId() == R.id.tv_am_pm) {
            // The picker always opens at the current time, not at the stored time. The chosen
            // values reach iHour and iMinutes through updateAlarmView and are not written into the
            // alarm object.
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mtimePicker = new TimePickerDialog(getActivity(), R.style.TimePickerDialogTheme, (timePicker, selectedHour, selectedMinute) ->
                    updateAlarmView(selectedHour, selectedMinute), hour, minute, false);
            mtimePicker.show();
        } else if (v.getId() == R.id.tv_station) {
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // The selector gets the same station list, and this fragment is set as its target
                // with REQUEST_CODE, so the chosen station comes back through onActivityResult.
                StationSelector fragment = StationSelector.newInstance(stations, 0);
                fragment.setTargetFragment(this, StationSelector.REQUEST_CODE);
                fragment.show(fragmentManager, "TopicFragment");
            }
        } else if (v.getId() == R.id.btn_set) {
            // Sends the current field values: the latest picked time, the station last returned by
            // the selector, the set of checked days and the repeat switch state. With the alarm
            // switch off, its broadcasts are cancelled instead.
            if (swAlarmOn.isChecked())
                alarmController.setAlarm(stationSelected, iHour, iMinutes, selectedDays, swRepeat.isChecked(), iAlarmID);
            else
                alarmController.cancelAlarm(stationSelected, iAlarmID);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The alarm switch turns the time, repeat and day controls on or off together; it does not
        // change the alarm object's on state.
        if (compoundButton.getId() == R.id.switch_alarm_turn_on) {
            tvTime.setEnabled(b);
            tvAmPm.setEnabled(b);
            tvRepeat.setEnabled(b);
            swRepeat.setEnabled(b);
            cbSunday.setEnabled(b);
            cbMonday.setEnabled(b);
            cbTuesday.setEnabled(b);
            cbWednesday.setEnabled(b);
            cbThursday.setEnabled(b);
            cbFriday.setEnabled(b);
            cbSaturday.setEnabled(b);
        } else if (compoundButton.getId() == R.id.switch_repeat) {
            // Turning repeat off only hides the day checkboxes; the days already chosen stay in
            // selectedDays and are still sent by the Set button.
            if (b) {
                groupDays.setVisibility(View.VISIBLE);
            } else {
                groupDays.setVisibility(View.GONE);
            }
            alarm.setRepeatOn(b);
        } else if (compoundButton.getId() == R.id.cb_sunday) {
            if (b) {
                selectedDays.add(SUNDAY);
            } else {
                selectedDays.remove(SUNDAY);
            }
        } else if (compoundButton.getId() == R.id.cb_monday) {
            if (b) {
                selectedDays.add(MONDAY);
            } else {
                selectedDays.remove(MONDAY);
            }

        } else if (compoundButton.getId() == R.id.cb_tuesday) {
            if (b) {
                selectedDays.add(TUESDAY);
            } else {
                selectedDays.remove(TUESDAY);
            }
        } else if (compoundButton.getId() == R.id.cb_wednesday) {
            if (b) {
                selectedDays.add(WEDNESDAY);
            } else {
                selectedDays.remove(WEDNESDAY);
            }
        } else if (compoundButton.getId() == R.id.cb_thursday) {
            if (b) {
                selectedDays.add(THURSDAY);
            } else {
                selectedDays.remove(THURSDAY);
            }
        } else if (compoundButton.getId() == R.id.cb_friday) {
            if (b) {
                selectedDays.add(FRIDAY);
            } else {
                selectedDays.remove(FRIDAY);
            }
        } else if (compoundButton.getId() == R.id.cb_saturday) {
            if (b) {
                selectedDays.add(SATURDAY);
            } else {
                selectedDays.remove(SATURDAY);
            }
        }
        // Runs after every branch, including the two switches, so the alarm's day list is always
        // rebuilt from the set. The list order follows the HashSet's iteration order, not the
        // order of the weekdays.
        alarm.setSelectedDays(new ArrayList<>(selectedDays));
        Log.d("selected", selectedDays.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == StationSelector.REQUEST_CODE) {
            // The selected station is read from the EXTRA_TOPIC extra; without that extra,
            // stationSelected keeps its earlier value.
            if (data.hasExtra(EXTRA_TOPIC)) {
                stationSelected = data.getParcelableExtra(EXTRA_TOPIC);
            }
        }
    }

    /**
     * Required by the listener interface; a dialog answer has no effect on this screen.
     */
    @Override
    public void onAlertDialogClickListener(boolean isYes) {

    }

    /**
     * Applies the same font resource to each of the seven day checkboxes; the caller checks that
     * the activity is non-null before calling.
     */
    private void setFont(Context context) {
        cbSunday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
        cbMonday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
        cbTuesday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
        cbWednesday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
        cbThursday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
        cbFriday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
        cbSaturday.setTypeface(ResourcesCompat.getFont(context, R.font.proximasoft_semibold));
    }

    /**
     * Stores the 24-hour input in iHour and shows it as a 12-hour value. Examples: 14:05
     * shows "2:05 PM", 0:30 shows "12:30 AM", 12:00 shows "12:00 PM", and 9:07 shows "9:07 AM".
     */
    private void updateAlarmView(int hour, int minute) {
        this.iHour = hour;
        this.iMinutes = minute;
        int displayHour = hour;
        String sAmpm = "AM";
        // Hours 13 to 23 drop 12 and become PM; hour 0 becomes 12 AM; hour 12 stays 12 but becomes
        // PM; hours 1 to 11 are left as they are, in AM.
        if (hour > 12) {
            displayHour = hour - 12;
            sAmpm = "PM";
        } else if (hour == 0) {
            displayHour = hour + 12;
        } else if (hour == 12) {
            sAmpm = "PM";
        }
        String formattedMinute;
        // Minutes below 10 get a leading zero, so 5 shows as "05" and 30 stays "30".
        if (iMinutes < 10) {
            formattedMinute = "0" + iMinutes;
        } else {
            formattedMinute = String.valueOf(iMinutes);
        }
        String sTime = String.valueOf(displayHour) + ":" + formattedMinute;
        tvTime.setText(sTime);
        tvAmPm.setText(sAmpm);
    }

    private void updateAlarmView(Alarm alarm) {
        // Calling the two-argument overload also stores the saved time in iHour and iMinutes,
        // which the Set button sends if the user does not pick a new time.
        updateAlarmView(alarm.getHour(), alarm.getMinute());
        // Setting the switch here only changes its state, because its listener is not yet
        // attached, so the control states are set directly to match.
        if (alarm.isAlarmOn()) {
            swAlarmOn.setChecked(true);
            tvTime.setEnabled(true);
            tvAmPm.setEnabled(true);
            tvRepeat.setEnabled(true);
            swRepeat.setEnabled(true);
            cbSunday.setEnabled(true);
            cbMonday.setEnabled(true);
            cbTuesday.setEnabled(true);
            cbWednesday.setEnabled(true);
            cbThursday.setEnabled(true);
            cbFriday.setEnabled(true);
            cbSaturday.setEnabled(true);
        } else {
            tvTime.setEnabled(false);
            tvAmPm.setEnabled(false);
            tvRepeat.setEnabled(false);
            swRepeat.setEnabled(false);
            cbSunday.setEnabled(false);
            cbMonday.setEnabled(false);
            cbTuesday.setEnabled(false);
            cbWednesday.setEnabled(false);
            cbThursday.setEnabled(false);
            cbFriday.setEnabled(false);
            cbSaturday.setEnabled(false);
        }

        if (alarm.isRepeatOn()) {
            swRepeat.setChecked(true);
        } else {
            swRepeat.setChecked(false);
        }
        // Each stored day only ticks its checkbox; values that match no weekday constant are
        // skipped, and boxes are never cleared here.
        if (alarm.getSelectedDays() != null) {
            for (int i = 0; i < alarm.getSelectedDays().size(); i++) {
                switch (alarm.getSelectedDays().get(i)) {
                    case SUNDAY:
                        cbSunday.setChecked(true);
                        break;
                    case MONDAY:
                        cbMonday.setChecked(true);

                        break;
                    case TUESDAY:
                        cbTuesday.setChecked(true);

                        break;
                    case WEDNESDAY:
                        cbWednesday.setChecked(true);

                        break;
                    case THURSDAY:
                        cbThursday.setChecked(true);

                        break;
                    case FRIDAY:
                        cbFriday.setChecked(true);

                        break;
                    case SATURDAY:
                        cbSaturday.setChecked(true);

                        break;
                }
            }
        }
        // The day group is shown only when repeat is on, just as onCheckedChanged does when the
        // repeat switch changes.
        if (alarm.isRepeatOn())
            groupDays.setVisibility(View.VISIBLE);
        else
            groupDays.setVisibility(View.GONE);
    }

    @Override
    public void alarmAdded() {
        Toast.makeText(getContext(), "Alarm added successfully.", Toast.LENGTH_LONG).show();
        if (getActivity() != null)
            getActivity().onBackPressed();
    }
}
