/*
 * Bottom sheet that shows the current station's song, artist and artwork, with actions for
 * recently played, song suggestion and sharing. The station arrives as a parcelable argument and
 * is read back in onCreate. It is drawn once onCreateView has bound the views, and updateViews can
 * redraw it later. The host activity must implement IPlayerView: it supplies the artwork and,
 * during ads, the previous song, and it handles the recent and suggest actions. Sharing builds a
 * plain-text send intent and records an analytics share event.
 */
package com.melmetor.cbnradio.views.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.Station;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MoreFragment extends BottomSheetDialogFragment implements CBNKeys, View.OnClickListener, IMoreFragment {

    private TextView tvCurrentSong;
    /**
     * Root of the inflated layout, kept so onStart can reach the bottom-sheet container that wraps
     * it.
     */
    View view;
    private TextView tvArtist;
    MoreController moreController;
    /**
     * Host activity cast in onAttach; every click action and updateViews go through it, so they
     * need the fragment to be attached.
     */
    private IPlayerView mCallback;
    private WeakReference weakReference;
    private Station station;
    private ImageView imageView;

    /**
     * Puts the station in the arguments bundle rather than a field, so the framework restores it
     * when it recreates the fragment; onCreate reads it back under the same EXTRA_STATION key.
     */
    public static MoreFragment newInstance(Station mStation) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_STATION, mStation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        moreController = new MoreController(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (IPlayerView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the station stays null, and updateViews then changes no view.
        if (getArguments() != null) {
            station = getArguments().getParcelable(EXTRA_STATION);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more, container, false);
        tvCurrentSong = view.findViewById(R.id.tv_station);
        imageView = view.findViewById(R.id.iv_station);
        tvArtist = view.findViewById(R.id.tv_album);
        TextView tvRecent = view.findViewById(R.id.tv_recent);
        TextView tvShare = view.findViewById(R.id.tv_share);
        TextView tvSuggest = view.findViewById(R.id.tv_suggest);
        TextView tvDevices = view.findViewById(R.id.tv_devices);

        tvRecent.setOnClickListener(this);
        tvSuggest.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        // Must run after the findViewById calls above, because updateViews writes straight into
        // these fields and would throw on null views.
        updateViews(station);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);

    }

    /**
     * Replaces the held station, then sets the title to the current song or, when that is null, to
     * the station name; for example, no song and station name "Hits" shows "Hits". A null artist
     * leaves the artist text as it was.
     */
    public void updateViews(Station mStation) {
        this.station = mStation;
        if (station != null) {
            if (station.getsCurrentSong() != null)
                tvCurrentSong.setText(station.getsCurrentSong());
            else
                tvCurrentSong.setText(station.getStationName());
            if (station.getsCurrentArtist() != null)
                tvArtist.setText(station.getsCurrentArtist());
            // The artwork comes from the host rather than the station object, so it shows whatever
            // bitmap the player currently holds.
            imageView.setImageBitmap(mCallback.getCurrentSongImage());
        }
    }


    @Override
    public void onClick(View v) {
        // Recent and suggest hand off to the host and then close the sheet; share needs a station
        // and a non-empty song title.
        if (v.getId() == R.id.tv_recent) {
            mCallback.showRecentlyPlayed(station);
            dismiss();
        } else if (v.getId() == R.id.tv_suggest) {
            mCallback.suggestSong();
            dismiss();
        } else if (v.getId() == R.id.tv_share) {
            getActivity();
            if (this.station!=null) {
                // The sheet is closed before either branch below runs, including the toast case.
                dismiss();
                // While an ad is playing, the shared song is not read from this station but from
                // the host's previous-song JSON, parsed with Gson into a Station; null JSON yields
                // a null result, which the check below catches.
                if (this.station.isPlayingAd()){
                    Gson gson = new Gson();
                    Station stationNew = gson.fromJson(mCallback.getPreviousStationSong(), Station.class);
                    if (stationNew!=null && (stationNew.getsCurrentSong()!=null && stationNew.getsCurrentSong().length()>0)) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here’s some Great Music for you");
                        sendIntent.setType("text/plain");
                        // The artist is concatenated as it is, so a null artist appears as the
                        // text "null".
                        String shareText = "I’m listening to " + stationNew.getsCurrentSong() + " by " + stationNew.getsCurrentArtist() + " on Praise Radio! \n\nListen to more great Christian music on the Praise Radio app:  \nhttps://praise.com/praise-app-download";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(sendIntent, "Share Song"));
                        ArrayList<String> lstBreadCrumbs = new ArrayList<>();
                        lstBreadCrumbs.add(shareText);
                        // Shares made during an ad are logged under plain "Radio" screen names,
                        // with the share text as the only breadcrumb.
                        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), "Radio", "Radio", "Radio", "Radio", "Radio", "Title", EventNames.Share, lstBreadCrumbs);
                    } else {
                        Toast.makeText(getContext(), "Station did not start playing.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shares only when the current song is non-empty; a null or empty title shows
                    // a toast instead.
                    if (station!=null && (station.getsCurrentSong()!=null && station.getsCurrentSong().length()>0)) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Here’s some Great Music for you");
                        sendIntent.setType("text/plain");
                        String shareText = "I’m listening to " + this.station.getsCurrentSong() + " by " + this.station.getsCurrentArtist() + " on Praise Radio! \n\nListen to more great Christian music on the Praise Radio app:  \nhttps://praise.com/praise-app-download";
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        startActivity(Intent.createChooser(sendIntent, "Share Song"));
                        ArrayList<String> lstBreadCrumbs = new ArrayList<>();
                        lstBreadCrumbs.add(shareText);
                        // Regular shares are logged with screen names of the form "Radio > " plus
                        // the station name, for example "Radio > Hits".
                        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(getActivity(), "Radio > " + this.station.getStationName(), "Radio > " + this.station.getStationName(), "Radio", "Radio > " + this.station.getStationName(), "Radio > " + this.station.getStationName(), "Title", EventNames.Share, lstBreadCrumbs);
                    } else {
                        Toast.makeText(getContext(), "Station did not start playing.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }


    }

    //This override the show method and allows us to {@code commitAllowingStateLoss}
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Unlike commit, this does not throw when the host has already saved its state, but
            // the added sheet may then be lost if the activity is recreated; any
            // IllegalStateException is only logged.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout root's parent is the sheet container that the dialog creates, so this needs
        // onCreateView to have run; expanding it opens the sheet at full height instead of the
        // peek height.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}
