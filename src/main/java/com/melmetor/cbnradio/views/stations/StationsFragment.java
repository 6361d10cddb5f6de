/*
 * Shows the home screen: a single list that combines a station entry with news info feeds, and
 * handles clicks on them. The fragment builds its two lists in onCreate and registers observers on
 * an activity-scoped StationViewModel that rewrite those lists in place. onCreateView hands the
 * same list objects to a VerticalAdapter and starts the first fetches through StationsController
 * and InfoFeedsController. The controllers report back through the IStationsFragment callbacks,
 * which stop the refresh spinner or chain further fetches. Playback, drawer and profile actions go
 * to the host activity through IPlayerView, which is captured in onAttach and cleared in onDetach.
 */
package com.melmetor.cbnradio.views.stations;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appboy.Appboy;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.components.CbnWebView;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.InfoFeedsResponse;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.view_model.StationViewModel;
import com.melmetor.cbnradio.views.BaseFragment;
import com.melmetor.cbnradio.views.profile.ProfileFragment;
import com.melmetor.cbnradio.views.profile.login.LoginFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the controllers' view, the adapter's item listener, the click handler for the header
 * icons and the pull-to-refresh listener.
 */
public class StationsFragment extends BaseFragment implements IStationsFragment,
        VerticalAdapter.VerticalItemListener, CBNKeys, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, cast in onAttach and set to null in onDetach; most callbacks check it for
     * null before use.
     */
    private IPlayerView mCallback;
    private StationsController stationsController;
    private InfoFeedsController feedsController;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private VerticalAdapter verticalAdapter;
    /**
     * The adapter holds this same instance, so observers must clear and refill it rather than
     * assign a new list, or the adapter would keep showing stale data.
     */
    private ArrayList<Station> stations;
    private List<InfoFeedsResponse.InfoFeed> infoFeeds;
    /**
     * Feed most recently passed to infoFeedSave; the save outcome comes back later through
     * feedSaved.
     */
    private InfoFeedsResponse.InfoFeed infoFeed;
    private StationViewModel stationViewModel;

    public StationsFragment() {

    }

    /**
     * The arguments bundle is empty, so the fragment depends on no arguments.
     */
    public static StationsFragment newInstance() {
        StationsFragment fragment = new StationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists exist before the observers fire and before onCreateView wraps them in the
        // adapter.
        stations = new ArrayList<>();
        infoFeeds = new ArrayList<>();
        // Controllers receive the application context, and this fragment as the view that gets
        // their results.
        feedsController = new InfoFeedsController(this, getActivity().getApplicationContext());
        stationsController = new StationsController(this, getActivity().getApplicationContext());
        // Scoped to the activity, so the data is shared with other fragments of that activity and
        // outlives this fragment's views.
        stationViewModel = ViewModelProviders.of(getActivity()).get(StationViewModel.class);
        observeViewmodel(stationViewModel);
    }

    private void observeViewmodel(StationViewModel viewModel) {
        // Tied to this fragment's lifecycle; copies the new feeds into the shared list and redraws
        // the adapter.
        viewModel.getFeedList().observe(this, new Observer<List<InfoFeedsResponse.InfoFeed>>() {
            @Override
            public void onChanged(List<InfoFeedsResponse.InfoFeed> infoFeedList) {
                infoFeeds.clear();
                infoFeeds.addAll(infoFeedList);
                verticalAdapter.notifyDataSetChanged();
            }
        });

        viewModel.getStationList().observe(this, new Observer<List<Station>>() {
            @Override
            public void onChanged(List<Station> stationList) {
                // Only the "praise" station is shown in this list
                for (int j = 0; j < stationList.size(); j++) {
                    // Case-insensitive substring test; each match clears the list first, so if
                    // "Praise FM" and "Praise Kids" both appear, only the later one is kept and
                    // stored in AppController.
                    if (stationList.get(j).getStationName().toLowerCase().contains("praise")) {
                        stations.clear();
                        stations.add(stationList.get(j));
                        verticalAdapter.notifyDataSetChanged();
                        AppController.getInstance().setPraiseStation(stationList.get(j));
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so lists, controllers and the
        // callback survive while only the views are rebuilt.
        setRetainInstance(true);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_stations, container, false);
        ImageView ivMenu = rootView.findViewById(R.id.iv_menu);
        ImageView ivProfile = rootView.findViewById(R.id.iv_profile);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Built around the fields created in onCreate, so observer updates to those lists reach
        // this adapter.
        verticalAdapter = new VerticalAdapter(stations, infoFeeds, this, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(verticalAdapter);

        ivMenu.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorViolet));
        // First load passes true for both fetches; onRefresh passes false instead.
        stationsController.fetchStations(true);

        feedsController.fetchInfoFeeds(true);

        //Firebase Analytics
        updateScreenNameToAnalytics(getString(R.string.screen_Home), getString(R.string.screen_Home),
                getString(R.string.screen_Home), getString(R.string.screen_Home), getString(R.string.screen_Home));

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement IPlayerView; otherwise attaching fails with a
            // ClassCastException.
            mCallback = (IPlayerView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    @Override
    public void onError(String message) {
        super.onError(message);
        // Errors can arrive after onDestroyView has nulled the views, hence the check.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Plays the clicked station.
     *
     * @param station the station that was clicked
     */
    @Override
    public void onStationItemClick(Station station) {
        if (getActivity() != null) {
            // Logs the station name as a custom event before playback starts.
            Appboy.getInstance(getActivity()).logCustomEvent(station.getStationName());
        }
        if (mCallback != null) {
            // Playback is delegated to the host, and only while it is still attached.
            mCallback.playStation(station, true, true, false);
            PreferenceManager.getInstance(getActivity()).setRecentlyPlayed("");
            Log.d("not_isseu_", "callign from station frgament");
        }
    }

    @Override
    public void onReadClick(InfoFeedsResponse.InfoFeed infoFeed) {
        if (getActivity() != null) {
            try {
                // Opens the feed link in the in-app web view with its title; CLEAR_TOP with
                // SINGLE_TOP reuses an existing web view on top of the stack instead of stacking
                // another.
                Intent intent = new Intent(getActivity(), CbnWebView.class);
                intent.putExtra("CBNWEBURL", infoFeed.getLinkUrl());
                intent.putExtra("Heading", infoFeed.getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                /*Firebase*/
                ArrayList<String> contentList = new ArrayList<>();
                contentList.add("ReadMore");
                contentList.add("News Feed");
                CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), "home", getString(R.string.screen_Home),
                        getString(R.string.screen_Home), getString(R.string.screen_Home), getString(R.string.screen_Home), EventValues.Title, EventNames.NavigationClick, contentList);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), "Invalid Url", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onGridSwitch() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void infoFeedShare(InfoFeedsResponse.InfoFeed infoFeed) {
        // Builds plain text from title, description and link, separated by blank lines, and lets
        // the system chooser pick the target app.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, infoFeed.getTitle() + "\n\n" + infoFeed.getDescription() + "\n\n" + infoFeed.getLinkUrl());
        startActivity(Intent.createChooser(sendIntent, "Share Feed"));

        /*Firebase*/
        ArrayList<String> contentList = new ArrayList<>();
        contentList.add(infoFeed.getLinkUrl());
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), getString(R.string.screen_Home),
                getString(R.string.screen_Home), getString(R.string.screen_Home),
                getString(R.string.screen_Home), getString(R.string.screen_Home), "Title", EventNames.Share, contentList);
    }

    @Override
    public void infoFeedSave(InfoFeedsResponse.InfoFeed infoFeed) {
        this.infoFeed = infoFeed;
        // Being logged in is judged by whether a stored login response exists.
        if (PreferenceManager.getInstance(getActivity()).getLoggedInResponse() != null) {
            feedsController.saveFeed(this.infoFeed);
        } else {
            Toast.makeText(getActivity(), "Please login to save feeds.", Toast.LENGTH_SHORT).show();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);

            // Skips the transaction when a LoginFragment is already showing, so repeated taps do
            // not stack login screens; the back stack entry lets Back return to this list.
            if (currentFragment != null && !(currentFragment instanceof LoginFragment)) {
                LoginFragment secondFragment = LoginFragment.newInstance(true);
                fragmentManager
                        .beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, secondFragment, ProfileFragment.class.getSimpleName())
                        .commit();

            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops view references so the retained fragment does not hold old views; callbacks that
        // arrive later see null and skip UI work.
        swipeRefreshLayout = null;
        recyclerView = null;
        verticalAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_menu) {
            mCallback.openDrawer();
        } else if (view.getId() == R.id.iv_profile) {
            mCallback.openProfile();
        }
    }

    @Override
    public void stationsFetched(ArrayList<Station> stationsArrayList) {
        if (swipeRefreshLayout != null) {
            // Station results trigger a feed fetch, passing true unless a pull-to-refresh is in
            // progress, and are then forwarded to the host.
            feedsController.fetchInfoFeeds(!swipeRefreshLayout.isRefreshing());
        }

        if (mCallback != null) {
            mCallback.stationsFetched(stationsArrayList);
        }
    }

    @Override
    public void feedsFetched(List<InfoFeedsResponse.InfoFeed> infoFeeds) {
        // Only ends the refresh indicator; feed items reach the list through the view model
        // observer.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void feedSaved(boolean isSaved) {
        if (getContext() != null) {
            // True means a new save; false is reported as the article already being saved.
            if (isSaved) {
                Toast.makeText(getContext(), "The article has been saved to your Praise profile page.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "The article has already been saved to your Praise profile page.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both fetches run with false; stationsFetched may request feeds again while the spinner
        // is still on, and the spinner stops in feedsFetched or onError.
        stationsController.fetchStations(false);
        feedsController.fetchInfoFeeds(false);
    }

    @Override
    public void onAlertDialogClickListener(boolean isClicked) {

    }
}
