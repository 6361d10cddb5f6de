/*
 * Checks the ICY data source against a local HTTP server that inserts a stream metadata block
 * after every METAINT bytes of audio. The reader has to ask for metadata, report the station name
 * from the response headers, report each title block that has text, and return only the audio
 * bytes, whatever size the reads are.
 */
package saschpe.exoplayer2.ext.icy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class IcyHttpDataSourceTest {
    /**
     * The number of audio bytes between metadata blocks, sent to the client as the icy-metaint
     * header.
     */
    private static final int METAINT = 16;

    /**
     * Builds one metadata block: a length byte counting 16-byte units, then the text padded with
     * zeros. A 36-byte text needs (36 + 15) / 16 = 3 units, so its block is 49 bytes long and ends
     * with 12 zero bytes.
     */
    private static byte[] metadataBlock(String text) {
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        int blocks = (raw.length + 15) / 16;
        byte[] block = new byte[1 + blocks * 16];
        block[0] = (byte) blocks;
        System.arraycopy(raw, 0, block, 1, raw.length);
        return block;
    }

    @Test
    public void titlesAreReportedAndOnlyAudioIsRead() throws Exception {
        // 48 audio bytes valued 0 to 47, so any metadata byte leaking into the output breaks the
        // array comparison.
        byte[] audio = new byte[METAINT * 3];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = (byte) i;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(audio, 0, METAINT);
        body.write(metadataBlock("StreamTitle='Artist One - Song One';StreamUrl='http://a.example/1';"));
        body.write(audio, METAINT, METAINT);
        // A zero length byte is a block with no text, so no title is reported for it.
        body.write(0); // an empty block: nothing changed
        body.write(audio, 2 * METAINT, METAINT);
        body.write(metadataBlock("StreamTitle='Artist Two - Song Two';"));

        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> icyHeaderSeen = new ArrayList<>();
        server.createContext("/live", exchange -> {
            icyHeaderSeen.add(exchange.getRequestHeaders().getFirst("Icy-MetaData"));
            exchange.getResponseHeaders().add("icy-metaint", String.valueOf(METAINT));
            exchange.getResponseHeaders().add("icy-name", "Test FM");
            // The body length is known, so the reply has a fixed content length and the source
            // reaches end of input after the last block.
            exchange.sendResponseHeaders(200, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.toByteArray());
            }
        });
        server.start();
        try {
            List<String> titles = new ArrayList<>();
            List<String> names = new ArrayList<>();
            IcyHttpDataSource source = new IcyHttpDataSourceFactory.Builder(new OkHttpClient())
                    .setUserAgent("test")
                    .setIcyHeadersListener(headers -> names.add(headers.getHeaders().get("icy-name")))
                    .setIcyMetadataChangeListener(metadata -> titles.add(metadata.getMetadata().get("StreamTitle")))
                    .build().createDataSource();

            source.open(new DataSpec(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/live")));
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            // Seven does not divide 16, so reads end partway through audio chunks and next to
            // metadata blocks, which checks that the source skips blocks across read calls.
            byte[] buffer = new byte[7];
            int n;
            while ((n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                read.write(buffer, 0, n);
            }
            source.close();
            // Runs whatever is queued on the main looper, so any listener calls posted there
            // happen before the checks.
            shadowOf(Looper.getMainLooper()).idle();

            // Icy-MetaData set to 1 is the request header that asks the server to insert metadata.
            assertEquals("1", icyHeaderSeen.get(0));
            assertEquals("Test FM", names.get(0));
            assertArrayEquals(audio, read.toByteArray());
            // Two titles: the empty block is not counted, and the last block, which follows the
            // final audio, is still read before end of input.
            assertEquals(2, titles.size());
            assertEquals("Artist One - Song One", titles.get(0));
            assertEquals("Artist Two - Song Two", titles.get(1));
        } finally {
            server.stop(0);
        }
    }
}
