/*
 * Shows the station names as a list dialog and reports the picked Station, with the alarm position
 * it was created with, straight to the target fragment's onActivityResult. Both values travel in
 * the arguments Bundle, so they survive the dialog being recreated.
 */
package com.melmetor.cbnradio.views.alarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.models.Station;

import java.util.ArrayList;

/**
 * Lists the stations it is given. A pick goes back to the target fragment's onActivityResult as
 * "TOPIC" (the Station) with "ALARM_POS", the alarm it was opened for.
 */
public class StationSelector extends DialogFragment implements CBNKeys {
    public static final int REQUEST_CODE = 110;

    public static StationSelector newInstance(ArrayList<Station> stations, int alarmPos) {
        StationSelector stationSelector = new StationSelector();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_ARRAY_STATION, stations);
        args.putInt(EXTRA_ALARM_POS, alarmPos);
        stationSelector.setArguments(args);
        return stationSelector;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<Station> stations = requireArguments().getParcelableArrayList(EXTRA_ARRAY_STATION);
        // names[i] comes from stations.get(i), so the clicked index maps back to the same Station;
        // the two lists must stay in step.
        String[] names = new String[stations.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = stations.get(i).getStationName();
        }
        return new AlertDialog.Builder(requireContext(), R.style.Theme_AppTheme_DialogTheme)
                .setTitle(R.string.select_station)
                .setItems(names, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_TOPIC, stations.get(which));
                    intent.putExtra(EXTRA_ALARM_POS, requireArguments().getInt(EXTRA_ALARM_POS));
                    // Without a target fragment the pick is dropped silently. The caller must set
                    // a target, with its request code, before showing the dialog.
                    if (getTargetFragment() != null) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                })
                .create();
    }
}
