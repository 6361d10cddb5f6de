/*
 * Replacement for the ICY extension's data source (no registry serves it): an ExoPlayer HttpDataSource
 * over OkHttp that asks a SHOUTcast/Icecast server for in-stream metadata ("Icy-MetaData: 1"), reports
 * the icy-* response headers, strips the metadata block that follows every icy-metaint bytes of audio,
 * and reports each block's fields (StreamTitle, StreamUrl), decoded by ExoPlayer's IcyDecoder. The
 * listeners are called on the thread that built the factory (when it has a looper), where the player
 * lives; the stream it delivers holds audio only, so it reports no icy-metaint header onward.
 */
package saschpe.exoplayer2.ext.icy;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.metadata.icy.IcyDecoder;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class IcyHttpDataSource extends BaseDataSource implements HttpDataSource {

    public interface IcyHeadersListener {
        void onIcyHeaders(IcyHeaders icyHeaders);
    }

    public interface IcyMetadataListener {
        void onIcyMetaData(IcyMetadata icyMetadata);
    }

    /** The icy-* headers of the stream's response. */
    public static final class IcyHeaders {
        private final Map<String, String> headers;

        IcyHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String toString() {
            return "IcyHeaders" + headers;
        }
    }

    /** The fields of one metadata block, such as StreamTitle and StreamUrl. */
    public static final class IcyMetadata {
        private final HashMap<String, String> metadata;

        IcyMetadata(HashMap<String, String> metadata) {
            this.metadata = metadata;
        }

        public HashMap<String, String> getMetadata() {
            return metadata;
        }

        @Override
        public String toString() {
            return "IcyMetadata" + metadata;
        }
    }

    private final Call.Factory callFactory;
    private final String userAgent;
    private final Map<String, String> requestProperties = new HashMap<>();
    @Nullable private final IcyHeadersListener headersListener;
    @Nullable private final IcyMetadataListener metadataListener;
    @Nullable private final Handler listenerHandler;
    private final IcyDecoder icyDecoder = new IcyDecoder();

    @Nullable private DataSpec dataSpec;
    @Nullable private Response response;
    @Nullable private InputStream stream;
    private int metaInterval;
    private int audioBytesUntilMetadata;

    IcyHttpDataSource(Call.Factory callFactory, String userAgent, Map<String, String> defaultRequestProperties,
                      @Nullable IcyHeadersListener headersListener, @Nullable IcyMetadataListener metadataListener,
                      @Nullable Handler listenerHandler) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.requestProperties.putAll(defaultRequestProperties);
        this.headersListener = headersListener;
        this.metadataListener = metadataListener;
        this.listenerHandler = listenerHandler;
    }

    private void notifyListener(Runnable call) {
        if (listenerHandler != null) {
            listenerHandler.post(call);
        } else {
            call.run();
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        transferInitializing(dataSpec);
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        for (Map.Entry<String, String> property : requestProperties.entrySet()) {
            request.header(property.getKey(), property.getValue());
        }
        for (Map.Entry<String, String> property : dataSpec.httpRequestHeaders.entrySet()) {
            request.header(property.getKey(), property.getValue());
        }
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        request.header("Icy-MetaData", "1");
        if (dataSpec.position != 0) {
            // The range is never closed at position + length - 1, even when dataSpec.length is
            // set. ExoPlayer's OkHttpDataSource sends that end bound.
            request.header("Range", "bytes=" + dataSpec.position + "-");
        }
        try {
            response = callFactory.newCall(request.build()).execute();
            stream = response.body().byteStream();
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        if (!response.isSuccessful()) {
            int code = response.code();
            Map<String, List<String>> headers = response.headers().toMultimap();
            closeQuietly();
            // The error body is not read, so the exception gets an empty array. ExoPlayer's
            // OkHttpDataSource passes the bytes the server sent.
            throw new InvalidResponseCodeException(code, null, null, headers, dataSpec, new byte[0]);
        }
        Map<String, String> icyHeaders = new HashMap<>();
        for (String name : response.headers().names()) {
            if (name.toLowerCase().startsWith("icy-")) {
                icyHeaders.put(name.toLowerCase(), response.header(name));
            }
        }
        String metaint = icyHeaders.get("icy-metaint");
        metaInterval = metaint == null ? 0 : Integer.parseInt(metaint.trim());
        audioBytesUntilMetadata = metaInterval;
        if (headersListener != null && !icyHeaders.isEmpty()) {
            IcyHeaders headers = new IcyHeaders(icyHeaders);
            notifyListener(() -> headersListener.onIcyHeaders(headers));
        }
        // A 200 answer to a request with a Range header is not skipped forward to
        // dataSpec.position, so reading starts at byte 0 of the body. OkHttpDataSource skips
        // position bytes in that case.
        transferStarted(dataSpec);
        long length = response.body().contentLength();
        return dataSpec.length != com.google.android.exoplayer2.C.LENGTH_UNSET ? dataSpec.length
                : metaInterval == 0 && length != -1 ? length : com.google.android.exoplayer2.C.LENGTH_UNSET;
    }

    /**
     * Reads audio only: when the next metadata block is due it is read, reported and left out.
     */
    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        if (length == 0) {
            return 0;
        }
        try {
            if (metaInterval > 0 && audioBytesUntilMetadata == 0) {
                if (!readMetadataBlock()) {
                    return com.google.android.exoplayer2.C.RESULT_END_OF_INPUT;
                }
                audioBytesUntilMetadata = metaInterval;
            }
            int toRead = metaInterval > 0 ? Math.min(length, audioBytesUntilMetadata) : length;
            int read = stream.read(buffer, offset, toRead);
            if (read == -1) {
                return com.google.android.exoplayer2.C.RESULT_END_OF_INPUT;
            }
            if (metaInterval > 0) {
                audioBytesUntilMetadata -= read;
            }
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw HttpDataSourceException.createForIOException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

    /** The block is one length byte (times 16 bytes) and the text; false at the end of the stream. */
    private boolean readMetadataBlock() throws IOException {
        int lengthByte = stream.read();
        if (lengthByte == -1) {
            return false;
        }
        int size = lengthByte * 16;
        if (size == 0) {
            return true;
        }
        byte[] block = new byte[size];
        int done = 0;
        while (done < size) {
            int read = stream.read(block, done, size - done);
            if (read == -1) {
                return false;
            }
            done += read;
        }
        if (metadataListener != null) {
            reportMetadata(block);
        }
        return true;
    }

    private void reportMetadata(byte[] block) {
        MetadataInputBuffer input = new MetadataInputBuffer();
        input.ensureSpaceForWrite(block.length);
        input.data.put(block);
        input.flip();
        Metadata metadata = icyDecoder.decode(input);
        HashMap<String, String> fields = new HashMap<>();
        if (metadata != null) {
            for (int i = 0; i < metadata.length(); i++) {
                if (metadata.get(i) instanceof IcyInfo) {
                    IcyInfo info = (IcyInfo) metadata.get(i);
                    if (info.title != null) {
                        fields.put("StreamTitle", info.title);
                    }
                    if (info.url != null) {
                        fields.put("StreamUrl", info.url);
                    }
                }
            }
        }
        IcyMetadata icyMetadata = new IcyMetadata(fields);
        notifyListener(() -> metadataListener.onIcyMetaData(icyMetadata));
    }

    @Nullable
    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public void close() {
        if (response != null) {
            closeQuietly();
            transferEnded();
        }
    }

    private void closeQuietly() {
        if (response != null) {
            response.close();
        }
        response = null;
        stream = null;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        Map<String, List<String>> headers = response == null ? new HashMap<>() : new HashMap<>(response.headers().toMultimap());
        headers.keySet().removeIf(name -> name.equalsIgnoreCase("icy-metaint"));
        return headers;
    }
}
