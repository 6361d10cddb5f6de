/*
 * Stub server: a small working replacement for the servers the app talks to (station and feed lists,
 * the update check, accounts, contact and prayer forms, song suggestions, on-demand playlists, live
 * ICY streams, images and the Brightcove tracker), which can't be had here. stubs/hosts points their
 * host names at 127.0.0.1; this serves them over https on port 443 (and http on port 80) with the
 * self-signed certificate that stubs/start-server.sh makes. It keeps its data in memory.
 *
 * Run: java stubs/server/StubServer.java <keystore> <password> [pid to outlive]
 * Tests may drive it through /stub/... on services.example: reset, config (min_build, song_seconds,
 * song, playlist_songs), fail (the next requests on a path answer 500, or with page an HTML 502),
 * log (the requests it had).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Every request goes through handle, which logs it unless it is under /stub/, answers with a 500
 * or 502 while any armed failure key is a substring of the path and still has count left, and
 * otherwise picks a handler by the lowercased path's prefix or suffix. All state lives in static
 * concurrent maps and volatile settings, which reset restores to two seeded accounts, one
 * confirmed and one not. A login stores a random token in sessions, and updatePassword and profile
 * look that token up from their authcookie field. Live metadata, the ICY titles and the art URLs
 * all come from one song slot, taken from wall time divided by songSeconds or from pinnedSong.
 */
public class StubServer {
    static final String BASE = "https://services.example";
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    static final int MIN_PASSWORD = 8;
    /** Live stream: 128 kbit/s mono MP3 frames, with a metadata block after every ICY_METAINT bytes. */
    static final int ICY_METAINT = 16000;
    static final byte[] SILENT_FRAME = new byte[417];
    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x90;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    /** Station id, name, on-demand id; the songs each station plays, as artist, title, album. */
    static final String[][] STATIONS = {
            {"CBNRadio2", "Praise", "cbn_praise"},
            {"CBNRadio9", "Selah", "selah"},
            {"CBNRadio1", "Contemporary", "contemporary"},
            {"News", "News", ""},
    };
    static final String[][] SONGS = {
            {"Hillside Choir", "Morning Light", "Sunrise Hymns"},
            {"The Riverbeds", "Still Waters", "Quiet Places"},
            {"Anna Brook", "Grace Again", "Open Doors"},
            {"Northbound", "Carry Me Home", "Long Road"},
            {"Ad Break", "praise_spot_1", ""},
            {"Lumen Trio", "Steady Heart", "Evensong"},
            {"News Update", "News Update", ""},
            {"Maya Fields", "Higher Ground", "Skyline"},
            {"The Riverbeds", "Shelter", "Quiet Places"},
            {"Anna Brook", "New Mercies", "Open Doors"},
            {"Hillside Choir", "Evening Song", "Sunrise Hymns"},
    };

    static final class User {
        String email, password, firstName, lastName, contactId;
        boolean confirmed;
    }

    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Map<String, User> sessions = new ConcurrentHashMap<>();
    static final List<String> log = new CopyOnWriteArrayList<>();
    static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** Failing paths whose 502 comes as a proxy's HTML page instead of the service's JSON. */
    static final Set<String> pageFailures = ConcurrentHashMap.newKeySet();
    static volatile int minBuild;
    static volatile long songSeconds;
    static volatile int playlistSongs;
    /** When set (0 and up), every station plays this song of SONGS now, whatever the time. */
    static volatile int pinnedSong;
    static byte[] png;

    public static void main(String[] args) throws Exception {
        reset();
        png = placeholderPng();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, args[1].toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", StubServer::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64);
        http.createContext("/", StubServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("listening on 127.0.0.1:443 and :80");

        if (args.length > 2) {
            // ends with the process that started it (the build, or the start command)
            ProcessHandle owner = ProcessHandle.of(Long.parseLong(args[2])).orElse(null);
            while (owner != null && owner.isAlive()) {
                Thread.sleep(1000);
            }
            System.exit(0);
        }
    }

    static void reset() {
        users.clear();
        sessions.clear();
        log.clear();
        failures.clear();
        pageFailures.clear();
        minBuild = 141;
        songSeconds = 180;
        playlistSongs = 4;
        pinnedSong = -1;
        User user = new User();
        user.email = "listener@example.com";
        user.password = "secret123";
        user.firstName = "Grace";
        user.lastName = "Listener";
        user.contactId = "1001";
        user.confirmed = true;
        users.put(user.email, user);
        User pending = new User();
        pending.email = "pending@example.com";
        pending.password = "secret123";
        pending.firstName = "Pat";
        pending.lastName = "Pending";
        pending.contactId = "1002";
        users.put(pending.email, pending);
    }

    // ---------------------------------------------------------------- dispatch

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = params(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String bodyText = new String(body, StandardCharsets.UTF_8);
            if (!path.startsWith("/stub/")) {
                log.add(ex.getRequestMethod() + " " + host + path + "?" + String.valueOf(ex.getRequestURI().getRawQuery()) + " " + bodyText);
            }
            for (Map.Entry<String, Integer> failure : failures.entrySet()) {
                if (path.contains(failure.getKey()) && failure.getValue() > 0) {
                    failure.setValue(failure.getValue() - 1);
                    if (pageFailures.contains(failure.getKey())) {
                        send(ex, 502, "text/html", "<html><body><h1>502 Bad Gateway</h1></body></html>");
                    } else {
                        send(ex, 500, "application/json", "{\"returnCode\":\"SERVER_ERROR\"}");
                    }
                    return;
                }
            }
            String p = path.toLowerCase();
            if (p.startsWith("/stub/")) {
                control(ex, p, query);
            } else if (host.equals("metrics.brightcove.com")) {
                send(ex, 200, "text/plain", "ok");
            } else if (p.endsWith("/app_version.aspx")) {
                appVersion(ex, query);
            } else if (p.endsWith("/stationlist.aspx")) {
                send(ex, 200, "application/json", stationList());
            } else if (p.endsWith("/infofeed.aspx")) {
                send(ex, 200, "application/json", infoFeeds());
            } else if (p.endsWith("/feedback.aspx")) {
                feedback(ex, bodyText);
            } else if (p.endsWith("/suggest.aspx")) {
                suggest(ex, query);
            } else if (p.endsWith("/ondemand.aspx")) {
                send(ex, 200, "application/json", playlist(query.get("station")));
            } else if (p.endsWith("/metadata.aspx")) {
                send(ex, 200, "application/json", metadata(query.get("station")));
            } else if (p.endsWith("/authenticate.php")) {
                login(ex, params(bodyText));
            } else if (p.endsWith("/register.php")) {
                register(ex, params(bodyText));
            } else if (p.endsWith("/passwordreset.php")) {
                passwordReset(ex, params(bodyText));
            } else if (p.endsWith("/updatepassword.php")) {
                updatePassword(ex, params(bodyText));
            } else if (p.endsWith("/profile.php")) {
                profile(ex, params(bodyText));
            } else if (p.startsWith("/stream/")) {
                liveStream(ex, path.substring("/stream/".length()).replace(".mp3", ""));
            } else if (p.startsWith("/hls/")) {
                hls(ex, path);
            } else if (p.startsWith("/images/") || p.startsWith("/art/")) {
                send(ex, 200, "image/png", png);
            } else if (p.startsWith("/articles/")) {
                send(ex, 200, "text/html", "<html><body><h1>Article " + path.substring(10) + "</h1></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Test hooks: reset the data, change the update rule or song length, fail a path, read the log. */
    static void control(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.equals("/stub/reset")) {
            reset();
        } else if (path.equals("/stub/config")) {
            if (query.containsKey("min_build")) {
                minBuild = Integer.parseInt(query.get("min_build"));
            }
            if (query.containsKey("song_seconds")) {
                songSeconds = Long.parseLong(query.get("song_seconds"));
            }
            if (query.containsKey("song")) {
                pinnedSong = Integer.parseInt(query.get("song"));
            }
            if (query.containsKey("playlist_songs")) {
                playlistSongs = Integer.parseInt(query.get("playlist_songs"));
            }
        } else if (path.equals("/stub/fail")) {
            failures.put(query.get("path"), Integer.parseInt(query.getOrDefault("count", "1")));
            if (query.containsKey("page")) {
                pageFailures.add(query.get("path"));
            }
        } else if (path.equals("/stub/log")) {
            StringBuilder out = new StringBuilder();
            String filter = query.getOrDefault("path", "");
            for (String line : log) {
                if (line.contains(filter)) {
                    out.append(line).append('\n');
                }
            }
            send(ex, 200, "text/plain", out.toString());
            return;
        }
        send(ex, 200, "text/plain", "ok");
    }

    // ---------------------------------------------------------------- feeds

    static void appVersion(HttpExchange ex, Map<String, String> query) throws IOException {
        int build = Integer.parseInt(query.getOrDefault("build", "0"));
        send(ex, 200, "application/json", "{" + kv("update_needed", build < minBuild ? "1" : "0") + ","
                + kv("message", "A new version of the app is available. Please update to keep listening.") + ","
                + kv("url_text", "Update") + "," + kv("url_android", "https://radio-app.example/app-download") + "}");
    }

    static String stationList() {
        List<String> stations = new ArrayList<>();
        for (String[] s : STATIONS) {
            stations.add("{" + kv("station_id", s[0]) + "," + kv("station_name", s[1]) + ","
                    + kv("station_description", s[1] + " music, all day") + ","
                    + kv("station_logo", BASE + "/images/" + s[0] + "_logo.png") + ","
                    + kv("station_16x9_image", BASE + "/images/" + s[0] + "_16x9.png") + ","
                    + kv("station_4x3_image", BASE + "/images/" + s[0] + "_4x3.png") + ","
                    + kv("station_album_art", BASE + "/images/" + s[0] + "_art.png") + ","
                    + kv("station_primary_stream", BASE + "/stream/" + s[0] + ".mp3") + ","
                    + kv("station_backup_stream", BASE + "/stream/" + s[0] + ".mp3") + ","
                    + kv("station_metadata_url", BASE + "/Feeds/radio/metadata.aspx?station=" + s[0]) + "}");
        }
        return "{\"stations\":[" + String.join(",", stations) + "]}";
    }

    static String infoFeeds() {
        String[][] feeds = {
                {"101", "Finding Peace in Busy Days", "Five short practices for a calmer week.", "feed101.png"},
                {"102", "Behind the Song: Still Waters", "The band tells the story of their newest single.", "feed102.png"},
                {"103", "Community Choir Tour Dates", "The spring tour comes to twelve cities.", ""},
        };
        List<String> out = new ArrayList<>();
        for (String[] f : feeds) {
            out.add("{" + kv("id", f[0]) + "," + kv("title", f[1]) + "," + kv("description", f[2]) + ","
                    + kv("link_text", "Read more") + "," + kv("link_url", BASE + "/articles/" + f[0]) + ","
                    + kv("ad_radio_keyword", "") + "," + kv("image", f[3].isEmpty() ? "" : BASE + "/images/" + f[3]) + "}");
        }
        return "{\"data\":[" + String.join(",", out) + "]}";
    }

    static void feedback(HttpExchange ex, String body) throws IOException {
        if (ex.getRequestMethod().equals("GET")) {
            send(ex, 200, "application/json", "{\"data\":["
                    + "{" + kv("type", "feedback") + "," + kv("label", "General feedback") + "},"
                    + "{" + kv("type", "feedback") + "," + kv("label", "Technical problem") + "},"
                    + "{" + kv("type", "prayer") + "," + kv("label", "Healing") + "},"
                    + "{" + kv("type", "prayer") + "," + kv("label", "Family") + "}]}");
            return;
        }
        for (String field : new String[]{"email", "type", "message", "topic"}) {
            String value = jsonField(body, field);
            if (value == null || value.isEmpty()) {
                send(ex, 400, "application/json", "{" + kv("returnCode", "FAILED_MISSING_FIELD") + "," + kv("field", field) + "}");
                return;
            }
        }
        send(ex, 200, "application/json", "{" + kv("status", "received") + "," + kv("type", jsonField(body, "type")) + "}");
    }

    static void suggest(HttpExchange ex, Map<String, String> query) throws IOException {
        if (!EMAIL.matcher(query.getOrDefault("email", "")).matches()) {
            send(ex, 400, "application/json", "{" + kv("returnCode", "FAILED_INVALID_EMAIL") + "}");
        } else if (query.getOrDefault("song", "").isEmpty() || query.getOrDefault("artist", "").isEmpty()) {
            send(ex, 400, "application/json", "{" + kv("returnCode", "FAILED_MISSING_FIELD") + "}");
        } else {
            send(ex, 200, "application/json", "{" + kv("status", "received") + "}");
        }
    }

    // ---------------------------------------------------------------- playback

    static String stationOf(String onDemandId) {
        for (String[] s : STATIONS) {
            if (!s[2].isEmpty() && s[2].equals(onDemandId)) {
                return s[0];
            }
        }
        return null;
    }

    /** The station's on-demand playlist (four songs unless set), each a short HLS stream of silent MP3 segments. */
    static String playlist(String onDemandId) {
        String station = stationOf(onDemandId);
        if (station == null) {
            return "[]";
        }
        List<String> songs = new ArrayList<>();
        for (int i = 0; i < playlistSongs; i++) {
            String[] song = SONGS[(i * 2) % SONGS.length];
            if (song[0].equals("Ad Break") || song[1].equals("News Update")) {
                song = SONGS[0];
            }
            String id = station + "-" + i;
            songs.add("{" + kv("title", song[1]) + "," + kv("artist", song[0]) + "," + kv("album", song[2]) + ","
                    + kv("art", BASE + "/images/" + id + ".png") + "," + kv("src", BASE + "/hls/" + id + "/index.m3u8") + ","
                    + kv("dur", "6") + "," + kv("bcid", "bc" + id) + "," + kv("composer", song[0]) + "," + kv("label", "Stub Records") + "}");
        }
        return "[" + String.join(",", songs) + "]";
    }

    static void hls(HttpExchange ex, String path) throws IOException {
        if (path.endsWith("index.m3u8")) {
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
            for (int i = 0; i < 3; i++) {
                m3u8.append("#EXTINF:2.0,\nseg").append(i).append(".mp3\n");
            }
            m3u8.append("#EXT-X-ENDLIST\n");
            send(ex, 200, "application/vnd.apple.mpegurl", m3u8.toString());
        } else {
            ByteArrayOutputStream segment = new ByteArrayOutputStream();
            for (int i = 0; i < 77; i++) { // 77 frames of 26 ms: 2 s
                segment.write(SILENT_FRAME);
            }
            send(ex, 200, "audio/mpeg", segment.toByteArray());
        }
    }

    /** What a station plays at a given song slot: songs rotate every songSeconds of wall time. */
    static String[] songAt(String station, long slot) {
        int offset = pinnedSong >= 0 ? 0 : Math.abs(station.hashCode()) % SONGS.length;
        return SONGS[(int) Math.floorMod(slot + offset, (long) SONGS.length)];
    }

    static long currentSlot() {
        return pinnedSong >= 0 ? pinnedSong : System.currentTimeMillis() / 1000 / Math.max(1, songSeconds);
    }

    static String streamTitle(String station, long slot) {
        String[] song = songAt(station, slot);
        String[] next = songAt(station, slot + 1);
        return song[0] + "~" + song[1] + "~" + song[2] + "~" + next[1] + "~" + BASE + "/art/" + station + "/" + slot;
    }

    /** An endless MP3 stream; with Icy-MetaData: 1 the current StreamTitle follows every ICY_METAINT bytes. */
    static void liveStream(HttpExchange ex, String station) throws IOException {
        boolean icy = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().add("icy-name", station);
        if (icy) {
            ex.getResponseHeaders().add("icy-metaint", String.valueOf(ICY_METAINT));
        }
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        long sent = 0;
        String lastTitle = null;
        long started = System.nanoTime();
        while (true) {
            int frameOffset = 0;
            while (frameOffset < SILENT_FRAME.length) {
                int untilMeta = icy ? ICY_METAINT - (int) (sent % ICY_METAINT) : Integer.MAX_VALUE;
                int n = Math.min(SILENT_FRAME.length - frameOffset, untilMeta);
                out.write(SILENT_FRAME, frameOffset, n);
                frameOffset += n;
                sent += n;
                if (icy && sent % ICY_METAINT == 0) {
                    String title = streamTitle(station, currentSlot());
                    byte[] block = title.equals(lastTitle) ? new byte[0]
                            : ("StreamTitle='" + title + "';StreamUrl='" + BASE + "';").getBytes(StandardCharsets.UTF_8);
                    lastTitle = title;
                    int units = (block.length + 15) / 16;
                    out.write(units);
                    out.write(block);
                    out.write(new byte[units * 16 - block.length]);
                }
            }
            // real time after the first ten seconds of audio, so the stream goes on without end
            long aheadMs = sent * 8 / 128 - (System.nanoTime() - started) / 1_000_000;
            if (aheadMs > 10_000) {
                out.flush();
                try {
                    Thread.sleep(aheadMs - 10_000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Now playing, and the last nine songs, of the station's rotation. */
    static String metadata(String station) {
        long slot = currentSlot();
        StringBuilder out = new StringBuilder("{\"NowPlaying\":{");
        out.append("\"Current\":").append(songJson(songAt(station, slot), station, slot));
        for (int i = 1; i <= 9; i++) {
            out.append(",\"Last").append(i).append("\":").append(songJson(songAt(station, slot - i), station, slot - i));
        }
        out.append(",\"Next1\":").append(songJson(songAt(station, slot + 1), station, slot + 1));
        return out.append("}}").toString();
    }

    static String songJson(String[] song, String station, long slot) {
        return "{" + kv("Artist", song[0]) + "," + kv("Title", song[1]) + "," + kv("Album", song[2]) + ","
                + kv("Image", BASE + "/images/" + station + "_" + slot + ".png") + "," + kv("Purchase", "") + ","
                + kv("Other", "") + "," + kv("Conductor", "") + "}";
    }

    // ---------------------------------------------------------------- accounts

    static void fail(HttpExchange ex, String code) throws IOException {
        send(ex, 400, "application/json", "{" + kv("caller", "radio") + "," + kv("returnCode", code) + "," + kv("requestName", "account") + "}");
    }

    static void login(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        User user = users.get(email.toLowerCase());
        if (!EMAIL.matcher(email).matches()) {
            fail(ex, "FAILED_INVALID_EMAIL");
        } else if (password.length() < MIN_PASSWORD) {
            fail(ex, "FAILED_PASSWORD_LENGTH");
        } else if (user == null) {
            fail(ex, "FAILED_INVALID_USERNAME");
        } else if (!user.password.equals(password)) {
            fail(ex, "FAILED_INVALID_PASSWORD");
        } else if (!user.confirmed) {
            fail(ex, "FAILED_REQUIRES_CONFIRMATION");
        } else {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            send(ex, 200, "application/json", "{" + kv("caller", "radio") + "," + kv("returnCode", "SUCCESS") + ","
                    + kv("requestName", "authenticate") + "," + kv("contactId", user.contactId) + "," + kv("childId", "") + ","
                    + kv("contactDisplayName", user.firstName + " " + user.lastName) + "," + kv("contactUserName", user.email) + ","
                    + kv("isChild", "false") + "," + kv("isChatUser", "false") + ","
                    + "\"cookies\":{\"cookie\":[{" + kv("value", token) + "," + kv("domain", ".radio.example") + "," + kv("name", "CBNAuth") + "}]}}");
        }
    }

    static void register(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("email", "");
        String password = form.getOrDefault("password", "");
        if (!EMAIL.matcher(email).matches()) {
            fail(ex, "FAILED_INVALID_EMAIL");
        } else if (users.containsKey(email.toLowerCase())) {
            fail(ex, "FAILED_DUPLICATE_EMAIL");
        } else if (password.length() < MIN_PASSWORD) {
            fail(ex, "FAILED_PASSWORD_LENGTH");
        } else {
            User user = new User();
            user.email = email.toLowerCase();
            user.password = password;
            user.firstName = form.getOrDefault("firstname", "");
            user.lastName = form.getOrDefault("lastname", "");
            user.contactId = String.valueOf(1000 + users.size() + 1);
            users.put(user.email, user);
            send(ex, 200, "application/json", "{" + kv("caller", "radio") + "," + kv("returnCode", "SUCCESS") + ","
                    + kv("requestName", "register") + "," + kv("contactId", user.contactId) + "," + kv("childId", "") + "," + kv("isChild", "false") + "}");
        }
    }

    static void passwordReset(HttpExchange ex, Map<String, String> form) throws IOException {
        String email = form.getOrDefault("email", "");
        if (!EMAIL.matcher(email).matches()) {
            fail(ex, "FAILED_INVALID_EMAIL");
        } else if (!users.containsKey(email.toLowerCase())) {
            fail(ex, "FAILED_INVALID_USERNAME");
        } else {
            send(ex, 200, "application/json", "{" + kv("returnCode", "SUCCESS") + "," + kv("requestName", "passwordreset") + "}");
        }
    }

    static void updatePassword(HttpExchange ex, Map<String, String> form) throws IOException {
        User user = sessions.get(form.getOrDefault("authcookie", ""));
        if (user == null) {
            send(ex, 401, "application/json", "{" + kv("returnCode", "FAILED_INVALID_SESSION") + "}");
        } else if (!user.password.equals(form.getOrDefault("old_password", ""))) {
            fail(ex, "FAILED_PASSWORD");
        } else if (form.getOrDefault("new_password", "").length() < MIN_PASSWORD) {
            fail(ex, "FAILED_PASSWORD_LENGTH");
        } else {
            user.password = form.get("new_password");
            send(ex, 200, "application/json", "{" + kv("returnCode", "SUCCESS") + "," + kv("requestName", "updatepassword") + "}");
        }
    }

    static void profile(HttpExchange ex, Map<String, String> form) throws IOException {
        User user = sessions.get(form.getOrDefault("authcookie", ""));
        if (user == null) {
            send(ex, 401, "application/json", "{" + kv("returnCode", "FAILED_INVALID_SESSION") + "}");
            return;
        }
        send(ex, 200, "application/json", "{" + kv("caller", "radio") + "," + kv("returnCode", "SUCCESS") + "," + kv("requestName", "profile") + ","
                + "\"contact\":{\"extended\":{" + kv("contactIdEx", user.contactId) + "," + kv("userName", user.email) + "},"
                + kv("requiresRegistrationEmailConfirmation", user.confirmed ? "false" : "true") + "," + kv("contactId", user.contactId) + ","
                + kv("bounceStatus", "") + "," + kv("email", user.email) + "," + kv("displayName", user.firstName + " " + user.lastName) + ","
                + kv("isEmailVerified", String.valueOf(user.confirmed)) + "," + kv("isActive", "true") + ","
                + kv("firstName", user.firstName) + "," + kv("lastName", user.lastName) + "," + kv("country", "US") + "}}");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** A string field of a flat JSON object. */
    static String jsonField(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    static String kv(String key, String value) {
        return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] placeholderPng() throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x4A2A7A));
        g.fillRect(0, 0, 240, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
