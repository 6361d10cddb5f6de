/*
 * The callbacks a live stream's data layer calls. In the code shown, IcyDataSourceFactory calls
 * only playerMetadata, once per metadata field.
 */
package com.melmetor.cbnradio.helpers;

/**
 * Events of a live stream's data source; playerMetadata carries each in-stream field, such as
 * StreamTitle.
 */
public interface PlayerCallback {
    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    void playerStopped(int perf);

    void playerException(Throwable t);

    void playerMetadata(String key, String value);

    void playerAudioTrackCreated(android.media.AudioTrack audioTrack);
}
