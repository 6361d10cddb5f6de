/*
 * Runs the app's audio playback as an Android service built around one ExoPlayer instance. Two
 * kinds of listener get different sources: logged-out users, and any user on the station whose id
 * is "news", get a live ICY stream whose in-band titles become song metadata. Logged-in users on
 * other stations get an HLS playlist fetched through OnDemandController and played song by song,
 * with an IMA ad wrapped around the songs at positions 5, 10, 15 and so on. onStartCommand turns
 * intent actions into calls that set mCurrentStation and then reach onplayLive or onplayDemand.
 * The player listener maps ExoPlayer states onto the station, the notification, the media session
 * and analytics, while static fields and two java.util.Timer threads share state and count
 * seconds.
 */
package com.melmetor.cbnradio.services_new;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.AudioAttributesCompat;
import androidx.media.AudioManagerCompat;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.AudioFocusHelper;
import com.melmetor.cbnradio.helpers.AudioFocusRequestCompat;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.helpers.GlideApp;
import com.melmetor.cbnradio.helpers.NotificationHelper;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.interfaces.IPlayBack;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.OnDemandSong;
import com.melmetor.cbnradio.models.Song;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.services.BrightCovAPIService;
import com.melmetor.cbnradio.services.IOnDemandPlayer;
import com.melmetor.cbnradio.services.OnDemandController;
import com.melmetor.cbnradio.views.home.HomeActivity;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory;

/**
 * Besides being a started and bound Service, it implements four interfaces. IOnDemandPlayer
 * receives playlistFetched and errorFetchingPlaylist from the OnDemandController it creates.
 * IPlayBack supplies play, pause, stop and isPlaying, and the service is passed as itself to the
 * audio focus helper. IPlayerHandler receives notifyTimer. CBNKeys provides the ACTION_*, EXTRA_*
 * and PLAYBACK_STATE_* constants used throughout.
 */
public class AudioPlayerService extends Service implements IPlayerHandler,CBNKeys,IOnDemandPlayer,IPlayBack
{
    /**
     * Built in onCreate before createFocusRequest runs, because that method asks this helper for
     * the focus change listener. Every play path asks it for focus before setting playWhenReady,
     * and onDestroy hands the focus back.
     */
    private AudioFocusHelper mAudioFocusHelper;

    public static final String PLAYBACK_CHANNEL_ID = "playback_channel";
    public static final int PLAYBACK_NOTIFICATION_ID = 1 ;
    public static final String MEDIA_SESSION_TAG = "audio_demo";
    private MediaSessionConnector mediaSessionconnector;


    public static final String DOWNLOAD_CHANNEL_ID = "download_channel";
    public static final int DOWNLOAD_NOTIFICATION_ID = 2;
    /**
     * Consulted only in PlayOnDemandSong. When it is false, a song at a mid-roll position is
     * prepared without the ad wrapper. Each onStartCommand sets it back to true, and the alarm
     * branch then clears it.
     */
    private static boolean NeedAD = true;
     /**
      * Blocks a second skip until the current one takes effect. A skip sets it to false. The
      * listener sets it back to true on READY-and-playing, ENDED, IDLE and errors, and the ad
      * callbacks and ACTION_SKIP_ADD do the same.
      */
     private static boolean isNextEnable = true;

    /**
     * Static current artist and title. Live ICY metadata or the chosen on-demand song sets them,
     * and a station switch blanks them to a single space.
     */
    public static String MArtist;
    public static String MSong;

    /**
     * Holds the last PLAYBACK_STATE_* value that the player listener computed.
     * updateLinearNotificaiton copies it onto the current song, the engagement timer counts only
     * while it equals PLAYBACK_STATE_STARTED, and ACTION_PAUSE acts only in that state. The stop
     * event sets it to 0 and onDestroy sets it to -1.
     */
    public static int playbackStateBackUp;
    public static String CurrentStationName = "";

    private DefaultDataSourceFactory mediaDataSourceFactory;
    private final Context context = this;
    private Handler handler = new Handler();
    // audio focus mechanism
    private AudioFocusRequestCompat mAudioFocusRequest;
     /**
     * intialise and store dependencies
     */
    OnDemandSong[]    onDemandSongs = null;
    /**
     * Index into onDemandSongs. playlistFetched resets it to -1 so that the first SkipToNext moves
     * it to 0. Code that indexes the array with it assumes a playlist has been fetched and this
     * index is valid.
     */
    public static int OndemandSongPosition  = -1;

    /**
     * Set to true whenever a new station is loaded, and cleared on the first READY state with
     * playWhenReady. While it is true, the listener sends no pause analytics for the
     * setPlayWhenReady(false) that each station switch performs.
     */
    public static boolean isNewStation;
    // use for calculating the playerstatus
    public static boolean StationFetchingStarted = false ;
    /**
     * The last ICY title split into fields and padded to at least four. Its first element is
     * passed as the extra text of every notification update. It starts as a single empty string,
     * so only list[0] is always present.
     */
    String[] list = {""};
    // use to ckeck/stop the ad playing unwaned player ads
    public static boolean VideoAdShowing = false ;
    /**
     * Set by player errors, lost network and playlist failures, and cleared on BUFFERING or on
     * READY-and-playing. While it is true, an ACTION_PLAY for the current station reloads the
     * whole station through ActionPlayWithAdd instead of just resuming.
     */
    public static boolean playerError = false;
    /**
     * While it is true, mainTask stops adding seconds to the play counters and stops sending
     * progress events.
     */
    public static boolean isPaused = false;
    /**
     * Selects the event that GoogleAnalytics sends: PLAYBACK_STATE_STARTED, PAUSED or ENDED.
     * Callers set it immediately before they call GoogleAnalytics.
     */
    public static int playerStatusForGA = 0;
    /**
     * One timer per service instance, cancelled in onDestroy. Its mainTask adds one to the shared
     * counters per second.
     */
    private Timer timer = new Timer();
    /**
     * Seconds of unpaused time since the last progress event. mainTask sends a progress event
     * whenever this reaches a multiple of 300, and sent5MinAnalytics then sets it back to 0.
     */
    public static Long countertime = Long.valueOf(0);
    /**
     * The duration value reported by sent5MinAnalytics. It grows with countertime but, unlike
     * countertime, is not tested for the 300 second mark.
     */
    public static Long lastruntimeafterlastevent = Long.valueOf(0);

    /**
     * Set to true each time PlayOnDemandSong starts a song. The first STARTED event afterwards
     * sends the on-demand play event with value 1 and clears it, and later STARTED events for the
     * same song send 0.
     */
    public static boolean skipAheadPlaycallready = false;

    private IAudioPlayerService iPlayer ;
    Context ctx ;
    /**
     * Seconds played with isPaused false, attached to each play, pause and end event.
     * GoogleAnalytics sets it back to 0 after a pause event, so each play event carries the time
     * since the last pause.
     */
    public static Long TotalRunningTime = Long.valueOf(0);
    // used to update play time in seconds
    public ImaAdsLoader adsLoader;
    // used to play the ads
    private IPlayerHandler iPlayerHandler;

    /**
     * Playlist endpoint taken from EXTRA_ON_DEMAND_URL. OnDemandController.fetchPlaylist receives
     * it both on the first load and on each refetch after the last song.
     */
    private String onDemandUrl;
    /**
     * Most methods dereference this without a null check. It therefore has to be set before
     * onplayLive, onplayDemand, the listener callbacks or the analytics run. onDestroy sets it to
     * null.
     */
    Station mCurrentStation;
    /**
     * Artwork shown in the notification and the media session. A station switch clears it, and
     * Glide callbacks fill it later on the main thread, so it may still be null when the first
     * notification is built.
     */
    private Bitmap mCurrentBitmap;
    // use to get the bitmap  for the notification and other images
    IAudioPlayerService iAudioPlayerService;
    // sending events to  home activity registed to listner;
    private Station previousStation;
    // to store the last sataion
    private BroadcastReceiver m_receiver;
    // receieving from share alrm mangar code and home activity on calling the event
    private DefaultDataSourceFactory manifestDataSourceFactory;
    MediaSource mediaSourceAD;
    MediaSource mediaSourceADLinear;
    private String mUserAgent;
    // use for icy meta data
    String artUrlParsed = "";
    // use for parsing the raw string dor icy meta data
    public Bitmap bitmap;
    /**
     * Created by InitilaisePlayer, or by defaultAlarmOn without the listener attached. The alarm
     * events and onDestroy release it and set it to null, and later play branches call
     * InitilaisePlayer again when they find it null.
     */
    private SimpleExoPlayer player;
    // player using for both the on demand and streaming
    Player.Listener playerEventListener;
    // listener of the player
    private MediaSessionConnector mediaSessionConnector;
    //Binding the with notificiaton aspects
    private MediaSessionCompat mediaSession;
    // binding the ui of notification and background process
    private ArrayList<OnDemandSong> recentlyPlayed;
    // tracking the recently played songs
    OnDemandSong onDemandSongLinear = new OnDemandSong();
    /**
     * Read in onCreate and again at each onStartCommand from whether the preferences hold a login
     * response. Combined with a station id other than "news", it selects the on-demand path
     * everywhere in this service.
     */
    private boolean isLoggedIn = false ;
    // trackign the users login status in order to check the on demand launch or not
    boolean DoWeneedToplay = true ;
    OnDemandSong mCurrentlySelectedSong;
    /**
     * Replaced by a new instance on each onplayDemand. SkipToNext reuses that instance to refetch
     * after the last song, so onplayDemand must run before a playlist can wrap around.
     */
    OnDemandController onDemandController;
    // controlling the on demand songs ndpoint fetching logic
    public long LastSongDuration =0;
    /**
     * End of the last reported ten-second range. When the timer fires at ti = 120 it becomes 119,
     * and ENDED then reports "119..(LastSongDuration - 1)".
     */
    public long LastRagePosition =0;
    /**
     * Bound clients receive this binder and call getService on it to reach this instance directly.
     */
    private final IBinder mBinder = new LocalServices();
    private boolean IsThreadRunning = false;

    /**
     * Set to true only by ACTION_ALARM. The end of onStartCommand then gives the player
     * USAGE_ALARM attributes instead of USAGE_MEDIA.
     */
    private boolean isAlarm = false;

    /**
     * Setup order matters here. The focus helper must exist before createFocusRequest, and the
     * placeholder notification is shown before InitilaisePlayer, so the session it receives is
     * still null at that point. The local receiver is registered last and stays registered until
     * onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();

         AppController.getInstance().audioServiceRunning = true;
        recentlyPlayed = new ArrayList<>();
        isLoggedIn = PreferenceManager.getInstance(this).getLoggedInResponse() != null;
        // The first run is immediate and then one run follows every 1000 ms on the Timer's own
        // thread, so mainTask counts seconds of playback.
        timer.scheduleAtFixedRate(new mainTask(), 0, 1000);
        mAudioFocusHelper = new AudioFocusHelper(this);
        mAudioFocusRequest = createFocusRequest();
        // Two factories with the app's user agent. The manifest factory has no bandwidth meter,
        // while the media factory shares the singleton meter. buildMediaSource pairs them for DASH
        // and SmoothStreaming sources.
        manifestDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this,getString( R.string.app_name)));
        mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this,getString( R.string.app_name)), DefaultBandwidthMeter.getSingletonInstance(getApplicationContext()));
        // User agent for the ICY data source. That source needs a user agent, and a null one is
        // not accepted.
        mUserAgent  =Util.getUserAgent(this,APPLICATION_NAME);
         // default song to include for notification ;
        onDemandSongLinear = new OnDemandSong();
        // Placeholder metadata that lets a notification exist before any station or stream
        // metadata has been loaded.
        onDemandSongLinear.setTitle("Praise");
        onDemandSongLinear.setArtist("Praise");
        onDemandSongLinear.setAlbum("Praise");
        onDemandSongLinear.setBcid("");
        onDemandSongLinear.setComposer("");
        onDemandSongLinear.setLabel("");
        PlayerNotification.show(this, mediaSession,onDemandSongLinear, mCurrentBitmap,"Praise");
        InitilaisePlayer();
        ctx = this;
        //  broadcast recievr to listen the default  alarm,
        //update share alarm screen ui and default alarm , on complition call service to distoy itself.
         IntentFilter filter = new IntentFilter();
        // These actions arrive through LocalBroadcastManager, so only broadcasts sent from inside
        // this process reach this receiver.
        filter.addAction("Image_Needed_M");
        filter.addAction("event_stop_service");
        filter.addAction("event_default_alarm_started");
        m_receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // The bundled default alarm is taking over. The player is fully released so that
                // it cannot compete for audio, and the rest of the service is then torn down.
                if(intent.getAction().equalsIgnoreCase("event_default_alarm_started")){

                    // release the player before the default alarm takes over
                    if (player != null)
                    {
                        // stop the player
                        player.setPlayWhenReady(false);
                        player.removeListener(playerEventListener);
                        player.stop();
                        player.release();
                        player = null ;
                        Log.d("offlineerror", "offline error- service player null player listner removed");
                    }
                    onDestroy();
                }
                // Another component asks for a refresh, which resends the current station and
                // bitmap to the listener.
                if(intent.getAction().equalsIgnoreCase("Image_Needed_M")){
                    // user to update  the ui of ervey aspect of player -- when the player is loading the image form differnt threads .. it may be update ui on lagig
                    UpdateUi();
                }else if(intent.getAction().equalsIgnoreCase("event_stop_service")){
                    // Stops the stream and rewinds it to 0. The state is set to 0 and the listener
                    // is detached before teardown, so the later teardown no longer reaches the
                    // station or the notification through player callbacks.
                    if(player != null){
                        playbackStateBackUp = 0;
                        player.stop();
                        player.seekTo(0);
                        startForeground(0,null);
                        if(player.getPlayWhenReady()){
                            player.setPlayWhenReady(false);
                        }
                        MediaSource mediaSource = new MediaSource() {
                            @Override
                            public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {

                            }

                            @Override
                            public void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {

                            }

                            @Override
                            public void removeDrmEventListener(DrmSessionEventListener eventListener) {

                            }

                            @Override
                            public MediaItem getMediaItem() {
                                return MediaItem.EMPTY;
                            }

                            @Override
                            public MediaPeriod createPeriod(MediaSource.MediaPeriodId id, Allocator allocator, long startPositionUs) {
                                return null;
                            }

                            @Override
                            public void maybeThrowSourceInfoRefreshError() throws IOException {

                            }

                            @Override
                            public void enable(MediaSource.MediaSourceCaller caller) {

                            }

                            @Override
                            public void prepareSource(MediaSource.MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener, PlayerId playerId) {

                            }

                            @Override
                            public void releasePeriod(MediaPeriod mediaPeriod) {

                            }

                            @Override
                            public void releaseSource(MediaSource.MediaSourceCaller caller) {

                            }

                            @Override
                            public void disable(MediaSource.MediaSourceCaller caller) {

                            }

                            @Override
                            public void removeEventListener(MediaSourceEventListener eventListener) {

                            }
                        };
                        player.removeListener(playerEventListener);
                    }
                    onDestroy();
                }

            }
        };
        // onDestroy unregisters this receiver. onDestroy is also called directly from branches in
        // this file, so that unregistering can run more than once.
        LocalBroadcastManager.getInstance(AudioPlayerService.this).registerReceiver(m_receiver, filter);
        if(player == null){
            InitilaisePlayer();
        }
    }
    private void playNextOnDemandSong(){

    }
    private void skipToNextStateIdle(boolean isEnded){
        if(player.getCurrentPosition() >= player.getDuration() || isEnded){
            if(isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                if(onDemandSongs != null){
                    if(OndemandSongPosition < onDemandSongs.length -1){
                        NeedAD = false;
                        onplayDemand();
                    }else{
                         OndemandSongPosition = 0;
                        onDemandController.fetchPlaylist(onDemandUrl,false,false);
                        mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
                    }
                }
            }else{
                NeedAD = false;
                onplayLive();
            }
        }
    }
    /**
     * Only for logged-in users on stations other than "news". It sends a "video_impression" report
     * for the current song's bcid and then restarts the engagement timer. isFirstTime set to true
     * cancels the old timer and resets the shared ti second counter.
     */
    private void callbrightcoveThread(boolean isFirstTime){
        if(PreferenceManager.getInstance(this).getLoggedInResponse() != null && !mCurrentStation.getStationId().equalsIgnoreCase("news")){
            BrightCovAPIService brightCovAPIService = new BrightCovAPIService(AudioPlayerService.this,"video_impression",onDemandSongLinear.getBcid());
            brightCovAPIService.CallBrightCovAPIService();
            if(this.handler != null){
                this.handler.removeCallbacks(null);
            }
            EngagementTarckingHandlerTimer(mCurrentStation.getStationId(), OndemandSongPosition, isFirstTime);
        }
    }
    /**
     * Copies the current song's fields onto the station, then notifies the listener, then pushes
     * session metadata. The order matters because updateSessionMetadata reads the station fields
     * and not the song. The purchase link is always cleared.
     */
    private void updateStation(){
        mCurrentStation.setsCurrentSong(onDemandSongLinear.getTitle());
        mCurrentStation.setsCurrentAlbum(onDemandSongLinear.getAlbum());
        mCurrentStation.setsCurrentArtist(onDemandSongLinear.getArtist());
        mCurrentStation.setsCurrentPlayingImage(onDemandSongLinear.getArt());
        mCurrentStation.setPlaybackState(onDemandSongLinear.getPlayBackState());
        mCurrentStation.setsCurrentBcId(onDemandSongLinear.getBcid());
        mCurrentStation.setsCurrentComposer(onDemandSongLinear.getComposer());
        mCurrentStation.setsCurrentLabel(onDemandSongLinear.getLabel());
        mCurrentStation.setsSongPurchaseLink("");
          if(iAudioPlayerService != null){
            iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
        }
         updateSessionMetadata();
    }
    public void setListener(IAudioPlayerService callback){
        iPlayer = callback;
    }
    /**
     * This runs when the system destroys the service and also when branches in this file call it
     * directly. Each step therefore allows for running twice: timers, receivers, the ads loader,
     * the media session and the player are each checked or caught before they are released.
     */
    @Override
    public void onDestroy() {

        // t is the engagement timer, and cancelling it stops further video_engagement reports. The
        // timer running mainTask stops with this instance.
        if (t!= null){
            t.cancel();
        }
        timer.cancel();
        LocalBroadcastManager.getInstance(AudioPlayerService.this).unregisterReceiver(m_receiver);

        stopForeground(true);
        // The application-wide flag tells other components that the service is no longer running.
        AppController.getInstance().audioServiceRunning = false;
        playbackStateBackUp = -1;
        // clearing ad loader
        if (adsLoader != null )
        {
            adsLoader.release();
            VideoAdShowing = false;
        }
        // Cleared so that the next station load through ActionPlayWithAdd or
        // ACTION_PLAY_WITH_VIDEO_AD calls show rather than update.
        NotificationDeleteReceiver.notificaitonShown = false;

        // clearing media session objects
        if (mediaSession != null)
        {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null ;
        }
        if (mediaSessionConnector != null)
        {
            mediaSessionConnector.setPlayer(null);
            mediaSessionConnector = null;
        }

        // The listener hears of the teardown before the player is released, while its station
        // reference is still set.
        if (iAudioPlayerService != null)
        {
            iAudioPlayerService.OnAudioServiceAGetKilled();
        }
        // unregisterReceiver throws if the receiver is not registered, for example when teardown
        // runs a second time. The exception is caught so that teardown continues.
        try {
            if (mHeadphoneUnplugReceiver != null) {
                unregisterReceiver(mHeadphoneUnplugReceiver);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        // Gives up the focus that justplayMedia, justplayMediaLive and the prepare paths
        // requested.
        if (mAudioFocusHelper != null && mAudioFocusRequest != null )
        {
            mAudioFocusHelper.abandonAudioFocus(mAudioFocusRequest);
        }
        // call on detroy all the player instances

        if (player != null)
        {
            player.setPlayWhenReady(false);
            player.removeListener(playerEventListener);
            player.stop();
            player.release();
            player = null ;
        }
        player = null ;
        Log.d("bottum sheet","state not working properly notification player service-496");
        // Removes the playback notification and also any alarm error notification that
        // showAlarmError posted.
        PlayerNotification.cancelNotification(this);
        PlayerNotification.cancelAlarmErrorNotification(this);
          mCurrentBitmap = null;
          mCurrentStation = null;
        super.onDestroy();
    }

    /**
     * Chooses a source factory from the URI's inferred content type. For example, a path ending in
     * .m3u8 gives TYPE_HLS and an HLS source, .mpd gives DASH, and an unknown extension gives
     * TYPE_OTHER and a progressive source. Any other type, such as RTSP, throws
     * IllegalStateException. It serves as the ad media factory of the AdsMediaSource in
     * PlayOnDemandSong.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        manifestDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        manifestDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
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
     * Dispatches on the intent action, and only the first matching branch runs. Before that it
     * forwards media button intents to the session and resets the loading and ad flags. After the
     * branches it reapplies the audio attributes that isAlarm selects. A null intent skips every
     * branch.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // called by the system every time a client explicitly starts the service

        MediaButtonReceiver.handleIntent(mediaSession, intent);
        // Cleared on every command so that a load that never finished cannot block play and pause
        // for good. The loading branches below set it to true again.
        StationFetchingStarted = false ;
        AppController.getInstance().audioServiceRunning = true;

        // Read again on every command, so a login or logout made since onCreate decides the path
        // taken below.
        isLoggedIn = PreferenceManager.getInstance(this).getLoggedInResponse() != null;
         NeedAD = true ;
        Log.d("test","reaching");

         if(intent != null){ // default alram on


             // The bundled sound replaces any stream. An alarm error notification is shown, and
             // defaultAlarmOn then plays the raw resource in a loop.
             if(intent.getAction() != null && intent.getAction().equals(ACTION_DEFAULT_ALARM_ON))
             {
                 PlayerNotification.showAlarmError(this);
                 defaultAlarmOn();


             }else if(intent.getAction() != null && intent.getAction().equals(ACTION_DEFAULT_ALARM_OFF))
             {
                 defaultAlarmOff();
             }




             else if (intent.getAction() != null && intent.getAction().equals("event_stop_service"))
             {
                   // The same stop request can also arrive as a start command. The player is
                   // paused and released here, and the rest of the teardown follows.
                   if(player != null){
                       player.setPlayWhenReady(false);
                       player.release();

                   }

                 onDestroy();

             }else if (intent.getAction() != null && intent.getAction().equals(ACTION_PAUSE))
             {
                 // A pause is applied only while playing. DoWeneedToplay set to false also keeps a
                 // later prepare from starting playback on its own.
                 if (playbackStateBackUp == PLAYBACK_STATE_STARTED )
                 {
                      isAlarm = false;
                      DoWeneedToplay = false ;
                    justpauseMedia();
                 }
             }
             else if (intent.getAction() != null && intent.getAction().equals(ACTION_STOP))
             {
                 // Pauses, drops the playlist and stops the service. stopSelf leads the system to
                 // call onDestroy.
                 isAlarm = false;
                 DoWeneedToplay = false ;
                 if(handler != null){
                     handler.removeCallbacks(null);
                 }
                 justpauseMedia();
                 onDemandSongs = null;
                 stopSelf();
             }else if (intent.getAction() != null && intent.getAction().equals(ACTION_SKIP))
             {
                 // using the skip to next buttonn we cant skip the ad .. to prevent that we addded the isplaying ad and isnextenable to be made
                  isAlarm = false;
                 DoWeneedToplay = true;
                 // A skip needs all of these: a loaded playlist, a current song whose album is
                 // neither "Jingle" nor "News", no ad playing, a logged-in user, a station other
                 // than "news", and no skip still pending. isNextEnable then stays false until the
                 // player listener sees the next song reach READY, or an error or end.
                 if(onDemandSongs != null && !onDemandSongs[OndemandSongPosition].getAlbum().equalsIgnoreCase("Jingle") && !onDemandSongs[OndemandSongPosition].getAlbum().equalsIgnoreCase("News") && !getPlayer().isPlayingAd() && isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news") && isNextEnable) {
                    // play next song in the play list
                     SkipToNext();
                     isNextEnable = false ;

                }

             }else if (intent.getAction() != null && intent.getAction().equals(ACTION_PLAY)
                     && (!intent.hasExtra(EXTRA_STATION) || mCurrentStation != null && mCurrentStation.getStationId().equals(((Station) intent.getParcelableExtra(EXTRA_STATION)).getStationId())))
             {
                 // Resumes the current station; a PLAY naming another station goes to the
                 // station branch below. After an error, PLAY reloads the whole station once. StationFetchingStarted
                 // stops repeated taps from starting a second load before the fetch ends.
                 if(playerError){
                     if(!StationFetchingStarted){
                          StationFetchingStarted = true ;
                         // Reloads with the same station and playlist URL, showing the loading
                         // state and fetching a fresh playlist or stream.
                         ActionPlayWithAdd(mCurrentStation,onDemandUrl);
                     }

                 }else{
                     DoWeneedToplay = true;
                     // With a network, the station is marked LOADING and playback resumes through
                     // the on-demand or live variant. Without a network, the stopped state and the
                     // error are recorded only when a listener is attached.
                     if (ConnectionDetector.haveNetworkConnectivity(this))
                     {
                         // With no current station, a PLAY without EXTRA_STATION does nothing in
                         // this branch.
                         if (mCurrentStation != null)
                         {
                             mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
                             if (iAudioPlayerService != null)
                             {
                                 iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
                             }
                             if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                                 justplayMedia();
                             }else{
                                 justplayMediaLive();
                             }

                         }
                     } else {
                         if (iAudioPlayerService != null)
                         {
                             playbackStateBackUp = PLAYBACK_STATE_STOPPED;
                             playerError = true;
                             mCurrentStation.setPlaybackState(PLAYBACK_STATE_STOPPED);
                             iAudioPlayerService.OnAudioServiceNoNetwork(mCurrentStation,mCurrentBitmap);

                         }
                     }

                 }

             }else if(intent.hasExtra(EXTRA_STATION)&& intent.getAction() != null && intent.getAction().equals(ACTION_LOGGED_IN))
             {
                 // Switches the same station between logged-out and logged-in playback. Playback
                 // continues afterwards only if it was playing before, and the recently played
                 // list starts empty.
                 isAlarm = false;
                 StationFetchingStarted = true;
                 if (playbackStateBackUp == PLAYBACK_STATE_STARTED )
                 {
                     DoWeneedToplay = true;
                 }else{
                     DoWeneedToplay = false;
                 }
                 if(player != null){
                     player.setPlayWhenReady(false);
                 }
                  MArtist =" ";
                 MSong = " ";
                 recentlyPlayed.clear();

                 // getting the old station information for udating the same station on logged in/out state
                  if (mCurrentStation != null)
                 {
                     // The new station is taken only when a station was already set. With none
                     // set, mCurrentStation stays null and the remaining steps of this branch are
                     // skipped.
                     mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);
                     mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
                     isNewStation = true ;
                 }
                 // better to update session details over here in order to update the uodatest lyrics over the screen
                 if (mCurrentStation != null)
                 {
                     // The station's last known song fields fill the notification while the new
                     // source loads.
                     onDemandSongLinear.setTitle(mCurrentStation.getsCurrentSong());
                     onDemandSongLinear.setAlbum(mCurrentStation.getsCurrentAlbum());
                     onDemandSongLinear.setArtist(mCurrentStation.getsCurrentArtist());
                     onDemandSongLinear.setArt(mCurrentStation.getStation16x9Image());
                     onDemandSongLinear.setBcid(mCurrentStation.getsCurrentBcId());
                     onDemandSongLinear.setComposer(mCurrentStation.getsCurrentComposer());
                     onDemandSongLinear.setLabel(mCurrentStation.getsCurrentLabel());

                 }

                 onDemandSongLinear.setPlayBackState(PLAYBACK_STATE_LOADING);
                 // The old notification is cancelled and a new one is shown with no bitmap,
                 // because the artwork has not been loaded yet.
                 PlayerNotification.cancelNotification(this);
                 if (mCurrentStation != null)
                 {
                     PlayerNotification.show(this,mediaSession,onDemandSongLinear,null,mCurrentStation.getStationName());
                 }

                 onDemandUrl =intent.getStringExtra(EXTRA_ON_DEMAND_URL);
                 onDemandSongs = null;
                 if (mCurrentStation != null)
                 {
                     // On the "news" station, playback stays live even when logged in.
                     if (mCurrentStation.getStationId().equalsIgnoreCase("news"))
                     {
                         onDemandUrl = intent.getStringExtra(EXTRA_ON_DEMAND_URL);
                         onplayLive();
                     }else
                     {
                         onplayDemand();
                     }
                 }
             }
             else if(intent.hasExtra(EXTRA_STATION)&& intent.getAction() != null && intent.getAction().equals(ACTION_LOGGED_OUT))
             {
                 // Acts only when a player exists. It then reloads the station as a live stream,
                 // because a logged-out user has no on-demand playlist.
                 if (player != null)
                 {
                     isAlarm = false;
                     StationFetchingStarted = true;
                     MArtist =" ";
                     MSong = " ";
                     if (playbackStateBackUp == PLAYBACK_STATE_STARTED )
                     {
                         DoWeneedToplay = true;
                     }else{
                         DoWeneedToplay = false;
                     }
                     // stopping player at the same time
                     player.setPlayWhenReady(false);
                     isNewStation = true ;
                     mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);
                     onDemandUrl =intent.getStringExtra(EXTRA_ON_DEMAND_URL);
                     // better to update session details over here in order to update the uodatest lyrics over the screen
                     if (mCurrentStation != null)
                     {

                         onDemandSongLinear.setTitle(mCurrentStation.getsCurrentSong());
                         onDemandSongLinear.setAlbum(mCurrentStation.getsCurrentAlbum());
                         onDemandSongLinear.setArtist(mCurrentStation.getsCurrentArtist());
                         onDemandSongLinear.setArt(mCurrentStation.getStation16x9Image());
                         onDemandSongLinear.setBcid(mCurrentStation.getsCurrentBcId());
                         onDemandSongLinear.setComposer(mCurrentStation.getsCurrentComposer());
                         onDemandSongLinear.setLabel(mCurrentStation.getsCurrentLabel());
                         mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
                     }

                     onDemandSongLinear.setPlayBackState(PLAYBACK_STATE_LOADING);
                     PlayerNotification.cancelNotification(this);

                     PlayerNotification.show(this,mediaSession,onDemandSongLinear,null," CBN");


                     onDemandSongs = null;
                     updateLinearNotificaiton();
                     if(mCurrentStation != null){
                         onplayLive();
                     }
                 }

             }else if (intent.getAction() != null && intent.getAction().equals(ACTION_SKIP_ADD))
             {
                 // adsLoader is used here without a null check, so this action expects a mid-roll
                 // ad to have built one. It ends the ad, clears the ad flags on the song and the
                 // station, re-enables skipping and restores the saved playback state in the
                 // notification.
                 if(mCurrentStation != null){
                     adsLoader.stopAd();
                     adsLoader.release();
                     VideoAdShowing = false;
                     isNextEnable = true;
                     Log.d("AdPlayerState ", "ended...");
                     if (onDemandSongLinear != null)
                     {
                         onDemandSongLinear.setPlayingAd(false);
                     }
                     if (mCurrentStation != null)
                     {
                         mCurrentStation.setPlayingVideoAd(false);
                     }
                     if (iAudioPlayerService != null)
                     {
                         iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
                     }

                     onDemandSongLinear.setPlayBackState(playbackStateBackUp);

                     updateLinearNotificaiton();
                 }

             }
             else if (intent.getAction() != null && intent.getAction().equals(ACTION_DISMISS)) {
                 // The notification was dismissed, so the whole service is torn down.
                 onDestroy();

             }else if(intent.hasExtra(EXTRA_STATION) && intent.getAction() != null && intent.getAction().equals(ACTION_PLAY))
             {
                 // A PLAY that names another station. The player is created if an alarm released
                 // it, the station is switched, and the on-demand or live path is taken.
                 isAlarm = false;
                 if (player == null)
                 {
                     InitilaisePlayer();
                 }
                 isNewStation = true ;
                 mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);
                 onDemandUrl =intent.getStringExtra(EXTRA_ON_DEMAND_URL);
                 if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                     onplayDemand();

                 }else{
                     onDemandSongs = null;
                     onplayLive();

                 }
             }else if(intent.hasExtra(EXTRA_STATION) && intent.getAction() != null && intent.getAction().equals(ACTION_PLAY_WITH_VIDEO_AD))
             {
                 // Does the same as ActionPlayWithAdd. It stops the player, blanks the artwork and
                 // the artist and title, shows the station's last song as LOADING, loads the
                 // station image in the background, and then plays in the foreground.
                 isAlarm = false;
                 StationFetchingStarted = true;
                 if (getPlayer() == null)
                 {
                     InitilaisePlayer();
                 }
                 getPlayer().setPlayWhenReady(false);
                 mCurrentBitmap = null ;
                 MSong = " ";
                 MArtist = " ";
                 isNewStation = true ;
                 mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);
                 onDemandUrl =intent.getStringExtra(EXTRA_ON_DEMAND_URL);
                 // better to update session details over here in order to update the uodatest lyrics over the screen
                 onDemandSongLinear.setTitle(mCurrentStation.getsCurrentSong());
                 onDemandSongLinear.setAlbum(mCurrentStation.getsCurrentAlbum());
                 onDemandSongLinear.setArtist(mCurrentStation.getsCurrentArtist());
                 onDemandSongLinear.setArt(mCurrentStation.getStation16x9Image());
                 onDemandSongLinear.setBcid(mCurrentStation.getsCurrentBcId());
                 onDemandSongLinear.setComposer(mCurrentStation.getsCurrentComposer());
                 onDemandSongLinear.setLabel(mCurrentStation.getsCurrentLabel());
                 onDemandSongLinear.setPlayBackState(PLAYBACK_STATE_LOADING);
                 mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
                 // The notification is shown the first time and updated in place after that.
                 // onDestroy clears the flag.
                 if (!NotificationDeleteReceiver.notificaitonShown)
                 {
                     PlayerNotification.show(this,mediaSession,onDemandSongLinear,mCurrentBitmap,mCurrentStation.getsCurrentAlbum());
                     NotificationDeleteReceiver.notificaitonShown= true ;
                 }else{
                     PlayerNotification.update(this,onDemandSongLinear,mediaSession,mCurrentBitmap,mCurrentStation.getsCurrentAlbum());
                 }

                 recentlyPlayed.clear();
                 if (mCurrentStation != null)
                 {
                     CurrentStationName = mCurrentStation.getStationName();
                 }
                 // The artwork arrives later on the main thread. The notification is rebuilt with
                 // it then, and the loading state stays in place until then.
                 GlideApp.with(this)
                         .asBitmap()
                         .load(mCurrentStation.getStation16x9Image())
                         .placeholder(R.drawable.ic_song_place_holder_radio)
                         .into(new SimpleTarget<Bitmap>() {
                             @Override
                             public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {


                                 mCurrentBitmap = resource;
                                 updateLinearNotificaiton();
                             }
                         });

                 DoWeneedToplay = true; // sine it should play at the background

                 if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                     onplayDemand();
                 }else{
                     onDemandSongs = null;
                     onplayLive();
                 }

             }else if( intent.getAction() != null && intent.getAction().equals(ACTION_ALARM))
             {
                 // Starts a station for an alarm. isAlarm set to true gives the player alarm
                 // attributes at the end of this method, and NeedAD set to false prevents a
                 // mid-roll ad. The station is stored as the last selected one.
                 if(recentlyPlayed != null){
                     recentlyPlayed.clear();
                 }
                 isAlarm = true;
                 NeedAD = false;
                 // The intent must carry EXTRA_BUNDLE, because getParcelable is called on the
                 // bundle without a null check.
                 Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
                 Alarm alarm = bundle.getParcelable(EXTRA_ALARM);
                 Log.d("adebugging","reachign service");
                 isNewStation = true ;
                 mCurrentStation = intent.getParcelableExtra(EXTRA_STATION);
                 if(mCurrentStation != null) {
                     PreferenceManager.getInstance(ctx).setLastSelectedStation(mCurrentStation);
                     PreferenceManager.getInstance(context).setLastSelectedStationId(mCurrentStation.getStationId());
                 }
                 if (mCurrentStation != null)
                 {
                     CurrentStationName = mCurrentStation.getStationName();
                 }
                 if(mCurrentStation != null){
                     GlideApp.with(this)
                             .asBitmap()
                             .load(mCurrentStation.getStation16x9Image())
                             .placeholder(R.drawable.ic_song_place_holder_radio)
                             .into(new SimpleTarget<Bitmap>() {
                                 @Override
                                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                     mCurrentBitmap = resource;
                                     updateLinearNotificaiton();
                                 }
                             });
                 }


                 if (player == null)
                 {
                     InitilaisePlayer();
                 }
                 // Paused until the new source has been prepared, so the previous audio stops at
                 // once.
                 if(player != null){
                     player.setPlayWhenReady(false);
                 }

                 // Song fields are blanked to a single space so that the notification shows only
                 // the station name until real metadata arrives.
                 onDemandSongLinear.setArtist(" ");
                 onDemandSongLinear.setTitle(" ");
                 onDemandSongLinear.setAlbum(" ");
                 onDemandSongLinear.setBcid("");
                 onDemandSongLinear.setComposer("");
                 onDemandSongLinear.setLabel("");
                 if (mCurrentStation != null)
                 {
                     onDemandSongLinear.setArt(mCurrentStation.getStation16x9Image());
                 }

                 if (mCurrentStation != null)
                 {
                     PlayerNotification.show(this, mediaSession, onDemandSongLinear, null, mCurrentStation.getStationName());
                 }

                 // A separate notification tells the user that an alarm is playing.
                 PlayerNotification.showAlrmNOtificaiton(this);


                 DoWeneedToplay = true; // sine it should play at the background
                 onDemandSongs = null;
                 Bundle bundle1 =  intent.getBundleExtra(EXTRA_BUNDLE);
                 Alarm storedAlarm = bundle1.getParcelable(EXTRA_ALARM);
                 // a one-time alarm is switched off after it has fired
                 if (alarm != null)
                 {
                     // A one-time alarm is switched off in the object read here, and the alarm
                     // read from the second bundle lookup is saved by AlarmUpdateAsyncNew on the
                     // shared thread pool.
                     if (!alarm.isRepeatOn())
                     {
                         alarm.setAlarmOn(false);
                         new AlarmUpdateAsyncNew(this,storedAlarm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                     }
                 }
                 onDemandUrl = intent.getStringExtra(EXTRA_ON_DEMAND_URL);
                 if(mCurrentStation != null){
                     // With a network, the station plays on the on-demand or live path. Without
                     // one, the listener is told that the alarm failed, and nothing plays.
                     if (ConnectionDetector.haveNetworkConnectivity(this))
                     {
                         if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news"))
                         {
                             player.setPlayWhenReady(false);
                             onplayDemand();
                         }else
                         {
                             onDemandSongs = null;
                             onplayLive();
                         }
                     }else{
                         if (iAudioPlayerService != null){
                             iAudioPlayerService.OnAudioServiceAlarmError();
                         }
                     }
                 }
                 if (this.iAudioPlayerService != null)
                 {
                     // Sent even when the bundle held no alarm, in which case alarm is null.
                     this.iAudioPlayerService.OnAudioServiceAlarmStarted(alarm);

                 }

             }
         }

        // we set an audio strem to every audio and video files we play
        if(player != null){
                // Runs after every command. The second argument, false, tells ExoPlayer not to
                // manage audio focus itself, because focus is handled through mAudioFocusHelper.
                if(isAlarm){
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(C.USAGE_ALARM)
                            .build();
                    player.setAudioAttributes(audioAttributes, false);
                }else{
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(C.USAGE_MEDIA)
                            .build();
                    player.setAudioAttributes(audioAttributes, false);
                }

        }


        // the service is not recreated by the system after being killed
        return START_NOT_STICKY;
    }

    /**
     * Plays the bundled alarm sound in a loop. The player is created without the state listener if
     * none exists, and the data source is opened before getUri is called, because a
     * RawResourceDataSource reports its URI only once it is open. The listener then receives
     * OnAudioServiceAlarmError.
     */
    private void defaultAlarmOn(){
        if (player != null)
        {
            player.setPlayWhenReady(false);
        }else{
            player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context))
                    .setTrackSelector(new DefaultTrackSelector(getApplicationContext())).setLoadControl(new DefaultLoadControl()).build();
        }
        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(R.raw.alarm_default));
        final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this);
        try {
            rawResourceDataSource.open(dataSpec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }

        // The factory returns the one source that is already open, rather than creating a new one
        // for each request.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return rawResourceDataSource;
            }
        };
        MediaSource audioSource = new ProgressiveMediaSource.Factory(factory)
                .createMediaSource(MediaItem.fromUri(rawResourceDataSource.getUri()));
         // Repeats the sound without end until defaultAlarmOff or a teardown stops it.
         LoopingMediaSource loopingMediaSource = new LoopingMediaSource(audioSource);
        player.prepare(loopingMediaSource);
        player.setPlayWhenReady(true);

        if(player != null){

                // Alarm usage lets the sound play on the alarm stream, so the media volume setting
                // does not silence it.
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(C.USAGE_ALARM)
                        .build();
                player.setAudioAttributes(audioAttributes, false);

         }
        if (iAudioPlayerService != null) {
            iAudioPlayerService.OnAudioServiceAlarmError();
        }
     }
    /**
     * Acts only when a player exists. It cancels the alarm notifications, then stops and releases
     * the player and sets it to null, and the next play command creates a new one.
     */
    private void defaultAlarmOff(){
        if(player != null) {
            NotificationHelper.cancelNotificationAlarm(this);
            NotificationHelper.cancelNotification(this);
            if (player != null)
            {
                // stop the player
                player.setPlayWhenReady(false);
                player.stop();
                player.release();
                player = null;
            }
        }
     }

    /**
     * The public form of the ACTION_PLAY_WITH_VIDEO_AD branch, also used for the reload after an
     * error. StationFetchingStarted stays true until playlistFetched, errorFetchingPlaylist or the
     * first ICY metadata clears it, so play and pause do nothing during the load.
     */
    public void ActionPlayWithAdd(Station station,String url){
        isAlarm = false;
        StationFetchingStarted = true;
        if (getPlayer() == null)
        {
            InitilaisePlayer();
        }
        getPlayer().setPlayWhenReady(false);
        mCurrentBitmap = null;
        MSong = " ";
        MArtist = " ";
         mCurrentStation = station;
        onDemandUrl = url;
        // better to update session details over here in order to update the uodatest lyrics over the screen
        onDemandSongLinear.setTitle(mCurrentStation.getsCurrentSong());
        onDemandSongLinear.setAlbum(mCurrentStation.getsCurrentAlbum());
        onDemandSongLinear.setArtist(mCurrentStation.getsCurrentArtist());
        onDemandSongLinear.setArt(mCurrentStation.getStation16x9Image());
        onDemandSongLinear.setBcid(mCurrentStation.getsCurrentBcId());
        onDemandSongLinear.setComposer(mCurrentStation.getsCurrentComposer());
        onDemandSongLinear.setLabel(mCurrentStation.getsCurrentLabel());
        onDemandSongLinear.setPlayBackState(PLAYBACK_STATE_LOADING);
        mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
        if (!NotificationDeleteReceiver.notificaitonShown)
        {
            PlayerNotification.show(this,mediaSession,onDemandSongLinear,mCurrentBitmap,mCurrentStation.getsCurrentAlbum());
            NotificationDeleteReceiver.notificaitonShown= true ;
        }else{
            PlayerNotification.update(this,onDemandSongLinear,mediaSession,mCurrentBitmap,mCurrentStation.getsCurrentAlbum());
        }
        recentlyPlayed.clear();
        if (mCurrentStation != null)
        {
            CurrentStationName = mCurrentStation.getStationName();
        }
        GlideApp.with(this)
                .asBitmap()
                .load(mCurrentStation.getStation16x9Image())
                .placeholder(R.drawable.ic_song_place_holder_radio)
                .into(new SimpleTarget<Bitmap>() {
                          @Override
                          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {


                              mCurrentBitmap = resource;
                              updateLinearNotificaiton();
                          }
                      });

        // Forces autoplay once the new source is ready, even after an earlier pause.
        DoWeneedToplay = true; // sine it should play at the background

        if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
            onplayDemand();
        }else{
            onDemandSongs = null;
            onplayLive();
        }
    }
    // plays the given station either as on demand playlist or as live stream
    public void ActionPlay(Station station,String url){

        // A lighter switch than ActionPlayWithAdd. The notification text, the artwork, the loading
        // flag and the autoplay choice are all left as they are.
        isAlarm = false;
        if (player == null)
        {
            InitilaisePlayer();
        }
        mCurrentStation = station;
        onDemandUrl = url;
        if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
            onplayDemand();
     }else{
            onDemandSongs = null;
            onplayLive();

        }

    }
    /**
     * Does nothing while a station is still loading. In on-demand mode the station and the
     * notification are refreshed. In live mode an ad is shown as blank fields and a song keeps its
     * parsed fields, and both cases refresh the session metadata.
     */
    private void justpauseMedia(){

        if (player != null && !StationFetchingStarted )
        {
            player.setPlayWhenReady(false);
            if (mCurrentStation != null)
            {
                if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news"))
                {
                    updateStation();
                    updateLinearNotificaiton();

                }else{
                    if (onDemandSongLinear.isPlayingAd())
                    {
                        updateSessionMetadataLive(" "," "," "," "," "," "," ");

                    }else{
                        updateSessionMetadataLive(onDemandSongLinear.getArtist(),onDemandSongLinear.getTitle(),onDemandSongLinear.getAlbum(),onDemandSongLinear.getArt(),onDemandSongLinear.getBcid(),onDemandSongLinear.getComposer(),onDemandSongLinear.getLabel());
                        updateLinearNotificaiton();

                    }


                }
            }
        }

    }
    /**
     * On-demand resume. It does nothing while a load is in progress, plays only after audio focus
     * is granted, and then refreshes the station and the notification. Without a network, the
     * stopped state and the error are recorded only when a listener is attached.
     */
    private void justplayMedia(){
        if ( player != null && !StationFetchingStarted)
        {

            if (ConnectionDetector.haveNetworkConnectivity(this))
            {
                boolean okToPlay = mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest);
                if (okToPlay) {
                    if (player != null)
                    {
                        player.setPlayWhenReady(true);
                        // Every successful play swaps in a new ACTION_AUDIO_BECOMING_NOISY
                        // receiver, so unplugging headphones pauses playback. onDestroy
                        // unregisters the instance held in mHeadphoneUnplugReceiver.
                        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                        if (mHeadphoneUnplugReceiver != null) {
                            try {
                                unregisterReceiver(mHeadphoneUnplugReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mHeadphoneUnplugReceiver = new HeadphoneUnplugReceiver();
                        registerReceiver(mHeadphoneUnplugReceiver,filter);
                        updateStation();
                        updateLinearNotificaiton();
                    }


                }
            } else {
                if (iAudioPlayerService != null)
                {
                    mCurrentStation.setPlaybackState(PLAYBACK_STATE_STOPPED);
                    iAudioPlayerService.OnAudioServiceNoNetwork(mCurrentStation,mCurrentBitmap);
                    playerError = true;
                    playbackStateBackUp = PLAYBACK_STATE_STOPPED;
                }

            }
        }
    }
    /**
     * Live resume, with the same loading, network and focus rules as justplayMedia. The session
     * metadata is rebuilt from the song last parsed out of the stream, and the station takes the
     * saved playback state.
     */
    private void justplayMediaLive(){
        if (player != null  )
        {

            if (!StationFetchingStarted )
            {
                if (ConnectionDetector.haveNetworkConnectivity(this))
                {
                    boolean okToPlay = mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest);
                    if (okToPlay) {
                        player.setPlayWhenReady(true);
                        // Replaces any earlier noisy receiver, just as justplayMedia does, so at
                        // most one HeadphoneUnplugReceiver is registered.
                        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                        if (mHeadphoneUnplugReceiver != null) {
                            try {
                                unregisterReceiver(mHeadphoneUnplugReceiver);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mHeadphoneUnplugReceiver = new HeadphoneUnplugReceiver();
                        registerReceiver(mHeadphoneUnplugReceiver,filter);
                        updateSessionMetadataLive(onDemandSongLinear.getArtist(),onDemandSongLinear.getTitle(),onDemandSongLinear.getAlbum(),onDemandSongLinear.getArt(),onDemandSongLinear.getBcid(),onDemandSongLinear.getComposer(),onDemandSongLinear.getLabel());
                        mCurrentStation.setPlaybackState(playbackStateBackUp);
                        updateLinearNotificaiton();
                    }
                } else {
                    if (iAudioPlayerService != null)
                    {
                        playbackStateBackUp = PLAYBACK_STATE_STOPPED;
                        mCurrentStation.setPlaybackState(PLAYBACK_STATE_STOPPED);
                        iAudioPlayerService.OnAudioServiceNoNetwork(mCurrentStation,mCurrentBitmap);
                        playerError = true;
                    }
                }
            }else{
                Log.d("fetchign data","fecthing dta");
            }

        }
    }

    // play-time tick reported through notifyTimer
    final Runnable updateTime = new Runnable() {
        public void run() {
            Log.d("time",""+player.getCurrentPosition());
            currentTime += 10;
            notifyTimer(currentTime);
            handler.postDelayed(this, SystemClock.uptimeMillis() + 10000);
        }
    };

    /**
     * The IPlayerHandler callback, which only logs the time it is given.
     */
    @Override
    public void notifyTimer(int time) {
        Log.d("Seconds",""+time);
    }

    int currentTime ;
    /**
     * Returns null before InitilaisePlayer runs and after the player has been released. Callers
     * that chain calls on it assume a live player.
     */
    public SimpleExoPlayer getPlayer(){
        return player;
    }

    /**
     * Plays the current station as a live stream. The station image is loaded for the
     * notification, any ad loader is stopped and released, and the ICY source is then built and
     * prepared.
     */
    public void onplayLive(){
        HomeActivity.firsttime = false;
        mCurrentBitmap = null ;
        if(mCurrentStation != null){
            GlideApp.with(AudioPlayerService.this)
                    .asBitmap()
                    .load(mCurrentStation.getStation16x9Image())
                    .placeholder(R.drawable.ic_song_place_holder_radio)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            mCurrentBitmap = resource;
                            updateLinearNotificaiton();
                        }
                    });
        }
        // reseting the ad loader on playnfing the live radio station or pausing it

        if (adsLoader != null)
        {
            adsLoader.stopAd();
            adsLoader.release();
            VideoAdShowing = false;
        }

        if (player != null)
        {
            InitiliseLiveMediasource();
        }else{
            InitiliseLiveMediasource();
        }
    }
    /**
     * Starts on-demand playback with a new controller and a playlist fetch. Playback itself begins
     * later, in playlistFetched. The artwork callback applies only if the logged-in, non-news mode
     * still holds when the image arrives, and the fetch starts only when a player exists.
     */
    public void onplayDemand(){
        HomeActivity.firsttime = false;
        // reseting the ad loader on playnfing the live radio station or pausing it
        mCurrentBitmap = null ;
        GlideApp.with(this)
                .asBitmap()
                .load(mCurrentStation.getStation16x9Image())
                .placeholder(R.drawable.ic_song_place_holder_radio)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                            mCurrentBitmap = resource;
                            mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
                            onDemandSongLinear.setPlayBackState(PLAYBACK_STATE_LOADING);
                            updateStation();
                            updateLinearNotificaiton();

                        }
                    }
                });
        if (adsLoader != null)
        {
            adsLoader.stopAd();
            adsLoader.release();
            VideoAdShowing = false;
        }
        if (player != null)
        {
            onDemandSongs = null;
            onDemandController = new OnDemandController(this,this);
            // The two flags set to true are includIntro and removePrevious, so a fresh station
            // load also clears the recently played list.
            onDemandController.fetchPlaylist(onDemandUrl,true,true);
            mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
             if (iAudioPlayerService != null)
            {
                iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
            }

        }
    }


    /**
     * Does nothing while a player exists. It reuses or creates the media session and its
     * connector, builds a player with default track selection and load control, and attaches the
     * state listener. That listener drives all later state, notification and analytics updates.
     */
    private void InitilaisePlayer(){

        if (player == null)
        {

            if (mediaSession == null)
            {
                mediaSession = new MediaSessionCompat(this.context, "MEDIA_TAG");
            }
            if (this.mediaSessionConnector == null){
                mediaSessionConnector = new MediaSessionConnector(mediaSession);
            }

            mediaSession.setActive(true);

            // The callback reports every media button event as handled, and the transport calls
            // are installed later by the live and on-demand prepare paths.
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    super.onMediaButtonEvent(mediaButtonEvent);
                    if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    }
                    return true;
                }
            });

            player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context))
                    .setTrackSelector(new DefaultTrackSelector(getApplicationContext())).setLoadControl(new DefaultLoadControl()).build();

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .setUsage(C.USAGE_MEDIA)
                    .build();
            // Music content with media usage. The false argument leaves audio focus to
            // mAudioFocusHelper.
            player.setAudioAttributes(audioAttributes, false);
            Log.d("player check","player created in INITPlayer");
            player.addListener(playerEventListener = new Player.Listener() {

                @Override
                public void onTracksChanged(Tracks tracks) {
                    // Logs the metadata of each track format in every group, for diagnosis only.
                    for (int i = 0; i < tracks.getGroups().size(); i++) {
                        TrackGroup trackGroup = tracks.getGroups().get(i).getMediaTrackGroup();

                        // Group level information.
                        for (int j = 0; j < trackGroup.length; j++) {
                            Format trackFormat = trackGroup.getFormat(j);
                            Metadata metadata = trackFormat.metadata;
                            if (metadata != null)
                            {
                                Log.d("metaData",metadata.toString());

                            }
                        }
                    }
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.d("PP","seek");

                }
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    int state = PLAYBACK_STATE_IDLE;
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        Log.d("PlayerState ", "Playing...");
                        isNextEnable = true;
                        playerError = false;
                        isNewStation  = false ;
                        if(playWhenReady){
                            playerStatusForGA =PLAYBACK_STATE_STARTED;
                            mCurrentStation.setPlaybackState(PLAYBACK_STATE_STARTED);
                            isPaused=false;
                            GoogleAnalytics();
                            state = PLAYBACK_STATE_STARTED;
                        }else{
                            playerStatusForGA = PLAYBACK_STATE_PAUSED;
                            mCurrentStation.setPlaybackState(PLAYBACK_STATE_PAUSED);
                            isPaused=true;
                            GoogleAnalytics();
                            state = PLAYBACK_STATE_PAUSED;
                        }
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        playerError = false;
                        isPaused = false;
                        Log.d("PlayerState ", "Buffering..");
                        state = PLAYBACK_STATE_LOADING;
                    } else if (playbackState == Player.STATE_ENDED) {
                        Log.d("PlayerState ", "End");
                        isNextEnable = true;
                        isPaused=false;
                        playerStatusForGA = PLAYBACK_STATE_ENDED;
                        GoogleAnalytics();
                        // On-demand songs advance by themselves. The remaining partial range is
                        // reported, the engagement timer restarts and SkipToNext plays the next
                        // song or refetches the playlist. A live stream that ends only logs.
                        if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                            // Seconds beyond the last full ten-second range. For example, with
                            // LastSongDuration 125 and LastRagePosition 119, dus is 5 and the
                            // range sent is "119..124".
                            long dus = LastSongDuration % 10 ;
                            // report the remaining seconds that did not fill a full 10 second range
                            if (dus > 0)
                            {
                                String cumulativesRanges = LastRagePosition + ".." + (LastSongDuration- 1 ) ;

                                BrightCovAPIService brightCovAPIService = new BrightCovAPIService(AudioPlayerService.this,"video_engagement",onDemandSongLinear.getBcid(),System.currentTimeMillis()+"",String.valueOf(LastSongDuration),LastSongDuration+"",cumulativesRanges,dus+"");
                                brightCovAPIService.CallBrightCovAPIService();
                            }
                            callbrightcoveThread(true);
                            SkipToNext();
                        }else{
                            Log.d("station&updation","station ended--");
                        }
                        state = PLAYBACK_STATE_ENDED;
                    } else if (playbackState == Player.STATE_IDLE) {
                        isNextEnable = true;
                        isPaused=true;
                        Log.d("PlayerState ", "Idle..");
                        // Both branches stop any ad on IDLE, whether or not an alarm is playing.
                        if (isAlarm)
                        {
                            if (adsLoader != null)
                            {
                                adsLoader.stopAd();
                            }
                        }else
                        {
                            if (adsLoader != null)
                            {
                                adsLoader.stopAd();
                            }
                        }
                    } else {
                        Log.d("PlayerState ", "Pause");
                        handler.removeCallbacks(updateTime);
                    }
                    Log.d("Currentsong_issue-","player state  257--"+state);
                   // Stored before the updates below, because updateLinearNotificaiton copies this
                   // value onto the current song.
                   playbackStateBackUp = state ;
                if (mCurrentStation != null)
                {
                    if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news"))
                    {
                        // The current song is the same object as onDemandSongLinear, so setting
                        // its state here is what updateStation copies onto the station.
                        if (onDemandSongs != null)
                        {
                            onDemandSongs[OndemandSongPosition].setPlayBackState(state);
                            Log.d("Currentsong_issue-","update station  255--"+onDemandSongLinear.getTitle());
                            updateStation();
                            onDemandSongs[OndemandSongPosition].setPlayBackState(playbackStateBackUp);
                        }else{
                            OnDemandSong od = new OnDemandSong();
                            od.setPlayBackState(state);
                            Log.d("Currentsong_issue-","update station  264--"+onDemandSongLinear.getTitle());
                            updateStation();
                            od.setPlayBackState(playbackStateBackUp);
                        }

                        updateLinearNotificaiton();
                    }else
                    {
                        // In live mode a paused state is shown as stopped. The station's video ad
                        // flag is also cleared on every state change.
                        if (state == PLAYBACK_STATE_PAUSED) {
                            state = PLAYBACK_STATE_STOPPED ;
                        }
                        onDemandSongLinear.setPlayBackState(state);
                        if (mCurrentStation != null)
                        {
                            mCurrentStation.setPlayingVideoAd(false);
                            mCurrentStation.setPlaybackState(state);
                        }

                        updateSessionMetadataLive(onDemandSongLinear.getArtist(),onDemandSongLinear.getTitle(),onDemandSongLinear.getAlbum(),onDemandSongLinear.getArt(),onDemandSongLinear.getBcid(),onDemandSongLinear.getComposer(),onDemandSongLinear.getLabel());
                        updateLinearNotificaiton();

                    }
                }

                // Pause analytics and a progress event are sent when the player is ready but
                // paused, unless a station switch caused the pause, in which case isNewStation is
                // still true.
                if (playbackState == Player.STATE_READY && !playWhenReady) {
                 playerStatusForGA = PLAYBACK_STATE_PAUSED;
                 isPaused=true;
                 if (mCurrentStation != null)
                 {
                     if (!isNewStation)
                     {
                         GoogleAnalytics();
                         Log.d("-end error-","-end error-1414--"+playbackState);
                         sent5MinAnalytics();
                     }
                 }
             }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Log.d("PP","seek");
                }

                // Marks the station stopped and records the error, so the next ACTION_PLAY for
                // this station reloads it through ActionPlayWithAdd.
                @Override
                public void onPlayerError(PlaybackException error) {
                    Log.d("PlayerState ", "Eror");
                    isNextEnable = true;
                    playerError = true;
                    mCurrentStation.setPlaybackState(PLAYBACK_STATE_STOPPED);
                    updateStation();
                }

               @Override
                public void onPositionDiscontinuity(int reason) {
                 Log.d("PP","seek");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                     Log.d("PP","seek");
                }

                public void onSeekProcessed() {
                    Log.d("PP","seek");
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }
            });



        }
    }
    private void makeLinearMediaSource(){

    }
    /**
     * Pads a split array with empty strings so that indexes 0 to minLength - 1 can be read. For
     * example, ["A","B"] with a minimum of 4 becomes ["A","B","",""]. An array that is already
     * long enough is returned as the same instance.
     */
    private static String[] padFields(String[] fields, int minLength) {
        if (fields.length >= minLength) {
            return fields;
        }
        String[] padded = Arrays.copyOf(fields, minLength);
        Arrays.fill(padded, fields.length, minLength, "");
        return padded;
    }
    /**
     * Builds and prepares the live stream and then applies the autoplay choice. HTTP requests go
     * through OkHttp with ICY metadata enabled. Each in-band title updates the song, the station
     * and the session. The session's play and pause are bound to this service's resume and pause.
     */
    private void InitiliseLiveMediasource(){

        String adTagUrl = getString(R.string.ad_tag_url_pre);
        if (adTagUrl != null)
        {

            adTagUrl += System.currentTimeMillis();
        }

        // IMA SDK settings with auto-play ad breaks
        ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
        imaSdkSettings.setAutoPlayAdBreaks(true);
        // Create data source factory for MediaSource
        OkHttpClient okHttpClient = new OkHttpClient();
       IcyHttpDataSourceFactory dataSourceFactory= null;
         // use builder to get the icy data source facoyory for getiong the  metadat of  the livew audio stream

         dataSourceFactory  = new  IcyHttpDataSourceFactory.Builder(okHttpClient)
                 .setUserAgent(mUserAgent) // Playing a shoutcast stream with the code below, you must provide a non-null user agent or an empty string.
                 .setIcyMetadataChangeListener(new IcyHttpDataSource.IcyMetadataListener() {
                     @Override
                     public void onIcyMetaData(IcyHttpDataSource.IcyMetadata metadata) { // refresh the ui of song session detials ovre here
                           // The first metadata block means that the stream is flowing, so play
                           // and pause are allowed again.
                           StationFetchingStarted = false ;

                         // creating the metadata map for finding the ui objects block reads the mjetadata over here
                         HashMap<String, String> md = metadata.getMetadata();
                         // A new object is built for every block. onDemandSongLinear is therefore
                         // a new instance after each block, and earlier references to it no longer
                         // change.
                         onDemandSongLinear = new OnDemandSong();
                         String metaWithDataSource = md.get(SHOUTCAST_STREAM_TITLE_HEADER);
                         if (!TextUtils.isEmpty(metaWithDataSource))
                         {
                             // The stream title is split on the separator from
                             // R.string.metadata_split. Padding makes indexes 0 to 3 safe to read,
                             // and a fifth field, when present, is taken as the art URL.
                             list = padFields(metaWithDataSource.split(getString(R.string.metadata_split)), 4);
                              if (list.length>4){
                                 artUrlParsed = list[4];
                             }else{
                                 artUrlParsed = mCurrentStation.getStation16x9Image();
                              }

                             if (artUrlParsed != null && artUrlParsed.length() >0){
                                 if (artUrlParsed.endsWith(getString(R.string.jpg)) || artUrlParsed.endsWith(getString(R.string.png)) || artUrlParsed.endsWith(getString(R.string.jpeg))){
                                     artUrlParsed = mCurrentStation.getStation16x9Image();
                                 }
                             }else{
                                 // An empty art field falls back to the station's image, and so
                                 // does a .gif URL in either case.
                                 artUrlParsed = mCurrentStation.getStation16x9Image();
                             }
                              if (artUrlParsed.endsWith(".gif") || artUrlParsed.endsWith(".GIF")){
                                 artUrlParsed = mCurrentStation.getStation16x9Image();
                              }
                             Log.d("size-",list.length + "-&*-" + list[0] + "-&*-"+list[1] + "-&*-"+list[2] + "-&*-"+list[3] + "-&*-"+artUrlParsed);
                             // The field order is artist, title, album.
                             onDemandSongLinear.setAlbum(list[2]);
                             onDemandSongLinear.setArt(artUrlParsed);
                             onDemandSongLinear.setArtist(list[0]);
                             onDemandSongLinear.setTitle(list[1]);
                             onDemandSongLinear.setBcid("");
                             onDemandSongLinear.setComposer("");
                             onDemandSongLinear.setLabel("");
                             MArtist = list[0];
                             MSong = list[1];
                              // An empty artist or title is replaced by APPLICATION_NAME, both in
                              // the shared statics and on the song.
                              if (TextUtils.isEmpty(MArtist))
                             { MArtist = APPLICATION_NAME;
                                 onDemandSongLinear.setArtist(APPLICATION_NAME);
                              }
                              if ( TextUtils.isEmpty(MSong))
                             {MSong = APPLICATION_NAME;
                                 onDemandSongLinear.setTitle(APPLICATION_NAME);
                              }
                             // An artist equal to the ad break marker string flags the station as
                             // playing an ad. The ad's title is kept as targeting, and the app and
                             // station names are displayed instead.
                             if (onDemandSongLinear.getArtist().equals(getString(R.string.artist_ad_break)))
                             {
                                 onDemandSongLinear.setArtist(getString(R.string.app_name));
                                 mCurrentStation.setsTargeting(MSong);
                                 mCurrentStation.setsCurrentSong(mCurrentStation.getStationName());
                                 mCurrentStation.setPlayingAd(true);
                                 mCurrentStation.setPlayingNews(false);
                                 MArtist = getString(R.string.app_name);
                                 MSong = mCurrentStation.getStationName();

                             }else if (onDemandSongLinear.getTitle().contains(getString(R.string.artist_news_update)))
                             {
                                 onDemandSongLinear.setArtist(getString(R.string.news_update));
                                 onDemandSongLinear.setArt(mCurrentStation.getStation16x9Image());
                                 onDemandSongLinear.setTitle(mCurrentStation.getStationName());
                                 mCurrentStation.setPlayingNews(true);
                                 mCurrentStation.setPlayingAd(false);
                                 MArtist = getString(R.string.news_update);
                                 MSong = mCurrentStation.getStationName();
                             }else
                             {
                                 mCurrentStation.setPlayingAd(false);
                                 new Gson();
                              }
                              mCurrentStation.setsCurrentArtist(MArtist);
                              mCurrentStation.setsCurrentSong(MSong);
                                Log.d("station&updation","servive--"+mCurrentStation.getsCurrentArtist());
                         }else{
                             Log.d("its working","working");
                         }
                         Log.d("ICEMetaData", metadata.toString());
                         // Even when the stream title was empty, the session is still updated. In
                         // that case list keeps its earlier fields, and at first it holds only
                         // one, which is why list[2] is guarded.
                         updateSessionMetadataLive(MArtist,MSong,list.length > 2 ? list[2] : "",artUrlParsed,"","","");



                     }
                 }).setIcyHeadersListener(new IcyHttpDataSource.IcyHeadersListener() {
                     @Override
                     public void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {
                         Log.d("ICEHeader", icyHeaders.toString());
                     }
                 })
                 .build();
        // Logged once per prepare, with whatever song fields are set before the first metadata
        // block arrives.
        CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, onDemandSongLinear.getTitle(), onDemandSongLinear.getArtist(), onDemandSongLinear.getAlbum(), 0L, mCurrentStation.getStationName(), EventValues.Streaming, 1, EventNames.Streaming_song_start,onDemandSongLinear.getBcid(),onDemandSongLinear.getComposer(),onDemandSongLinear.getLabel());

         MediaSource liveProgramMediaSource = null ;
         DefaultDataSourceFactory dataSourceFactory1;
         DefaultExtractorsFactory defaultExtractorsFactory;
             // The wrapping factory routes http and https URIs to the ICY factory, while other
             // schemes such as files or assets still open through the default sources.
             dataSourceFactory1 = new DefaultDataSourceFactory(context,null, dataSourceFactory);
         defaultExtractorsFactory = new DefaultExtractorsFactory();
           liveProgramMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory1, defaultExtractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mCurrentStation.getStationPrimaryStream())));

             player.prepare(liveProgramMediaSource);


        mediaSession.setActive(true);
        // Autoplay needs both DoWeneedToplay and granted focus. When autoplay is not wanted, the
        // station is marked stopped and the player waits for a play command.
        if (DoWeneedToplay)
        {

            boolean okToPlay = mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest);
            if (okToPlay) {
                player.setPlayWhenReady(true);
             }
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
        }else{
            Log.d("not","not");
            player.setPlayWhenReady(false);
            mCurrentStation.setPlaybackState(PLAYBACK_STATE_STOPPED);
            playbackStateBackUp = PLAYBACK_STATE_STOPPED;
        }
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();

                justplayMedia();
            }

            @Override
            public void onPause() {
                super.onPause();
                justpauseMedia();
            }

        });
        updateSessionMetadataLive(onDemandSongLinear.getArtist(),onDemandSongLinear.getTitle(),onDemandSongLinear.getAlbum(),onDemandSongLinear.getArt(),onDemandSongLinear.getBcid(),onDemandSongLinear.getComposer(),onDemandSongLinear.getLabel());
        updateLinearNotificaiton();


    }

    // hlling the  Ad Player Callback logic over here
    private class VideoAdPlayerCallback implements VideoAdPlayer.VideoAdPlayerCallback {
        /**
         * The IMA callbacks for the mid-roll ad built in PlayOnDemandSong. onPlay and onResume
         * flag the song and station as showing an ad and notify the listener, so the UI can swap
         * to the ad view. In on-demand mode the ad flag makes updateSessionMetadata publish blank
         * fields, and in live mode an "Advertisement" title is published.
         */
        @Override
        public void onPlay() {

            VideoAdShowing = true;
            if (onDemandSongLinear != null)
            {
                onDemandSongLinear.setPlayingAd(true);
            }
            if (mCurrentStation != null)
            {
                mCurrentStation.setPlayingVideoAd(true);
            }
            if (iAudioPlayerService  != null)
            {
                iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
            }
            if(isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                updateSessionMetadata();
            }else{
                updateSessionMetadataLive("","Advertisement",""," "," "," ","");
            }

         }

        @Override
        public void onVolumeChanged(int i) {
            Log.d("AdPlayerState ", "volume changed...");
        }

        @Override
        public void onPause() {
            // Pausing the ad also pauses the content player, then blanks or refreshes the metadata
            // and updates the notification.
            player.setPlayWhenReady(false);

            if(isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                updateSessionMetadata();
            }else{
                updateSessionMetadataLive("","","","","","","");
            }
            PlayerNotification.update(AudioPlayerService.this,onDemandSongLinear,mediaSession,mCurrentBitmap,list[0]);
             Log.d("AdPlayerState ", "resume...");

            Log.d("AdPlayerState ", "paused...");
        }

        @Override
        public void onLoaded() {
            Log.d("AdPlayerState ", "loaded...");
        }

        @Override
        public void onResume() {

             VideoAdShowing = true;
            if (onDemandSongLinear != null)
            {
                onDemandSongLinear.setPlayingAd(true);
            }
            if (mCurrentStation != null)
            {
                mCurrentStation.setPlayingVideoAd(true);
            }
            if (iAudioPlayerService  != null)
            {
                iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
            }
            Log.d("AdPlayerState ", "resume...");
         }

        @Override
        public void onEnded() {
            // The loader is released when the ad ends, so every later mid-roll builds a new one.
            // Skipping is allowed again, and the notification gets back the saved playback state.
            adsLoader.release();
             VideoAdShowing = false;
             isNextEnable = true ;
            Log.d("AdPlayerState ", "ended...");
            if (onDemandSongLinear != null)
            {
                onDemandSongLinear.setPlayingAd(false);
            }
            if (mCurrentStation != null)
            {
                mCurrentStation.setPlayingVideoAd(false);
            }
            if (iAudioPlayerService  != null)
            {
                iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
            }
            onDemandSongLinear.setPlayBackState(playbackStateBackUp);
            updateLinearNotificaiton();

        }

        @Override
        public void onError() {
            // An ad error is handled like an ad end, but the notification is not refreshed.
            adsLoader.release();
            VideoAdShowing = false;
            isNextEnable = true ;
            Log.d("AdPlayerState ", "error...");
            if (onDemandSongLinear != null)
            {
                onDemandSongLinear.setPlayingAd(false);
            }
            if (mCurrentStation != null)
            {
                mCurrentStation.setPlayingVideoAd(false);
            }
            if (iAudioPlayerService  != null)
            {
                iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
            }

        }

    }

    /**
     * Advances within the playlist, or refetches it after the last song. With three songs,
     * position -1 goes to 0, then 1, then 2, and from 2 the position returns to 0 and
     * fetchPlaylist runs with includIntro set and removePrevious cleared. An empty playlist is
     * reported as a fetch error. A null playlist does nothing.
     */
    void SkipToNext(){
        if(onDemandSongs != null ){
            if(OndemandSongPosition < onDemandSongs.length -1){
                OndemandSongPosition++;
                PlayOnDemandSong();
            }else if (onDemandSongs.length == 0) {
                errorFetchingPlaylist();
            }else{
                OndemandSongPosition = 0;
                onDemandController.fetchPlaylist(onDemandUrl,true,false);
                mCurrentStation.setPlaybackState(PLAYBACK_STATE_LOADING);
                if (iAudioPlayerService != null)
                {
                    iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);

                }
            }
        }
    }

    /**
     * Plays onDemandSongs[OndemandSongPosition]. onDemandSongLinear then refers to the array
     * element itself, so state written through one is seen through the other.
     */
    private void PlayOnDemandSong() {
        // OndemandSongPosition must already index a song in onDemandSongs. SkipToNext and the
        // listener keep it within range before they call this method.
        OnDemandSong currentSong = onDemandSongs[OndemandSongPosition];
         onDemandSongLinear = currentSong;
         // Recorded before playback starts, so the recently played list includes the song even if
         // loading later fails.
         addToPlayList();
        updateStation();
        updateLinearNotificaiton();
        MArtist = currentSong.getArtist();
        MSong   = currentSong.getTitle();

         // The start event is sent only for the first song of each fetched playlist.
         if (OndemandSongPosition == 0) {
             CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, currentSong.getTitle(), currentSong.getArtist(), currentSong.getAlbum(), 0L, mCurrentStation.getStationName(), EventValues.SkipAhead, 1, EventNames.Skipahead_song_start,currentSong.getBcid(),currentSong.getComposer(),currentSong.getLabel());
         }
         // fetch the song artwork for the notification
        Glide.with(this)
                .asBitmap()
                .load(currentSong.getArt())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                         return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                        if (mCurrentStation != null)
                        {
                            if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news"))
                            {
                                mCurrentBitmap = resource;
                            }
                        }
                        return false;
                    }
                })
                .submit();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "AudioDemo"), DefaultBandwidthMeter.getSingletonInstance(getApplicationContext()));
        String adTagUrl_go = getString(R.string.ad_tag_url_google);
        String adTagUrl = getString(R.string.ad_tag_url_pre);
        if (adTagUrl != null)
        {

            adTagUrl += System.currentTimeMillis();
         }

        // Marks the next STARTED analytics event as the first play of this song.
        skipAheadPlaycallready = true;
        // mid-roll ad on every fifth song of the playlist
        if (OndemandSongPosition != 0 && (OndemandSongPosition%5==0))
        {
            String  adTagUrlM = getString(R.string.ad_tag_url_mid);
             adTagUrlM += System.currentTimeMillis();
              MediaSource mediaSource1 = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(onDemandSongs[OndemandSongPosition].getSrc())));

             /**
             * creatign the ImaAdLoader with ImaSDKSettings for enabling the auto AdPlayer
             */
            ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
            imaSdkSettings.setAutoPlayAdBreaks(true);
            // Each mid-roll gets a new loader with ten-second load timeouts and auto-played ad
            // breaks. The ad tag URL ends with the current time in milliseconds, so each request
            // differs.
            adsLoader = new ImaAdsLoader.Builder(this)
                    .setImaSdkSettings(imaSdkSettings)
                    .setMediaLoadTimeoutMs(10000)
                    .setVastLoadTimeoutMs(10000)
                    .buildForAdTag(Uri.parse(adTagUrlM));
            // add the  Video Player Calback over here
            adsLoader.addCallback(new VideoAdPlayerCallback());
            // The AdsMediaSource plays the IMA ad around the HLS song. Ad media is built through
            // buildMediaSource, and the ad view comes from the listener, or from a FrameLayout
            // that is never attached when no listener is set.
            this.mediaSourceAD =  new AdsMediaSource(mediaSource1, new DataSpec(adsLoader.getAdTagUri()), adsLoader.getAdTagUri(), new MediaSource.Factory() {
                @Override
                public MediaSource createMediaSource(MediaItem mediaItem) {
                    return buildMediaSource(mediaItem.localConfiguration.uri);
                }


                @Override
                public int[] getSupportedTypes() {
                    return new int[]{
                            C.TYPE_DASH,
                            C.TYPE_HLS,
                            C.TYPE_OTHER
                    };
                }

                @Override
                public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider provider) {
                    return this;
                }

                @Override
                public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy) {
                    return this;
                }
            }, adsLoader, () -> iAudioPlayerService != null ? iAudioPlayerService.OnAudioServicegetPlayerView() : new FrameLayout(this));



            // NeedAD is false after an alarm or an automatic advance, and the song then plays
            // without the ad even at a mid-roll position.
            if (NeedAD){
                player.prepare(mediaSourceAD);
            }else
            {
                player.prepare(mediaSource1);
            }
             mediaSession.setActive(true);
            if (DoWeneedToplay) {
                boolean okToPlay = mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest);
                if (okToPlay) {
                    player.setPlayWhenReady(true);
                    // continue when okToPlayaudio focus is  acquired
                    player.setRepeatMode(Player.REPEAT_MODE_OFF);
                }
             } else {

                player.setPlayWhenReady(false);
            }
        }else
        {

            MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(onDemandSongs[OndemandSongPosition].getSrc())));
            player.prepare(mediaSource);
            mediaSession.setActive(true);
           if (DoWeneedToplay) {
                boolean okToPlay = mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest);
                if (okToPlay) {
                    player.setPlayWhenReady(true);
                    // continue when okToPlayaudio focus is  acquired
                    player.setRepeatMode(Player.REPEAT_MODE_OFF);
                }
            } else {
                // pause the player
                player.setPlayWhenReady(false);
            }
        }
         // Each song start sends an impression and restarts the engagement counter from 0.
         callbrightcoveThread(true);
        onDemandSongs[OndemandSongPosition].setPlayBackState(playbackStateBackUp);
        updateLinearNotificaiton();

        // Replaces the session callback so that the notification can also skip. The skip uses the
        // same Jingle, News, ad and isNextEnable checks as ACTION_SKIP, but does not check the
        // login or the station id.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                justplayMedia();

            }

            @Override
            public void onPause() {
                super.onPause();
                justpauseMedia();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                if(onDemandSongs != null){
                    if(!onDemandSongs[OndemandSongPosition].getAlbum().equalsIgnoreCase("Jingle") && !onDemandSongs[OndemandSongPosition].getAlbum().equalsIgnoreCase("News") && !getPlayer().isPlayingAd()){
                        if(isNextEnable){
                            SkipToNext();
                            isNextEnable = false ;
                        }

                    }else{
                        Log.d("not updating","notgdhscv");
                    }

                }

            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                Log.d("next getting","testing");
            }

            @Override
            public void onStop() {
                super.onStop();
            }
        });
        updateStation();
        updateLinearNotificaiton();
    }

    /**
     * Copies the saved playback state onto the current song and then redraws the notification. The
     * station and bitmap go to the listener as well, so the notification and the UI show the same
     * state.
     */
    void updateLinearNotificaiton(){
         onDemandSongLinear.setPlayBackState(playbackStateBackUp);
        PlayerNotification.update(this,onDemandSongLinear,mediaSession,mCurrentBitmap,list[0]);
        if (iAudioPlayerService != null)
        {
            iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
        }
    }
    /**
     * Publishes live or ad metadata to the session and the notification. The first parameter is
     * the artist. Spaces are removed from the art URL only for loading. A bitmap smaller than 200
     * by 200, for example 150 by 150, is replaced by the station image, and by the placeholder
     * drawable if that fails. The session state comes from playWhenReady, so a player must exist.
     */
    private void updateSessionMetadataLive(String song,String title,String album,String url,String bc,String compose,String label){
        if(mCurrentStation != null){

             String modifiedUrl = null ;
            if (!TextUtils.isEmpty(url))
            {
                modifiedUrl  =  url.replaceAll(" ","");
            }

            onDemandSongLinear.setArtist(song);
            onDemandSongLinear.setTitle(title);
            onDemandSongLinear.setAlbum(album);
            onDemandSongLinear.setArt(url);
            onDemandSongLinear.setBcid(bc);
            onDemandSongLinear.setComposer(compose);
            onDemandSongLinear.setLabel(label);

            // The station keeps the URL with its spaces, while Glide loads the version without
            // spaces.
            mCurrentStation.setsCurrentPlayingImage(url);
            Log.d("Currentsong_issue-","update station  827--"+onDemandSongLinear.getTitle());
            Glide.with(this)
                    .asBitmap()
                    .load(modifiedUrl)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                             return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            if (mCurrentStation != null)
                            {
                                if(resource.getHeight() >= 200 && resource.getWidth() >= 200 ){
                                    mCurrentBitmap = resource;
                                     updateLinearNotificaiton();
                                }else{
                                    mCurrentStation.setsCurrentPlayingImage(mCurrentStation.getStation16x9Image());
                                    GlideApp.with(AudioPlayerService.this)
                                            .asBitmap()
                                            .load(mCurrentStation.getsCurrentPlayingImage())
                                            .placeholder(R.drawable.ic_song_place_holder_radio)
                                            .into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                    mCurrentBitmap = resource;
                                                 updateLinearNotificaiton();
                                                }
                                                @Override
                                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                    super.onLoadFailed(errorDrawable);
                                                    mCurrentBitmap = BitmapFactory.decodeResource(getResources(),
                                                            R.drawable.ic_song_place_holder_radio);
                                                }
                                            });
                                }

                            }
                            return false;

                        }
                    })
                    .submit();
            // The metadata below takes mCurrentBitmap as it is right now. The new image shows up
            // only on a later refresh, after the Glide request has finished.
            onDemandSongLinear.setPlayBackState(playbackStateBackUp);
          // we store the values into the on demad object as well

            MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, song)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, title)
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, song)
                    .putString(MediaMetadata.METADATA_KEY_ALBUM,album)
                    .putString(MediaMetadata.METADATA_KEY_TITLE, title)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, title)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, title)
                    .putBitmap(MediaMetadata.METADATA_KEY_ART, mCurrentBitmap)
                    .putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, mCurrentBitmap)
                    .build();
            int state = PlaybackStateCompat.STATE_PLAYING;
            if (!getPlayer().getPlayWhenReady())
            {
                state = PlaybackStateCompat.STATE_PAUSED;

            }

               if (mediaSession != null)
            {
                // The position argument is the playlist index, not a time, and in live mode it is
                // usually -1.
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                        .setState(state, OndemandSongPosition, 1.0f)
                        .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                        .build());
                mediaSession.setMetadata(metadata);


                updateLinearNotificaiton();
                PlayerNotification.update(this,onDemandSongLinear,mediaSession,mCurrentBitmap,list[0]);

            }
        }

    }
    /**
     * Publishes on-demand metadata to the session from the station fields that updateStation
     * filled. An ad shows blank fields. A null or empty artist, song or album falls back to a
     * fixed label, and the description falls back to APPLICATION_NAME.
     */
    private void updateSessionMetadata(){

       MediaMetadataCompat metadata = null;
        if (onDemandSongLinear.isPlayingAd()) {
             metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, " ")
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, " ")
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, " ")
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, " ")
                    .putString(MediaMetadata.METADATA_KEY_TITLE, " ")
                    .build();
        }else
        {
             metadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length()>0?mCurrentStation.getsCurrentArtist():"CBN ")
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE, mCurrentStation.getsCurrentSong()!=null && mCurrentStation.getsCurrentSong().length()>0?mCurrentStation.getsCurrentSong():"CBN ")
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length()>0?mCurrentStation.getsCurrentArtist():"CBN ")
                    .putString(MediaMetadata.METADATA_KEY_ALBUM, mCurrentStation.getsCurrentAlbum()!=null && mCurrentStation.getsCurrentAlbum().length()>0?mCurrentStation.getsCurrentAlbum():"CBN ")
                    .putString(MediaMetadata.METADATA_KEY_TITLE, mCurrentStation.getsCurrentSong()!=null && mCurrentStation.getsCurrentSong().length()>0?mCurrentStation.getsCurrentSong():"CBN ")
                    .putString(MediaMetadata.METADATA_KEY_COMPOSER, mCurrentStation.getsCurrentComposer())
                    .putString(MediaMetadata.METADATA_KEY_WRITER, "METADATA_KEY_WRITER")
                    .putString(MediaMetadata.METADATA_KEY_GENRE, "METADATA_KEY_GENRE")
                    .putString(MediaMetadata.METADATA_KEY_AUTHOR, "METADATA_KEY_AUTHOR")
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_DESCRIPTION, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length()>0?mCurrentStation.getsCurrentArtist():APPLICATION_NAME)
                    .putString(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE, mCurrentStation.getsCurrentArtist()!=null && mCurrentStation.getsCurrentArtist().length()>0?mCurrentStation.getsCurrentArtist():"CBN ")
                    .putBitmap(MediaMetadata.METADATA_KEY_ART, mCurrentBitmap)
                    .putBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON, mCurrentBitmap)
                    .build();
        }



        // PLAYING or PAUSED is decided by playWhenReady rather than by the actual buffering state.
        int state = PlaybackStateCompat.STATE_PLAYING;
        if (!getPlayer().getPlayWhenReady())
        {
            state = PlaybackStateCompat.STATE_PAUSED;

        }
        if (mediaSession != null)
        {
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setState(state, OndemandSongPosition, 1.0f)
                    .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                    .build());
            mediaSession.setMetadata(metadata);


        }

    }

    /**
     * The callback from OnDemandController when a playlist arrives. The check uses the station
     * name here, whereas the other checks use the id. Resetting the position to -1 makes
     * SkipToNext start the playlist at index 0.
     */
    @Override
    public void playlistFetched(OnDemandSong[] playList, boolean includIntro, boolean removePrevious) {
        StationFetchingStarted = false;
        if (!mCurrentStation.getStationName().equalsIgnoreCase("news")) {
            if(removePrevious){
                recentlyPlayed.clear();
            }
            OndemandSongPosition = -1;
            onDemandSongs = playList;
            SkipToNext();
        }
    }

    /**
     * Jingles are skipped. Each other song is added at the front, and the newest songs, at most
     * five, are saved to preferences as JSON Song objects. For example, a list of seven entries
     * saves the first five, and a list of three saves all three.
     */
    private void addToPlayList(){
        if(!onDemandSongs[OndemandSongPosition].getAlbum().equalsIgnoreCase("Jingle")) {
            recentlyPlayed.add(0, onDemandSongs[OndemandSongPosition]);
            int listSize = 5;
            Gson gson = new Gson();
            if (recentlyPlayed.size() <= 5)
            {
                listSize = recentlyPlayed.size();
            }
            ArrayList<Song> recentlySongsList = new ArrayList<>();
            // storing at most the five latest non jingle songs as the recently played list
            for (int i = 0; i < listSize; i++){
                    Song temp = new Song();
                    temp.setAlbum(recentlyPlayed.get(i).getAlbum());
                    temp.setArtist(recentlyPlayed.get(i).getArtist());
                    temp.setImage(recentlyPlayed.get(i).getArt());
                    temp.setPurchase("");
                    temp.setTitle(recentlyPlayed.get(i).getTitle());
                    recentlySongsList.add(temp);
             }

            String rec = gson.toJson(recentlySongsList);
             Log.d("recently_played",rec);
            PreferenceManager.getInstance(this).setRecentlyPlayed(rec);

        }
    }

    /**
     * Failure callback from OnDemandController, also used for an empty playlist. It ends the
     * loading state and marks the station stopped with an error, so the next ACTION_PLAY reloads
     * it. The listener is told as if the network were lost.
     */
    @Override
    public void errorFetchingPlaylist() {
        StationFetchingStarted = false;
        playbackStateBackUp = PLAYBACK_STATE_STOPPED;
        playerError = true;
        if(mCurrentStation != null){
            mCurrentStation.setPlaybackState(PLAYBACK_STATE_STOPPED);
            if (iAudioPlayerService != null)
            {
                iAudioPlayerService.OnAudioServiceNoNetwork(mCurrentStation,mCurrentBitmap);
            }


        }

    }
    public Bitmap getCurrentImage(){
        return mCurrentBitmap;
    }
    public Station getCurrentStation(){
        return mCurrentStation;
    }


    /**
     * Reports playWhenReady, which is true while the player is still buffering. The player must
     * not be null.
     */
    @Override
    public boolean isPlaying() {
         return player.getPlayWhenReady();
    }

    /**
     * Resumes on the path that the login state and the station id select, just as ACTION_PLAY
     * does.
     */
    @Override
    public void play() {
        if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
            justplayMedia();
        }else{
            justplayMediaLive();
        }


    }

    @Override
    public void pause() {
        justpauseMedia();
     }

    /**
     * Stop only pauses, and the player and its source stay prepared.
     */
    @Override
    public void stop() {
        justpauseMedia();
    }

    @Override
    public void setVolume(float vol) {
    }


    public void UpdateUi(){
        if(iAudioPlayerService != null){
            iAudioPlayerService.OnAudioServiceStationUpdated(mCurrentStation,mCurrentBitmap);
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * The listener that receives every station, network, alarm and teardown callback. Passing null
     * detaches it, and every call site checks for null first.
     */
    public void setCallbacks(IAudioPlayerService callbacks) {
         iAudioPlayerService = callbacks;
        if (iAudioPlayerService != null)
        {
            Log.d(MEDIA_SESSION_TAG,"stationListnerUpdated");
        }
    }
    public interface ServiceListenerM {
        PlayerView getPlayerView();
    }
    /**
     * Lets a client in the same process that is bound through onBind call this service's public
     * methods directly.
     */
    public class LocalServices extends Binder{
        // creates service
        public AudioPlayerService getService(){
            return AudioPlayerService.this;
        }
    }
    /**
     * The current engagement timer. onDestroy cancels it, and so does a restart with isNewStart
     * set to true.
     */
    Timer t;
    static long lastpostion = -1 ;
    /**
     * Seconds of playback counted for engagement reports. It is static, so it is shared by timers
     * and by instances, and only a restart with an existing timer resets it to 0.
     */
    static long ti = 0;
    /**
     * Sets LastSongDuration, then starts a timer that ticks every second after a two-second delay,
     * and each tick runs on the main thread. While the station is playing on demand it sends
     * "play_request" at ti 0 and "video_view" at ti 10. At every tenth second where the content
     * position has moved since the last report, it sends a ten-second range. ti grows only while
     * the state is STARTED.
     */
    public void EngagementTarckingHandlerTimer(final String currentStationId, final long currentPlayerValue,boolean isNewStart) {
        lastpostion = -1;
         if (TextUtils.isEmpty(onDemandSongLinear.getDur())){
             LastSongDuration = getPlayer().getDuration();
         }else
         {
             LastSongDuration = Integer.parseInt(onDemandSongLinear.getDur());
         }
        IsThreadRunning = true ;
        if (isNewStart){
            if (t != null){
                t.cancel();
                ti = 0;
            }
         }


          t = new Timer();
        t.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // ExoPlayer answers on its own thread only, so each tick is handed to the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(this);
                    return;
                }
                if (mCurrentStation != null && player != null &&  PreferenceManager.getInstance(AudioPlayerService.this).getLoggedInResponse() != null && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {
                    if (playbackStateBackUp == PLAYBACK_STATE_STARTED) {

                        if (player != null) {
                            if (ti == 0) {
                                BrightCovAPIService brightCovAPIService = new BrightCovAPIService(AudioPlayerService.this, "play_request", onDemandSongLinear.getBcid());
                                brightCovAPIService.CallBrightCovAPIService();
                            }
                            if (ti == 10) {
                                BrightCovAPIService brightCovAPIService = new BrightCovAPIService(AudioPlayerService.this, "video_view", onDemandSongLinear.getBcid());
                                brightCovAPIService.CallBrightCovAPIService();
                            }

                            if (ti % 10 == 0 && lastpostion != Long.valueOf(getPlayer().getContentPosition()) && ti > 1) {
                                lastpostion = Long.valueOf(getPlayer().getContentPosition());
                                String rnage = "";
                                if (lastpostion / 1000 != -1) {
                                    // For example, ti = 20 gives the range "10..19" and sets
                                    // LastRagePosition to 19.
                                    rnage = (ti - 10) + ".." + (ti - 1);

                                } else {
                                    rnage = "0..9";
                                }
                                LastRagePosition =  ti-1 ;
                                Log.d("brightcoveApicalling", "firing APi----" + getPlayer().getContentPosition() + "---" + onDemandSongLinear.getBcid());
                                BrightCovAPIService brightCovAPIService = new BrightCovAPIService(AudioPlayerService.this, "video_engagement", onDemandSongLinear.getBcid(), System.currentTimeMillis() + "", String.valueOf(ti), onDemandSongLinear.getDur() + "", rnage, "10");
                                brightCovAPIService.CallBrightCovAPIService();

                            }


                        }
                        ti++;

                        Log.d("brightcoveApicalling", "in side ti----" + ti);
                    } else {
                        ti = ti;
                    }

                }
            }
        }, 2000, 1000);
        // schedules the task to be run in an interval

    }
    /**
     * Runs once a second on the Timer thread. While not paused it adds one to the counters. When
     * countertime reaches a multiple of 300, for example after 300 unpaused seconds, it sends a
     * progress event, and sent5MinAnalytics resets the count to 0.
     */
    private class mainTask extends TimerTask
    {
        public void run()
        {
            if (!isPaused)
           {
               countertime++;
           }
            if ((countertime % 300) == 0 && !isPaused)
            {
                sent5MinAnalytics();
            }
            if (!isPaused)
            {
                TotalRunningTime++;
                lastruntimeafterlastevent++;
            }

        }
    }
    /**
     * Registered for ACTION_AUDIO_BECOMING_NOISY, so unplugging headphones pauses playback as
     * justpauseMedia would.
     */
    public class HeadphoneUnplugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            justpauseMedia();
        }
    }


      private HeadphoneUnplugReceiver mHeadphoneUnplugReceiver;

         /**
          * Asks for full, permanent focus for music and gives no delayed grant. Playback does not
          * pause when another app makes it duck. Focus changes go to the listener that the helper
          * builds for this service, so mAudioFocusHelper must be set before this runs.
          */
         private AudioFocusRequestCompat createFocusRequest() {
        AudioAttributesCompat audioAttributesCompat = new AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build();
        AudioFocusRequestCompat audioFocusRequestCompat = new AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(this.mAudioFocusHelper.getListenerForPlayer(this))
                .setAudioAttributes(audioAttributesCompat)
                .setFocusGain(AudioManagerCompat.AUDIOFOCUS_GAIN)
                .setWillPauseWhenDucked(false)
                .setAcceptsDelayedFocusGain(false)
                .build();
        return audioFocusRequestCompat;
    }
    /**
     * Sends the play, pause or end event that playerStatusForGA selects, using on-demand event
     * names for logged-in users on stations other than "news" and streaming names otherwise.
     * mCurrentStation must be set. After a pause event TotalRunningTime returns to 0, so the next
     * play counts from the pause.
     */
    public void GoogleAnalytics(){
        if (isLoggedIn && !mCurrentStation.getStationId().equalsIgnoreCase("news")) {

            if (playerStatusForGA ==PLAYBACK_STATE_STARTED){
                 if (skipAheadPlaycallready)
                {
                    CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), TotalRunningTime,mCurrentStation.getStationName(), EventValues.SkipAhead, 1, EventNames.Skipahead_song_play, mCurrentStation.getsCurrentBcId(), mCurrentStation.getsCurrentComposer(), mCurrentStation.getsCurrentLabel());
                    skipAheadPlaycallready = false;
                }else
                {
                    CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), TotalRunningTime,mCurrentStation.getStationName(), EventValues.SkipAhead, 0, EventNames.Skipahead_song_play, mCurrentStation.getsCurrentBcId(), mCurrentStation.getsCurrentComposer(), mCurrentStation.getsCurrentLabel());
                 }


            }else if (playerStatusForGA ==PLAYBACK_STATE_PAUSED){
                CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), TotalRunningTime,mCurrentStation.getStationName(), EventValues.SkipAhead, 0, EventNames.Skipahead_song_pause, mCurrentStation.getsCurrentBcId(), mCurrentStation.getsCurrentComposer(), mCurrentStation.getsCurrentLabel());

            }else  if (playerStatusForGA ==PLAYBACK_STATE_ENDED){
                // skipahead ended
                CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), TotalRunningTime,mCurrentStation.getStationName(), EventValues.SkipAhead, 0, EventNames.Skipahead_song_ended, mCurrentStation.getsCurrentBcId(), mCurrentStation.getsCurrentComposer(), mCurrentStation.getsCurrentLabel());
                Log.d("-end error-","-end error-ENDED");
             }
            Log.d("-analytics-","-analytics- skip ahead events called-"+playerStatusForGA);
        }else{

            if (playerStatusForGA ==PLAYBACK_STATE_STARTED){ // stat playing
                CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), TotalRunningTime,mCurrentStation.getStationName(), EventValues.SkipAhead, 1, EventNames.Streaming_song_play, "","","");
            }else if (playerStatusForGA ==PLAYBACK_STATE_PAUSED){ // pause song
                CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), TotalRunningTime,mCurrentStation.getStationName(), EventValues.SkipAhead, 0, EventNames.Streaming_song_pause, "","","");
            }else  if (playerStatusForGA ==PLAYBACK_STATE_ENDED){
                CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), TotalRunningTime,mCurrentStation.getStationName(), EventValues.SkipAhead, 0, EventNames.Streaming_song_ended, "","","");
            }
            Log.d("-analytics-","-analytics- Streaming events called-"+playerStatusForGA);
        }
         if (playerStatusForGA == PLAYBACK_STATE_PAUSED)
        {
            TotalRunningTime = Long.valueOf(0);

        }
    }


    /**
     * Sends a progress event carrying lastruntimeafterlastevent, choosing on-demand or streaming
     * names by login state alone. Both counters are then reset, which restarts the 300-second
     * countdown in mainTask.
     */
    void sent5MinAnalytics(){
        if (isLoggedIn)
        {
            if (mCurrentStation != null)
            {
                CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this, mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), lastruntimeafterlastevent, mCurrentStation.getStationName(), EventValues.SkipAhead, 0, EventNames.Skipahead_song_progress, mCurrentStation.getsCurrentBcId(), mCurrentStation.getsCurrentComposer(), mCurrentStation.getsCurrentLabel());

            }
            Log.d("-analytics-","-analytics- skip ahead progress  events called-"+lastruntimeafterlastevent);
        }else{
            if (mCurrentStation != null)
            {
                CBNFireBaseAnalytics.radioPlayerTrackingAnalytics(this,
                        mCurrentStation.getsCurrentSong(), mCurrentStation.getsCurrentArtist(), mCurrentStation.getsCurrentAlbum(), lastruntimeafterlastevent, mCurrentStation.getStationName(), EventValues.Streaming, 0, EventNames.Streaming_song_progress, mCurrentStation.getsCurrentBcId(), mCurrentStation.getsCurrentComposer(), mCurrentStation.getsCurrentLabel());

            }
            Log.d("-analytics-","-analytics- streaming progress  events called-"+lastruntimeafterlastevent);
        }

        countertime = Long.valueOf(0);
        lastruntimeafterlastevent = Long.valueOf(0);
    }
}
