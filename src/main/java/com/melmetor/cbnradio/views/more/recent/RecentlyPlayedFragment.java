/*
 * Shows a station's recently played songs in a swipe-to-refresh list and lets the user share one
 * of them. The station arrives as a parcelable argument from newInstance and is read in onCreate.
 * Songs come either from history stored in PreferenceManager or from RecentlyPlayedController,
 * which reports back through songsFetched, songsFetchedNew or onError. Both fetched paths rebuild
 * the same list and then notify the adapter. Share clicks come back from RecentAdapter through
 * onShareClick, which opens the system chooser and logs an analytics event.
 */
package com.melmetor.cbnradio.views.more.recent;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.models.Song;
import com.melmetor.cbnradio.models.SongNew;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.views.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RecentlyPlayedFragment extends BaseFragment implements IRecentlyPlayedFragment, View.OnClickListener, RecentAdapter.ItemListener, CBNKeys, SwipeRefreshLayout.OnRefreshListener {

    TextView errorText;
    /**
     * This list is created once in onCreate and after that is only cleared and refilled, never
     * reassigned, so the object handed to the adapter in onCreateView is the one that later
     * changes.
     */
    private List<Song> songArrayList;
    private RecentlyPlayedController recentlyPlayedController;
    private RecentAdapter mRecentAdapter;
    private Station station;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static RecentlyPlayedFragment newInstance(Station station) {
        RecentlyPlayedFragment fragment = new RecentlyPlayedFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_STATION, station);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created here, before onCreateView, because the adapter is built from it
        // there and onError reads it.
        songArrayList = new ArrayList<>();
        if (getArguments() != null) {
            station = getArguments().getParcelable(EXTRA_STATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recently_played, container, false);

        // The controller is rebuilt on every view creation and reports to this fragment through
        // the IRecentlyPlayedFragment callbacks.
        recentlyPlayedController = new RecentlyPlayedController(this, getActivity());

        ImageView ivBack = view.findViewById(R.id.iv_back);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        errorText = view.findViewById(R.id.errorText);
        RecyclerView recentSongs = view.findViewById(R.id.rv_recent_songs);
        recentSongs.setLayoutManager(new LinearLayoutManager(getActivity()));

        ivBack.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);

        recentSongs.setAdapter(mRecentAdapter = new RecentAdapter(getActivity(), songArrayList, this, getActivity(), station));

        DividerItemDecoration itemDecor = new DividerItemDecoration(recentSongs.getContext(), DividerItemDecoration.VERTICAL);
        recentSongs.addItemDecoration(itemDecor);

        // Stored history is used only when a login response is saved and the last selected station
        // id is not "news" in any letter case. Otherwise the controller fetches for this station.
        if (PreferenceManager.getInstance(getContext()).getLoggedInResponse() != null && !PreferenceManager.getInstance(getActivity()).getLastSelectedStationId().equalsIgnoreCase("news")) {
            songsFetched(PreferenceManager.getInstance(getContext()).getRecentlyPlayed());
        } else {
            recentlyPlayedController.fetchSongs(station, true);
        }

        String screen_name_title = getString(R.string.screen_Player);
        // The sub-section label is screen_sub_sec formatted with the player and recently played
        // screen names, and that one string fills the last three analytics slots.
        String screen_sub_section = getString(R.string.screen_sub_sec, getString(R.string.screen_Player), getString(R.string.screen_RecentlyPlayed));
        super.updateScreenNameToAnalytics(getString(R.string.screen_RecentlyPlayed), screen_name_title, screen_sub_section, screen_sub_section, screen_sub_section);


        return view;
    }

    @Override
    public void onError(String message) {
        // A failed load also stops the swipe spinner. The error text appears only when no songs
        // are held, so a failed refresh leaves the earlier list on screen.
        hideLoader();
        swipeRefreshLayout.setRefreshing(false);
        if (songArrayList.isEmpty())
            errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void songsFetched(ArrayList<Song> songArrayList_temp) {
        // A null list is ignored entirely, leaving the spinner and error text as they were. An
        // empty list clears the shown songs and hides the error text.
        if (songArrayList_temp != null) {
            swipeRefreshLayout.setRefreshing(false);
            errorText.setVisibility(View.GONE);
            songArrayList.clear();
            if (!songArrayList_temp.isEmpty()) {
                for (Song song : songArrayList_temp) {
                    // Empty slots are dropped, ad-break entries by exact artist match and
                    // news-update entries by substring match.
                    if (song != null && !song.getArtist().equals(getString(R.string.artist_ad_break)) && !song.getArtist().contains(getString(R.string.artist_news_update)))
                        songArrayList.add(song);
                }
            }
            // Example: the entries [null, an ad-break artist, "Artist A"] leave one row, "Artist
            // A".
            mRecentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void songsFetchedNew(ArrayList<SongNew> List) {
        if (List != null) {
            swipeRefreshLayout.setRefreshing(false);
            errorText.setVisibility(View.GONE);
            songArrayList.clear();
            if (!List.isEmpty()) {
                for (SongNew songNew : List) {
                    Song song = new Song();
                    song.setArtist(songNew.getArtist());
                    song.setTitle(songNew.getTitle());
                    song.setConductor(songNew.getConductor());
                    song.setImage("nodata");
                    if (!song.getArtist().equals(getString(R.string.artist_ad_break)) && !song.getArtist().contains(getString(R.string.artist_news_update)))
                        songArrayList.add(song);
                }
            }
            mRecentAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onClick(View v) {
        // The back arrow uses the host activity's back handling. Without an attached activity the
        // click does nothing.
        if (v.getId() == R.id.iv_back) {
            if (getActivity() != null)
                getActivity().onBackPressed();
        }
    }

    @Override
    public void onAlertDialogClickListener(boolean isPositive) {

    }

    @Override
    public void onRefresh() {
        // Logged-in users off the news station reload the stored history, as at first load. Others
        // refetch with false as the second argument instead of the true used at first load.
        if (PreferenceManager.getInstance(getContext()).getLoggedInResponse() != null && !PreferenceManager.getInstance(getActivity()).getLastSelectedStationId().equalsIgnoreCase("news"))
            songsFetched(PreferenceManager.getInstance(getContext()).getRecentlyPlayed());
        else
            recentlyPlayedController.fetchSongs(station, false);
    }

    @Override
    public void onShareClick(Song song) {
        // The song's title and artist go out as plain text through the system share chooser, with
        // a fixed subject line.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Here’s some Great Music for you");
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "I’m listening to " + song.getTitle() + " by " + song.getArtist() + " on Praise Radio! \n" +
                "\n" +
                "Listen to more great Christian music on the Praise Radio app:  \n" +
                "https://radio-app.example/app-download");
        startActivity(Intent.createChooser(sharingIntent, "Share Song"));

        // The analytics parameter repeats the exact share text and is logged right after the
        // chooser is launched, whatever the user then picks.
        ArrayList<String> parameter = new ArrayList<>();
        parameter.add("I’m listening to " + song.getTitle() + " by " + song.getArtist() + " on Praise Radio! \n" +
                "\n" +
                "Listen to more great Christian music on the Praise Radio app:  \n" +
                "https://radio-app.example/app-download");
        // Here the screen name is the literal "Radio", not the player screen string used in
        // onCreateView.
        String screen_sub_sec=getString(R.string.screen_sub_sec,"Radio",getString(R.string.screen_RecentlyPlayed));
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), getString(R.string.screen_RecentlyPlayed), "Radio", screen_sub_sec, screen_sub_sec, screen_sub_sec, "Title", EventNames.Share,parameter);
    }

}
