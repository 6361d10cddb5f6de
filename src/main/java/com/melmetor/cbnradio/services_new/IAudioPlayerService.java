/*
 * Callbacks from the audio service to its bound screen: station updates with artwork, alarm start
 * or failure, no network, playlist fetch failure and the service being killed.
 */
package com.melmetor.cbnradio.services_new;

import android.graphics.Bitmap;

import com.google.android.exoplayer2.ui.PlayerView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.Station;

/**
 * What AudioPlayerService tells the screen bound to it.
 */
public interface IAudioPlayerService {
    void OnAudioServiceStationUpdated(Station station, Bitmap bitmap);

    void OnAudioServiceAlarmStarted(Alarm alarm);

    void OnAudioServiceAlarmError();

    void OnAudioServiceNoNetwork(Station station, Bitmap bitmap);

    void OnAudioServiceAGetKilled();

    void OnAudioServicePlaylistFetchError(Station station);

    /**
     * The only method that returns a value: the screen hands the service its PlayerView.
     */
    PlayerView OnAudioServicegetPlayerView();
}
