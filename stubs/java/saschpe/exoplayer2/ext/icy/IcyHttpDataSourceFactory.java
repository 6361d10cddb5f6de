/*
 * Replacement for the ICY extension's factory (no registry serves it): builds IcyHttpDataSource
 * instances over one OkHttp client, with the user agent and the two ICY listeners, which are called on
 * the thread that built the factory.
 */
package saschpe.exoplayer2.ext.icy;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public final class IcyHttpDataSourceFactory implements HttpDataSource.Factory {
    private final OkHttpClient client;
    private final String userAgent;
    private final Map<String, String> defaultRequestProperties = new HashMap<>();
    @Nullable private final IcyHttpDataSource.IcyHeadersListener headersListener;
    @Nullable private final IcyHttpDataSource.IcyMetadataListener metadataListener;
    @Nullable private final Handler listenerHandler;

    private IcyHttpDataSourceFactory(Builder builder) {
        client = builder.client;
        userAgent = builder.userAgent;
        headersListener = builder.headersListener;
        metadataListener = builder.metadataListener;
        listenerHandler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
    }

    @Override
    public IcyHttpDataSource createDataSource() {
        return new IcyHttpDataSource(client, userAgent, defaultRequestProperties, headersListener, metadataListener, listenerHandler);
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> properties) {
        // Only sources created after this call get the new properties, because each
        // IcyHttpDataSource copies the map when it is built. ExoPlayer's HttpDataSource.Factory
        // contract has them reach sources that were already created as well.
        defaultRequestProperties.clear();
        defaultRequestProperties.putAll(properties);
        return this;
    }

    public static final class Builder {
        private final OkHttpClient client;
        private String userAgent;
        @Nullable private IcyHttpDataSource.IcyHeadersListener headersListener;
        @Nullable private IcyHttpDataSource.IcyMetadataListener metadataListener;

        public Builder(OkHttpClient client) {
            this.client = client;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setIcyHeadersListener(IcyHttpDataSource.IcyHeadersListener listener) {
            this.headersListener = listener;
            return this;
        }

        public Builder setIcyMetadataChangeListener(IcyHttpDataSource.IcyMetadataListener listener) {
            this.metadataListener = listener;
            return this;
        }

        public IcyHttpDataSourceFactory build() {
            return new IcyHttpDataSourceFactory(this);
        }
    }
}
