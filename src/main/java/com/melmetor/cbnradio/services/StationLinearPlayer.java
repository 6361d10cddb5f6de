/*
 * Runs a bound Android service that streams one radio station at a time through an ExoPlayer
 * instance and mirrors playback to a media session, a notification and an optional
 * ServiceListener. Work arrives either as start intents handled by onStartCommand, as transport
 * controls from the media session, or as direct calls from clients that bind through LocalBinder
 * and use the IPlayBack methods. playMedia prepares the stream, with an optional IMA pre-roll ad,
 * and registers a noisy-audio receiver. Stream metadata flows from IcyDataSourceFactory into
 * playerCallback, is parsed into Station fields, and triggers artwork loading with Glide. The
 * fields station, currentImage and playerSate are shared by all of these paths and are read by
 * updateSessionMetadata whenever something changes. onCreate must run first because it builds the
 * player, session and audio focus request that every other path uses.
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
import android.media.AudioTrack;
import android.media.MediaMetadata;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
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
import com.melmetor.cbnradio.helpers.IcyDataSourceFactory;
import com.melmetor.cbnradio.helpers.NotificationHelper;
import com.melmetor.cbnradio.helpers.PlayerCallback;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IPlayBack;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Station;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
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

/**
 * Also acts as its own IPlayerStateListener, so player state changes come back to
 * playerStateChanged, and its own IPlayBack, so clients can drive it directly.
 */
public class StationLinearPlayer extends Service implements CBNKeys, IPlayBack, IPlayerStateListener {
    /**
     * Seconds counter for the engagement handler, reset to 0 on each EngagementTarckingHandler
     * call and raised by 5 on each run; it is static, so all instances share it.
     */
    static long ti = 0;

    /**
     * Holds the station that was current just before the latest playMedia call, captured before
     * the field is replaced; it is null after the first call and is the same object as station
     * when the same station is replayed.
     */
    public static Station sharedStation;

    /**
     * Only used as the application-name input when building mUserAgent.
     */
    private String APPLICATION_NAME = "BoundService";
    /**
     * Set through setCallbacks and cleared in onDestroy; every use in this class null-checks it,
     * so the service keeps working with no client bound.
     */
    private ServiceListener serviceListener;
    /**
     * Current station, replaced by playMedia and set to null on the logged-in teardown and on an
     * alarm playback failure.
     */
    private Station station;
    /**
     * Artwork shared by the session metadata, the notification and the listener; Glide callbacks
     * replace it, so it can lag behind the station for a short time after a switch.
     */
    private Bitmap currentImage = null;
    /**
     * The same binder is handed to every client that binds.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Replaced on every playMedia; pauseMedia unregisters it without clearing the field, so later
     * unregister calls are wrapped in try blocks.
     */
    private HeadphoneUnplugReceiver mHeadphoneUnplugReceiver;
    /**
     * True only when playback was started from an alarm bundle; it selects the alarm audio usage
     * and the failure handling in playerStateChanged, and is cleared once playback starts.
     */
    private boolean isAlarm = false;
    /**
     * Listener for in-process broadcasts, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver m_receiver;

    /**
     * Loads DASH and SmoothStreaming manifests for ad media built in buildMediaSource.
     */
    private DefaultDataSourceFactory manifestDataSourceFactory;

    /**
     * Loads ad media segments and progressive ad files, reporting transfers to the shared
     * bandwidth meter.
     */
    private DefaultDataSourceFactory mediaDataSourceFactory;
    /**
     * Created in onCreate, then released and set to null in onDestroy, which is why most paths
     * check it for null.
     */
    private SimpleExoPlayer player;

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Passed again as the application name to Util.getUserAgent when the stream data source is
     * built in playMedia.
     */
    private String mUserAgent;
    private static final String MEDIA_SESSION_TAG = "tag";
    /**
     * Activated by playMedia and deactivated on dismiss, logged-in teardown and alarm failure;
     * released in onDestroy.
     */
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector mediaSessionConnector;

    /**
     * The request is built once in onCreate and reused on every playMedia, which proceeds only if
     * focus is granted.
     */
    private AudioFocusHelper mAudioFocusHelper;
    private AudioFocusRequestCompat mAudioFocusRequest;
    /**
     * JSON snapshot of the station, taken only when a regular song title (neither an ad break nor
     * a news update) arrives; null until then.
     */
    private String previousStation;

    /**
     * Taken from the ACTION_REPLAY intent extra, defaulting to 0 when the extra is missing.
     */
    long seekPostion = 0;
    /**
     * Last state given to playerStateChanged; updateSessionMetadata maps it to playing or paused.
     * It starts at 0.
     */
    int playerSate = 0;

    /**
     * Created by EngagementTarckingHandler; its pending runs are cleared when playback starts,
     * pauses, stops or throws.
     */
    Handler handler;

    /**
     * Built anew for each ad-preceded playMedia; ACTION_SKIP_ADD stops and releases whichever
     * loader was built last.
     */
    public ImaAdsLoader adsLoader;
    /**
     * The replay and logged-in checks run before the main if-else chain, so those actions also
     * fall into that chain and end in its last branch. After any branch, the audio usage is set
     * from isAlarm while the player exists.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("StationLinearPlayer", "onStartCommand");
        if (intent != null) {

            if (intent.getAction() != null) {
                // Replay stores the seek position, then re-prepares the current station with the
                // pre-roll ad.
                if (intent.getAction().equals(ACTION_REPLAY)) {
                    seekPostion = intent.getLongExtra(ACTION_SEEK_POSIION, 0);
                    playMedia(station, true);
                }
            }
            if (intent.getAction() != null) {
                if (intent.getAction().equals(ACTION_LOGGED_IN)) {
                    // Logging in tears down every station except the one whose id is "news",
                    // ignoring case. Playback is paused, the station is dropped, the foreground
                    // notification is removed, the session is deactivated and the service stops.
                    if (station != null && !station.getStationId().equalsIgnoreCase("news")) {
                        pauseMedia();
                        station = null;
                        stopForeground(true);
                        mediaSession.setActive(false);
                        stopSelf();
                    }
                }
            }

            // Dismiss removes the foreground notification and stops the service without pausing
            // the player first; onDestroy then releases it.
            if (intent.getAction() != null && intent.getAction().equals(ACTION_DISMISS)) {
                mediaSession.setActive(false);
                stopForeground(true);
                mediaSession.setActive(false);
                stopSelf();
            } else if (intent.hasExtra(EXTRA_STATION) && intent.getAction() != null && intent.getAction().equals(ACTION_PLAY)) {
                isAlarm = false;
                station = intent.getParcelableExtra(EXTRA_STATION);
                playMedia(station, false);

            } else if (intent.hasExtra(EXTRA_STATION) && intent.getAction() != null && intent.getAction().equals(ACTION_PLAY_WITH_VIDEO_AD)) {
                isAlarm = false;
                station = intent.getParcelableExtra(EXTRA_STATION);
                playMedia(station, true);

            } else if (intent.hasExtra(EXTRA_BUNDLE) && intent.getAction() != null && intent.getAction().equals(ACTION_PLAY)) {
                isAlarm = true;

                final Bundle args = intent.getBundleExtra(EXTRA_BUNDLE);
                final Alarm alarm = args.getParcelable(EXTRA_ALARM);
                if (alarm != null) {

                    // A one-shot alarm is switched off and saved on the thread pool so that
                    // playback does not wait on the save.
                    if (!alarm.isRepeatOn()) {
                        alarm.setAlarmOn(false);
                        AlarmUpdateAsync alarmUpdateAsync = new AlarmUpdateAsync(StationLinearPlayer.this, alarm);
                        alarmUpdateAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    station = alarm.getStation();
                    playMedia(station, false);
                    if (serviceListener != null) {
                        serviceListener.onAlarmStarted(alarm);
                    }
                }

            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_PLAY)) {

                if (player != null) {
                    isAlarm = false;
                    playMedia(station, false);
                }
            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_SKIP_ADD)) {
                adsLoader.stopAd();
                adsLoader.release();

            } else if (intent.getAction() != null && intent.getAction().equals(ACTION_STOP)) {
                pauseMedia();
                Log.e("StationLinearPlayer", "stoped");

            } else {
                Log.e("StationLinearPlayer", "unwanted");
            }

            if (player != null) {

                // The false argument keeps ExoPlayer from handling audio focus itself, since focus
                // is requested through AudioFocusHelper in playMedia.
                if (isAlarm) {
                    com.google.android.exoplayer2.audio.AudioAttributes.Builder audioAttributesBuilder = new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(C.USAGE_ALARM);
                    player.setAudioAttributes(audioAttributesBuilder.build(), false);
                } else {
                    com.google.android.exoplayer2.audio.AudioAttributes.Builder audioAttributesBuilder = new com.google.android.exoplayer2.audio.AudioAttributes.Builder().setUsage(C.USAGE_MEDIA);
                    player.setAudioAttributes(audioAttributesBuilder.build(), false);
                }
            }
        } else {
            Log.e("StationLinearPlayer", "unwanted");

        }

        // START_NOT_STICKY means the system does not recreate the service on its own after killing
        // it, unless intents are still pending.
        return START_NOT_STICKY;
    }


    /**
     * Builds the data source factories, player, media session and local broadcast receiver.
     * mAudioFocusHelper must exist before createFocusRequest runs, because the request takes its
     * listener from the helper.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.e("StationLinearPlayer", "onCreate");

        manifestDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)));

        // Unlike the manifest factory, this one reports to the app-wide bandwidth meter singleton.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), DefaultBandwidthMeter.getSingletonInstance(getApplicationContext()));


        // Wraps this service as the IPlayerStateListener and is attached to the player after the
        // session callback is set.
        LinearPlayerStateListener playerStateListener = new LinearPlayerStateListener(this);
        mAudioFocusHelper = new AudioFocusHelper(this);
        mAudioFocusRequest = createFocusRequest();

        mUserAgent = Util.getUserAgent(this, APPLICATION_NAME);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(getApplicationContext())).build();
        mediaSession = new MediaSessionCompat(this, MEDIA_SESSION_TAG);
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        // Media button and system transport controls map onto the same paths as the IPlayBack
        // methods: play resumes the current station without an ad, while pause and stop both only
        // pause and keep the service alive.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                Log.e("StationLinearPlayer", "CBN_PLAY");
                if (station != null) {
                    playMedia(station, false);
                }
            }

            @Override
            public void onPause() {
                pauseMedia();
            }

            @Override
            public void onStop() {
                pauseMedia();
            }
        });

        player.addListener(playerStateListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LinearsevriceNotificaitonNeeded");
        intentFilter.addAction("not");
        m_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The notification request is honoured only when a client is bound and the player
                // is READY. In that case the alarm notification is cancelled before the media
                // notification is shown with fresh metadata.
                if (intent.getAction().equalsIgnoreCase("LinearsevriceNotificaitonNeeded")) {
                    if (serviceListener != null) {
                        NotificationHelper.cancelNotificationAlarm(StationLinearPlayer.this);
                        if (getPlayer().getPlaybackState() == Player.STATE_READY) {
                            updateSessionMetadata();
                            serviceListener.onLinearStationUpdated(station, currentImage);
                            NotificationHelper.show(StationLinearPlayer.this, mediaSession, station, currentImage);
                        }

                    }
                }
                else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                    updateSessionMetadata();
                    NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                    Log.d("MetadataCalling","firing from l service-232-");
               }
               else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                    updateSessionMetadata();
                    NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                    Log.d("MetadataCalling","firing from l service-237-");

               }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                m_receiver,
                intentFilter);

    }

    /**
     * Teardown order matters: the station is marked idle and the listener is told before the
     * listener is dropped. The player is released before the audio focus is abandoned and the
     * notification is cancelled.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("Destroycalled", "from linear servcie");
        Log.e("StationLinearPlayer", "CBN_PLAY_onDestroy");

        mediaSession.release();
        mediaSessionConnector.setPlayer(null);



        try {
            if(station != null){
                station.setPlaybackState(PLAYBACK_STATE_IDLE);
            }
            if(serviceListener != null){
                serviceListener.onLinearStationUpdated(this.station, currentImage);
            }
            // pauseMedia may already have unregistered this receiver without clearing the field,
            // and unregisterReceiver throws for a receiver that is not registered, so the call
            // stays inside the try.
            if(mHeadphoneUnplugReceiver != null){
                unregisterReceiver(mHeadphoneUnplugReceiver);
            }
            Log.e("StationLinearPlayer", "CBN_PLAY_unregisterReceiver");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("StationLinearPlayer", "CBN_PLAY_Exception");

        }



        // Nulling the player makes the null checks in playMedia, pauseMedia and setVolume skip
        // their work for any late callbacks.
        player.release();
        player = null;




        if(mAudioFocusHelper != null && mAudioFocusRequest != null){
            mAudioFocusHelper.abandonAudioFocus(mAudioFocusRequest);
        }

        serviceListener = null;
        Log.d("not_isseu_","callign from linear destroy");
        NotificationHelper.cancelNotification(this);
        if(m_receiver !=null){
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(m_receiver);
                m_receiver = null;
            }
            catch (Exception e ) {
            }
        }

    }


    /**
     * Clients cast the binder to LocalBinder, call getService, and then call setCallbacks to
     * receive updates.
     */
    @Override
    public IBinder onBind(final Intent intent)
    {
        Log.e("StationLinearPlayer", "onBind");
        return mBinder;
    }

    /**
     * Stops output by clearing play-when-ready but keeps the prepared source. The foreground state
     * is dropped, while the notification is kept, only when the station's state equals
     * Player.STATE_IDLE. The metadata and notification refresh runs even when player or station is
     * null.
     */
    private void pauseMedia()
    {
        Log.d("StationLinearPlayer", "pauseMedia");
        try {
            // The noisy receiver is removed first, so a later unplug cannot pause again; the empty
            // catch covers a receiver that is already unregistered.
            if(mHeadphoneUnplugReceiver != null){
                unregisterReceiver(mHeadphoneUnplugReceiver);
            }
        } catch (Exception e) {

        }

        if (player != null && station != null) {
            player.setPlayWhenReady(false);
            if (station.getPlaybackState() == Player.STATE_IDLE) {
                stopForeground(false);
            }
        }
        updateSessionMetadata();
        NotificationHelper.update(this, station, mediaSession, currentImage);
    }

    /**
     * Does nothing unless the player and the station exist and audio focus is granted; because of
     * short-circuiting, focus is requested only when both are non-null. Each call builds a fresh
     * source from the station's primary stream, optionally wrapped with a pre-roll ad, prepares
     * it, and starts playback as soon as it is ready. It then re-registers the noisy receiver and
     * starts an artwork load.
     */
    public void playMedia(Station station, boolean isAdBeforePlay)
    {
        Log.d("StationLinearPlayer", "playMedia");
        if (player != null && station != null && mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest)) {
            mediaSession.setActive(true);
            sharedStation = this.station;
            this.station = station;
            // The state starts as Player.STATE_IDLE until playerStateChanged writes the real state
            // onto the station.
            station.setPlaybackState(Player.STATE_IDLE);


            DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(getApplicationContext());
            // Passing playerCallback here is how ICY stream metadata and PCM events reach this
            // service.
            IcyDataSourceFactory dataSourceFactory = new IcyDataSourceFactory(this, Util.getUserAgent(this, mUserAgent), bandwidthMeter, true, playerCallback);
            Uri streamUrl = Uri.parse(this.station.getStationPrimaryStream());
            // The 32-byte interval makes the loader re-check very often whether it should keep
            // loading the live stream.
            ProgressiveMediaSource medSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setContinueLoadingCheckIntervalBytes(32).createMediaSource(MediaItem.fromUri(streamUrl));

            // The pre-roll ad tag comes from the ad_tag_url_pre resource. Ad breaks play
            // automatically, and the media and VAST loads each time out after 10000 ms, that is 10
            // seconds.
            if(isAdBeforePlay) {
                String adTag = getString(R.string.ad_tag_url_pre);
                Uri adTagUri = Uri.parse(adTag);

                ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
                imaSdkSettings.setAutoPlayAdBreaks(true);
                adsLoader = new ImaAdsLoader.Builder(this).setImaSdkSettings(imaSdkSettings).setMediaLoadTimeoutMs(10000).setVastLoadTimeoutMs(10000).buildForAdTag(adTagUri);
                // Keeps the station's video-ad flag in step with the ad: play and resume set it,
                // while pause, end and error clear it. Each of these pushes the station to the
                // listener, and end and error also refresh the notification.
                adsLoader.addCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                    @Override
                    public void onPlay() {
                        StationLinearPlayer.this.station.setPlayingVideoAd(true);
                        if (serviceListener != null) {
                            serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                        }

                        Log.d("StationLinearPlayer", "onPlay");
                    }

                    @Override
                    public void onVolumeChanged(int i) {
                        Log.d("StationLinearPlayer", "onVolumeChanged");
                    }

                    @Override
                    public void onPause() {
                        if (StationLinearPlayer.this.station != null) {
                            StationLinearPlayer.this.station.setPlayingVideoAd(false);
                        }

                        if (serviceListener != null) {
                            serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                        }

                        Log.d("StationLinearPlayer", "onPause");
                    }

                    @Override
                    public void onLoaded() {
                        Log.d("SimpleExoPlayer", "onLoaded");
                    }

                    @Override
                    public void onResume() {
                        StationLinearPlayer.this.station.setPlayingVideoAd(true);
                        if (serviceListener != null) {
                            serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                        }

                        Log.d("StationLinearPlayer", "onResume");
                    }

                    @Override
                    public void onEnded() {
                        Log.d("StationLinearPlayer", "onEnded");
                        StationLinearPlayer.this.station.setPlayingVideoAd(false);
                        Log.d("onPlayerStateChanged", "getDuration" + player.getDuration());
                        if (serviceListener != null) {
                            serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                        }
                        NotificationHelper.update(StationLinearPlayer.this, StationLinearPlayer.this.station, mediaSession, currentImage);
                        Log.d("MetadataCalling","firing from l service-530-");

                    }

                    @Override
                    public void onError() {
                        Log.d("StationLinearPlayer", "onError");
                        StationLinearPlayer.this.station.setPlayingVideoAd(false);
                        if (serviceListener != null) {
                            serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                        }
                        NotificationHelper.update(StationLinearPlayer.this, StationLinearPlayer.this.station, mediaSession, currentImage);
                        Log.d("MetadataCalling","firing from l service-539-");
                    }
                });

                // Wraps the stream so the ad plays first. The ad tag URI serves as both the
                // DataSpec and the ads id, ad media is built by type through buildMediaSource, and
                // the DRM and error-policy setters are ignored. The last argument supplies the
                // listener's PlayerView as the ad view, or a detached FrameLayout when no client
                // is bound.
                AdsMediaSource mediaSourceWithAds = new AdsMediaSource(medSource, new DataSpec(adsLoader.getAdTagUri()), adsLoader.getAdTagUri(), new MediaSource.Factory() {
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
                }, adsLoader, () -> serviceListener != null ? serviceListener.getPlayerView() : new FrameLayout(this));


                player.prepare(mediaSourceWithAds);

                Log.d("current-seekPostion-",""+seekPostion);
                Log.d("current-seekPostion-",""+seekPostion);


            } else {
                player.prepare(medSource);
            }


            // Playback begins as soon as the prepared source is ready, after the ad when one is
            // attached.
            player.setPlayWhenReady(true);
            // Pause when the headphones are unplugged
            final IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // Any earlier receiver is removed before a new one is registered, so only one is
            // registered at a time.
            if (mHeadphoneUnplugReceiver != null) {
                try {
                    unregisterReceiver(mHeadphoneUnplugReceiver);
                } catch (Exception e) {
                }
            }
            mHeadphoneUnplugReceiver = new HeadphoneUnplugReceiver();
            registerReceiver(mHeadphoneUnplugReceiver, intentFilter);
            // The listener hears about the new station at once, still with the previous artwork;
            // the Glide callbacks below send a second update.
            if (serviceListener != null) {
                serviceListener.onLinearStationUpdated(this.station, currentImage);
            }

            // The current-song image is used when it is non-empty; otherwise the station's 16x9
            // image is used.
            String imageUrl = this.station.getsCurrentPlayingImage() != null && this.station.getsCurrentPlayingImage().length() > 0 ? this.station.getsCurrentPlayingImage() : this.station.getStation16x9Image();
            GlideApp.with(this).asBitmap()
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_song_place_holder_radio)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Artwork is accepted only when both sides are at least 200 px. For
                            // example, a 300x150 image fails on height, so the station's 16x9
                            // image is loaded instead and used at any size. If a load fails, the
                            // bundled placeholder drawable is decoded instead.
                            if (resource.getHeight() >= 200 && resource.getWidth() >= 200) {
                                StationLinearPlayer.this.currentImage = resource;
                                updateSessionMetadata();
                                NotificationHelper.show(StationLinearPlayer.this, mediaSession, StationLinearPlayer.this.station, currentImage);
                                if (serviceListener != null) {
                                    serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                                }
                            } else {
                                GlideApp.with(StationLinearPlayer.this).asBitmap()
                                        .load(StationLinearPlayer.this.station.getStation16x9Image())
                                        .placeholder(R.drawable.ic_song_place_holder_radio)
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                StationLinearPlayer.this.currentImage = resource;
                                                updateSessionMetadata();
                                                NotificationHelper.show(StationLinearPlayer.this, mediaSession, StationLinearPlayer.this.station, currentImage);
                                                if (serviceListener != null) {
                                                    serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                                                }

                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                                currentImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_song_place_holder_radio);
                                                if (serviceListener != null) {
                                                    serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                                                }
                                                updateSessionMetadata();
                                                NotificationHelper.show(StationLinearPlayer.this, mediaSession, StationLinearPlayer.this.station, currentImage);
                                            }
                                        });
                            }
                        }


                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            currentImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_song_place_holder_radio);
                            if (serviceListener != null) {
                                serviceListener.onLinearStationUpdated(StationLinearPlayer.this.station, currentImage);
                            }
                            updateSessionMetadata();
                            NotificationHelper.show(StationLinearPlayer.this, mediaSession, StationLinearPlayer.this.station, currentImage);
                        }
                    });

        }

    }


    /**
     * IPlayBack entry point: replays the current station without an ad, with the same
     * preconditions as playMedia.
     */
    @Override
    public void play() {
        Log.e("StationLinearPlayer", "CBN_PLAY_play");
        playMedia(station, false);
    }

    @Override
    public void pause() {
        pauseMedia();
    }

    /**
     * Stop behaves exactly like pause; the service and the prepared source are kept.
     */
    @Override
    public void stop() {
        pauseMedia();
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Reports the play-when-ready flag, so it is also true while the stream is buffering.
     */
    @Override
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    /**
     * Persists the state and stores it in the field before the first metadata refresh, so the
     * session reflects the new state. On an alarm failure the station is cleared, the listener is
     * told, DefaultAlarmService is started with its start action, and the service stops; the
     * station update below is then skipped.
     */
    @Override
    public void playerStateChanged(int playerSate) {
        PreferenceManager.getInstance(this).setPlayerPlayBackState(playerSate);
        this.playerSate = playerSate;
        updateSessionMetadata();
        NotificationHelper.update(this, station, mediaSession, currentImage);
        Intent alarmIntent = new Intent(this, DefaultAlarmService.class);
        alarmIntent.setAction("com.fingent.lib.action.START");
        // State 5 means the stream could not be played (connection lost)
        if (playerSate == PLAYBACK_STATE_IDLE) {
            Toast.makeText(this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
            if (isAlarm) {
                station = null;
                if (serviceListener != null) {
                    serviceListener.onAlarmError();
                }
                startService(alarmIntent);
                stopForeground(true);
                mediaSession.setActive(false);
                stopSelf();
            }
        } else if (playerSate == PLAYBACK_STATE_STARTED) {
            isAlarm = false;
            Log.d("StationLinearPlayer", "PLAYBACK_STATE_STARTED");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
        if (station != null) {
            // Here playerSate is the parameter, which hides the field: the station records STOPPED
            // while the field keeps PAUSED, and both map to a paused session state.
            if (playerSate == PLAYBACK_STATE_PAUSED) {
                playerSate = PLAYBACK_STATE_STOPPED;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
            station.setPlaybackState(playerSate);
            updateSessionMetadata();
            NotificationHelper.update(this, station, mediaSession, currentImage);
            Log.d("MetadataCalling","firing from l service-682-");
            if (serviceListener != null) {
                serviceListener.onLinearStationUpdated(station, currentImage);
            }
        }
    }

    @Override
    public void audioChanged() {

    }

    /**
     * Receives events from the ICY data source built in playMedia. The start and PCM-buffer events
     * refresh the session and notification; the stop and exception events cancel the engagement
     * handler.
     */
    private final PlayerCallback playerCallback = new PlayerCallback() {
        @Override
        public void playerStarted()
        {
            updateSessionMetadata();
            NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
            Log.d("MetadataCalling","firing from l service-459-");
            Log.d("StationLinearPlayer", "PlayerCallback: playerStarted");
        }

        @Override
        public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs)
        {
            updateSessionMetadata();
            NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
            Log.d("MetadataCalling","firing from l service-459-");
            Log.d("StationLinearPlayer", "audioBufferSizeMs: playerStarted"+ audioBufferSizeMs);
        }

        @Override
        public void playerStopped(int perf)
        {
            updateSessionMetadata();
            Log.d("StationLinearPlayer", "PlayerCallback: playerStopped");
            NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
            Log.d("MetadataCalling","firing from l service-313-");
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void playerException(Throwable t)
        {
            Log.d("StationLinearPlayer", "PlayerCallback: playerException");
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void playerMetadata(String key, String value)
        {
            // Only the stream-title key is handled, and only while the station's state is none of
            // READY, ENDED or PLAYBACK_STATE_IDLE. An empty title sets the station's metadata to
            // the station name and leaves the parsed fields as they were.
            if (key.equals(SHOUTCAST_STREAM_TITLE_HEADER)) {
                if (station != null && station.getPlaybackState() != Player.STATE_READY &&
                        station.getPlaybackState() != Player.STATE_ENDED &&
                        station.getPlaybackState() != PLAYBACK_STATE_IDLE) {
                    Log.d("StationLinearPlayer", PlayerCallback.class.getSimpleName() + ": playerMetadata " + key + " : " + value);
                    if(value.length() > 0){
                        station.setsMetadata(value);
                        String metadata = station.getsMetadata();
                        Log.d("metadata", metadata);
                        // The title is split on the metadata_split string into artist, song and
                        // album, then the optional next song, image URL and purchase link; missing
                        // fields are left as they were. For example, seven fields still
                        // fill only the first six values.
                        String [] metadataArray = metadata.split(getString(R.string.metadata_split));
                        station.setsCurrentArtist(metadataArray[0].trim());
                        if(metadataArray.length > 1)
                            station.setsCurrentSong(metadataArray[1].trim());
                        if(metadataArray.length > 2)
                            station.setsCurrentAlbum(metadataArray[2].trim());
                        if(metadataArray.length > 3)
                            station.setsNextSong(metadataArray[3].trim());
                        if(metadataArray.length > 4)
                            station.setsCurrentPlayingImage(metadataArray[4].trim());
                        if(metadataArray.length > 5)
                            station.setsSongPurchaseLink(metadataArray[5].trim());

                        // An ad-break title shows the app name as the artist, moves the song text
                        // into targeting, and shows the station name as the song. A news title
                        // uses the news label, the 16x9 image and the station name. Any other
                        // title clears the ad flag, leaves the news flag as it is, and snapshots
                        // the station as JSON.
                        if (station.getsCurrentArtist().equals(getString(R.string.artist_ad_break))) {
                            station.setsCurrentArtist(getString(R.string.app_name));
                            station.setsTargeting(station.getsCurrentSong());
                            station.setsCurrentSong(station.getStationName());
                            station.setPlayingAd(true);
                            station.setPlayingNews(false);
                        } else if (station.getsCurrentSong().contains(getString(R.string.artist_news_update))) {
                            station.setsCurrentArtist(getString(R.string.news_update));
                            station.setsCurrentPlayingImage(station.getStation16x9Image());
                            station.setsCurrentSong(station.getStationName());
                            station.setPlayingNews(true);
                            station.setPlayingAd(false);
                        } else {
                            station.setPlayingAd(false);
                            Gson gson = new Gson();
                            previousStation = gson.toJson(station);
                        }



                        updateSessionMetadata();
                        NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                        Log.d("MetadataCalling","firing from l service-354-");


                        // The current-song image is kept only if it ends with one of the jpg, png
                        // or jpeg resource strings; null, empty or other values fall back to the
                        // station's 16x9 image.
                        if (station.getsCurrentPlayingImage() == null || station.getsCurrentPlayingImage().length() <= 0 || (!station.getsCurrentPlayingImage().endsWith(getString(R.string.jpg)) &&
                                !station.getsCurrentPlayingImage().endsWith(getString(R.string.png)) &&
                                !station.getsCurrentPlayingImage().endsWith(getString(R.string.jpeg)))) {
                            station.setsCurrentPlayingImage(station.getStation16x9Image());
                        }

                        // Glide's into(Target) must be called on the main thread, so the load is
                        // posted to the main looper. The listener and station are checked again
                        // when the post runs, because they may have changed by then, and artwork
                        // is fetched only while a client is bound.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (serviceListener != null && station != null) {
                                    serviceListener.onLinearStationUpdated(station, currentImage);
                                    String imageUrl = station.getsCurrentPlayingImage();
                                    GlideApp.with(StationLinearPlayer.this).asBitmap()
                                            .load(imageUrl)
                                            .placeholder(R.drawable.ic_song_place_holder_radio)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    // The same 200 px rule as in playMedia applies, but
                                                    // here a rejected image also sets the station's
                                                    // current-song image to the 16x9 image before
                                                    // reloading, so later reads match the artwork shown.
                                                    if (resource.getHeight() >= 200 && resource.getWidth() >= 200) {
                                                        StationLinearPlayer.this.currentImage = resource;
                                                        updateSessionMetadata();
                                                        NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                                                        Log.d("MetadataCalling","firing from l service-402-");
                                                        if (serviceListener != null) {
                                                            serviceListener.onLinearStationUpdated(station, currentImage);
                                                        }
                                                    } else {
                                                        station.setsCurrentPlayingImage(station.getStation16x9Image());
                                                        GlideApp.with(StationLinearPlayer.this).asBitmap()
                                                                .load(station.getsCurrentPlayingImage())
                                                                .placeholder(R.drawable.ic_song_place_holder_radio)
                                                                .into(new SimpleTarget<Bitmap>() {
                                                                    @Override
                                                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                                                        currentImage = resource;
                                                                        updateSessionMetadata();
                                                                        NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                                                                        Log.d("MetadataCalling","firing from l service-383-");
                                                                        if (serviceListener != null) {
                                                                            serviceListener.onLinearStationUpdated(station, currentImage);
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                                        super.onLoadFailed(errorDrawable);
                                                                        currentImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_song_place_holder_radio);
                                                                        updateSessionMetadata();
                                                                        NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                                                                        Log.d("MetadataCalling","firing from l service-394-");
                                                                        if (serviceListener != null) {
                                                                            serviceListener.onLinearStationUpdated(station, currentImage);
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                }


                                                @Override
                                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                    super.onLoadFailed(errorDrawable);
                                                    currentImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_song_place_holder_radio);
                                                    updateSessionMetadata();
                                                    NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                                                    Log.d("MetadataCalling","firing from l service-414-");
                                                    if (serviceListener != null) {
                                                        serviceListener.onLinearStationUpdated(station, currentImage);
                                                    }
                                                }
                                            });
                                }
                            }
                        });
                    }
                    else {
                        station.setsMetadata(station.getStationName());
                    }
                }
            }
        }

        @Override
        public void playerAudioTrackCreated(AudioTrack audioTrack) {

        }


    };


    public Bitmap getCurrentImage() {
        return currentImage;
    }

    public Station getCurrentStation() {
        return station;
    }

    /**
     * Returns null until a regular song title has been parsed.
     */
    public String getPrevious() {
        return previousStation;
    }


    /**
     * Requests full, permanent focus for music with media usage. Playback keeps going when ducked,
     * and focus that cannot be granted at once is not queued. The change listener comes from
     * mAudioFocusHelper, so that helper must already exist.
     */
    private AudioFocusRequestCompat createFocusRequest()
    {
        AudioAttributesCompat mPlaybackAttributes = new AudioAttributesCompat.Builder().setUsage(AudioAttributesCompat.USAGE_MEDIA).setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC).build();
        AudioFocusRequestCompat mFocusRequest = new AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(mAudioFocusHelper.getListenerForPlayer(this)).setAudioAttributes(mPlaybackAttributes).setFocusGain(AudioManager.AUDIOFOCUS_GAIN).setWillPauseWhenDucked(false).setAcceptsDelayedFocusGain(false).build();
        return mFocusRequest;
    }


    /**
     * Passing null detaches the client; every call to the listener in this class is guarded by a
     * null check.
     */
    public void setCallbacks(final ServiceListener activity) {
        this.serviceListener = activity;
    }

    // Pauses playback when audio becomes noisy (e.g. headphones unplugged)
    public class HeadphoneUnplugReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // Uses the same state gate as the metadata handler: it pauses only when the station's
            // state is none of READY, ENDED or PLAYBACK_STATE_IDLE and the action is the
            // noisy-audio one.
            if ( (station.getPlaybackState() != Player.STATE_READY &&
                    station.getPlaybackState() != Player.STATE_ENDED &&
                    station.getPlaybackState() != PLAYBACK_STATE_IDLE) && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
            {
                pauseMedia();
            }
        }
    }

    // Class used for the client Binder.
    public class LocalBinder extends Binder
    {
        public StationLinearPlayer getService() {
            // Return this instance of StationLinearPlayer so clients can call public methods
            return StationLinearPlayer.this;
        }
    }

    /**
     * onLinearStationUpdated fires on every state, metadata and artwork change, and the image may
     * be null before any artwork has loaded. getPlayerView supplies the view the pre-roll ad draws
     * into.
     */
    public interface ServiceListener {
        void onLinearStationUpdated(final Station station, final Bitmap image);

        void onAlarmStarted(Alarm alarm);

        void onAlarmError();

        PlayerView getPlayerView();
    }

    /**
     * Does nothing while station is null. The artist fills the artist, album artist, album,
     * description and subtitle keys, or an empty string when it is missing; the title falls back
     * to the station name. For example, with an empty artist and a null song, the artist keys get
     * "" and both title keys get the station name. The composer, writer, genre and author keys
     * hold their own key names as text.
     */
    private void updateSessionMetadata() {
        if (this.station != null) {

            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, this.station.getsCurrentArtist() != null && this.station.getsCurrentArtist().length() > 0 ? this.station.getsCurrentArtist() : "")
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, this.station.getsCurrentSong() != null && this.station.getsCurrentSong().length() > 0 ? this.station.getsCurrentSong() : this.station.getStationName())
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, this.station.getsCurrentArtist() != null && this.station.getsCurrentArtist().length() > 0 ? this.station.getsCurrentArtist() : "")
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, this.station.getsCurrentArtist() != null && this.station.getsCurrentArtist().length() > 0 ? this.station.getsCurrentArtist() : "")
                    .putString(MediaMetadata.METADATA_KEY_TITLE, this.station.getsCurrentSong() != null && this.station.getsCurrentSong().length() > 0 ? this.station.getsCurrentSong() : this.station.getStationName())
                    .putString(MediaMetadata.METADATA_KEY_COMPOSER, "METADATA_KEY_COMPOSER")
                    .putString(MediaMetadata.METADATA_KEY_WRITER, "METADATA_KEY_WRITER")
                    .putString(MediaMetadata.METADATA_KEY_GENRE, "METADATA_KEY_GENRE")
                    .putString(MediaMetadata.METADATA_KEY_AUTHOR, "METADATA_KEY_AUTHOR")
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, this.station.getsCurrentArtist() != null && this.station.getsCurrentArtist().length() > 0 ? this.station.getsCurrentArtist() : "")
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, this.station.getsCurrentArtist() != null && this.station.getsCurrentArtist().length() > 0 ? this.station.getsCurrentArtist() : "")
                    .putBitmap(MediaMetadata.METADATA_KEY_ART, this.currentImage)
                    .putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, this.currentImage)
                    .build();

            getPlayer().getPlaybackState();
            int currentState;
            // Only STOPPED, PAUSED and ENDED count as paused; any other value, including the
            // starting 0 and the idle state, is published as playing.
            if (playerSate == PLAYBACK_STATE_STOPPED || playerSate == PLAYBACK_STATE_PAUSED ||  playerSate == PLAYBACK_STATE_PAUSED ||  playerSate == PLAYBACK_STATE_ENDED){
                currentState = PlaybackStateCompat.STATE_PAUSED;

            }else {
                currentState = PlaybackStateCompat.STATE_PLAYING;

            }

            long position = getPlayer().getCurrentPosition();

            // Play/pause, next and previous are advertised together with the player's current
            // position and a speed of 1.
            long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(currentState, position, 1).setActions(actions).build());
            mediaSession.setMetadata(metadata);
        }

    }

    /**
     * Chooses the source type from the URI, where Util.inferContentType reads the path extension;
     * for example, a path ending in .m3u8 yields HLS. DASH and SmoothStreaming combine the media
     * factory for chunks with the manifest factory; HLS and progressive media use the media
     * factory only. Any other type throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri)
    {
        int type = Util.inferContentType(uri);
        switch (type)
        {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mediaDataSourceFactory), manifestDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mediaDataSourceFactory), manifestDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Schedules a run 5000 ms after the call on the calling thread's looper, which then reposts
     * itself every 5000 ms. It keeps going while player and station exist, StationID matches the
     * last selected station id in preferences (ignoring case), and the player is READY. If the id
     * differs or the player is not READY, the run removes itself; if player or station is null, it
     * simply is not reposted.
     */
    public void EngagementTarckingHandler(final String StationID) {
        ti = 0;
        handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.d("handlercalling", "onlienar----" + ti);
                if (player != null && station != null) {
                    if (StationID.equalsIgnoreCase(PreferenceManager.getInstance(StationLinearPlayer.this).getLastSelectedStationId()) && player.getPlaybackState() == Player.STATE_READY) {
                        if (player != null) {
                            // ti starts at 0 and grows by 5 after each run, so runs see 0, 5, 10
                            // and so on. The listener and notification are refreshed on 0, 10, 20
                            // and so on, that is every second run, or every 10 seconds.
                            if (ti % 10 == 0) {
                                if (serviceListener != null) {
                                    serviceListener.onLinearStationUpdated(station, currentImage);
                                    NotificationHelper.update(StationLinearPlayer.this, station, mediaSession, currentImage);
                                    Log.d("handlercalling", "onlienar working -updating " + ti);
                                }
                            }
                            Log.d("handlercalling", "onlienar post delayed calling---" + ti);
                            handler.postDelayed(this, 5000 /*delay millis*/);

                        }
                    } else {
                        Log.d("handlercalling", "onlienar removed----" + ti);
                        handler.removeCallbacks(this);
                    }
                }
                // The counter advances on every run, including one that stops the loop.
                ti = ti + 5;
            }
        }, 5000);
    }


}
