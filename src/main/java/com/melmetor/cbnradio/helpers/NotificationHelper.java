/*
 * Builds and posts the one notification that the station player, the on-demand player and the
 * alarm service all share, always under id PLAYER_SERVICE_NOTIFICATION_ID_ALARM and channel
 * NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM (both constants come from CBNKeys). The show
 * methods store the media session, create the channel, build the notification and put the calling
 * service in the foreground with it. The update methods rebuild the notification, post it again
 * over the same id, and take the service out of the foreground for paused, idle or stopped states.
 * The player builders read the static mSession, so show, or update with a non-null session, must
 * run before them. The cancel methods remove the notification and delete its channel.
 */
package com.melmetor.cbnradio.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.models.OnDemandSong;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.services.OnDemandPlayer;
import com.melmetor.cbnradio.services.StationLinearPlayer;
import com.melmetor.cbnradio.views.home.HomeActivity;

public final class NotificationHelper implements CBNKeys {
    /**
     * Holds the most recently built notification. Every show, update and alarm call replaces it,
     * whichever player made the call.
     */
    private static Notification mNotification=null;

    /**
     * The session the player builders use for their session token and session activity. show
     * always sets it, update sets it only when given a non-null session. If it is still null when
     * a builder runs, the builder throws a NullPointerException.
     */
    private static MediaSessionCompat mSession=null;

    /**
     * Posts the live-station notification with the given background as its large icon, and makes
     * the service a foreground service.
     */
    public static void show(final Service ctx,
                            final MediaSessionCompat session,final Station station,Bitmap background) {
        mSession = session;
        // On Android O and later the channel has to exist before startForeground can post a
        // notification on it.
        createNotificationChannel(ctx);
        mNotification = getNotificationBuilder(ctx, station,background).build();
        ctx.startForeground(PLAYER_SERVICE_NOTIFICATION_ID_ALARM, mNotification);
    }

    /**
     * Posts the on-demand notification. The station is used only when onDemandSong is null, to
     * fill in the title.
     */
    public static void show(final Service ctx,
                            final MediaSessionCompat session, final OnDemandSong onDemandSong,Bitmap bitmap,Station station) {
        mSession = session;
        createNotificationChannel(ctx);
        mNotification = getNotificationBuilder(ctx, onDemandSong,bitmap,station).build();
        ctx.startForeground(PLAYER_SERVICE_NOTIFICATION_ID_ALARM, mNotification);
    }
    /**
     * The alarm notification does not use mSession, so the session is neither needed here nor
     * changed.
     */
    public static void showAlarmNotification(final Service ctx) {
        createNotificationChannel(ctx);
        mNotification = getAlarmNotification(ctx);
        Log.d("alarmtesting","showalarm1");
        Log.d("alarmtesting","showalarm2");
        Log.d("alarmtesting","showalarm3");
        ctx.startForeground(PLAYER_SERVICE_NOTIFICATION_ID_ALARM, mNotification);
    }

    /**
     * A null station returns before any rebuild, which leaves the notification already posted as
     * it was.
     */
    public static synchronized void update(final Service ctx,final Station station,MediaSessionCompat mediaSession,Bitmap background) {
        if (station == null) {
            return;
        }
        else {
            Log.e("StationLinearPlayer",station.getStationName());
        }
        if(mediaSession!=null)
        {
            mSession=mediaSession;
        }
        mNotification = getNotificationBuilder(ctx, station,background).build();
        NotificationManager notificationManager = (NotificationManager) ctx.
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

                Log.e("StationLinearPlayer",station.getStationName());
            // Posting under the same id replaces the notification already shown instead of adding
            // a second one.
            notificationManager.notify(PLAYER_SERVICE_NOTIFICATION_ID_ALARM, mNotification);
        }
        // stopForeground(false) takes the service out of the foreground but keeps the
        // notification, so the play action stays reachable. Any other state keeps the service in
        // the foreground.
        if (station.getPlaybackState() == PLAYBACK_STATE_STOPPED) {
            ctx.stopForeground(false);
        } else if (station != null && (station.getPlaybackState() == PLAYBACK_STATE_PAUSED)) {
            ctx.stopForeground(false);
        } else if (station != null && (station.getPlaybackState() == PLAYBACK_STATE_IDLE)) {
            ctx.stopForeground(false);
        }
    }

    /**
     * Even with a null song, this rebuilds the notification (titled with the station name) and
     * stores it in mNotification, but posts it only when the song is non-null.
     */
    public static void update(final Service ctx, final OnDemandSong onDemandSong,MediaSessionCompat mediaSession,Bitmap background,Station station) {
        if(mediaSession!=null)
        {
            mSession=mediaSession;
        }

        mNotification = getNotificationBuilder(ctx, onDemandSong,background,station).build();
        NotificationManager notificationManager = (NotificationManager) ctx.
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if(onDemandSong!=null)
            {
                notificationManager.notify(PLAYER_SERVICE_NOTIFICATION_ID_ALARM, mNotification);
            }

        }
        if (onDemandSong != null && onDemandSong.getPlayBackState() == PLAYBACK_STATE_STOPPED) {
            ctx.stopForeground(false);
        } else if (onDemandSong != null && (onDemandSong.getPlayBackState() == PLAYBACK_STATE_PAUSED)) {
            ctx.stopForeground(false);
        } else if (onDemandSong != null && (onDemandSong.getPlayBackState() == PLAYBACK_STATE_IDLE)) {
            ctx.stopForeground(false);
        }
    }


    /**
     * Builds the alarm notification. Its "Dismiss" action sends ACTION_STOP_ALARM to
     * DefaultAlarmService. Tapping it or swiping it away opens HomeActivity with the same action.
     */
    private static Notification getAlarmNotification(Context ctx)
    {
        Intent stopIntent = new Intent(ctx, DefaultAlarmService.class);
        stopIntent.setAction(ACTION_STOP_ALARM);
        Intent intent_open = new Intent(ctx, HomeActivity.class);
        intent_open.setAction(ACTION_STOP_ALARM);
        // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already on the stack, which receives the
        // intent through onNewIntent, instead of stacking a new copy.
        intent_open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent. The player builders
        // also use request code 0 for HomeActivity, but their action differs, so the two stay
        // separate PendingIntents.
        PendingIntent open = PendingIntent.getActivity(ctx, 0, intent_open, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent stop = PendingIntent.getService(ctx, 0, stopIntent, 0);
        NotificationCompat.Builder ntBuilder = new NotificationCompat.Builder(ctx,
                NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
        Intent intent = new Intent(ctx, DefaultAlarmService.class);
        intent.setAction(ACTION_STOP_ALARM);
        PendingIntent.getBroadcast(ctx, 0, intent, 0);
        Log.d("alarmtesting","builded1");
        Log.d("alarmtesting","builded2");
        Log.d("alarmtesting","builded3");
        // PRIORITY_MAX ranks the notification on systems older than Android O. From O on, the
        // channel's importance decides this instead.
        NotificationCompat.Builder builder= ntBuilder.setContentTitle("Alarm")
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText("Unable to play selected station.")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_music)
                .addAction(R.drawable.ic_dialog_close_light, "Dismiss", stop)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setDeleteIntent(open)
                .setContentIntent(open);
        return builder.build();
    }
    /**
     * Builds the live-station notification. It adds exactly one action, play or pause, which is
     * why the compact view shows index 0.
     */
    private static NotificationCompat.Builder getNotificationBuilder(final Context context,final Station station,Bitmap bitmap) {
        Log.d("linear","linear");

        final Intent openUI = new Intent(context, HomeActivity.class);
        openUI.setAction(ACTION_SHOW_PLAYER);
        openUI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final Intent stopIntent = new Intent(context, StationLinearPlayer.class);
        stopIntent.setAction(ACTION_STOP);

        final Intent playIntent = new Intent(context, StationLinearPlayer.class);
        playIntent.setAction(ACTION_PLAY);

        final Intent closeIntent = new Intent(context, StationLinearPlayer.class);
        closeIntent.setAction(ACTION_DISMISS);

        // PendingIntents are matched by request code together with the intent's action and target
        // class. The distinct codes and actions keep stop, play and close apart, and the
        // OnDemandPlayer intents that reuse codes 10 to 12 are told apart by their target class.
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 10, stopIntent, 0);
        PendingIntent playPendingIntent = PendingIntent.getService(context, 11, playIntent, 0);
        PendingIntent closePendingIntent = PendingIntent.getService(context, 12, closeIntent, 0);
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openUI, PendingIntent.FLAG_UPDATE_CURRENT);
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        // Tapping the media session's own UI, not just the notification, then opens the player
        // screen too.
        mSession.setSessionActivity(openPendingIntent);
        mediaStyle = mediaStyle.setMediaSession(mSession.getSessionToken());

        mediaStyle.setShowCancelButton(true);
        NotificationCompat.Builder ntBuilder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
        ntBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        ntBuilder.setSmallIcon(R.drawable.ic_notification_music);
        if(bitmap!=null)
        {
            ntBuilder.setLargeIcon(bitmap);
        }

        if (station != null) {

            mediaStyle.setShowActionsInCompactView(0);
            // The title falls back to the station name when the song is null or empty. For
            // example, song "" and station "Jazz" give the title "Jazz".
            if (station.getsCurrentSong() != null && (station.getsCurrentSong().length() != 0)) {
                ntBuilder.setContentTitle(station.getsCurrentSong());
            } else {
                ntBuilder.setContentTitle(station.getStationName());
            }
            if (station.getsCurrentArtist() != null && (station.getsCurrentArtist().length() != 0)) {
                ntBuilder.setContentText(station.getsCurrentArtist());
            } else {
                ntBuilder.setContentText("");
            }

        }
        ntBuilder.setPriority(Notification.PRIORITY_MAX);
        ntBuilder.setShowWhen(false);
        ntBuilder.setStyle(mediaStyle);
        ntBuilder.setContentIntent(openPendingIntent);
        ntBuilder.setDeleteIntent(closePendingIntent);

        if(station!=null)
        {
            // This comes after the song and artist are set so that it overrides them: an ad shows
            // "Advertisement" with no text and no large icon.
            if(station.isPlayingVideoAd()) {
                ntBuilder.setContentTitle("Advertisement");
                ntBuilder.setContentText("");
                ntBuilder.setLargeIcon(null);
            }
            // Paused, idle and stopped give a dismissible notification with a play action. Any
            // other state makes it ongoing with a pause button, which sends ACTION_STOP to
            // StationLinearPlayer.
            if (station != null && (station.getPlaybackState() == PLAYBACK_STATE_PAUSED || station.getPlaybackState() == PLAYBACK_STATE_IDLE
                    || station.getPlaybackState() == PLAYBACK_STATE_STOPPED)) {
                ntBuilder.setOngoing(false);
                ntBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_play, "play", playPendingIntent));
            }
            else {
                ntBuilder.setOngoing(true);
                ntBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_pause, "pause", stopPendingIntent));
            }
        }

        return ntBuilder;
    }

    /**
     * Builds the on-demand notification. It can hold up to two actions, play or pause first and
     * skip second, which the compact view shows as indices 0 and 1.
     */
    private static  NotificationCompat.Builder getNotificationBuilder(final Context context, final OnDemandSong onDemandSong,Bitmap backgroundBitmap,Station station) {
        Log.d("Ondemand","Ondemand");
        final Intent openUI = new Intent(context, HomeActivity.class);
        openUI.setAction(ACTION_SHOW_PLAYER);
        openUI.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final Intent stopIntent = new Intent(context, OnDemandPlayer.class);
        stopIntent.setAction(ACTION_PAUSE);

        final Intent skipIntent = new Intent(context, OnDemandPlayer.class);
        skipIntent.setAction(ACTION_SKIP);

        final Intent playIntent = new Intent(context, OnDemandPlayer.class);
        playIntent.setAction(ACTION_PLAY);

        final Intent closeIntent = new Intent(context, OnDemandPlayer.class);
        closeIntent.setAction(ACTION_DISMISS);

        PendingIntent stopPendingIntent = PendingIntent.getService(context, 10, stopIntent, 0);
        PendingIntent playPendingIntent = PendingIntent.getService(context, 11, playIntent, 0);
        PendingIntent closePendingIntent = PendingIntent.getService(context, 12, closeIntent, 0);
        PendingIntent skipPendingIntent = PendingIntent.getService(context, 13, skipIntent, 0);
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0, openUI, PendingIntent.FLAG_UPDATE_CURRENT);
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        mSession.setSessionActivity(openPendingIntent);
        mediaStyle=mediaStyle.setMediaSession(mSession.getSessionToken());

        mediaStyle.setShowCancelButton(true);
        NotificationCompat.Builder ntBuilder = new NotificationCompat.Builder(context,
                NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
        ntBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        ntBuilder.setSmallIcon(R.drawable.ic_notification_music);
        if(backgroundBitmap!=null)
        {
            ntBuilder.setLargeIcon(backgroundBitmap);
        }
        else
        {
            // When no bitmap is given, the bundled gradient is decoded on every call. Assigning it
            // back to backgroundBitmap lets the station branch below reuse it.
            backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_gradient);
            ntBuilder.setLargeIcon(backgroundBitmap);
        }
        if (onDemandSong != null) {
            // Indices 0 and 1 point to the play-or-pause action and the skip action added below,
            // both of which exist whenever a song is present.
            mediaStyle.setShowActionsInCompactView(0,1);
            ntBuilder.setContentTitle(onDemandSong.getTitle());
            ntBuilder.setContentText(onDemandSong.getArtist());
            if(onDemandSong.isPlayingAd()) {
                ntBuilder.setContentTitle("Advertisement");
                ntBuilder.setContentText("");
                ntBuilder.setLargeIcon(null);
            }
        }
        else if(station!=null)
        {
            ntBuilder.setContentTitle(station.getStationName());
            ntBuilder.setContentText("");
            ntBuilder.setLargeIcon(backgroundBitmap);
        }
        ntBuilder.setPriority(Notification.PRIORITY_MAX);
        ntBuilder.setShowWhen(false);
        ntBuilder.setStyle(mediaStyle);
        ntBuilder.setContentIntent(openPendingIntent);
        ntBuilder.setDeleteIntent(closePendingIntent);

        // The order in which actions are added sets their compact-view index, so play or pause has
        // to come before skip.
        if(onDemandSong!=null) {

            if (onDemandSong != null && (onDemandSong.getPlayBackState() == PLAYBACK_STATE_PAUSED || onDemandSong.getPlayBackState() == PLAYBACK_STATE_IDLE
                    || onDemandSong.getPlayBackState() == PLAYBACK_STATE_STOPPED)) {
                ntBuilder.setOngoing(false);
                ntBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_play, "play", playPendingIntent));
            } else {
                ntBuilder.setOngoing(true);
                ntBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_pause, "pause", stopPendingIntent));
            }
            // This runs after either branch, so a notification with a song is never ongoing,
            // whatever its playback state.
            ntBuilder.setOngoing(false);
            ntBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_skip_next, "skip", skipPendingIntent));
        }
        else
        {
            // With no song, only a play action is added, and the compact view indices are never
            // set.
            ntBuilder.setOngoing(false);
            ntBuilder.addAction(new NotificationCompat.Action(R.drawable.ic_play, "play", playPendingIntent));
        }

        return ntBuilder;
    }

    // Creates the notification channel for devices running Android O and up.
    private static void createNotificationChannel(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.notification_channel_playback_name);
            String channelDescription = context.getString(R.string.notification_channel_playback_description);

            // IMPORTANCE_LOW makes the channel silent. From Android O on, this importance, not the
            // builder's priority, decides how the notification is shown.
            final NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(channelDescription);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Removes the shared notification and, on Android O and later, deletes its channel. The next
     * show call creates the channel again.
     */
    public static void cancelNotification(Context context) {
        Log.d("alarmtesting","canceled1");
        Log.d("alarmtesting","canceled2");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
           notificationManager.cancel(PLAYER_SERVICE_NOTIFICATION_ID_ALARM);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
            }
        }
    }
    /**
     * Clears the same id and channel as cancelNotification, so it removes whichever notification
     * is showing, player or alarm.
     */
    public static void cancelNotificationAlarm(Context context) {
        Log.d("alarmtesting","canceled1");
        Log.d("alarmtesting","canceled2");
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(PLAYER_SERVICE_NOTIFICATION_ID_ALARM);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
            }
        }
    }

}
