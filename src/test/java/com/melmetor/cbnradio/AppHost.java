/*
 * Static helpers that the Robolectric tests share, all acting on the current application. A test
 * calls boot first, which restores the app's statics, records thread crashes and sets up
 * providers, network and decoder. It then calls hostService for each service the app binds or
 * starts. waitUntil is the pump the other helpers use: each round delivers started services, moves
 * the main looper 100 ms and checks a condition, so follow, takeAlert, tapFirstStation and pass
 * all wait through it. shutdown ends a test by destroying the services that runServices created.
 */
package com.melmetor.cbnradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The host's part of running the app under Robolectric: the main looper run while the app's
 * background work finishes, the activity an activity starts, screen texts and screenshots, an MP3
 * decoder for the device, and the stub server's test hooks.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Controllers of hosted services, keyed by class name, which is the same name a started
     * intent's component carries, so runServices can find them.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Names of services already created, so each service gets onCreate only once and shutdown
     * destroys only these.
     */
    private static final Set<String> createdServices = new HashSet<>();
    /**
     * The start id handed to each onStartCommand; it keeps counting across tests because boot does
     * not reset it.
     */
    private static int startId;

    /** Runs a service of the app as Android would: made on its first start, bound through its own binder. */
    public static <T extends Service> void hostService(Class<T> type) {
        Context app = RuntimeEnvironment.getApplication();
        // buildService makes the instance without calling onCreate; creation waits for the
        // service's first start in runServices.
        ServiceController<T> controller = Robolectric.buildService(type);
        services.put(type.getName(), controller);
        // onBind is called once, here, on the instance that is not yet created. Every later
        // bindService for this class gets that binder and this component name. Hosting the same
        // type again replaces its controller.
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), controller.get().onBind(new Intent(app, type)));
    }

    /** The end of the app's process: its running services stop, and with them their background work. */
    public static void shutdown() {
        // Destroys only services that runServices created; a hosted service that was never created
        // is left alone.
        for (String name : createdServices) {
            services.get(name).destroy();
        }
        createdServices.clear();
        // The app's request queue is stopped only if the app controller singleton exists.
        if (com.melmetor.cbnradio.helpers.AppController.getInstance() != null) {
            com.melmetor.cbnradio.helpers.AppController.getInstance().getRequestQueuenew().stop();
        }
        // what was already under way finishes within this process
        waitUntil(1_000, () -> false);
    }

    /** The hosted service's instance (made or not). */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        return (T) services.get(type.getName()).get();
    }

    /** Delivers the services started since the last call: onCreate the first time, then onStartCommand. */
    public static void runServices() {
        Intent intent;
        // The queue is drained until empty, so a service started by one delivered in this loop is
        // delivered in the same call.
        while ((intent = nextStartedService()) != null) {
            ServiceController<? extends Service> controller = services.get(intent.getComponent().getClassName());
            // A start for a service that is not hosted is taken off the queue and dropped.
            if (controller == null) {
                continue;
            }
            // add returns true only the first time, so create runs once per service. Example in a
            // fresh JVM: two starts of one service give create and startCommand(0, 1), then
            // startCommand(0, 2).
            if (createdServices.add(intent.getComponent().getClassName())) {
                controller.create();
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The next service the app started, or null. */
    public static Intent nextStartedService() {
        // Each call takes the intent off the queue, so the next call sees the following one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Runs the main looper (and the clock) and the started services until the condition holds; false on timeout. */
    public static boolean waitUntil(long timeoutMs, BooleanSupplier condition) {
        // The timeout is wall-clock time, while the device's clock moves 100 ms per round; each
        // round also sleeps 20 ms of real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Services come first, so intents started during the previous round are delivered
            // before the looper runs.
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The condition is checked only after a round of work, so even a condition that is
            // already true runs one round. waitUntil(ms, () -> false) simply runs the app for the
            // whole time.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had timed out.
                return false;
            }
        }
        return false;
    }

    /** Lets this much of the device's time go by, the app's work running meanwhile. */
    public static void pass(long ms) {
        // Measured on the device's uptime clock, which each round advances by 100 ms. Example:
        // pass(2000) runs about 20 rounds, and each waitUntil(100, () -> true) returns after
        // exactly one.
        long end = android.os.SystemClock.uptimeMillis() + ms;
        while (android.os.SystemClock.uptimeMillis() < end) {
            waitUntil(100, () -> true);
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the activity to start another one and brings that one up as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> expected, long timeoutMs) {
        // A one-element array lets the lambda hand the intent out. Each check takes an intent off
        // the queue, so only the first activity started counts.
        Intent[] next = new Intent[1];
        waitUntil(timeoutMs, () -> (next[0] = nextStartedActivity()) != null);
        // Fails when nothing started in time (next is null) or when the first start named another
        // class; the message shows the intent.
        if (next[0] == null || !expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next[0]);
        }
        return Robolectric.buildActivity(expected, next[0]).setup();
    }

    /** Every text shown in the view tree, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; buttons and edit fields count, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // A parent's text comes before its children's, depth-first in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the item with this title in the pop-up menu shown last. */
    public static void clickPopupMenuItem(String title) {
        // Waits a full 300 ms first so that the menu has shown; the latest popup window is taken
        // as the menu.
        waitUntil(300, () -> false);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu's items sit in the first ListView found depth-first in the popup's content.
        android.widget.ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // contentEquals compares the String with the CharSequence title, whether the title is
            // styled or not.
            if (title.contentEquals(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(null, i, i);
                waitUntil(300, () -> false);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the home list's stations (its screen may still be coming) and taps the first card, as a listener would. */
    public static void tapFirstStation(Activity home) {
        // A supplier rather than a variable, because the list may not exist yet; each check looks
        // it up again.
        Supplier<androidx.recyclerview.widget.RecyclerView> stations = () -> home.findViewById(com.melmetor.cbnradio.R.id.rv_stations);
        // Needs the list to be present and to have at least one child laid out within 15 s.
        if (!waitUntil(15_000, () -> stations.get() != null && stations.get().getChildCount() > 0)) {
            throw new AssertionError("no stations listed");
        }
        // Clicks card_image inside the first child, not the item view itself.
        stations.get().getChildAt(0).findViewById(com.melmetor.cbnradio.R.id.card_image).performClick();
    }

    /** The showing alert dialog (one with a message) shown last, or null. */
    public static Dialog shownAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog back. Having android.R.id.message tells an alert apart from
        // other dialogs, and a dialog that is no longer showing is skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(android.R.id.message) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for an alert dialog, returns its title and message ("title|message") and dismisses it. */
    public static String takeAlert(long timeoutMs) {
        if (!waitUntil(timeoutMs, () -> shownAlert() != null)) {
            throw new AssertionError("no alert dialog");
        }
        Dialog dialog = shownAlert();
        // Joins every visible text in the dialog's window with |, so visible button labels follow
        // the title and message, for example Error|No network|OK.
        String text = String.join("|", texts(dialog.getWindow().getDecorView()));
        // After dismissing, 200 ms pass so whatever the dismissal sets off can run.
        dialog.dismiss();
        waitUntil(200, () -> false);
        return text;
    }

    /** A PNG of the activity's window (needs native graphics). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each size is at least 1, because a window that was never laid out has width or height 0,
        // which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Exceptions that ended a thread of the app (Android would have killed the process). */
    public static final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The device the app starts on: its providers created, online, with an MP3 decoder; crashes recorded. */
    public static void boot() throws Exception {
        crashes.clear();
        services.clear();
        createdServices.clear();
        // Statics go back to their first values before anything in this test can set them.
        freshProcess();
        // Replaces any default handler; a crash is printed and kept, and the thread still ends.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("CRASH in " + thread.getName());
            e.printStackTrace(System.out);
            crashes.add(e);
        });
        startProviders();
        deviceOnline(true);
        installMp3Decoder();
    }

    /**
     * Every non-final static field of the app's classes, with the value seen on the first boot;
     * null until that boot.
     */
    private static Map<Field, Object> initialStatics;

    /**
     * A new process for the app: its classes' static fields back at the values they started with, so
     * no singleton or flag is left from an earlier test in the same JVM.
     */
    private static void freshProcess() throws Exception {
        // the libraries' process-wide state: a cache of this process's folders, the local broadcast
        // receivers of the earlier test's screens, and the view-model factory holding its application
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Later boots only restore the fields. Only the assignments are undone, so an object that
        // a field still points to keeps whatever was done to it.
        if (initialStatics != null) {
            for (Map.Entry<Field, Object> field : initialStatics.entrySet()) {
                field.getKey().set(null, field.getValue());
            }
            // what this process's Application.onCreate set
            ReflectionHelpers.setStaticField(com.melmetor.cbnradio.helpers.AppController.class, "mInstance", RuntimeEnvironment.getApplication());
            return;
        }
        // The first boot records the fields. Classes are found under target/classes, so the tests
        // must run from the module's folder.
        initialStatics = new HashMap<>();
        Path classes = Paths.get("target/classes");
        List<Path> files;
        try (java.util.stream.Stream<Path> walk = Files.walk(classes.resolve("com/melmetor/cbnradio"))) {
            files = walk.filter(f -> f.toString().endsWith(".class")).collect(java.util.stream.Collectors.toList());
        }
        for (Path file : files) {
            // Turns a path into a binary name: com/melmetor/cbnradio/views/Foo$Bar.class becomes
            // com.melmetor.cbnradio.views.Foo$Bar, which Class.forName accepts for nested classes
            // too.
            String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            try {
                // Loaded and initialized through the tests' own class loader, so these are the
                // fields the app uses; static initializers run here, and a class whose initializer
                // fails is skipped by the catch.
                for (Field field : Class.forName(name, true, AppHost.class.getClassLoader()).getDeclaredFields()) {
                    // Final statics are skipped because reflection cannot set them back.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        initialStatics.put(field, field.get(null));
                    }
                }
            } catch (Throwable e) {
                // a class that can't start outside its own context keeps its state
            }
        }
    }

    /** Creates the manifest's content providers, as Android does when the app's process starts. */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // GET_META_DATA loads each provider's meta-data, which providers such as FileProvider read
        // when they are created.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            // Each provider is built and created with its manifest info; a provider class missing
            // from the classpath makes boot throw.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /** The device's network: a Wi-Fi link that is connected, or not. */
    public static void deviceOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager shadow = shadowOf(manager);
        NetworkInfo wifi = null;
        // Both Wi-Fi and mobile get a NetworkInfo; mobile is always disconnected, and Wi-Fi is
        // connected only when online is true.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            boolean up = online && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // The type names are set by hand, so code that asks for a type name sees WIFI or
            // MOBILE.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            ReflectionHelpers.setField(info, "mSubtypeName", "");
            shadow.setNetworkInfo(type, info);
            wifi = type == ConnectivityManager.TYPE_WIFI ? info : wifi;
        }
        // Offline leaves no active network at all. Example: deviceOnline(false) gives two
        // disconnected infos and a null active network.
        shadow.setActiveNetworkInfo(online ? wifi : null);
    }

    /** Robolectric's device has no audio decoder: one for MP3 that gives silent PCM, 1152 samples a frame. */
    public static void installMp3Decoder() {
        // Advertised as 44.1 kHz mono MPEG audio, so a codec lookup by the MPEG MIME type finds
        // this decoder.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder().setName("stub.mp3.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build())
                .build();
        ShadowMediaCodecList.addCodec(info);
        ShadowMediaCodec.addDecoder("stub.mp3.decoder", new ShadowMediaCodec.CodecConfig(8192, 8192,
                (in, out) -> {
                    // Example: a 1000-byte input gives 2 frames and so 4608 zero bytes, at 2304
                    // bytes (two per sample) per frame. Any input under 417 bytes still gives one
                    // frame, and the output buffer's free space caps the total.
                    int frames = Math.max(1, in.remaining() / 417);
                    // All input is consumed at once, so the decoder never holds bytes back between
                    // calls.
                    in.position(in.limit());
                    for (int i = 0; i < frames * 2304 && out.hasRemaining(); i++) {
                        out.put((byte) 0);
                    }
                }));
    }

    /** Calls one of the stub server's test hooks (/stub/reset, /stub/config?..., /stub/fail?..., /stub/log?...). */
    public static String stub(String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://services.example" + pathAndQuery).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Closing the output stream sends the POST with no body.
            connection.getOutputStream().close();
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, including an error status that surfaces from getInputStream, becomes an
            // AssertionError, so the test stops at this call.
            throw new AssertionError("stub server: " + e, e);
        }
    }
}
