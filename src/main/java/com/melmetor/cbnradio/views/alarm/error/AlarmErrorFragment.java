/*
 * A screen with one button that starts DefaultAlarmService with ACTION_STOP_ALARM. The service,
 * not this fragment, ends the alarm, and the fragment keeps no state of its own.
 */
package com.melmetor.cbnradio.views.alarm.error;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.services.DefaultAlarmService;

/**
 * Shown while the default alarm rings because the alarm's station could not play. Its stop button
 * sends STOP_ALARM to DefaultAlarmService.
 */
public class AlarmErrorFragment extends Fragment implements CBNKeys {

    public static AlarmErrorFragment newInstance() {
        return new AlarmErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alarm_error, container, false);
        // startService delivers the action to the service's onStartCommand, creating the service
        // first if it is not running.
        view.findViewById(R.id.btn_stop_alarm).setOnClickListener(v -> requireActivity().startService(
                new Intent(requireContext(), DefaultAlarmService.class).setAction(ACTION_STOP_ALARM)));
        return view;
    }
}
