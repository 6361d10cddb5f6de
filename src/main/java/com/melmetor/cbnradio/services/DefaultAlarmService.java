/*
 * Plays the app's built-in alarm sound in a loop and stops it on request. onCreate builds the
 * player and an alarm audio-focus request, and onStartCommand then acts on the intent's action.
 * The start action turns a one-time alarm off in the database, sends local broadcasts, loops the
 * raw sound once focus is granted and shows the notification. The stop action pauses, cancels the
 * notification, tells the listener and stops the service. Bound clients reach the service through
 * LocalBinder and register a DefaultAlarmListener, while the static isPlaying flag exposes the
 * state without binding.
 */
package com.melmetor.cbnradio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.AudioAttributesCompat;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.AudioFocusHelper;
import com.melmetor.cbnradio.helpers.AudioFocusRequestCompat;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.NotificationHelper;
import com.melmetor.cbnradio.interfaces.IPlayBack;
import com.melmetor.cbnradio.models.Alarm;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public class DefaultAlarmService extends android.app.Service implements CBNKeys, IPlayBack {

    private SimpleExoPlayer player;
    private String TAG = "DefaultAlarmService";
    private DefaultAlarmListener serviceListener;
    private IBinder mBinder;
    private AudioFocusRequestCompat mAudioFocusRequest;
    private AudioFocusHelper mAudioFocusHelper;
    private HeadphoneUnplugReceiver mHeadphoneUnplugReceiver;

    /**
     * Static, so it is shared across the process. It is set true after every start even when focus
     * is denied, cleared on the stop action and in onDestroy, and left true when playback is only
     * paused.
     */
    public static boolean isPlaying=false;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();
        mAudioFocusHelper = new AudioFocusHelper(this);
        // Must follow the helper's creation, because createFocusRequest asks mAudioFocusHelper for
        // its focus listener.
        mAudioFocusRequest = createFocusRequest();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns START_NOT_STICKY, so the service is not recreated after it gets killed.

        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_STOP_ALARM)) {
            Log.d(TAG, "ACTION_STOP_ALARM");
            NotificationHelper.cancelNotificationAlarm(this);
            isPlaying = false;
            player.setPlayWhenReady(false);
            if (serviceListener != null) {
                serviceListener.onAlarmStopped();
            }
            // Removes the notification along with the foreground state. The player is released
            // later, in onDestroy, which stopSelf triggers.
            stopForeground(true);
            stopSelf();

        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.fingent.lib.action.START")) {
            Log.d(TAG, "ACTION_START");


            // A one-time alarm is switched off once it fires
            Bundle args = intent.getBundleExtra(EXTRA_BUNDLE);
            // The start intent must carry EXTRA_BUNDLE; without it args is null and this line
            // throws. A repeating alarm, or a missing one, is left unchanged.
            Alarm alarm = args.getParcelable(EXTRA_ALARM);

            if (alarm!=null && !alarm.isRepeatOn()){
                alarm.setAlarmOn(false);
                // Runs on the thread pool executor, so the database write runs in parallel with
                // other AsyncTasks instead of waiting behind them on the default serial executor.
                new AlarmUpdateAsync(this,alarm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Local broadcasts reach only receivers inside this app.
            Intent notifyIntent = new Intent("event_default_alarm_started");
            notifyIntent.putExtra("message", "Default alarm started");
            LocalBroadcastManager.getInstance(this).sendBroadcast(notifyIntent);

            if (serviceListener != null) {
                serviceListener.onDefaultAlarmStarted();
            }
            Uri uri = RawResourceDataSource.buildRawResourceUri(R.raw.alarm_default);
            final DataSpec dataSpec = new DataSpec(uri);
            final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(this);

            // The source is opened here for its URI and closed once the media source has it; the
            // factory lambda returns this same instance, which the player opens again. If opening
            // fails, only the stack trace is printed.
            try {
                rawResourceDataSource.open(dataSpec);
            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                e.printStackTrace();
            }

            DataSource.Factory factory = () -> rawResourceDataSource;
            ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(MediaItem.fromUri(rawResourceDataSource.getUri()));
            try {
                rawResourceDataSource.close();
            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                e.printStackTrace();
            }

            LoopingMediaSource loopingMediaSource = new LoopingMediaSource(audioSource);
            player.seekTo(0);
            // If focus is denied, the source is not prepared and no receiver is registered, but
            // the notification is still shown and isPlaying still becomes true.
            boolean audioFocusAllowed = mAudioFocusHelper.requestAudioFocus(mAudioFocusRequest);
            if(audioFocusAllowed){
                player.prepare(loopingMediaSource);
                // Pause when the headphones are unplugged.
                IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                // Without this, a second start would leave the earlier receiver registered when
                // the field is replaced.
                if (mHeadphoneUnplugReceiver != null) {
                    try {
                        unregisterReceiver(mHeadphoneUnplugReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mHeadphoneUnplugReceiver = new HeadphoneUnplugReceiver();
                registerReceiver(mHeadphoneUnplugReceiver, intentFilter);

                player.setPlayWhenReady(true);
            }
            NotificationHelper.showAlarmNotification(this);
            isPlaying= true;

            if (player != null) {
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                // play through the alarm stream
                builder.setUsage(C.USAGE_ALARM);
                // Passing false means the player does not manage audio focus itself. Focus is
                // handled by mAudioFocusHelper with the request built in createFocusRequest.
                player.setAudioAttributes(builder.build(), false);
            }

            Intent intent_show_default_alarm_page = new Intent("event_show_default_alarm_page");
            intent_show_default_alarm_page.putExtra("message", "This is my message!");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent_show_default_alarm_page);

        }
        return START_NOT_STICKY;
    }

    public class LocalBinder extends Binder {
        public DefaultAlarmService getService() {
            return DefaultAlarmService.this;
        }
    }

    /**
     * Only clears playWhenReady, so the source stays prepared and isPlaying is not changed. pause,
     * stop and the headphone receiver all end here.
     */
    private void justpauseMedia() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        isPlaying = false;
        player.release();
        serviceListener = null;
        player = null;
        if (mAudioFocusHelper != null && mAudioFocusRequest!= null) {
            mAudioFocusHelper.abandonAudioFocus(mAudioFocusRequest);
        }
        try {
            // audio becoming noisy receiver gets unregistered only if it was registered when service started
            if (mHeadphoneUnplugReceiver != null) {
                this.unregisterReceiver(mHeadphoneUnplugReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        NotificationHelper.cancelNotification(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder whose getService returns this instance.
        mBinder = new LocalBinder();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Dropping the listener here stops callbacks from reaching a client that has unbound, so a
        // client must call setCallbacks again after it binds.
        serviceListener = null;
        mBinder = null;
        return super.onUnbind(intent);
    }

    private AudioFocusRequestCompat createFocusRequest() {
        AudioAttributesCompat audioAttributesCompat = new AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_ALARM)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build();

        // Asks for full, non-delayed focus with alarm usage, so requestAudioFocus returns false at
        // once when focus is refused instead of granting it later. The request also marks that the
        // sound does not pause when ducked.
        return new AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(mAudioFocusHelper.getListenerForPlayer(this))
                .setAudioAttributes(audioAttributesCompat)
                .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                .setWillPauseWhenDucked(false)
                .setAcceptsDelayedFocusGain(false)
                .build();
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Playback starts only through the start action. play leaves the player unchanged, and
     * setVolume below does nothing either.
     */
    @Override
    public void play() {

    }

    @Override
    public void pause() {
        justpauseMedia();
    }

    @Override
    public void stop() {
        justpauseMedia();
    }

    @Override
    public void setVolume(float volume) {}

    public void setCallbacks(DefaultAlarmListener callbacks) {
        serviceListener = callbacks;
    }

    /**
     * onDefaultAlarmStarted is called on each start action before the sound is set up, and
     * onAlarmStopped on the stop action; onDestroy calls neither.
     */
    public interface DefaultAlarmListener {
        void onDefaultAlarmStarted();
        void onAlarmStopped();
    }

    /**
     * An inner, non-static class, so it can reach justpauseMedia. A new instance is registered on
     * each start where focus is granted.
     */
    public class HeadphoneUnplugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pause playback
            justpauseMedia();
        }


    }
}
