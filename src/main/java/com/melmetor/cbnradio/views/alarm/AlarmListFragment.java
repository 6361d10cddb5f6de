package com.melmetor.cbnradio.views.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.AlarmSlNoSort;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.Utilities;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.models.db.AlarmDBItem;
import com.melmetor.cbnradio.views.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmListFragment extends BaseFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, CBNKeys, AlarmAdapter.ItemListener, IAlarmListFragment {

    private IPlayerView mCallback;
    private List<Alarm> alarms;
    private ImageView ivEmpty;
    private AlarmListController alarmListController;
    private AlarmAdapter alarmAdapter;
    private ArrayList<Station> stations;
    private StationSelector dialogFragment;

    ImageView ivAdd;
    private RecyclerView rvAlarms;

    public static AlarmListFragment newInstance(ArrayList<Station> stations) {
        AlarmListFragment fragment = new AlarmListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_ARRAY_STATION, stations);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement IPlayerView, because the cast fails otherwise. The
        // list and controller are made here, before onCreateView builds the adapter over the same
        // list.
        mCallback = (IPlayerView) context;
        alarms = new ArrayList<>();
        alarmListController = new AlarmListController(this, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stations = getArguments().getParcelableArrayList(EXTRA_ARRAY_STATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        alarmAdapter = new AlarmAdapter(getContext(), this, alarms);
        View v = inflater.inflate(R.layout.fragment_alarm_list, container, false);
        ImageView ivMenu = v.findViewById(R.id.iv_menu);
        ivAdd = v.findViewById(R.id.iv_add);
        rvAlarms = v.findViewById(R.id.rv_alarms);
        ivEmpty = v.findViewById(R.id.iv_empty);
        rvAlarms.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAlarms.setAdapter(alarmAdapter);
        ((SimpleItemAnimator)rvAlarms.getItemAnimator()).setSupportsChangeAnimations(false);
        ivMenu.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        // Alarms are read from the database each time the view is made, and alarmsFetched fills
        // the list when the read is done.
        alarmListController.fetchAlarms();
        updateScreenNameToAnalytics(getString(R.string.screen_Alarm), getString(R.string.screen_Alarm), getString(R.string.screen_Alarm), getString(R.string.screen_Alarm), getString(R.string.screen_Alarm));
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_menu) {
            mCallback.openDrawer();
        } else if (v.getId() == R.id.iv_add) {

            // Ten alarms at most, which keeps serial numbers in 0 to 9 through smallestId.
            if (alarms.size() < 10) {
                Station station = AppController.getInstance().getPraiseStation();
                // The new alarm takes the praise station; the full list stays for the picker.
                ArrayList<Station> praiseStations = new ArrayList<>();
                if (station != null)
                    praiseStations.add(station);

                if (praiseStations.size() > 0) {
                    int addedAlarmCount = smallestId(alarms);
                    // The add button stays disabled until alarmsAdded or onError turns it back on,
                    // so repeated taps cannot start two adds.
                    ivAdd.setEnabled(false);
                    alarmListController.addAlarm(addedAlarmCount, praiseStations.get(0));
                } else {
                    // With no praise station, the station list is fetched first, and
                    // stationsFetched then adds the alarm with the first station.
                    alarmListController.fetchStations(true, false, 0);
                    showLoader();
                }
            } else {
                Toast.makeText(getContext(), "Maximum number of alarms has reached.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void onAlarmChange(int pos, AlarmDBItem alarmDBItem) {
        alarmListController.updateAlarm(alarmDBItem, pos);
    }

    @Override
    public void onItemDeleteClick(AlarmDBItem alarmDBItem, int pos) {
        // A station picker left open is closed before the delete, so its result is not applied to
        // a row that has been removed.
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismissAllowingStateLoss();
        }
        alarmListController.deleteAlarm(alarmDBItem);
    }

    @Override
    public void selectStation(int pos) {
        if (getActivity() != null) {
            // With no cached stations, the list is fetched, and stationsFetched calls this method
            // again with the same position.
            if (stations != null && stations.size() > 0) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                dialogFragment = StationSelector.newInstance(stations, pos);
                dialogFragment.setTargetFragment(AlarmListFragment.this, StationSelector.REQUEST_CODE);
                dialogFragment.show(manager, "TopicFragment");
            } else {
                alarmListController.fetchStations(false, true, pos);
                showLoader();
            }
        }
    }

    @Override
    public void alarmsFetched(List<Alarm> alarms) {
        hideLoader();
        // The shared list is cleared and refilled rather than replaced, so the adapter keeps the
        // same reference.
        this.alarms.clear();
        this.alarms.addAll(alarms);
        alarmAdapter.notifyDataSetChanged();
        ivEmpty.setVisibility(alarms.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String message) {
        hideLoader();
        ivAdd.setEnabled(true);
        if (message != null && message.length() > 0) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.service_error_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void alarmsDeleted() {
        // Empty-state visibility comes from the shared list's current size; this callback removes
        // nothing itself.
        ivEmpty.setVisibility(alarms.size() == 0 ? View.VISIBLE : View.GONE);
        alarmAdapter.resetCommitting();
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismissAllowingStateLoss();
        }
        Toast.makeText(getContext(), "Alarm Deleted", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void alarmsEdited(int pos) {
        alarmAdapter.notifyItemChanged(pos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == StationSelector.REQUEST_CODE) {
            if (data.hasExtra(EXTRA_TOPIC)) {
                Station item = data.getParcelableExtra(EXTRA_TOPIC);
                // The position defaults to 0 if the picker sent none. The alarm is changed in
                // place, and then it is converted back to a database item for the update.
                int pos = data.getIntExtra(EXTRA_ALARM_POS, 0);
                Alarm alarm = alarms.get(pos);
                alarm.setStation(item);
                alarmListController.updateAlarm(Utilities.alarmToDb(alarm), pos);
            }
        }
    }

    @Override
    public void alarmsAdded(Alarm alarm) {
        ivAdd.setEnabled(true);
        rvAlarms.scrollToPosition(0);
        alarms.add(0, alarm);
        // The expanded position is read before it is reset, so that row can be redrawn collapsed.
        // The bounds check skips it when nothing was expanded (a negative value).
        int expandedPos = alarmAdapter.getExpandedPos();
        alarmAdapter.resetExpandedPos();

        if (expandedPos >= 0 && expandedPos < alarms.size()) {
            alarmAdapter.notifyItemChanged(expandedPos);
        }

        alarmAdapter.notifyItemInserted(0);
        ivEmpty.setVisibility(alarms.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAlertDialogClickListener(boolean needToRetry) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void stationsFetched(List<Station> stations, boolean isAddAlarm, boolean isSelectStation, int pos) {
        hideLoader();
        // The cached station list is replaced with the fetched one, so later selectStation calls
        // open the picker without another fetch.
        this.stations = new ArrayList<>();
        this.stations.addAll(stations);
        if (stations != null && stations.size() > 0) {
            if (isAddAlarm) {
                int addedAlarmCount = smallestId(alarms);
                alarmListController.addAlarm(addedAlarmCount, this.stations.get(0));
            } else if (isSelectStation) {
                selectStation(pos);
            }
        }
    }

    /**
     * Returns the first serial number missing from a run that starts at 0. With the list sorted by
     * AlarmSlNoSort in ascending order, serials [0, 1, 3] give 2, [1, 2] give 0, and an empty list
     * gives 0.
     */
    private int smallestId(List<Alarm> list) {
        // A copy is sorted, so the order of the shared adapter list is left as it is.
        List<Alarm> arrayItems = new ArrayList<>(list);
        Collections.sort(arrayItems, new AlarmSlNoSort());
        int i = 0;
        for (Alarm e : arrayItems) {
            if (e.getSlNo() != i) {
                break;
            }
            i++;
        }
        return i;
    }

    public void alarmStarted(Alarm alarm) {
        int pos = Utilities.alarmPosition(alarms, alarm);
        // Only a position below the list size is applied, so an alarm not found in the list
        // changes nothing.
        if (pos < alarms.size()) {
            alarms.get(pos).setAlarmOn(alarm.isAlarmOn());
            alarmAdapter.notifyItemChanged(pos);
        }
    }
}
