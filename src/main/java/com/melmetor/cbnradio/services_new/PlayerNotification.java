/*
 * Builds and posts the media-player and alarm notifications for a foreground audio service. show
 * and update build the player notification from a track, an optional bitmap and button text. They
 * read the playback state, the ad flag and fallback title and artist from static fields of
 * AudioPlayerService. showAlarmError and showAlrmNOtificaiton post the alarm notification under a
 * separate ID and channel. The last media session and notification are held in static fields, so
 * update attaches a session token and tap intent only if show, or an earlier update, supplied a
 * session.
 */
package com.melmetor.cbnradio.services_new;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.models.OnDemandSong;
import com.melmetor.cbnradio.views.home.HomeActivity;

/**
 * The unqualified notification IDs, channel IDs and action names come from the implemented CBNKeys
 * interface.
 */
public class PlayerNotification implements CBNKeys {

    /**
     * Holds the last notification built by show, showAlarmError or update; it is shared by every
     * caller, since all methods are static.
     */
    private static Notification mNotification;

    /**
     * Session remembered from show, or from update when it receives one, so later rebuilds can
     * still attach its token and tap intent.
     */
    private static MediaSessionCompat mSession;

    /**
     * Needs a started service: startForeground binds the service's foreground state to this
     * notification under the player ID.
     */
    public static void show(Service service, MediaSessionCompat session, OnDemandSong song, Bitmap imageBitmap, String btnType) {
        PlayerNotification.mSession = session;

        // Build the notification
        createNotificationChannel(service);
        mNotification = getNotificationBuilder(service, song, imageBitmap, btnType).build();
        // Show the notification
        service.startForeground(PLAYER_SERVICE_NOTIFICATION_ID, mNotification);
    }

    /**
     * Uses its own channel and notification ID, so it does not replace the player notification.
     */
    public static void showAlarmError(Service service) {
        // Build the notification
        createNotificationChannelAlarmError(service);
        mNotification = getNotificationBuilderAlarmError(service).build();
        // Show the notification
        service.startForeground(PLAYER_SERVICE_NOTIFICATION_ID_ALARM, mNotification);
    }

    private static NotificationCompat.Builder getNotificationBuilderAlarmError(Context context) {
        String CHANNEL_ID = NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM;

        // Intent that turns the default alarm off when the notification is dismissed
        Intent intentPlay = new Intent(context, AudioPlayerService.class);
        intentPlay.setAction(ACTION_DEFAULT_ALARM_OFF);

        // Get the pending intent for showing HomeActivity
        Intent intentMainActivity = new Intent(context, HomeActivity.class);
        intentMainActivity.setAction(ACTION_STOP_ALARM);
        // SINGLE_TOP together with CLEAR_TOP brings an existing HomeActivity to the top and
        // delivers the intent to it, instead of stacking a new instance.
        intentMainActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 is also used for the player's HomeActivity intent, but the different
        // action keeps the two PendingIntents apart. FLAG_UPDATE_CURRENT refreshes the extras when
        // an existing one is reused.
        PendingIntent pendingMainActivity = PendingIntent.getActivity(context, 0, intentMainActivity,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Flag 0 reuses an existing matching PendingIntent as it is.
        PendingIntent pendingIntentPlay = PendingIntent.getService(context, 0, intentPlay, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(R.drawable.ic_notification_music);
        builder.setContentTitle("Alarm");
        builder.setContentText("Praise is being played");
        // PRIORITY_LOW applies below Android O; from O on, the channel importance decides.
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setShowWhen(false);
        builder.setStyle(new NotificationCompat.BigTextStyle());
        builder.setContentIntent(pendingMainActivity);
        builder.setDeleteIntent(pendingIntentPlay);

        return builder;
    }

    private static void createNotificationChannel(Context context) {
        // Create the Android Notification Channel for Android Oreo and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL;

            // The user-visible name of the channel.
            CharSequence name = context.getString(R.string.notification_channel_playback_name);

            // The user-visible description of the channel.
            String description = context.getString(R.string.notification_channel_playback_description);

            // The importance of notifications in this channel
            int importance = NotificationManager.IMPORTANCE_LOW;

            // Create a new android notification channel
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Setup channel
            channel.setDescription(description);

            // Get the notification manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Without a manager, no channel is touched. Inside, the channel under the literal old
            // ID is deleted first. Creating a channel whose ID already exists only updates its
            // name and description.
            if (notificationManager != null) {
                // Remove the older playback notification channel
                notificationManager.deleteNotificationChannel("notificationChannelIdPlaybackChannel");
                // Create the notification channel
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Same setup as createNotificationChannel, but for the alarm channel. It reuses the playback
     * name and description strings and sets no description on the channel.
     */
    private static void createNotificationChannelAlarmError(Context context) {
        // Create the Android Notification Channel for Android Oreo and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM;

            // The user-visible name of the channel.
            CharSequence name = context.getString(R.string.notification_channel_playback_name);

            // The user-visible description of the channel.
            String description = context.getString(R.string.notification_channel_playback_description);

            // The importance of notifications in this channel
            int importance = NotificationManager.IMPORTANCE_LOW;

            // Create a new android notification channel
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);

            // Get the notification manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Remove the older alarm notification channel
            notificationManager.deleteNotificationChannel("notificationChannelIdPlaybackChannelAlarm");
            // Create the notification channel
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Rebuilds the player notification for the current track and decides whether the service stays
     * in the foreground.
     */
    public static void update(Service service, OnDemandSong track, MediaSessionCompat session, Bitmap advertitBitmap, String btnType) {
        // A null session keeps the one stored by an earlier show or update.
        if (session != null)
            PlayerNotification.mSession = session;
        // Build the notification
        mNotification = getNotificationBuilder(service, track, advertitBitmap, btnType).build();

        // Update the notification
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // With a null track nothing is posted through notify; the rebuilt notification only
        // reaches the screen through startForeground below.
        if (notificationManager != null && track != null) {
            notificationManager.notify(PLAYER_SERVICE_NOTIFICATION_ID, mNotification);
        }
        // If a track is present and the state is playing, fast-forwarding or rewinding, the
        // service stays in the foreground only while a video ad shows. Otherwise
        // stopForeground(false) drops foreground status but keeps the notification posted. A null
        // track or any other state goes to startForeground.
        if (track != null && (AudioPlayerService.playbackStateBackUp == PlaybackStateCompat.STATE_PLAYING
                || AudioPlayerService.playbackStateBackUp == PlaybackStateCompat.STATE_FAST_FORWARDING || AudioPlayerService.playbackStateBackUp == PlaybackStateCompat.STATE_REWINDING)) {
            if (AudioPlayerService.VideoAdShowing) {
                service.startForeground(PLAYER_SERVICE_NOTIFICATION_ID, mNotification);
            } else {
                service.stopForeground(false);
            }
        } else {
            service.startForeground(PLAYER_SERVICE_NOTIFICATION_ID, mNotification);
        }

    }

    /**
     * Builds the player notification. Tapping it opens HomeActivity, while the buttons and
     * dismissal send actions to AudioPlayerService. Title, text, icon and buttons follow the
     * track, the ad flag and the backed-up playback state.
     */
    private static NotificationCompat.Builder getNotificationBuilder(Context context, OnDemandSong track, Bitmap advertiseBitMap, String btnType) {
        String CHANNEL_ID = NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL;

        // Get the pending intent for showing HomeActivity
        Intent intentPlaybackActivity = new Intent(context, HomeActivity.class);
        intentPlaybackActivity.setAction(ACTION_SHOW_PLAYER);
        intentPlaybackActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Get the pending intent for pausing a track
        Intent intentPause = new Intent(context, AudioPlayerService.class);
        intentPause.setAction(ACTION_PAUSE);

        // Get the pending intent for skipping to the next track
        Intent intentNext = new Intent(context, AudioPlayerService.class);
        intentNext.setAction(ACTION_SKIP);

        // Get the pending intent for playing a track
        Intent intentPlay = new Intent(context, AudioPlayerService.class);
        intentPlay.setAction(ACTION_PLAY);

        Intent intentDelete = new Intent(context, AudioPlayerService.class);
        intentDelete.setAction(ACTION_DISMISS);

        // Distinct request codes 10 to 13 give each action its own PendingIntent; flag 0 reuses a
        // matching one unchanged.
        PendingIntent pendingIntentPause = PendingIntent.getService(context, 10, intentPause, 0);
        PendingIntent pendingIntentPlay = PendingIntent.getService(context, 11, intentPlay, 0);
        PendingIntent pendingShow = PendingIntent.getService(context, 12, intentDelete, 0);
        PendingIntent pendingIntentNext = PendingIntent.getService(context, 13, intentNext, 0);


        Intent delete = new Intent(context, NotificationDeleteReceiver.class);
        PendingIntent notificatiodelete = PendingIntent.getBroadcast(context, 15, delete, 0);

        PendingIntent pendingPlaybackActivity = PendingIntent.getActivity(context, 0, intentPlaybackActivity,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Create a media style
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();

        // Set the intent that will fire when the user taps the notification
        if (mSession != null) {
            // Registers the HomeActivity intent as the session's activity, so system media
            // controls for this session open the same screen.
            mSession.setSessionActivity(pendingPlaybackActivity);
        }

        // Set the media session
        if (mSession != null) {
            mediaStyle.setMediaSession(mSession.getSessionToken());
        }

        // Show cancel button
        mediaStyle.setShowCancelButton(true);

        // Create the notification builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        //Set lock screen visibility visibility
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Set notification icon
        builder.setSmallIcon(R.drawable.ic_notification_music);

        // Set the largeIcon
        if (advertiseBitMap != null) {
            builder.setLargeIcon(advertiseBitMap);
        } else {
            // Falls back to the launcher foreground drawable. The parameter is reassigned, so the
            // no-track branch below also uses this fallback.
            advertiseBitMap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher_foreground);
            builder.setLargeIcon(advertiseBitMap);
        }

        // Get the current track information
        if (track != null) {

            //Play state
            mediaStyle.setShowActionsInCompactView(0, 1);

            // Compact indexes 0 and 1 refer to the play-or-pause and skip actions, the two actions
            // added later when a track exists. Title rule: an empty title gives
            // AudioPlayerService.MSong; album jingle, in any case, gives the artist; any other
            // album gives the title. A non-empty title with a null album sets no title.
            if (TextUtils.isEmpty(track.getTitle())) {
                builder.setContentTitle(AudioPlayerService.MSong);
            } else if (track.getAlbum() != null) {
                if (track.getAlbum().equalsIgnoreCase("jingle")) {
                    builder.setContentTitle(track.getArtist());
                } else {
                    builder.setContentTitle(track.getTitle());
                }
            }
            // The artist falls back to AudioPlayerService.MArtist when empty.
            if (TextUtils.isEmpty(track.getArtist())) {
                builder.setContentText(AudioPlayerService.MArtist);
            } else {
                builder.setContentText(track.getArtist());
            }


            // The ad flag is checked after the title and text are set. During a video ad they are
            // overwritten with Advertisement, an empty text and no large icon; otherwise the same
            // title and text rules run again.
            if (AudioPlayerService.VideoAdShowing) {
                builder.setContentTitle("Advertisement");
                builder.setContentText("");
                builder.setLargeIcon(null);
            } else {

                if (TextUtils.isEmpty(track.getTitle())) {
                    builder.setContentTitle(AudioPlayerService.MSong);
                } else if (track.getAlbum() != null) {
                    if (track.getAlbum().equalsIgnoreCase("jingle")) {
                        builder.setContentTitle(track.getArtist());
                    } else {
                        builder.setContentTitle(track.getTitle());
                    }
                }
                if (TextUtils.isEmpty(track.getArtist())) {
                    builder.setContentText(AudioPlayerService.MArtist);
                } else {
                    builder.setContentText(track.getArtist());
                }
            }

        } else {
            // Without a track, a non-null btnType becomes the title. With both track and btnType
            // null, no title or text is set.
            if (btnType != null) {
                builder.setContentTitle(btnType);
                builder.setContentText("");
                builder.setLargeIcon(advertiseBitMap);
            }
        }

        builder.setPriority(NotificationCompat.PRIORITY_LOW);

        builder.setShowWhen(false);

        // Set the Style
        builder.setStyle(mediaStyle);

        // Set the intent that will fire when the user taps the notification
        builder.setContentIntent(pendingPlaybackActivity);

        // Dismissing the notification sends ACTION_DISMISS to AudioPlayerService.
        builder.setDeleteIntent(pendingShow);

        // Add the pause or play action
        if (track != null) {
            // If the backed-up state is none of playing, fast-forwarding or rewinding, the
            // notification is ongoing and its first action is pause. Otherwise it can be swiped
            // away and its first action is play. Skip follows as the second action, matching
            // compact indexes 0 and 1.
            if (AudioPlayerService.playbackStateBackUp != PlaybackStateCompat.STATE_PLAYING
                    && AudioPlayerService.playbackStateBackUp != PlaybackStateCompat.STATE_FAST_FORWARDING && AudioPlayerService.playbackStateBackUp != PlaybackStateCompat.STATE_REWINDING) {
                builder.setOngoing(true);
                builder.addAction(new NotificationCompat.Action(R.drawable.ic_pause, "pause", pendingIntentPause));
            } else {
                builder.setOngoing(false);
                builder.addAction(new NotificationCompat.Action(R.drawable.ic_play, "play", pendingIntentPlay));
            }
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_skip_next, "skip", pendingIntentNext));
        } else {
            // Without a track only a play button is shown
            builder.setOngoing(false);
            // Only one action exists here, and no compact-view indexes were set for this case.
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_play, "play", pendingIntentPlay));
        }

        return builder;
    }

    /**
     * Posts the alarm notification through notify, not startForeground, under the same ID as
     * showAlarmError, so one replaces the other. Tapping it opens HomeActivity, and auto-cancel
     * then removes the notification.
     */
    public static void showAlrmNOtificaiton(Context context) {
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM;
            CharSequence name = "Praise";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Recreating a deleted channel under the same ID brings back that channel's earlier
            // settings rather than a fresh channel.
            notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
            notificationManager.createNotificationChannel(channel);
        }
        // Below Android O no channel is created and the builder's channel ID has no effect.
        String CHANNEL_ID = NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_alarm)
                .setContentTitle("Alarm")
                .setAutoCancel(true)
                .setContentText("Praise is being played");
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, HomeActivity.class);
        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        notificationManager.notify(PLAYER_SERVICE_NOTIFICATION_ID_ALARM, mBuilder.build());
    }

    /**
     * Removes both the player and alarm notifications. On Android O and later it also deletes both
     * channels, which the show methods recreate on their next call.
     */
    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(PLAYER_SERVICE_NOTIFICATION_ID);
            notificationManager.cancel(PLAYER_SERVICE_NOTIFICATION_ID_ALARM);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL);
            notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
        }
    }

    /**
     * Alarm-only counterpart of cancelNotification: the player notification and its channel are
     * left in place.
     */
    public static void cancelAlarmErrorNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(PLAYER_SERVICE_NOTIFICATION_ID_ALARM);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.deleteNotificationChannel(NOTIFICATION_CHANEL_ID_PLAYBACK_CHANNEL_ALARM);
        }
    }
}
