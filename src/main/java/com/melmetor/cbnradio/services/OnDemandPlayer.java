/*
 * Runs on-demand audio playback as an Android service: an ExoPlayer plays a fetched playlist of
 * HLS songs, and IMA ads are inserted at every fifth position. A MediaSession, the notification
 * and an optional bound ServiceListener are kept in step with what plays. onStartCommand turns
 * intents into actions, mostly by asking OnDemandController for a playlist. playlistFetched or
 * errorFetchingPlaylist then receives the result, and playMedia builds and starts the source for
 * iCurrentPos. Player states arrive in playerStateChanged, which advances the playlist at the end
 * of a song and starts per-second engagement reporting. A playlist must be loaded before playMedia
 * or the skip methods run, since they index onDemandSongs directly.
 */
package com.melmetor.cbnradio.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.AudioAttributesCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.AudioFocusHelper;
import com.melmetor.cbnradio.helpers.AudioFocusRequestCompat;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.GlideApp;
import com.melmetor.cbnradio.helpers.NotificationHelper;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IPlayBack;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.OnDemandSong;
import com.melmetor.cbnradio.models.Song;
import com.melmetor.cbnradio.models.Station;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * One instance receives callbacks from the playlist controller (playlistFetched,
 * errorFetchingPlaylist), from the player state listener (playerStateChanged), from the media
 * session and from audio focus, so every field below can be changed from any of these paths.
 */
public class OnDemandPlayer extends Service implements CBNKeys, IOnDemandPlayer, IPlayerStateListener, IPlayBack {
    private static final String MEDIA_SESSION_TAG = "OnDemandPlayer";
    /**
     * Created fresh by each EngagementTarckingHandler call. ACTION_STOP clears its pending
     * callbacks so reporting stops with playback.
     */
    Handler handler;
    public static boolean ThreadStatus = false;
    /**
     * Current IMA loader. playMedia stops and releases the previous one before it builds another,
     * so only the loader for the latest ad position is held. It stays null until the first ad
     * position plays.
     */
    public ImaAdsLoader adsLoader;
    /**
     * Set while an EngagementTarcking task runs. While it is true, playerStateChanged skips the
     * impression report and does not start the handler-based tracker, so the two trackers do not
     * both run.
     */
    public static boolean threadStarted = false;

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Holds the index last passed to playMedia. EngagementTarcking copies it to decide whether it
     * is still tracking the same song.
     */
    public long timerVariable = 0;
    /**
     * Whole seconds of the song being tracked, parsed from the song's duration string. At the end
     * of a song it sizes the final partial engagement range.
     */
    public long LastSongDuration = 0;
    /**
     * Last second covered by a full 10-second engagement range (ti - 1). The final partial range
     * at song end starts here.
     */
    public long LastRagePosition = 0;
    private MediaSessionConnector mediaSessionConnector;

    /**
     * Returned from onBind, so clients in the same process call the service object directly, for
     * example to call setCallbacks.
     */
    public class LocalBinder extends Binder {
        public OnDemandPlayer getService() {
            return OnDemandPlayer.this;
        }
    }

    /**
     * Registered for ACTION_AUDIO_BECOMING_NOISY in playMedia and removed in pauseMedia, so
     * unplugging headphones pauses only while playback is active.
     */
    public class HeadphoneUnplugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pauseMedia();
        }
    }

    /**
     * Callback to the bound UI. It is set through setCallbacks and dropped in onUnbind and
     * onDestroy, and every call site checks it for null. getPlayerView supplies the view that ads
     * are shown over.
     */
    public interface ServiceListener {
        void onOnDemandStationUpdated(Station station, Bitmap bitmap);
        void onAlarmStarted(Alarm alarm);
        void onAlarmError();
        void onPlaylistFetchError(Station station);
        PlayerView getPlayerView();

    }

    /**
     * Source most recently built by playMedia or prepareMediasourceList. Both overwrite it.
     */
    private MediaSource mediaSource;

    /**
     * Songs played in this session, newest first. addToPlayList persists the first five of them.
     */
    private ArrayList<OnDemandSong> recentlyPlayed;

    /**
     * Static snapshot of the station, refreshed by updateStation, for code that has no binding to
     * this service.
     */
    public static Station sharedDemandStation;
    /**
     * Static snapshot of the current song, refreshed at the end of playMedia.
     */
    public static OnDemandSong sharedDemandSong;

    private SimpleExoPlayer player;
    /**
     * Fetches playlists and reports back through playlistFetched or errorFetchingPlaylist.
     */
    private OnDemandController onDemandController;
    /**
     * Meters bandwidth. buildMediaSource uses it to load segments and progressive media.
     */
    private DefaultDataSourceFactory mediaDataSourceFactory;
    /**
     * URL of the last playlist requested. It is reused to fetch again when the playlist runs out,
     * or when ACTION_PLAY arrives without extras.
     */
    private String onDemandUrl;
    private IBinder mBinder;
    /**
     * Current playlist, indexed by iCurrentPos. It is null before the first fetch and after stop
     * or a fetch error, and empty after an empty fetch. The play paths test for both cases before
     * they index it.
     */
    private OnDemandSong[] onDemandSongs;

	private MediaSource mediaSource1;
    /**
     * Filled by prepareMediasourceList with one source per playlist index.
     */
    ArrayList<MediaSource> mediaSourcesList = new ArrayList<>();
    /**
     * Loads DASH and SmoothStreaming manifests in buildMediaSource. It carries no bandwidth meter,
     * unlike mediaDataSourceFactory.
     */
    private DefaultDataSourceFactory manifestDataSourceFactory;

    /**
     * Requests and abandons audio focus. playMedia starts playback only when focus is granted.
     */
    private AudioFocusHelper mAudioFocusHelper;
    private AudioFocusRequestCompat mAudioFocusRequest;
    private HeadphoneUnplugReceiver mHeadphoneUnplugReceiver;

    private Station mCurrentStation;
    private OnDemandSong mCurrentSong;

    /**
     * True when an alarm bundle started playback. It selects alarm audio usage, suppresses ads,
     * and makes an idle player or a failed fetch shut the service down and start
     * DefaultAlarmService. It is cleared once playback reaches the started state.
     */
    private boolean isAlarm = false;

    /**
     * Artwork currently shown. Glide callbacks set it asynchronously, so it may be null or belong
     * to an earlier song when metadata is first published.
     */
    private Bitmap mCurrentBitmap;

    private ServiceListener serviceListener;
    /**
     * Index into onDemandSongs of the song playing or about to play. It is reset to 0 on every new
     * playlist.
     */
    private int iCurrentPos = 0;
    private MediaSessionCompat mediaSession;
    public int playbackstate = 0;
    /**
     * Local-broadcast receiver registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver m_receiver;

    @Override
    public void onCreate() {
        // Sets up data source factories, session, controller and audio focus before the player.
        // mAudioFocusHelper must exist before createFocusRequest runs, because the request takes
        // its listener from the helper.
        super.onCreate();
        recentlyPlayed = new ArrayList<>();
        manifestDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        // A user agent built from the app name is sent with each request. The singleton bandwidth
        // meter is shared with the sources built in playMedia.
        mediaDataSourceFactory = new DefaultDataSourceFactory(OnDemandPlayer.this, Util.getUserAgent(OnDemandPlayer.this, getString(R.string.app_name)),DefaultBandwidthMeter.getSingletonInstance(getApplicationContext()));
        mediaSession = new MediaSessionCompat(this, MEDIA_SESSION_TAG);

        mediaSessionConnector = new MediaSessionConnector(mediaSession);

        onDemandController = new OnDemandController(getApplicationContext(), this);
        mAudioFocusHelper = new AudioFocusHelper(this);
        mAudioFocusRequest = createFocusRequest();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getApplicationContext());


        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getApplicationContext());


        // A default track selector and load control are used. The player is built once per service
        // and released in onDestroy.
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        LinearPlayerStateListener linearPlayerStateListener = new LinearPlayerStateListener(OnDemandPlayer.this);
        // The listener receives this service so it can report states back through
        // playerStateChanged.
        player.addListener(linearPlayerStateListener);

        // Handles transport controls from the media session, such as headset buttons and
        // lock-screen controls.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                Log.d(MEDIA_SESSION_TAG, "onPlay");
                // Play from the media session is honoured only while a login response is stored
                // and a playlist is loaded.
                if (PreferenceManager.getInstance(OnDemandPlayer.this).getLoggedInResponse() != null && onDemandSongs != null)
                    playMedia(false, false, iCurrentPos,false);
            }

            // Falls through to the framework's default handling, which does nothing specific here.
            @Override
            public void onSkipToQueueItem(long queueId) {
                super.onSkipToQueueItem(queueId);
            }

            @Override
            public void onPause() {
                // Pause and stop from the session both only pause, so the playlist and position
                // are kept for a later play.
                pauseMedia();
            }

            @Override
            public void onSkipToNext() {
                Log.d(MEDIA_SESSION_TAG, "onSkipToNext");

                Log.d("MetadataCalling","skip calling 182-");

                // Media-button skips are ignored during jingles, news items and ads, and until a
                // playlist is loaded.
                if (onDemandSongs != null && !onDemandSongs[iCurrentPos].getAlbum().equalsIgnoreCase("Jingle") && !onDemandSongs[iCurrentPos].getAlbum().equalsIgnoreCase("News") && !getPlayer().isPlayingAd())
                    skipToNext(true);
            }

            @Override
            public void onStop() {
                pauseMedia();
            }
        });

        // Two custom in-process actions, sent through LocalBroadcastManager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("OnDemandsevriceNotificaitonNeeded");
        filter.addAction("not");

        m_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                {

                    // On "OnDemandsevriceNotificaitonNeeded", with a UI bound, the alarm
                    // notification is cancelled. The playback notification and UI are refreshed
                    // only when the player is ready, so a loading player does not get a stale
                    // notification.
                    if (intent.getAction().equalsIgnoreCase("OnDemandsevriceNotificaitonNeeded")) {

                        if(serviceListener != null) {
                            NotificationHelper.cancelNotificationAlarm(OnDemandPlayer.this);
                            if( getPlayer().getPlaybackState() == Player.STATE_READY) {
                                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                NotificationHelper.show(OnDemandPlayer.this, mediaSession, mCurrentSong, mCurrentBitmap, mCurrentStation);
                            }
                        }

                    }
                    else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                        Log.d("natificationcalling","-192-"+mCurrentStation.getStationName());
                        NotificationHelper.update(OnDemandPlayer.this,mCurrentSong,mediaSession,mCurrentBitmap,mCurrentStation);
                    }
                    else if(intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                        Log.d("natificationcalling","-196-"+mCurrentStation.getStationName());
                        NotificationHelper.update(OnDemandPlayer.this,mCurrentSong,mediaSession,mCurrentBitmap,mCurrentStation);
                    }
                }

            }
        };

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(m_receiver, filter);
        Log.d("alarmtesting","canceled ondemand 216");



        Log.d("alarmtesting","canceled ondemand 216");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is created for each bind. It only wraps this service instance.
        mBinder = new LocalBinder();
        return mBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(MEDIA_SESSION_TAG, "onStartCommand");
        if (intent != null) {
            // Play with ads: needs a station and a playlist URL. It is the only start branch that
            // activates the media session up front.
            if (intent.hasExtra(EXTRA_STATION) &&
                    intent.hasExtra(EXTRA_ON_DEMAND_URL) &&
                    intent.getAction() != null && intent.getAction().equals(ACTION_PLAY_WITH_VIDEO_AD)) {
                isAlarm = false;
                mediaSession.setActive(true);
                // Pausing first stops the old song and removes its noisy receiver before the
                // station is replaced.
                pauseMedia();
                mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);
                mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

                onDemandUrl = intent.getStringExtra(EXTRA_ON_DEMAND_URL);


                // Station artwork loads asynchronously. The code below runs straight away with
                // whatever bitmap is current, and this callback refreshes metadata, notification
                // and UI once the image arrives.
                GlideApp.with(this)
                        .asBitmap()
                        .load(mCurrentStation.getStation16x9Image())
                        .placeholder(R.drawable.ic_song_place_holder_radio)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                mCurrentBitmap = resource;
                                updateSessionMetadata();
                                NotificationHelper.update(OnDemandPlayer.this, null, mediaSession, mCurrentBitmap, mCurrentStation);
                                Log.d("MetadataCalling","firing from D service-229-");
                                if (serviceListener != null)
                                    serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                            }
                        });

                // This branch is the one start path whose second flag is true; playlistFetched
                // passes its playFirstSong flag on to playMedia as playAds, so pre-roll ads apply
                // here.
                onDemandController.fetchPlaylist(intent.getStringExtra(EXTRA_ON_DEMAND_URL), true, true);

                Log.d("metadata calling ", "270---");
                // Publishes the loading state now, so the UI and session reflect the new station
                // before the playlist or image arrives.
                updateSessionMetadata();
                if (serviceListener != null) {
                    serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                }

            } else if (intent.hasExtra(EXTRA_STATION) &&
                    intent.hasExtra(EXTRA_ON_DEMAND_URL) &&
                    intent.getAction() != null && intent.getAction().equals("com.fingent.lib.action.START")) {
                isAlarm = false;
                pauseMedia();
                mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);
                mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

                GlideApp.with(this)
                        .asBitmap()
                        .load(mCurrentStation.getStation16x9Image())
                        .placeholder(R.drawable.ic_song_place_holder_radio)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                mCurrentBitmap = resource;
                                Log.d("metadata calling ", "284---");
                                updateSessionMetadata();
                                Log.d("natificationcalling","-259-"+mCurrentStation.getStationName());
                                NotificationHelper.update(OnDemandPlayer.this, null, mediaSession, mCurrentBitmap, mCurrentStation);
                                Log.d("MetadataCalling","firing from D service-250-");
                                if (serviceListener != null)
                                    serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                            }
                        });

                onDemandUrl = intent.getStringExtra(EXTRA_ON_DEMAND_URL);

                onDemandController.fetchPlaylist(intent.getStringExtra(EXTRA_ON_DEMAND_URL), false, true);

                Log.d("metadata calling ", "296---");
                updateSessionMetadata();
                if (serviceListener != null) {
                    serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                }

            } else if (intent.hasExtra(EXTRA_BUNDLE) && intent.getAction() != null && intent.getAction().equals("com.fingent.lib.action.START")) {
                isAlarm = true;
                Alarm alarm = intent.getBundleExtra(EXTRA_BUNDLE).getParcelable(EXTRA_ALARM);
                if (alarm != null) {
                    // A one-shot alarm is turned off and saved on a background executor, so it
                    // does not fire again. Repeating alarms stay on.
                    if (!alarm.isRepeatOn()) {
                        alarm.setAlarmOn(false);
                        AlarmUpdateAsync alarmUpdateAsync = new AlarmUpdateAsync(OnDemandPlayer.this, alarm);
                        alarmUpdateAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    mCurrentStation = alarm.getStation();
                    mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

                    GlideApp.with(this)
                            .asBitmap()
                            .load(mCurrentStation.getStation16x9Image())
                            .placeholder(R.drawable.ic_song_place_holder_radio)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    mCurrentBitmap = resource;

                                    if (serviceListener != null)
                                        serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);


                                }
                            });

                    // The playlist URL is still read from the intent itself, not from the alarm.
                    onDemandUrl = intent.getStringExtra(EXTRA_ON_DEMAND_URL);

                    onDemandController.fetchPlaylist(intent.getStringExtra(EXTRA_ON_DEMAND_URL), false, true);

                    Log.d("metadata calling ", "325---");
                    updateSessionMetadata();
                    if (serviceListener != null) {
                        serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                        // The UI gets the station first and then the alarm that started it.
                        serviceListener.onAlarmStarted(alarm);
                    }

                }
            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_PAUSE)) {
                pauseMedia();
            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_STOP)) {

                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                pauseMedia();

                onDemandSongs = null;
                mCurrentStation = null;
                mCurrentSong = null;
                stopForeground(true);
                mediaSession.setActive(false);
                stopSelf();
            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_PLAY)) {
                isAlarm = false;
                if (intent.hasExtra(EXTRA_STATION) &&
                        intent.hasExtra(EXTRA_ON_DEMAND_URL)) {

                    // Fetches again when nothing is loaded, when the intent's station id differs
                    // from the current one, or when the playlist is null or empty. For example,
                    // ACTION_PLAY for the same station id with songs loaded goes to the else
                    // branch and resumes at iCurrentPos without a fetch.
                    if (mCurrentStation == null || !intent.<Station>getParcelableExtra(EXTRA_STATION).getStationId().equals(mCurrentStation.getStationId()) || onDemandSongs == null || onDemandSongs.length <= 0) {
                        mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);

                        GlideApp.with(this)
                                .asBitmap()
                                .load(mCurrentStation.getStation16x9Image())
                                .placeholder(R.drawable.ic_song_place_holder_radio)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        mCurrentBitmap = resource;
                                        Log.d("metadata calling ", "358---");
                                        updateSessionMetadata();
                                        NotificationHelper.update(OnDemandPlayer.this, null, mediaSession, mCurrentBitmap, mCurrentStation);
                                        Log.d("MetadataCalling","firing from D service-316-");
                                        if (serviceListener != null)
                                            serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                    }
                                });

                        onDemandUrl = intent.getStringExtra(EXTRA_ON_DEMAND_URL);

                        onDemandController.fetchPlaylist(intent.getStringExtra(EXTRA_ON_DEMAND_URL), false, true);

                        // Set after the fetch call. If the controller calls back before this line,
                        // the station still ends up in the loading state.
                        mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

                        Log.d("metadata calling ", "369---");
                        updateSessionMetadata();
                        if (serviceListener != null) {
                            serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                        }

                    } else {
                        playMedia(false, false, iCurrentPos,false);
                    }

                } else {
                    // Without extras, a missing playlist is fetched again from the saved
                    // onDemandUrl, but only if a station is known. With neither, nothing happens.
                    if (onDemandSongs == null || onDemandSongs.length <= 0) {


                        if (onDemandSongs == null && mCurrentStation != null) {
                            GlideApp.with(this)
                                    .asBitmap()
                                    .load(mCurrentStation.getStation16x9Image())
                                    .placeholder(R.drawable.ic_song_place_holder_radio)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            mCurrentBitmap = resource;
                                            Log.d("metadata calling ", "386---");
                                            updateSessionMetadata();
                                            Log.d("natificationcalling","-355-"+mCurrentStation.getStationName());
                                            NotificationHelper.update(OnDemandPlayer.this, null, mediaSession, mCurrentBitmap, mCurrentStation);
                                            Log.d("MetadataCalling","firing from D service-340-");
                                            if (serviceListener != null)
                                                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                        }
                                    });

                            onDemandController.fetchPlaylist(onDemandUrl, false, true);

                            mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

                            Log.d("metadata calling ", "396---");
                            updateSessionMetadata();
                            if (serviceListener != null) {
                                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                            }

                        }

                    } else {
                        playMedia(false, false, iCurrentPos,false);
                    }
                }
            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_SKIP) && mCurrentStation != null) {

                Log.d("MetadataCalling","skip calling 403-");
                if (mCurrentStation.getPlaybackState() != PLAYBACK_STATE_LOADING
                        && !player.isPlayingAd() &&
                        !mCurrentStation.getsCurrentAlbum().equalsIgnoreCase("Jingle")) {
                    isAlarm = false;
                    // With a playlist, skipping advances one song. Without one, the skip acts as a
                    // fresh load when the intent carries a station and URL.
                    if (onDemandSongs != null && onDemandSongs.length > 0) {
                        skipToNext(true);
                    } else {
                        if (intent.hasExtra(EXTRA_STATION) &&
                                intent.hasExtra(EXTRA_ON_DEMAND_URL)) {
                            mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);

                            GlideApp.with(this)
                                    .asBitmap()
                                    .load(mCurrentStation.getStation16x9Image())
                                    .placeholder(R.drawable.ic_song_place_holder_radio)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                            Log.d("metadata calling ", "415---");
                                            updateSessionMetadata();
                                            Log.d("natificationcalling","-383-"+mCurrentStation.getStationName());
                                            NotificationHelper.update(OnDemandPlayer.this, null, mediaSession, resource, mCurrentStation);
                                            Log.d("MetadataCalling","firing from D service-367-");
                                            mCurrentBitmap = resource;
                                            if (serviceListener != null)
                                                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                        }
                                    });

                            onDemandUrl = intent.getStringExtra(EXTRA_ON_DEMAND_URL);

                            onDemandController.fetchPlaylist(intent.getStringExtra(EXTRA_ON_DEMAND_URL), false, true);

                            mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

                            Log.d("metadata calling ", "428---");
                            updateSessionMetadata();
                            if (serviceListener != null) {
                                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                            }
                        }
                    }
                }
            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_DISMISS)) {
                mediaSession.setActive(false);
                stopForeground(true);
                 mediaSession.setActive(false);
                stopSelf();


            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_SKIP_ADD)) {
                if (mCurrentStation != null) {
                    adsLoader.stopAd();
                }
            }

            // The second argument false leaves audio focus to AudioFocusHelper rather than
            // ExoPlayer's own focus handling. Only the usage changes between alarm and media.
            if (player != null) {
                if (isAlarm) {
                    AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder()
                            .setUsage(C.USAGE_ALARM);
                    player.setAudioAttributes(audioAttributeBuilder.build(), false);
                } else {
                    AudioAttributes.Builder audioAttributeBuilder = new AudioAttributes.Builder()
                            .setUsage(C.USAGE_MEDIA);
                    player.setAudioAttributes(audioAttributeBuilder.build(), false);
                }
            }
        }
        // Not restarted by the system after being killed. A new intent is needed to play again.
        return START_NOT_STICKY;

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the UI callback so updates stop going to a client that has gone away.
        serviceListener = null;
        mBinder = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Tears down session, receivers, player and focus. Nulling player makes the null checks in
        // pauseMedia and errorFetchingPlaylist skip it if they are reached later.
        super.onDestroy();

        mediaSession.release();
        mediaSessionConnector.setPlayer(null);

        // unregisterReceiver throws when the receiver is no longer registered, so the exception is
        // caught and logged.
        try {

            if (mHeadphoneUnplugReceiver != null)
                unregisterReceiver(mHeadphoneUnplugReceiver);

        }catch (Exception e){
            e.printStackTrace();
        }

        player.release();
        player = null;
        if (mAudioFocusHelper != null && mAudioFocusRequest != null) {
            mAudioFocusHelper.abandonAudioFocus(mAudioFocusRequest);
        }
        serviceListener = null;

        Log.d("not_isseu_", "callign from ondemand destroy");
        // The notification is cancelled only with a stored login response and a last selected
        // station other than "news". In any other case it is left as it is.
        if (PreferenceManager.getInstance(this).getLoggedInResponse() != null && !PreferenceManager.getInstance(this).getLastSelectedStation().getStationId().equalsIgnoreCase("news")) {

            NotificationHelper.cancelNotification(this);
        }

        // Unregister failures are ignored. The field is nulled only after a successful unregister.
        if (m_receiver != null){
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(m_receiver);

                m_receiver = null;
            } catch (Exception e) {

            }

        }


    }

    //Play List
    @Override
    public void playlistFetched(OnDemandSong[] mOnDemandSongs, boolean playFirstSong, boolean clearRecents) {
        onDemandSongs = mOnDemandSongs;
        if (onDemandSongs.length == 0) {
            if (serviceListener != null)
                serviceListener.onPlaylistFetchError(mCurrentStation);
        } else {
            // The first song's art loads asynchronously, while playback of index 0 starts below
            // without waiting for it.
            mCurrentSong = onDemandSongs[0];

            GlideApp.with(this)
                    .asBitmap()
                    .load(mCurrentSong.getArt())
                    .placeholder(R.drawable.ic_song_place_holder_radio)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            // Song art under 200 pixels in either dimension is replaced by the
                            // station image. For example, 150x150 art falls back, 200x300 is kept.
                            if (resource.getHeight()>=200 && resource.getWidth()>=200){

                                mCurrentBitmap = resource;
                                if (serviceListener != null)
                                    serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                Log.d("metadata calling ", "550---");
                                updateSessionMetadata();
                                NotificationHelper.show(OnDemandPlayer.this, mediaSession, mCurrentSong, mCurrentBitmap, mCurrentStation);
                            }

                            else {
                                // Song art too small, fall back to the station image
                                GlideApp.with(OnDemandPlayer.this)
                                        .asBitmap()
                                        .load(mCurrentStation.getStation16x9Image())
                                        .placeholder(R.drawable.ic_song_place_holder_radio)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                mCurrentBitmap = resource;
                                                if (serviceListener != null)
                                                    serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                                Log.d("metadata calling ", "527---");
                                                updateSessionMetadata();
                                                NotificationHelper.show(OnDemandPlayer.this, mediaSession, mCurrentSong, mCurrentBitmap, mCurrentStation);

                                            }

                                            // If the station image fails too, the bundled
                                            // placeholder is decoded and used, so the notification
                                            // always gets some bitmap.
                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                                mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_song_place_holder_radio);
                                                if (serviceListener != null)
                                                    serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                                Log.d("metadata calling ", "540---");
                                                updateSessionMetadata();
                                                NotificationHelper.show(OnDemandPlayer.this, mediaSession, mCurrentSong, mCurrentBitmap, mCurrentStation);
                                            }
                                        });
                            }
                        }

                        // If the song art itself fails, the placeholder goes only to the UI here;
                        // session and notification pick it up on their next refresh.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_song_place_holder_radio);
                            if (serviceListener != null)
                                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                            Log.d("metadata calling ", "565---");
                        }
                    });

            // Every playlist starts at index 0. Recents are cleared only when the caller asked for
            // it, which keeps history across refetches at the end of a playlist.
            iCurrentPos = 0;
            if (clearRecents)
                recentlyPlayed.clear();
            // Records the first song, unless it is a jingle, before playback starts.
            addToPlayList();
            // prepare is true because a new playlist needs a fresh source. Ads at index 0 depend
            // on the caller's playFirstSong flag.
            playMedia(true, playFirstSong, iCurrentPos,false);
            updateStation();
            Log.d("metadata calling ", "577---");
            updateSessionMetadata();

        }

    }

    @Override
    public void errorFetchingPlaylist() {
        onDemandSongs = null;
        Intent alarmIntent = new Intent(OnDemandPlayer.this, DefaultAlarmService.class);
        alarmIntent.setAction("com.fingent.lib.action.START");

        if (mCurrentStation != null) {
            // The "news" station id is compared without case. The station object is passed on
            // as-is with ACTION_PLAY.
            if (isAlarm  && mCurrentStation.getStationId().equalsIgnoreCase("news")) {

                Intent intent = new Intent(OnDemandPlayer.this, StationLinearPlayer.class);
                intent.putExtra(EXTRA_STATION, mCurrentStation);
                intent.setAction(ACTION_PLAY);
                startService(intent);
            }else if (isAlarm ){
                // Offline message for a failed alarm. Playback is stopped and the station cleared
                // before the fallback alarm service starts.
                Toast.makeText(this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
                Log.d("not_isseu_", "callign from ondemand  eroor fetchplay list");
                NotificationHelper.cancelNotification(this);
                Log.d("alarmtesting","canceled ondemand 571");
                mCurrentStation = null;
                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                if (serviceListener != null) {
                    serviceListener.onAlarmError();
                }

                // The fallback alarm starts before this service leaves the foreground and stops,
                // so the user still hears an alarm.
                startService(alarmIntent);
                stopForeground(true);
                mediaSession.setActive(false);
                stopSelf();
            }
            else {
                if(serviceListener != null){
                    serviceListener.onPlaylistFetchError(mCurrentStation);
                }
            }

        }
    }






    //Exo Player Callbacks
    @Override
    public void playerStateChanged(int playbackState) {
        Log.d("onPlayerStateChanged", "" + playbackState);
        PreferenceManager.getInstance(this).setPlayerPlayBackState(playbackState);
        Intent alarmIntent = new Intent(OnDemandPlayer.this, DefaultAlarmService.class);
        alarmIntent.setAction("com.fingent.lib.action.START");
        if (playbackState == PLAYBACK_STATE_IDLE) {
            // An idle player during an alarm gets the same shutdown as a failed alarm fetch:
            // notification cancelled, alarm error reported, fallback alarm started, service
            // stopped.
            if (isAlarm) {
                Log.d("not_issue_", "calling from ondemand  player state changed list");
                NotificationHelper.cancelNotification(this);
                Log.d("alarmtesting","canceled ondemand 597");
                mCurrentStation = null;
                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                if (serviceListener != null) {
                    serviceListener.onAlarmError();
                }

                startService(alarmIntent);
                stopForeground(true);
                mediaSession.setActive(false);
                stopSelf();
            } else {

                // Outside alarms an idle player ends any ad and then restarts the current index
                // through skipToNextStateIdle.
                if (adsLoader != null) {
                    adsLoader.stopAd();
                }
                skipToNextStateIdle(true);

            }

        } else if (playbackState == PLAYBACK_STATE_STARTED) {
            // Reaching the started state ends alarm handling, so a later idle no longer shuts the
            // service down.
            isAlarm = false;
            // The impression and handler tracking start only for content (not ads), not for the
            // "news" station, and only while no EngagementTarcking task runs.
            if (!player.isPlayingAd() && !mCurrentStation.getStationId().equalsIgnoreCase("news") && !threadStarted) {
                new BrightCovAPIService(OnDemandPlayer.this, "video_impression", mCurrentSong.getBcid()).CallBrightCovAPIService();
                EngagementTarckingHandler(mCurrentStation.getStationId(), iCurrentPos);

                NotificationHelper.update(OnDemandPlayer.this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
                Log.d("MetadataCalling","firing from D service-586-");
            }
        } else if (playbackState == PLAYBACK_STATE_ENDED) {

            // Report the remaining part of the last 10 second range
            long Calculatedlast = LastSongDuration % 10;
            if (Calculatedlast > 0) {

                String range = "" + LastRagePosition + ".." + (LastSongDuration - 1);
                BrightCovAPIService brightCovAPIService = new BrightCovAPIService(OnDemandPlayer.this, "video_engagement", mCurrentSong.getBcid(), "" + System.currentTimeMillis(), String.valueOf(LastSongDuration), "" + LastSongDuration, range, "" + Calculatedlast);
                brightCovAPIService.CallBrightCovAPIService();


            }
            // Passing false advances only when the position has reached the duration, per the
            // check in skipToNext.
            skipToNext(false);
            Log.d("onPlayerStateChanged", "PLAYBACK_STATE_ENDED");
        }


        // Copies the new state onto song and station and refreshes UI, session and notification.
        // The error branch below runs only when the song or station is missing.
        if (mCurrentSong != null && mCurrentStation != null) {
            mCurrentSong.setPlayBackState(playbackState);
            mCurrentStation.setPlaybackState(playbackState);
            updateStation();
            Log.d("metadata calling ", "564---");
            updateSessionMetadata();
            Log.d("natificationcalling","-606-"+mCurrentStation.getStationName());
            NotificationHelper.update(this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
            Log.d("MetadataCalling","firing from D service-586-");
            if(serviceListener != null){
                serviceListener.onOnDemandStationUpdated(mCurrentStation,mCurrentBitmap);
            }
        }else if (playbackState == PLAYBACK_ERROR){
            // Marks on-demand playback as stopped in preferences. An error event is reported only
            // when a song is set.
            PreferenceManager.getInstance(this).setOndemandPlaying(false);
            if (mCurrentSong != null)
                new BrightCovAPIService(OnDemandPlayer.this, "error", mCurrentSong.getBcid()).CallBrightCovAPIService();
        }
    }

    /**
     * Plays playlist index pos. prepare forces a full prepare of the new source. playAds allows an
     * ad at positions divisible by five. AdSkip keeps an already registered noisy receiver. The
     * playlist must be loaded, since pos indexes onDemandSongs.
     */
    private void playMedia(boolean prepare, boolean playAds, int pos,boolean AdSkip) {
        // Only one ads loader is kept live. The old one is stopped and released before any new
        // source is built.
        if(adsLoader != null){
            adsLoader.stopAd();
            adsLoader.release();
        }
        // Stored for EngagementTarcking, which compares it with iCurrentPos to tell whether the
        // song changed.
        timerVariable = pos;

        DefaultBandwidthMeter extractorsFactory =DefaultBandwidthMeter.getSingletonInstance(getApplicationContext());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, APPLICATION_NAME),extractorsFactory);
        // Content is always built as HLS here. buildMediaSource with its type inference is used
        // only for ad creatives.
        Uri uri = Uri.parse ( onDemandSongs[pos].getSrc( ) );
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance( );
        ImaSdkSettings sdkSettings = sdkFactory.createImaSdkSettings( );
        sdkSettings.setAutoPlayAdBreaks(true);

        // Every fifth song gets an ad, unless an alarm is playing
        if (pos % 5 == 0 && playAds && !isAlarm) {
            String adTagUri = (pos == 0) ? getString(R.string.ad_tag_url_pre) : getString(R.string.ad_tag_url_mid);
            // Ads start on their own and have 10-second limits for VAST loading and media loading.
            adsLoader = new ImaAdsLoader.Builder( this )
                    .setImaSdkSettings(sdkSettings)
                    .setMediaLoadTimeoutMs(10000)
                    .setVastLoadTimeoutMs(10000)
                    .buildForAdTag(Uri.parse(adTagUri));
            // The callback mirrors ad play and pause onto the song and station flags that the UI
            // reads.
            adsLoader.addCallback(new VideoAdPlayerCallback( ) );
            // Builds ad creative sources from their URIs with inferred types. DRM and load-error
            // policy settings are accepted and ignored.
            MediaSource.Factory adsMediaSourceFactory = new MediaSource.Factory() {
                @Override
                public MediaSource createMediaSource(MediaItem mediaItem) {
                    return buildMediaSource(mediaItem.localConfiguration.uri);
                }

                @Override
                public int[] getSupportedTypes() {
                    return new int[]{C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
                }

                @Override
                public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
                    return this;
                }

                @Override
                public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
                    return this;
                }
            };
            // Ads show over the bound UI's PlayerView. With no UI bound, a new FrameLayout that is
            // never attached is given instead.
            FrameLayout frameLayout = serviceListener!=null ? serviceListener.getPlayerView() : new FrameLayout(OnDemandPlayer.this);
            mediaSource = new AdsMediaSource( new HlsMediaSource.Factory(dataSourceFactory).createMediaSource( MediaItem.fromUri(uri) ), new DataSpec(adsLoader.getAdTagUri()),
                    adsLoader.getAdTagUri(), adsMediaSourceFactory, adsLoader, () -> frameLayout);
        } else {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            // mCurrentSong here is still the song from before this call. It is reassigned to
            // onDemandSongs[pos] further down.
            mCurrentSong.setPlayingAd(false);

        }
        // Playback starts only when focus is granted. If focus is refused, nothing is prepared or
        // played, but the current song, metadata and notification below still move to pos.
        if (mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest)) {
            if (prepare)
                player.prepare(mediaSource);
            else if(mCurrentSong.getPlayBackState() == PLAYBACK_STATE_IDLE){
                player.prepare(mediaSource, false, true);
            }
            mediaSession.setActive(true);
            player.setPlayWhenReady(true);
            // AdSkip is true for skips, where a noisy receiver is already registered unless a pause
            // removed it. Every other call swaps in a new one, and pauseMedia unregisters it.
            if (!AdSkip || mHeadphoneUnplugReceiver == null) {
                IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                if (mHeadphoneUnplugReceiver != null)
                    unregisterReceiver(mHeadphoneUnplugReceiver);
                mHeadphoneUnplugReceiver = new HeadphoneUnplugReceiver();
                registerReceiver(mHeadphoneUnplugReceiver, intentFilter);
            }




        }
        // The current song is assigned after the source is set up. Session and notification are
        // refreshed now with the old bitmap, and again when the art loads.
        mCurrentSong = onDemandSongs[pos];

        Log.d("metadata calling ", "851---");
        updateSessionMetadata();
        Log.d("natificationcalling","-776-"+mCurrentStation.getStationName());
        NotificationHelper.update(this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
        Log.d("MetadataCalling","firing from D service-756-");

        // The song art replaces the bitmap when it arrives. Unlike playlistFetched, there is no
        // size check here. On failure, the bundled placeholder is decoded and used.
        GlideApp.with(this)
                .asBitmap()
                .load(mCurrentSong.getArt())
                .placeholder(R.drawable.ic_song_place_holder_radio)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mCurrentBitmap = resource;
                        if (serviceListener != null)
                            serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                        Log.d("metadata calling ", "866---");
                        updateSessionMetadata();
                        NotificationHelper.show(OnDemandPlayer.this, mediaSession, mCurrentSong, mCurrentBitmap, mCurrentStation);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mCurrentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_song_place_holder_radio);
                        if (serviceListener != null)
                            serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                        Log.d("metadata calling ", "878---");
                        updateSessionMetadata();
                        Log.d("natificationcalling","-801-"+mCurrentStation.getStationName());
                        NotificationHelper.update(OnDemandPlayer.this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
                        Log.d("MetadataCalling","firing from D service-780-");
                    }
                });
        // Publishes the new song and copies its fields onto the station for other components.
        sharedDemandSong = mCurrentSong;
        updateStation();
        Log.d("metadata calling ", "887---");
        updateSessionMetadata();


    }

    /**
     * Builds one source per playlist entry into mediaSourcesList. It uses the same five-song ad
     * rule as playMedia, without the playAds or alarm checks. For 12 songs, indexes 0, 5 and 10
     * get ad sources. Each ad index replaces adsLoader, so the field ends up with the last loader
     * built.
     */
    public void prepareMediasourceList() {

        mediaSourcesList = new ArrayList<>();

        for (int currentPos = 0; currentPos < onDemandSongs.length; currentPos++) {

            //=== media source for current media ----

           DefaultBandwidthMeter extractorsFactory =DefaultBandwidthMeter.getSingletonInstance(getApplicationContext());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, APPLICATION_NAME),extractorsFactory);
            Uri uri = Uri.parse(onDemandSongs[currentPos].getSrc());
            //=====

            //=== ad source for normal media ---

            if (currentPos % 5 == 0) {
                String adTagUri = (currentPos == 0) ? getString(R.string.ad_tag_url_pre) : getString(R.string.ad_tag_url_mid);
                ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance( );
                ImaSdkSettings sdkSettings = sdkFactory.createImaSdkSettings( );
                sdkSettings.setAutoPlayAdBreaks(true);
                adsLoader = new ImaAdsLoader.Builder(this)
                        .setImaSdkSettings(sdkSettings)
                        .setMediaLoadTimeoutMs(10000)
                        .setVastLoadTimeoutMs(10000)
                        .buildForAdTag(Uri.parse(adTagUri));
                adsLoader.addCallback(new VideoAdPlayerCallback( ) );
                MediaSource.Factory adsMediaSourceFactory = new MediaSource.Factory() {
                    @Override
                    public MediaSource createMediaSource(MediaItem mediaItem) {
                        return buildMediaSource(mediaItem.localConfiguration.uri);
                    }

                    @Override
                    public int[] getSupportedTypes() {
                        return new int[]{C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
                    }

                    @Override
                    public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
                        return this;
                    }

                    @Override
                    public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
                        return this;
                    }
                };
                FrameLayout frameLayout = serviceListener!=null ? serviceListener.getPlayerView() : new FrameLayout(OnDemandPlayer.this);
                mediaSource = new AdsMediaSource(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri)), new DataSpec(adsLoader.getAdTagUri()),
                        adsLoader.getAdTagUri(), adsMediaSourceFactory, adsLoader, () -> frameLayout);
            }
            else {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            }

            // Appending at currentPos works because the list is recreated empty and grows by one
            // per pass, so its size always equals currentPos.
            mediaSourcesList.add(currentPos, mediaSource);
        }
    }

    /**
     * Pauses without tearing anything down. stopForeground(false) keeps the notification while
     * dropping foreground status. Removing the noisy receiver means the next playMedia registers a
     * new one.
     */
    private void pauseMedia() {
        stopForeground(false);
        // Unregistering fails if the receiver is already gone, so the exception is caught and the
        // field is cleared only on success.
        try {
            if (mHeadphoneUnplugReceiver != null)
                unregisterReceiver(mHeadphoneUnplugReceiver);
            mHeadphoneUnplugReceiver = null;
        }catch (Exception e){
            e.printStackTrace();
        }

        // player is null after onDestroy, so this path tolerates a late call.
        if(player != null)
        player.setPlayWhenReady(false);



        Log.d("metadata calling ", "1040---");
        updateSessionMetadata();
        Log.d("natificationcalling","-827-");
        NotificationHelper.update(this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
        Log.d("MetadataCalling","firing from D service-806-");

    }

    /**
     * Handles recovery from idle. The current index is not advanced: it is prepared and played
     * again without ads. At the last index the position is reset and the playlist fetched again
     * without clearing recents. With 8 songs, idle at index 3 replays index 3, and idle at index 7
     * fetches again.
     */
    private void skipToNextStateIdle(boolean skipPressed){
        // The only caller passes true, so the position check matters only for other callers.
        if (player.getCurrentPosition() >= player.getDuration() || skipPressed) {
            if (iCurrentPos < onDemandSongs.length - 1) {
                playMedia(true, false, iCurrentPos,true);
            } else {
                iCurrentPos = 0;
                onDemandController.fetchPlaylist(onDemandUrl, false, false);
                mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

            }
        }
        if (onDemandSongs != null)
            Log.d("OnDemandPlayer", "" + iCurrentPos + "/" + (onDemandSongs.length));
    }

    /**
     * Advances one song when the end is reached or the user skipped. With 5 songs at index 3,
     * index 4 plays with ads allowed. At index 4, the position returns to 0 and the playlist is
     * fetched again, keeping recents.
     */
    private void skipToNext(boolean skipPressed) {
        Log.d("onPlayerStateChanged", "skipToNext" + player.getCurrentPosition());
        if (player.getCurrentPosition() >= player.getDuration() || skipPressed) {
            if (iCurrentPos < onDemandSongs.length - 1) {
                // The increment must come before playMedia and addToPlayList, which both read the
                // new index. Ads are allowed, so a skip onto index 5 or 10 plays a mid-roll.
                playMedia(true, true, ++iCurrentPos,true);
                addToPlayList();
            } else {
                iCurrentPos = 0;
                onDemandController.fetchPlaylist(onDemandUrl, true, false);
                mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);

            }
        }
        if (onDemandSongs != null)
            Log.d("OnDemandPlayer", "" + iCurrentPos + "/" + (onDemandSongs.length));
    }

    //Player Management
    @Override
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    @Override
    public void play() {
        // Resumes at the current index without a fresh prepare or ads. The playlist must already
        // be loaded.
        playMedia(false, false, iCurrentPos,false);
    }

    @Override
    public void pause() {
        pauseMedia();
    }

    @Override
    public void stop() {
        pauseMedia();
    }

    @Override
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    @Override
    public void audioChanged() {

    }

    /**
     * Asks for full, permanent focus for music playback. There is no delayed gain and no pausing
     * on duck. Focus changes go to the helper's listener, which is bound to this service as the
     * playback target.
     */
    private AudioFocusRequestCompat createFocusRequest() {
        AudioAttributesCompat attributes = new AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build();
        return new AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(mAudioFocusHelper.getListenerForPlayer(this))
                .setAudioAttributes(attributes)
                .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                .setWillPauseWhenDucked(false)
                .setAcceptsDelayedFocusGain(false)
                .build();
    }

    /**
     * Mirrors IMA ad events onto the song's and station's ad flags and pushes each change to the
     * UI, so controls can switch between ad and content modes.
     */
    private class VideoAdPlayerCallback implements VideoAdPlayer.VideoAdPlayerCallback {

        @Override
        public void onPlay() {
            Log.d("CBN_PLAYER", " adcallback  on-play");
            if (mCurrentSong != null)
                mCurrentSong.setPlayingAd(true);
            if (mCurrentStation != null)
                mCurrentStation.setPlayingVideoAd(true);
            if (serviceListener != null)
                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
            Log.d("SimpleExoPlayer", "onPlay");

            Log.d("onPlayerStateChanged", "onPlay" + player.getCurrentPosition());

        }

        @Override
        public void onVolumeChanged(int percentage) {
            Log.d("SimpleExoPlayer", "onVolumeChanged");
        }

        @Override
        public void onPause() {
            Log.d("CBN_PLAYER", " adcallback  on-pause");
            if (mCurrentSong != null)
                mCurrentSong.setPlayingAd(false);
            if (mCurrentStation != null)
                mCurrentStation.setPlayingVideoAd(false);
            if (serviceListener != null)
                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
            Log.d("SimpleExoPlayer", "onPause");
        }

        @Override
        public void onLoaded() {
            Log.d("CBN_PLAYER", " adcallback  on-loaded");
            Log.d("SimpleExoPlayer", "onLoaded");
        }

        @Override
        public void onResume() {
            Log.d("CBN_PLAYER", " adcallback  on-resume");
            if (mCurrentSong != null)
                mCurrentSong.setPlayingAd(true);
            if (mCurrentStation != null)
                mCurrentStation.setPlayingVideoAd(true);
            if (serviceListener != null)
                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
            Log.d("SimpleExoPlayer", "onResume");
        }

        /**
         * When an ad ends, the flags are cleared and the loader is released. Session and
         * notification are refreshed to show the content again.
         */
        @Override
        public void onEnded() {
            Log.d("CBN_PLAYER", " adcallback  on-ended");
            if (mCurrentSong != null)
                mCurrentSong.setPlayingAd(false);
            adsLoader.release();
            Log.d("onPlayerStateChanged", "onEnded" + player.getCurrentPosition());
            Log.d("SimpleExoPlayer", "onEnded");
            if (mCurrentStation != null)
                mCurrentStation.setPlayingVideoAd(false);
            if (serviceListener != null)
                serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);

            Log.d("metadata calling ", "1010---");
            updateSessionMetadata();
            NotificationHelper.update(OnDemandPlayer.this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
            Log.d("MetadataCalling","firing from D service-586-");
        }

        @Override
        public void onError() {
            Log.d("CBN_PLAYER", " adcallback  on-error");
            if (mCurrentSong != null)
                mCurrentSong.setPlayingAd(false);
            Log.d("SimpleExoPlayer", "onError");

            if (mCurrentStation != null)
                mCurrentStation.setPlayingVideoAd(false);
            if (serviceListener != null)
            serviceListener.onOnDemandStationUpdated(mCurrentStation,mCurrentBitmap);
        }

    }

    /**
     * Picks the source type from the URI. DASH and SmoothStreaming load manifests with
     * manifestDataSourceFactory and segments with the metered factory, while HLS and progressive
     * media use the metered factory only. Any other inferred type throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri) {
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        manifestDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        manifestDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }


    /**
     * Copies the current song's title, album, artist, art and state onto the station, which is
     * what the UI, notification and session metadata read. Both the station and the song must be
     * set. The purchase link is always cleared for on-demand songs.
     */
    private void updateStation() {
        mCurrentStation.setsCurrentSong(mCurrentSong.getTitle());
        mCurrentStation.setsCurrentAlbum(mCurrentSong.getAlbum());
        mCurrentStation.setsCurrentArtist(mCurrentSong.getArtist());
        mCurrentStation.setsCurrentPlayingImage(mCurrentSong.getArt());
        mCurrentStation.setPlaybackState(mCurrentSong.getPlayBackState());
        mCurrentStation.setsSongPurchaseLink("");
        if(serviceListener != null)
            serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
        sharedDemandStation = mCurrentStation;
    }

    public Bitmap getCurrentImage() {
        return mCurrentBitmap;
    }

    public Station getCurrentStation() {
        return mCurrentStation;
    }

    /**
     * Pushes the current station and bitmap at once, so a newly bound UI shows current state
     * without waiting for the next change. Passing null detaches the UI.
     */
    public void setCallbacks(ServiceListener serviceListener) {
        this.serviceListener = serviceListener;
        if (this.serviceListener != null) {
            serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);

            Log.d("OnDemandPlayer", "stationListnerUpdated");

        }
    }

    /**
     * Publishes metadata and transport state to the media session. Nothing happens without a
     * station. Empty or null artist and title fields fall back to fixed placeholder strings.
     */
    private void updateSessionMetadata() {
        if (mCurrentStation != null) {
            MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length() > 0 ? mCurrentStation.getsCurrentArtist() : "CBN ARTIST")
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mCurrentStation.getsCurrentSong()!=null && mCurrentStation.getsCurrentSong().length() > 0 ? mCurrentStation.getsCurrentSong() : "CBN SONG")
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length() > 0 ? mCurrentStation.getsCurrentArtist() : "CBN ARTIST2")
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length() > 0 ? mCurrentStation.getsCurrentArtist() : "CBN ARTIST ALBUM")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mCurrentStation.getsCurrentSong()!=null && mCurrentStation.getsCurrentSong().length() > 0 ? mCurrentStation.getsCurrentSong() : "CBN SONG")
                    .putString(MediaMetadataCompat.METADATA_KEY_COMPOSER, "METADATA_KEY_COMPOSER")
                    .putString(MediaMetadataCompat.METADATA_KEY_WRITER, "METADATA_KEY_WRITER")
                    .putString(MediaMetadataCompat.METADATA_KEY_GENRE, "METADATA_KEY_GENRE")
                    .putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, "METADATA_KEY_AUTHOR")
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length() > 0 ? mCurrentStation.getsCurrentArtist() : "CBN SONG")
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length() > 0 ? mCurrentStation.getsCurrentArtist() : "CBN SUBTITLE")
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, mCurrentBitmap)
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, mCurrentBitmap)
                    .build();


            Log.d("metadata calling ", "inside---" + mCurrentStation.getsCurrentArtist() + "--" + mCurrentStation.getsCurrentArtist() + "--");
            int playerState = getPlayer().getPlaybackState();
            if (playerState == 6) {
                getPlayer().isPlayingAd();
            }
            // A loading player is reported as playing. For example, a paused player that is still
            // buffering shows as playing, while a paused idle player shows as paused.
            int mediaSessionPlaybackState = (isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED);

            mediaSessionPlaybackState = (getPlayer().isLoading() ? PlaybackStateCompat.STATE_PLAYING : mediaSessionPlaybackState);

            // Position comes from the player at normal speed. Play/pause, previous and next are
            // advertised as actions.
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(mediaSessionPlaybackState, getPlayer().getCurrentPosition(), 1f)
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                    .build());
            mediaSession.setMetadata(mediaMetadataCompat);
        }
    }
    /**
     * Records the song at iCurrentPos unless its album is "Jingle". The in-memory list keeps every
     * entry, but only the five newest are written to preferences as Song JSON. For example, with 7
     * entries recorded, the first 5 are saved.
     */
    private void addToPlayList() {
        if(!onDemandSongs[iCurrentPos].getAlbum().equalsIgnoreCase("Jingle")) {
            recentlyPlayed.add(0,onDemandSongs[iCurrentPos]);
            Gson gson = new Gson();
            int limit = (recentlyPlayed.size() > 5) ? 5 : recentlyPlayed.size();
            ArrayList<Song> newRecentSongArray = new ArrayList<>();
            for (int i = 0; i < limit; i++) {
                Song song = new Song();
                song.setAlbum(recentlyPlayed.get(i).getAlbum());
                song.setArtist(recentlyPlayed.get(i).getArtist());
                song.setImage(recentlyPlayed.get(i).getArt());
                // On-demand songs carry no purchase link, so an empty one is stored.
                song.setPurchase("");
                song.setTitle(recentlyPlayed.get(i).getTitle());
                newRecentSongArray.add(song);
            }
            String newRecentstring = gson.toJson(newRecentSongArray);
            Log.d("recently_played", newRecentstring);
            PreferenceManager.getInstance(this).setRecentlyPlayed(newRecentstring);
        }
    }


    /**
     * Reports engagement once per second on a Handler bound to the looper of the calling thread.
     * Counter ti and last position are reset per call. LastSongDuration comes from the song's
     * duration string, which Integer.parseInt must be able to read.
     */
    public void EngagementTarckingHandler(String stationID, long Pos) {
        ti = 0;
        lastpostion = -1;
        LastSongDuration = Integer.parseInt(mCurrentSong.getDur());
        //----tarcking--
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.d("thread testing --", "" + ti);
                Log.d("brightcoveApicalling", "out sideti----" + ti);

                if (player != null & mCurrentStation != null) {
                    // Each tick continues only with a login response, the same index and station
                    // id as at start, and a ready player. Otherwise callbacks are removed and the
                    // loop ends. A song change or pause therefore stops reporting.
                    if (PreferenceManager.getInstance(OnDemandPlayer.this).getLoggedInResponse() != null && Pos == iCurrentPos && stationID.equalsIgnoreCase(mCurrentStation.getStationId()) && (player.getPlaybackState() == Player.STATE_READY)) {
                        if (player != null && !mCurrentStation.getStationId().equalsIgnoreCase("news") && player.getPlaybackState() != Player.STATE_ENDED) {

                            // ti counts seconds since the first tick. 0 sends a play request, and
                            // 10 sends a view.
                            if (ti == 0) {
                                new BrightCovAPIService(OnDemandPlayer.this, "play_request", mCurrentSong.getBcid()).CallBrightCovAPIService();
                            }

                            if (ti == 10) {
                                new BrightCovAPIService(OnDemandPlayer.this, "video_view", mCurrentSong.getBcid()).CallBrightCovAPIService();
                            }


                            // At each multiple of 10 above 1, with a content position that changed
                            // since the last report, a range of the previous ten seconds is sent.
                            // At ti 20 it is "10..19", and LastRagePosition becomes 19.
                            if (ti % 10 == 0) {


                                if (lastpostion != getPlayer().getContentPosition() && ti > 1) {
                                    lastpostion = getPlayer().getContentPosition();
                                    String range = ((lastpostion / 1000) != -1) ? ((ti - 10) + ".." + (ti - 1)) : ("0..9");
                                    LastRagePosition = ti - 1;
                                    Log.d("brightcoveApicalling", "firing APi----" + (getPlayer().getContentPosition()) + "---" + mCurrentSong.getBcid());
                                    new BrightCovAPIService(OnDemandPlayer.this, "video_engagement", mCurrentSong.getBcid(), "" + System.currentTimeMillis(), String.valueOf(ti), "" + mCurrentSong.getDur(), range, "10").CallBrightCovAPIService();
                                    if (serviceListener != null) {
                                        serviceListener.onOnDemandStationUpdated(mCurrentStation, mCurrentBitmap);
                                        NotificationHelper.update(OnDemandPlayer.this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
                                    }

                                }
                            }
                            Log.d("brightcoveApicalling", "in side ti----" + ti);
                            // Rescheduling happens only inside the inner check, so the "news"
                            // station or an ended player stops the loop without an explicit
                            // removal.
                            handler.postDelayed(this, 1000);

                        }
                    } else {
                        Log.d("brightcoveApicalling", "call back removed----" + ti);
                        handler.removeCallbacks(this);


                    }
                }
                // Incremented on every tick, including the last one that removes the callback.
                ti = ti + 1;
            }
        }, 1000);



    }


    public static  long localvalue1;
    /**
     * Seconds counter of EngagementTarcking, shared through a static field.
     */
    public static  long timer;
    /**
     * Static seconds counter and last content position for the handler-based tracker.
     * EngagementTarcking shadows lastpostion with its own field.
     */
    static long ti;
    static long lastpostion= -1;
    /**
     * Background tracker that polls every 5 seconds instead of every second. While it runs,
     * threadStarted is true, which suppresses the handler tracker in playerStateChanged. It exits
     * when the song index, station, login or ready state changes.
     */
    public class EngagementTarcking extends AsyncTask<OnDemandSong, Integer, Long> {
        private long localvalue = 0;
        String StationID=null;
        boolean firsttime=true;
        private long lastpostion = -1;

        EngagementTarcking(String stationID, long Pos){

            this.StationID=stationID;
            this.localvalue=Pos;

        }
        /**
         * Runs on the main thread before the loop. It marks the tracker active, takes the index
         * from timerVariable over the constructor value, refreshes session and notification, and
         * sends a play request.
         */
        @Override
        protected void onPreExecute() {
            threadStarted = true;
            Log.d("brightcoveApicalling", "initilaization----");
            super.onPreExecute();

            localvalue=timerVariable;

            if(getPlayer() != null)
            {

                if (isPlaying())
                {
                    Log.d("metadata calling ", "1312---");
                    updateSessionMetadata();
                }
                NotificationHelper.update(OnDemandPlayer.this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
            }

            new BrightCovAPIService(OnDemandPlayer.this,"play_request",mCurrentSong.getBcid()).CallBrightCovAPIService();
        }

        @Override
        protected Long doInBackground(OnDemandSong... on_demand_song) {
            timer=0;
            try {
            while (true)
            {
                   if(PreferenceManager.getInstance(OnDemandPlayer.this).getLoggedInResponse() != null && localvalue ==iCurrentPos && StationID.equalsIgnoreCase(mCurrentStation.getStationId()) && (player.getPlaybackState()==Player.STATE_READY) ) {
                        if (getPlayer() != null  && !mCurrentStation.getStationId().equalsIgnoreCase("news") && getPlayer().getPlaybackState() != Player.STATE_ENDED)
                        {
                            try {

                                if(timer%10 == 0) {
                                    if(firsttime) {
                                        firsttime = false;
                                        new BrightCovAPIService(OnDemandPlayer.this, "video_view", mCurrentSong.getBcid()).CallBrightCovAPIService();
                                    }

                                    if(lastpostion != getPlayer().getContentPosition() && timer>1) {
                                        lastpostion = getPlayer().getContentPosition();
                                        String range = ((lastpostion/1000)!=-1)?((timer - 10)+".."+(timer-1)):("0..9");
                                        Log.d("brightcoveApicalling","firing APi----"+(getPlayer().getContentPosition())+"---"+mCurrentSong.getBcid());
                                        new BrightCovAPIService(OnDemandPlayer.this, "video_engagement", mCurrentSong.getBcid(), "" + System.currentTimeMillis(), String.valueOf(timer), "" + getPlayer().getContentDuration()/1000, range, "10").CallBrightCovAPIService();
                                        NotificationHelper.update(OnDemandPlayer.this, mCurrentSong, mediaSession, mCurrentBitmap, mCurrentStation);
                                    }
                                }else {
                                    Log.d("brightcoveApicalling","firing APi----not calling");

                                }

                                // Sleeps 5 seconds per pass. An interrupt is logged and the loop
                                // continues.
                                Thread.currentThread().sleep(5000);
                                timer = timer + 5;

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }else {
                       break;
                   }
        }
            } catch (NullPointerException e) {
                System.out.print("NullPointerException Caught");
            }

            return 0l;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        /**
         * Runs on the main thread after the loop. Clearing the flag lets playerStateChanged start
         * handler tracking again.
         */
        @Override
        protected void onPostExecute(Long l) {
            threadStarted = false;
        }


    }


}
