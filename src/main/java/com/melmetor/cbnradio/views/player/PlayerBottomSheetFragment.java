/*
 * Shows the radio player inside a bottom sheet, with a compact row when collapsed and a large
 * layout when expanded. The host activity must implement IPlayerView. It pushes station snapshots
 * through updateMetaData, sheet states through updateOnBottomSheetState, and slide progress
 * through updateOnSwipe. The fragment then redraws song and artist text, play or pause icons,
 * spinners, margin animations, a LargeImageFragment child or a square ad, and a banner ad. Taps go
 * back to the host through mCallback as play, pause, skip or a sheet-state request. The fields
 * station and iBottomSheetState are shared by all of this, and the static flags in
 * AudioPlayerService and HomeActivity are read as well.
 */
package com.melmetor.cbnradio.views.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.services_new.AudioPlayerService;
import com.melmetor.cbnradio.views.BaseFragment;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.melmetor.cbnradio.views.more.MoreFragment;
import com.melmetor.cbnradio.views.profile.ProfileFragment;
import com.melmetor.cbnradio.views.profile.login.LoginFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.microsoft.appcenter.utils.HandlerUtils;

import java.util.ArrayList;

/**
 * The extra keys and PLAYBACK_STATE_* constants used unqualified below are reached through CBNKeys
 * or the BaseFragment superclass.
 */
public class PlayerBottomSheetFragment extends BaseFragment
        implements View.OnClickListener, CBNKeys {

    /**
     * groupSmall bundles the collapsed-row views and groupLarge the expanded views;
     * updateOnBottomSheetState switches which one is visible.
     */
    private Group groupSmall, groupLarge;
    private ImageView ivCurrentSong, ivPlayPause, ivMore, ivBack, ivPlayPauseLarge;
    private TextView tvCurrentArtist, tvStation, tvCurrentArtistLarge, tvCurrentSongLarge;
    private TextView tvCurrentSong;
    /**
     * Shown in place of fl_options_container while the station reports an audio ad, and loaded
     * with station-specific targeting in updateMetaData.
     */
    private AdManagerAdView adViewSquare;
    /**
     * Loaded once per view creation in onCreateView with fixed targeting.
     */
    private AdManagerAdView adViewBanner;
    /**
     * Last station snapshot accepted by updateMetaData while the sheet was expanded or collapsed,
     * or the one restored in onCreate; may be null, and most handlers check for that.
     */
    private Station station;
    /**
     * Set in onAttach and used for preferences and toasts.
     */
    private Context context;
    private FrameLayout flOptionsContainer;
    private ProgressBar pbSmall, pbLarge;
    /**
     * Only carried through arguments and saved state; nothing else in this class reads it.
     */
    private ArrayList<Station> stations;
    /**
     * Holds a BottomSheetBehavior STATE_* value, written by updateMetaData and
     * updateOnBottomSheetState and read by the click handler, the ad listener and startAnim.
     */
    private int iBottomSheetState;
    /**
     * The host activity, cast in onAttach and cleared in onDestroyView; the click handlers call it
     * while the view exists, which lies between those two calls.
     */
    private IPlayerView mCallback;
    /**
     * vClick covers the collapsed row, and tapping it asks the host to expand the sheet.
     */
    View vClick, view_full_bg;
    private View viewBg;
    private AppCompatActivity appCompatActivity;
    /**
     * The most recently shown MoreFragment; it is dismissed on pause, in closeMoreFragment, or
     * when a video ad starts.
     */
    private MoreFragment bottomSheetDialogMore;
    ImageView ivNext;
    /**
     * elapsedRealtime of the last tap on the next button, used for a 2000 ms debounce in onClick.
     */
    private long mLastClickTimeNext = 0;

    /**
     * Packs the station, the sheet state and the list into arguments, so the framework can rebuild
     * the fragment with the same values.
     */
    public static PlayerBottomSheetFragment newInstance(Station station
            , int iBottomSheetState, ArrayList<Station> stations) {
        PlayerBottomSheetFragment sheetFragment = new PlayerBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_STATION, station);
        bundle.putInt(EXTRA_BOTTOMSHEET_STATE, iBottomSheetState);
        bundle.putParcelableArrayList(EXTRA_ARRAY_STATION, stations);
        sheetFragment.setArguments(bundle);
        return sheetFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so its fields survive, while the
        // arguments and saved state below are still read on each create.
        setRetainInstance(true);
        if (getArguments() != null) {
            station = getArguments().getParcelable(EXTRA_STATION);
            iBottomSheetState = getArguments().getInt(EXTRA_BOTTOMSHEET_STATE);
            stations = getArguments().getParcelableArrayList(EXTRA_ARRAY_STATION);
        }

        // Saved state is read after the arguments and overrides them, because onSaveInstanceState
        // stores the latest station and sheet state, which may differ from the ones given at
        // creation.
        if (savedInstanceState != null) {
            station = savedInstanceState.getParcelable(EXTRA_STATION);
            iBottomSheetState = savedInstanceState.getInt(EXTRA_BOTTOMSHEET_STATE);
            stations = savedInstanceState.getParcelableArrayList(EXTRA_ARRAY_STATION);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the shared deep-link flag, so a pending share request does not fire later when
        // the fragment comes back.
        HomeActivity.deepLinkShare = false;

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same three keys as newInstance, so onCreate reads both sources with identical
        // code.
        outState.putParcelable(EXTRA_STATION, station);
        outState.putInt(EXTRA_BOTTOMSHEET_STATE, iBottomSheetState);
        outState.putParcelableArrayList(EXTRA_ARRAY_STATION, stations);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // The MoreFragment is only dismissed when it is both attached and visible; calling dismiss
        // on a detached dialog fragment would fail.
        if (bottomSheetDialogMore != null && bottomSheetDialogMore.isAdded() && bottomSheetDialogMore.isVisible()) {
            bottomSheetDialogMore.dismiss();
        }
        super.onPause();
    }

    /**
     * One listener serves both ad views, and only a load failure changes the layout.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.d("tease1", "onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            // When an ad fails, the image container is shown again unless a video ad is playing or
            // the sheet is collapsed. For example, an expanded sheet with no video ad makes it
            // VISIBLE.
            if (station != null && !station.isPlayingVideoAd() && iBottomSheetState != BottomSheetBehavior.STATE_COLLAPSED) {
                flOptionsContainer.setVisibility(View.VISIBLE);
            }
            Log.d("PlayerBottomSheet", "onAdFailedToLoad setVisibility(View.VISIBLE)");
        }

        @Override
        public void onAdOpened() {
            Log.d("tease1", "onAdOpened");
        }

        @Override
        public void onAdClosed() {
            Log.d("tease1", "onAdClosed");
        }

    };
    private BroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the text and then the enabled state of the more and next buttons. A
        // NullPointerException from any step, such as a null station or album, ends the refresh
        // and is only logged.
        try {
            if (station != null) {
                updateData();
                // A "Jingle" album, in any letter case, disables the more button.
                if (station.getsCurrentAlbum().equalsIgnoreCase("Jingle")) {
                    ivMore.setImageResource(R.drawable.ic_more_horiz_white_disabled);
                    ivMore.setEnabled(false);
                } else {
                    ivMore.setImageResource(R.drawable.bg_more_white);
                    ivMore.setEnabled(true);
                }
            }

            // Next is disabled during a jingle, or when the last selected station id is "News" and
            // a login response is stored.
            if (station.getsCurrentAlbum().equalsIgnoreCase("Jingle") || (PreferenceManager.getInstance(context).
                    getLastSelectedStationId().equalsIgnoreCase("News") && PreferenceManager.getInstance(getActivity()).getLoggedInResponse() != null)) {
                ivNext.setImageResource(R.drawable.ic_skip_next_disabled);
                ivNext.setEnabled(false);
            } else {
                ivNext.setEnabled(true);
                ivNext.setImageResource(R.drawable.ic_round_skip_next_new);
            }
        } catch (NullPointerException e) {
            Log.d("exception...", "error");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.d("PlayerBottomSheet", "onCreateView");
        // Binds every view first, because updateOnBottomSheetState and updateMetaData below touch
        // them.
        View view = inflater.inflate(R.layout.fragment_player_bottom_sheet, container, false);
        view_full_bg = view.findViewById(R.id.view_full_bg);
        groupSmall = view.findViewById(R.id.group_small);
        viewBg = view.findViewById(R.id.view_bg);
        adViewSquare = view.findViewById(R.id.publisherAdView);
        adViewBanner = view.findViewById(R.id.ad_banner);
        groupLarge = view.findViewById(R.id.group_large);
        ivCurrentSong = view.findViewById(R.id.iv_current_song);
        flOptionsContainer = view.findViewById(R.id.fl_options_container);
        ivPlayPause = view.findViewById(R.id.iv_play_pause);

        ivMore = view.findViewById(R.id.iv_more);
        ivNext = view.findViewById(R.id.iv_next);
        ivPlayPauseLarge = view.findViewById(R.id.iv_play_pause_large);
        tvCurrentArtist = view.findViewById(R.id.tv_artist);
        tvCurrentArtistLarge = view.findViewById(R.id.tv_artist_large);
        tvCurrentSong = view.findViewById(R.id.tv_song);
        tvCurrentSongLarge = view.findViewById(R.id.tv_song_large);
        ivBack = view.findViewById(R.id.iv_back);
        pbSmall = view.findViewById(R.id.pb_small);
        pbLarge = view.findViewById(R.id.pb_large);
        vClick = view.findViewById(R.id.view_click);
        ivPlayPause.setOnClickListener(this);
        ivPlayPauseLarge.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        vClick.setOnClickListener(this);


        ivMore.setOnClickListener(this);

        // Starts in the small layout; updateOnBottomSheetState further down switches to the layout
        // that matches the stored state.
        groupLarge.setVisibility(View.GONE);
        groupSmall.setVisibility(View.VISIBLE);
        // Puts the artwork child into fl_options_container; a plain commit is used here because
        // onCreateView runs before the state is saved.
        LargeImageFragment fragment = LargeImageFragment.newInstance(station);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_options_container, fragment,
                LargeImageFragment.class.getSimpleName()).commit();
        Log.d("missing calling--242", "" + iBottomSheetState);
        // Applies the stored state now that flOptionsContainer is bound, since
        // updateOnBottomSheetState changes nothing while that view is null.
        updateOnBottomSheetState(iBottomSheetState);

        if (station != null) {
            Log.d("PlayerBottomSheet", "station != null");
            // Passes the stored state back in, so the station redraw follows the same expanded or
            // collapsed rules as later live updates.
            updateMetaData(station, iBottomSheetState);
        }
        // Banner targeting uses fixed key-value pairs only; updateMetaData attaches the same
        // listener again on each call.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .addCustomTargeting("platform", "Android")
                .addCustomTargeting("custom_appname", "Praise Radio App")
                .build();
        adViewBanner.loadAd(adRequest);
        adViewBanner.setAdListener(adListener);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement IPlayerView; otherwise a ClassCastException is thrown with a
        // descriptive message.
        super.onAttach(context);
        this.context = context;
        try {
            mCallback = (IPlayerView) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, and onAttach sets it again when the fragment reattaches.
        mCallback = null;
    }

    /**
     * Records the sheet state first and refreshes any open More sheet. Only in the expanded or
     * collapsed state does it adopt the new station and redraw the ad, artwork, text and play
     * controls. In the hidden state it only hides the artwork container, and in other states, such
     * as dragging or settling, the station is ignored.
     */
    public void updateMetaData(Station station, int iBottomSheetState) {
        this.iBottomSheetState = iBottomSheetState;
        if (bottomSheetDialogMore != null && bottomSheetDialogMore.isAdded() && bottomSheetDialogMore.isVisible()) {
            bottomSheetDialogMore.updateViews(station);
            // A starting video ad closes the More sheet after it has been updated.
            if (station != null && station.isPlayingVideoAd()) {
                bottomSheetDialogMore.dismiss();
            }
        }
        if (iBottomSheetState == BottomSheetBehavior.STATE_EXPANDED ||
                iBottomSheetState == BottomSheetBehavior.STATE_COLLAPSED) {
            this.station = station;
            // The more button is disabled while an ad or the news plays.
            if (this.station != null && (this.station.isPlayingAd() || this.station.isPlayingNews())) {
                ivMore.setImageResource(R.drawable.ic_more_horiz_white_disabled);
                ivMore.setEnabled(false);
            } else {
                ivMore.setImageResource(R.drawable.bg_more_white);
                ivMore.setEnabled(true);
            }
            // With no station, the artwork and the square ad become INVISIBLE, so they keep their
            // layout space.
            if (this.station == null && getActivity() != null) {
                flOptionsContainer.setVisibility(View.INVISIBLE);
                adViewSquare.setVisibility(View.INVISIBLE);
            } else {
                // During an audio ad, the square ad replaces the artwork container. The request is
                // targeted with the lowercased station name and the station's own targeting
                // string.
                if (this.station != null && this.station.isPlayingAd() && getActivity() != null) {
                    adViewSquare.setVisibility(View.VISIBLE);
                    flOptionsContainer.setVisibility(View.GONE);
                    AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                            .addCustomTargeting("station", this.station.getStationName().toLowerCase())
                            .addCustomTargeting("radiospot", this.station.getsTargeting())
                            .addCustomTargeting("custom_appname", "Praise Radio App")
                            .build();
                    adViewSquare.loadAd(adRequest);

                    Log.d("radiospot", this.station.getsTargeting());
                } else {
                    // Outside ads, the artwork container is shown only when expanded and kept
                    // INVISIBLE when collapsed.
                    adViewSquare.setVisibility(View.GONE);

                    if (iBottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                        Log.d("PlayerBottomSheet", "updateMetaData setVisibility(View.VISIBLE)");
                        flOptionsContainer.setVisibility(View.VISIBLE);
                    } else {
                        flOptionsContainer.setVisibility(View.INVISIBLE);
                        Log.d("PlayerBottomSheet", "updateMetaData setVisibility(View.INVISIBLE)");
                    }
                    // The child fragment manager is used only while this fragment is added, and
                    // only if the container currently holds a LargeImageFragment.
                    if (isAdded()) {
                        if (getChildFragmentManager().findFragmentById(R.id.fl_options_container) instanceof LargeImageFragment) {
                            final LargeImageFragment largeImageFragment = (LargeImageFragment) getChildFragmentManager()
                                    .findFragmentById(R.id.fl_options_container);
                            if (largeImageFragment != null) {
                                HandlerUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        {
                                            // Reads the field when the runnable runs, so it loads
                                            // whichever station is current at that moment.
                                            largeImageFragment.loadImage(PlayerBottomSheetFragment.this.station);

                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

            adViewSquare.setAdListener(adListener);
            adViewBanner.setAdListener(adListener);
            // The text refresh is handed to HandlerUtils.runOnUiThread instead of being run
            // inline.
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateData();

                }
            });

            if (station != null) {
                if (this.station.getPlaybackState() == PLAYBACK_STATE_LOADING) {
                    int playbackStateBackUp = AudioPlayerService.playbackStateBackUp;
                }

                // Started playback shows pause icons and hides both spinners. Unless the sheet is
                // hidden, it animates the artwork margins to margin_horizontal_anim and the large
                // button margins to margin_play_button.
                if (this.station.getPlaybackState() == PLAYBACK_STATE_STARTED) {
                    ivPlayPauseLarge.setImageResource(R.drawable.pause);
                    ivPlayPause.setImageResource(R.drawable.ic_pause1);
                    pbLarge.setVisibility(View.GONE);
                    pbSmall.setVisibility(View.GONE);
                    if (iBottomSheetState != BottomSheetBehavior.STATE_HIDDEN && isAdded()) {
                        startAnim(getResources().getDimension(R.dimen.margin_horizontal_anim),
                                getResources().getDimension(R.dimen.margin_play_button));
                    }
                } else if (this.station.getPlaybackState() == PLAYBACK_STATE_STOPPED ||
                        this.station.getPlaybackState() == PLAYBACK_STATE_PAUSED ||
                        this.station.getPlaybackState() == PLAYBACK_STATE_IDLE) {
                    // Stopped, paused and idle all show play icons and hide both spinners.
                    ivPlayPause.setImageResource(R.drawable.ic_play1);
                    ivPlayPauseLarge.setImageResource(R.drawable.play);
                    Handler handler;
                    handler = new Handler(Looper.myLooper());

                    // Sends a local "Image_Needed_M" broadcast 3000 ms later on the current
                    // thread's looper; the getContext check skips it if the fragment has been
                    // detached by then.
                    final Intent intent = new Intent("Image_Needed_M");

                    // Ask for the current song image again after a short delay
                    final Runnable r = new Runnable() {
                        public void run() {
                            intent.putExtra("message", "This is my message!");
                            if (getContext() != null) {
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                            }
                        }
                    };

                    handler.postDelayed(r, 3000);

                    pbLarge.setVisibility(View.GONE);
                    pbSmall.setVisibility(View.GONE);
                    if (iBottomSheetState != BottomSheetBehavior.STATE_HIDDEN && isAdded()) {
                        // The large play button margins animate to 10 px here, and the artwork
                        // margins to large_padding.
                        startAnim(getResources().getDimension(R.dimen.large_padding), 10);
                    }
                } else if (this.station.getPlaybackState() == PLAYBACK_STATE_LOADING) {
                    // While loading, only the spinner of the visible layout is shown, and both
                    // play icons are cleared to transparent so the spinner stands alone.
                    if (iBottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                        pbLarge.setVisibility(View.VISIBLE);
                        pbSmall.setVisibility(View.GONE);
                    } else {
                        pbSmall.setVisibility(View.VISIBLE);
                        pbLarge.setVisibility(View.GONE);
                    }
                    ivPlayPause.setImageResource(android.R.color.transparent);
                    ivPlayPauseLarge.setImageResource(android.R.color.transparent);
                }
            }

        } else if (iBottomSheetState == BottomSheetBehavior.STATE_HIDDEN) {
            // A hidden sheet only hides the artwork container; the station and controls stay as
            // they were.
            flOptionsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the small and large song and artist views from the station. When a station field is
     * empty, it falls back to the static AudioPlayerService.MSong or MArtist. It then sets the
     * artwork from the host and applies the jingle and news rules to the more and next buttons.
     */
    private void updateData() {
        String tempSongName;
        if (station != null) {
            Log.d("PlayerBottomSheet", "updateData");
            if (TextUtils.isEmpty(station.getsCurrentSong())) {
                // The small song view is changed only when MSong has text, while the large view
                // below is set to MSong regardless.
                if (AudioPlayerService.MSong != null && !TextUtils.isEmpty(AudioPlayerService.MSong)) {
                    tvCurrentSong.setText("" + AudioPlayerService.MSong.trim());
                }
                marqueText(tvCurrentSong);
                tvCurrentSongLarge.setText(AudioPlayerService.MSong);
                marqueText(tvCurrentSongLarge);
            } else {
                tempSongName = station.getsCurrentSong();
                // A song titled "Advertisement", in any letter case, is shown as a single space;
                // any other title is shown as it is.
                tempSongName = !TextUtils.isEmpty(tempSongName) && tempSongName.equalsIgnoreCase("Advertisement") ? " " : tempSongName;
                tvCurrentSong.setText(tempSongName);
                marqueText(tvCurrentSong);

                tvCurrentSongLarge.setText(tempSongName);
                marqueText(tvCurrentSongLarge);
            }
            if (TextUtils.isEmpty(station.getsCurrentArtist())) {
                tvCurrentArtist.setText(AudioPlayerService.MArtist);
                marqueText(tvCurrentArtist);

                tvCurrentArtistLarge.setText(AudioPlayerService.MArtist);
                marqueText(tvCurrentArtistLarge);
            } else {
                tvCurrentArtist.setText(station.getsCurrentArtist());
                marqueText(tvCurrentArtist);

                tvCurrentArtistLarge.setText(station.getsCurrentArtist());
                marqueText(tvCurrentArtistLarge);
                // A pending deep-link share is tried only once the station has an artist, so it
                // waits until that metadata arrives.
                deepLinkShare();
            }
            if (mCallback != null) {
                // The artwork bitmap comes from the host and is skipped when no host is attached.
                ivCurrentSong.setImageBitmap(mCallback.getCurrentSongImage());
            }
            try {
                // During a jingle, both song views show the artist text instead and the more
                // button is disabled.
                if (station.getsCurrentAlbum().equalsIgnoreCase("Jingle")) {
                    ivMore.setImageResource(R.drawable.ic_more_horiz_white_disabled);
                    ivMore.setEnabled(false);
                    tvCurrentSong.setText(station.getsCurrentArtist());
                    tvCurrentSongLarge.setText(station.getsCurrentArtist());
                } else {
                    ivMore.setImageResource(R.drawable.bg_more_white);
                    ivMore.setEnabled(true);
                }
                // Here the next button is also set to GONE, whereas onResume only disables it.
                if (station.getsCurrentAlbum().equalsIgnoreCase("Jingle") || (PreferenceManager.getInstance(context).
                        getLastSelectedStationId().equalsIgnoreCase("News") && PreferenceManager.getInstance(getActivity()).getLoggedInResponse() != null)) {
                    ivNext.setImageResource(R.drawable.ic_skip_next_disabled);
                    ivNext.setEnabled(false);
                    ivNext.setVisibility(View.GONE);
                } else {
                    ivNext.setEnabled(true);
                    ivNext.setImageResource(R.drawable.ic_round_skip_next_new);
                    ivNext.setVisibility(View.VISIBLE);
                }
            } catch (NullPointerException e) {
                Log.d("null", "null");

                // Reached when the album is null. Only the News and login rule is applied then,
                // and the next button is left untouched if no station id is stored.
                if (PreferenceManager.getInstance(context).getLastSelectedStationId() != null) {
                    if (PreferenceManager.getInstance(context).getLastSelectedStationId().equalsIgnoreCase("News") && PreferenceManager.getInstance(getActivity()).getLoggedInResponse() != null) {
                        ivNext.setImageResource(R.drawable.ic_skip_next_disabled);
                        ivNext.setEnabled(false);
                        ivNext.setVisibility(View.GONE);
                    } else {
                        ivNext.setEnabled(true);
                        ivNext.setImageResource(R.drawable.ic_round_skip_next_new);
                        ivNext.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Records the state in the AppController singleton before any check, so it is stored even
     * before the view exists. Layout changes happen only while attached and after
     * flOptionsContainer is bound.
     */
    public void updateOnBottomSheetState(int iBottomSheetState) {
        Log.d("initiliazingsheet", "update state-*-" + iBottomSheetState);
        AppController.getInstance().setMbottumsheetState(iBottomSheetState);
        if (getActivity() != null && flOptionsContainer != null) {
            this.iBottomSheetState = iBottomSheetState;
            // Expanded shows the large group, and the artwork container unless an audio ad is
            // playing.
            if (iBottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                groupSmall.setVisibility(View.GONE);
                groupLarge.setVisibility(View.VISIBLE);
                if (station == null || !station.isPlayingAd()) {
                    flOptionsContainer.setVisibility(View.VISIBLE);
                }
            } else if (iBottomSheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Collapsed shows the small row, replaces the artwork child with a new one for the
                // current station, and keeps the container INVISIBLE. commitAllowingStateLoss lets
                // this run from outside the lifecycle, even after state was saved.
                groupLarge.setVisibility(View.GONE);
                groupSmall.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    LargeImageFragment fragment = LargeImageFragment.newInstance(station);
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_options_container,
                            fragment, LargeImageFragment.class.getSimpleName()).commitAllowingStateLoss();

                }

                flOptionsContainer.setVisibility(View.INVISIBLE);


            } else {
                // Any other state, such as dragging or settling, shows both groups, so the alpha
                // values from updateOnSwipe can cross-fade them.
                groupLarge.setVisibility(View.VISIBLE);
                groupSmall.setVisibility(View.VISIBLE);
                if (station == null || !station.isPlayingAd()) {
                    flOptionsContainer.setVisibility(View.VISIBLE);
                    Log.d("PlayerBottomSheet", "updateOnBottomSheetState setVisibility(View.VISIBLE)");
                }
            }
        }
    }

    /**
     * Runs only while HomeActivity.deepLinkShare is set. With a non-empty current song it opens
     * the More sheet, otherwise it shows a toast. In every case the flag is cleared, so each
     * request is handled once.
     */
    public void deepLinkShare() {
        if (station != null) {
            if (HomeActivity.deepLinkShare) {
                if (station != null) {

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here’s some Great Music for you");
                    shareIntent.setType("text/plain");
                    if (station.isPlayingAd()) {
                        if (station != null && station.getsCurrentSong() != null && station.getsCurrentSong().length() > 0) {
                            bottomSheetDialogMore = MoreFragment.newInstance(station);
                            bottomSheetDialogMore.show(getChildFragmentManager(), "Custom Bottom Sheet");
                            HomeActivity.deepLinkShare = false;
                        } else {
                            Toast.makeText(getActivity(), "Station did not start playing.", Toast.LENGTH_SHORT).show();
                            HomeActivity.deepLinkShare = false;

                        }
                    } else {
                        if (station != null && station.getsCurrentSong() != null && station.getsCurrentSong().length() > 0) {
                            bottomSheetDialogMore = MoreFragment.newInstance(station);
                            bottomSheetDialogMore.show(getChildFragmentManager(), "Custom Bottom Sheet");
                            HomeActivity.deepLinkShare = false;
                        } else {
                            Toast.makeText(getActivity(), "Station did not start playing.", Toast.LENGTH_SHORT).show();
                            HomeActivity.deepLinkShare = false;

                        }
                    }

                }
            }
        }
    }


    private void marqueText(TextView tvSong) {
        // Selection is needed for a MARQUEE ellipsis to scroll, and a repeat limit of -1 keeps it
        // scrolling without end.
        tvSong.setSingleLine(true);
        tvSong.setHorizontalFadingEdgeEnabled(true);
        tvSong.setSelected(true);
        tvSong.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvSong.setMarqueeRepeatLimit(-1);
    }


    /**
     * v is expected to run from 0 at collapsed to 1 at expanded. Collapsed-row views get alpha 1 -
     * v and expanded views get v; for example, v = 0.25 gives 0.75 and 0.25.
     */
    public void updateOnSwipe(float v) {
        vClick.setAlpha(1 - v);
        ivPlayPause.setAlpha(1 - v);
        ivCurrentSong.setAlpha(1 - v);
        tvCurrentSong.setAlpha(1 - v);
        tvCurrentArtist.setAlpha(1 - v);
        pbSmall.setAlpha(1 - v);
        flOptionsContainer.setAlpha(v);
        tvCurrentArtistLarge.setAlpha(v);
        tvCurrentSongLarge.setAlpha(v);
        ivPlayPauseLarge.setAlpha(v);
        ivBack.setAlpha(v);
        pbLarge.setAlpha(v);
        viewBg.setAlpha(v);
    }

    @Override
    public void onClick(View v) {
        // Any state other than stopped, paused or idle, such as started or loading, makes the
        // button pause.
        if (v.getId() == R.id.iv_play_pause || v.getId() == R.id.iv_play_pause_large) {
            if (this.station != null && station.getPlaybackState() != PLAYBACK_STATE_STOPPED
                    && station.getPlaybackState() != PLAYBACK_STATE_PAUSED
                    && station.getPlaybackState() != PLAYBACK_STATE_IDLE) {
                mCallback.pause();
            } else if (this.station != null) {
                // Starting needs network connectivity; without it only a toast appears.
                if (ConnectionDetector.haveNetworkConnectivity(getActivity())) {

                    // Without a stored login, or on the news station, it calls playStation with
                    // this station; a logged-in user on another station goes through play().
                    if (PreferenceManager.getInstance(getActivity()).getLoggedInResponse() == null || this.station.getStationId().equalsIgnoreCase("news")) {
                        mCallback.playStation(this.station, false, false, false);

                    } else {
                        mCallback.play();

                    }

                } else {
                    Toast.makeText(context, getString(R.string.service_error_network_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.iv_back) {
            if (getActivity() != null && isAdded()) {
                getActivity().onBackPressed();

            }
        } else if (v.getId() == R.id.view_click) {
            // Tapping the collapsed row asks the host to expand; the tap does nothing in other
            // states.
            if (iBottomSheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                mCallback.setPlayerViewState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (v.getId() == R.id.iv_more) {
            if (station != null) {
                // The More sheet opens when the host allows it, playback is not loading, the song
                // or artist is known, and no video ad plays. Otherwise the news station still gets
                // it when not loading.
                if (mCallback.canLoadMore() && station.getPlaybackState() != PLAYBACK_STATE_LOADING
                        && (station.getsCurrentSong() != null || station.getsCurrentArtist() != null)
                        && !station.isPlayingVideoAd()) {

                    bottomSheetDialogMore = MoreFragment.newInstance(station);
                    bottomSheetDialogMore.show(getChildFragmentManager(), "Custom Bottom Sheet");

                } else {

                    if (station.getPlaybackState() != PLAYBACK_STATE_LOADING && station.getStationId().equalsIgnoreCase("news")) {
                        bottomSheetDialogMore = MoreFragment.newInstance(station);
                        bottomSheetDialogMore.show(getChildFragmentManager(), "Custom Bottom Sheet");
                    }
                    Log.d("dbvd", "dfg");
                }
            }
        } else if (v.getId() == R.id.iv_next) {
            // The timestamp is updated on every tap, ignored ones too. For example, taps at T,
            // T+1500 and T+3000 ms act only at T, because each gap is 1500 ms.
            if (SystemClock.elapsedRealtime() - mLastClickTimeNext > 2000) {

                try {
                    // A logged-in user skips, except on the News station or during a jingle.
                    if (PreferenceManager.getInstance(getContext()).getLoggedInResponse() != null) {
                        if (station != null && !station.getStationId().equalsIgnoreCase("News") && !"Jingle".equalsIgnoreCase(station.getsCurrentAlbum())) {
                            mCallback.skip();
                        }
                    } else {
                        if (getActivity() != null) {
                            try {
                                // A guest tapping next, outside a jingle and not while loading,
                                // gets a toast, a collapse request, and a LoginFragment pushed
                                // onto the back stack. The push happens only when a top fragment
                                // exists and it is not already a LoginFragment.
                                if (!station.getsCurrentAlbum().equalsIgnoreCase("Jingle") && station.getPlaybackState() != PLAYBACK_STATE_LOADING) {
                                    Toast.makeText(getContext(), "Please login to access this feature.", Toast.LENGTH_SHORT).show();
                                    mCallback.setPlayerViewState(BottomSheetBehavior.STATE_COLLAPSED);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    Fragment topFragment = fragmentManager.findFragmentById(R.id.fragment_container);
                                    if (topFragment != null) {
                                        if (!(topFragment instanceof LoginFragment)) {
                                            LoginFragment fragment = LoginFragment.newInstance(true);
                                            // The login screen is tagged with ProfileFragment's
                                            // simple name, not LoginFragment's.
                                            fragmentManager.beginTransaction().addToBackStack(null).
                                                    replace(R.id.fragment_container, fragment,
                                                            ProfileFragment.class.getSimpleName()).commit();

                                        }
                                    }
                                }
                            } catch (NullPointerException e) {

                                // Reached when the album is null: the same login flow runs without
                                // the jingle test.
                                if (station.getPlaybackState() != PLAYBACK_STATE_LOADING) {
                                    Toast.makeText(getContext(), "Please login to access this feature.", Toast.LENGTH_SHORT).show();
                                    mCallback.setPlayerViewState(BottomSheetBehavior.STATE_COLLAPSED);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    Fragment topFragment = fragmentManager.findFragmentById(R.id.fragment_container);
                                    if (topFragment != null) {
                                        if (!(topFragment instanceof LoginFragment)) {
                                            LoginFragment fragment = LoginFragment.newInstance(true);
                                            fragmentManager.beginTransaction().addToBackStack(null).
                                                    replace(R.id.fragment_container, fragment,
                                                            ProfileFragment.class.getSimpleName()).commit();

                                        }
                                    }
                                }
                                Log.d(" error", "error");

                            }


                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException from the outer steps, such as a null station, is
                    // printed and the tap is otherwise ignored.
                    e.printStackTrace();
                }

            }
            mLastClickTimeNext = SystemClock.elapsedRealtime();

        }

    }

    /**
     * Runs through HandlerUtils.runOnUiThread. When expanded, the artwork margins animate from
     * their current values to largeImageMargin over 500 ms; otherwise they jump there. All four
     * large play button margins animate to playImageMargin over 600 ms in every state.
     */
    private void startAnim(float largeImageMargin, float playImageMargin) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                        flOptionsContainer.getLayoutParams();
                final int leftMarginStart = params.leftMargin;
                final int rightMarginStart = params.rightMargin;

                if (iBottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                    Animation expand = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            // Linear blend scaled by the decelerating fraction; for example, a
                            // start of 0, a target of 48 and a fraction of 0.5 give 24. The same
                            // params object is changed and set again on each frame.
                            params.leftMargin = leftMarginStart + (int) ((largeImageMargin - leftMarginStart) * interpolatedTime);
                            params.rightMargin = rightMarginStart + (int) ((largeImageMargin - rightMarginStart) * interpolatedTime);
                            flOptionsContainer.setLayoutParams(params);
                        }
                    };

                    expand.setDuration(500);
                    expand.setInterpolator(new DecelerateInterpolator());
                    flOptionsContainer.startAnimation(expand);
                } else {
                    // start + (target - start) equals the target, so outside the expanded state
                    // the margins are set directly with no animation.
                    params.leftMargin = leftMarginStart + (int) (largeImageMargin - leftMarginStart);
                    params.rightMargin = rightMarginStart + (int) (largeImageMargin - rightMarginStart);
                    flOptionsContainer.setLayoutParams(params);
                }

                // The large play button's parent must be a FrameLayout, or this cast throws a
                // ClassCastException.
                FrameLayout.LayoutParams paramPlay = (FrameLayout.LayoutParams) ivPlayPauseLarge.getLayoutParams();

                final int playbottomMarginStart = paramPlay.bottomMargin;
                final int playleftMarginStart = paramPlay.leftMargin;
                final int playtopMarginStart = paramPlay.topMargin;
                final int playrightMarginStart = paramPlay.rightMargin;

                Animation expand = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        paramPlay.bottomMargin = playbottomMarginStart + (int) ((playImageMargin - playbottomMarginStart) * interpolatedTime);
                        paramPlay.leftMargin = playleftMarginStart + (int) ((playImageMargin - playleftMarginStart) * interpolatedTime);
                        paramPlay.topMargin = playtopMarginStart + (int) ((playImageMargin - playtopMarginStart) * interpolatedTime);
                        paramPlay.rightMargin = playrightMarginStart + (int) ((playImageMargin - playrightMarginStart) * interpolatedTime);
                        ivPlayPauseLarge.setLayoutParams(paramPlay);
                    }
                };

                expand.setDuration(600);
                expand.setInterpolator(new DecelerateInterpolator());
                ivPlayPauseLarge.startAnimation(expand);

            }
        });


    }

    public void closeMoreFragment() {
        // Same guarded dismissal as in onPause, so the host can close the More sheet on its own
        // schedule.
        if (bottomSheetDialogMore != null && bottomSheetDialogMore.isAdded() && bottomSheetDialogMore.isVisible()) {
            bottomSheetDialogMore.dismiss();
        }
    }

    public void hideCollapsedItems() {
        //Do nothing
    }

    public void hideExpandedItems() {
        //Do nothing
    }

    @Override
    public void onAlertDialogClickListener(boolean status) {
    }
}
