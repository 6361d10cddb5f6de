/*
 * ExoPlayer calls createDataSource for each source it opens. Each call builds an
 * IcyHttpDataSourceFactory on a new OkHttpClient with the stored user agent and takes one data
 * source from it. With enableShoutcast, every metadata change is split into key and value pairs
 * with one playerMetadata call per pair, so a change carrying two fields makes two calls. A
 * non-null TransferListener is attached to every source.
 */
package com.melmetor.cbnradio.helpers;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

import okhttp3.OkHttpClient;
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory;

/**
 * Data sources for live streams: with enableShoutcast, each in-stream metadata field goes to
 * PlayerCallback.playerMetadata.
 */
public class IcyDataSourceFactory implements DataSource.Factory {
    private final String userAgent;
    private final TransferListener listener;
    private final boolean enableShoutcast;
    private final PlayerCallback playerCallback;

    public IcyDataSourceFactory(Context context, String userAgent, TransferListener listener, boolean enableShoutcast, PlayerCallback playerCallback) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.enableShoutcast = enableShoutcast;
        this.playerCallback = playerCallback;
    }

    @Override
    public DataSource createDataSource() {
        IcyHttpDataSourceFactory.Builder builder = new IcyHttpDataSourceFactory.Builder(new OkHttpClient()).setUserAgent(userAgent);
        if (enableShoutcast) {
            builder.setIcyMetadataChangeListener(metadata -> {
                for (Map.Entry<String, String> field : metadata.getMetadata().entrySet()) {
                    // playerCallback is not null-checked, so enableShoutcast requires a callback.
                    playerCallback.playerMetadata(field.getKey(), field.getValue());
                }
            });
        }
        DataSource dataSource = builder.build().createDataSource();
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
