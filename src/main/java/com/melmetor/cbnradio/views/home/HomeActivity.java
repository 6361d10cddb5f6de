/*
 * Runs the home screen. A drawer of five radio buttons swaps section fragments into one container,
 * and a bottom-sheet player fragment is kept in step with a bound audio playback service. Station
 * choices flow through playStation into intents sent to that service, and service callbacks flow
 * back through updateViews and the sheet fragment's update methods. currentStation,
 * iBottomSheetState and several static fields carry the shared state between these paths. Deep
 * links from the launch intent or a local broadcast are held as a pending action and station id
 * until redirectionPush can apply them, which needs a fetched station list. A separate binding to
 * the default alarm service drives the alarm error screen.
 */
package com.melmetor.cbnradio.views.home;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.analytics.CBNFireBaseAnalytics;
import com.melmetor.cbnradio.analytics.EventNames;
import com.melmetor.cbnradio.analytics.EventValues;
import com.melmetor.cbnradio.helpers.AppController;
import com.melmetor.cbnradio.helpers.CBNKeys;
import com.melmetor.cbnradio.helpers.ConnectionDetector;
import com.melmetor.cbnradio.helpers.PreferenceManager;
import com.melmetor.cbnradio.helpers.RuntimePermissionUtils;
import com.melmetor.cbnradio.interfaces.IPlayerView;
import com.melmetor.cbnradio.models.Alarm;
import com.melmetor.cbnradio.models.LoginResponseModel;
import com.melmetor.cbnradio.models.Station;
import com.melmetor.cbnradio.services.DefaultAlarmService;
import com.melmetor.cbnradio.services.OnDemandPlayer;
import com.melmetor.cbnradio.services.StationLinearPlayer;
import com.melmetor.cbnradio.services_new.AudioPlayerService;
import com.melmetor.cbnradio.services_new.IAudioPlayerService;
import com.melmetor.cbnradio.services_new.PlayerNotification;
import com.melmetor.cbnradio.views.BaseAppCompactActivity;
import com.melmetor.cbnradio.views.about.AboutFragment;
import com.melmetor.cbnradio.views.alarm.AlarmListFragment;
import com.melmetor.cbnradio.views.alarm.error.AlarmErrorFragment;
import com.melmetor.cbnradio.views.contact.ContactFragment;
import com.melmetor.cbnradio.views.more.recent.RecentlyPlayedActivity;
import com.melmetor.cbnradio.views.more.suggest.SuggestActivity;
import com.melmetor.cbnradio.views.player.PlayerBottomSheetFragment;
import com.melmetor.cbnradio.views.prayer.PrayerFragment;
import com.melmetor.cbnradio.views.profile.ProfileFragment;
import com.melmetor.cbnradio.views.profile.login.LoginFragment;
import com.melmetor.cbnradio.views.stations.StationsFragment;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * The activity passes itself as the callback object to the alarm service and to the audio player
 * service through setCallbacks, so many of the methods below are entry points called by those
 * services rather than by the views.
 */
public class HomeActivity extends BaseAppCompactActivity
        implements IHomeActivity, StationLinearPlayer.ServiceListener, OnDemandPlayer.ServiceListener, DefaultAlarmService.DefaultAlarmListener, IPlayerView, CBNKeys, RadioGroup.OnCheckedChangeListener, View.OnClickListener, KeyboardVisibilityEventListener, AudioPlayerService.ServiceListenerM, IAudioPlayerService {
    public static final int MULTIPLE_PERMISSIONS = 10;
    /**
     * Public and static. In this class it is set only when onCreate restores a station from saved
     * state.
     */
    public static String mcurrentStationName = "";
    /**
     * Set true when a more-options deep link resolves to a station, and reset to false when the
     * audio service reports that it was killed.
     */
    public static boolean deepLinkShare = false;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 78;
    /**
     * Window in milliseconds for the double back press that exits: a second press less than 2000
     * ms after the first leaves the activity.
     */
    private static final int TIME_INTERVAL = 2000;
    /**
     * Station most recently passed to playStation or reported by the audio service. Because it is
     * static it outlives this instance, and onResume uses it to refill the player sheet.
     */
    public static Station mStation;
    private FrameLayout mBottomSheet;
    private DrawerLayout mDrawerLayout;
    LocalBroadcastManager parent_localBroadcastManager;
    private RadioGroup rgDrawer;
    /**
     * Time of the last back press that showed the exit toast; it stays 0 until the first such
     * press.
     */
    private long mBackPressed;
    /**
     * Static flag that is true between onResume and onPause.
     */
    public static boolean isVisible;
    private PlayerView playerView;
    private FrameLayout flPlayer;
    private LinearLayout llLoadingAd;
    private boolean mAlarmErrorBound = false;
    /**
     * iBottomSheetState mirrors the last state applied to or reported by the sheet.
     * iSavedViewState holds the state from the moment the soft keyboard opened.
     * BottomSheetBehavior defines no state 0, so 0 in either field means nothing has been
     * recorded.
     */
    private int iBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED, iSavedViewState;
    RadioButton rb_alarm, rb_home, rb_about, rb_prayer, rb_contact;
    /**
     * Seeded from the stored login response in onCreate and changed by loggedIn and loggedOut.
     * updateViews reads it when deciding whether to sync the ad view.
     */
    private boolean isLoggedIn = false;
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private Bitmap currentImage;
    private ArrayList<Station> stations;
    PlayerBottomSheetFragment playerBottomSheetFragment;
    /**
     * Value returned by canLoadMore. It is cleared on login and logout and set again when a player
     * service reports a station update.
     */
    private boolean canLoadMore = true;
    /**
     * currentStation is the station the UI shows. It is replaced by saved state, playStation and
     * the player callbacks, and it is set to null when the service is killed or an alarm errors.
     */
    private Station alarmstation = null, currentStation;
    /**
     * True once a bind to AudioPlayerService has been requested. It guards against binding twice
     * and is cleared on disconnect, on service death and when the alarm stops.
     */
    boolean isBindAudioPlayerService = false;
    /**
     * Pending deep link values. A single space marks "none": it is not empty, so it passes the
     * isEmpty test in redirectionPush, yet it matches no action branch.
     */
    String deeplinkAction = " ", deeplinkStationid = " ";
    /**
     * Static. playStation sets it true when it sends a plain play request (logged out, or the news
     * station) and false when it sends the logged-in on-demand request.
     */
    public static boolean firsttime;
    /**
     * True while the ad player container is shown full screen. onBackPressed checks this first.
     */
    private boolean isShowingAdView;
    /**
     * When true, the next full expansion of the sheet with a station logs a screen view and clears
     * the flag. onCreate and the service-killed callback arm it again, so one view is logged per
     * arming.
     */
    public static boolean playerBottumSheetLoadScreenFire = false;
    /**
     * Permissions checked by checkPermissions; only those not yet granted are requested.
     */
    String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};

    int navigationItems[] = {R.id.rb_home, R.id.rb_set_alarm, R.id.rb_about, R.id.rb_prayer, R.id.rb_contact};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A boolean resource can force portrait. Without it the system decides the orientation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_home);
        mBottomSheet = findViewById(R.id.bottom_container);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        rb_home = findViewById(R.id.rb_home);
        rb_alarm = findViewById(R.id.rb_set_alarm);
        rb_about = findViewById(R.id.rb_about);
        rb_prayer = findViewById(R.id.rb_prayer);
        rb_contact = findViewById(R.id.rb_contact);
        playerView = findViewById(R.id.player_view);
        llLoadingAd = findViewById(R.id.ll_ad_loading);
        // Locked closed so a swipe cannot open the drawer. openDrawer still opens it from code,
        // because the lock mode only limits user gestures.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rgDrawer = findViewById(R.id.nav_view);
        flPlayer = findViewById(R.id.fl_player);
        playerBottomSheetFragment = (PlayerBottomSheetFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_container);

        // Arms the one-time screen view that is logged when the sheet first expands.
        playerBottumSheetLoadScreenFire = true;
        // A fresh sheet fragment always replaces any restored one when it is committed further
        // down. It is built before saved state and intent extras are read, so it receives the
        // starting field values: no station, the collapsed state and no station list. Later state
        // reaches it through updateMetaData and updateOnBottomSheetState.
        playerBottomSheetFragment = PlayerBottomSheetFragment.newInstance(currentStation, iBottomSheetState, stations);

        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheet);
        // Being logged in is judged only by whether a stored login response exists.
        isLoggedIn = PreferenceManager.getInstance(HomeActivity.this).getLoggedInResponse() != null;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation only the station is restored here, and the content container keeps
        // whatever fragment the fragment manager brought back.
        if (savedInstanceState != null) {
            currentStation = savedInstanceState.getParcelable(EXTRA_STATION);
            if (currentStation != null) {
                mcurrentStationName = currentStation.getStationName();
            }
        } else {
            // Launched to stop an alarm: the alarm error screen replaces the content only while
            // the default alarm is still playing. Otherwise no fragment is placed by this branch.
            if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_STOP_ALARM)) {
                Log.d(" ", "ACTION_STOP_ALARM");
                if (DefaultAlarmService.isPlaying) {
                    AlarmErrorFragment alarmErrorFragment = AlarmErrorFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, alarmErrorFragment, AlarmErrorFragment.class.getSimpleName()).commit();

                }
            } else {
                // A station passed in the intent becomes current and the sheet starts collapsed;
                // without one the sheet starts hidden. In both cases the stations screen becomes
                // the content.
                if (getIntent().hasExtra(EXTRA_STATION)) {
                    Bundle bundle = getIntent().getExtras();
                    Objects.requireNonNull(bundle);
                    currentStation = bundle.getParcelable(EXTRA_STATION);
                    iBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
                } else {
                    iBottomSheetState = BottomSheetBehavior.STATE_HIDDEN;
                }
                StationsFragment stationsFragment = StationsFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.fragment_container, stationsFragment, StationsFragment.class.getSimpleName()).commit();
                Log.d("initiliazingsheet", "201");

                Log.d("staiotnUpdateTrigger", "initailaization bottum sheet called -- from on create-- state" + iBottomSheetState);
            }
        }

        rgDrawer.setOnClickListener(HomeActivity.this);
        rgDrawer.setOnCheckedChangeListener(HomeActivity.this);

        KeyboardVisibilityEvent.setEventListener(this, this);
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        Log.d("checking", "checking");

        Uri data_uri = getIntent().getData();
        // Deep link parsing: the action is chosen by substring tests in a fixed order, so the
        // first listed match wins, and the station key is extracted after that.
        if (data_uri != null && data_uri.isHierarchical()) {
            String uri_deep = getIntent().getDataString();
            // Appending ~} gives the station id pattern a fixed end marker, so its lazy group
            // stops exactly at the end of the string. Example: data containing
            // //?action=stations&stationid=news becomes ...&stationid=news~}, the group captures
            // news, and determineStation turns it into News.
            uri_deep = uri_deep + "~}";

            ArrayList<String> prams = new ArrayList<>();
            prams.add(uri_deep.toString());
            // The whole data string, end marker included, is sent as a share event.
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(HomeActivity.this, "Radio", "Radio", "Radio", "Radio", "Radio", "Title", EventNames.Share, prams);

            if (uri_deep.contains("//?action=stations")) {
                deeplinkAction = "stations";
            } else if (uri_deep.contains("//?action=more-options")) {
                deeplinkAction = "more-options";
            } else if (uri_deep.contains("//?action=prayer")) {
                deeplinkAction = "prayer";
            } else if (uri_deep.contains("//?action=alarm")) {
                deeplinkAction = "alarm";
            } else if (uri_deep.contains("//?action=login")) {
                deeplinkAction = "login";
            }


            Pattern MY_PATTERN = Pattern.compile("&stationid=(.*?)~\\}");
            Matcher m = MY_PATTERN.matcher(uri_deep);
            // If the key occurs more than once, the last match is the one kept.
            while (m.find()) {
                deeplinkStationid = "" + m.group(1);
            }

            // deeplinkStationid starts as a single space, which is not empty. So even a link
            // without a stationid key goes through determineStation and becomes no, which no
            // station id is expected to equal.
            if (!TextUtils.isEmpty(deeplinkStationid)) {
                deeplinkStationid = determineStation(deeplinkStationid);
            }
            Log.d("checking", "checking");

        }


        fragmentManager.beginTransaction().replace(R.id.bottom_container, playerBottomSheetFragment, PlayerBottomSheetFragment.class.getSimpleName()).commitAllowingStateLoss();
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // On full expansion the screen view is logged once per arming and the fragment is
                // told the swipe is complete (1.0). On collapse it is told 0.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (playerBottumSheetLoadScreenFire && currentStation != null) {
                        String dummy = "Radio > " + currentStation.getStationName();

                        updateScreenNameToAnalytics(dummy, dummy, "Radio", dummy, dummy);
                        playerBottumSheetLoadScreenFire = false;
                    }

                    if (playerBottomSheetFragment != null) {

                        playerBottomSheetFragment.updateOnSwipe(1.0f);
                    }
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (playerBottomSheetFragment != null) {
                        playerBottomSheetFragment.updateOnSwipe(0f);
                    }
                }
                // Every new state is recorded, dragging and settling included, so other methods
                // see the live state. The fragment hears about it only while it is added and
                // visible.
                iBottomSheetState = newState;
                if (playerBottomSheetFragment != null && playerBottomSheetFragment.isAdded() && playerBottomSheetFragment.isVisible()) {
                    Log.d("missing calling--1284", iBottomSheetState + "");
                    playerBottomSheetFragment.updateOnBottomSheetState(iBottomSheetState);
                    if (currentStation != null) {
                        playerBottomSheetFragment.updateMetaData(currentStation, newState);
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // BottomSheetBehavior reports 0 at collapsed and 1 at expanded, with negative
                // values toward hidden. The offset is handed straight to the fragment so it can
                // follow the finger.
                Log.d("slide offset", slideOffset + "");
                if (playerBottomSheetFragment != null) {
                    playerBottomSheetFragment.updateOnSwipe(slideOffset);
                }
            }
        });
    }

    /**
     * On API 23 and later this opens the system screen that asks to exempt this package from
     * battery optimization. A device without that screen only produces a log line.
     */
    public void batteryOptimization() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                Intent rat = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + HomeActivity.this.getPackageName()));
                startActivity(rat);
            } catch (ActivityNotFoundException e) {
                Log.d("error", "unable to get battery optimisation option");
            }
        }
    }


    /**
     * Returns true only when every permission in the permissions array is already granted.
     * Otherwise it asks for just the missing ones with request code 40 and returns false at once;
     * the user's answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 40);
            return false;
        }
        return true;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the shown station and the sheet state. onCreate in this class reads back only the
        // station.
        outState.putParcelable(EXTRA_STATION, currentStation);
        outState.putInt(EXTRA_BOTTOMSHEET_STATE, iBottomSheetState);
        Log.d("bottumsheeetState1-2-1", iBottomSheetState + "");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result, whatever its request code, first goes to the shared permission helper.
        RuntimePermissionUtils.handleOnRequestPermissionsResult(this, requestCode, grantResults);

        // For request code 98 the first two results must both be granted. The content fragment is
        // then cast to ProfileFragment, so that screen must be the one showing whenever this
        // request is made.
        if (requestCode == 98 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            profileFragment.imageUpload();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A stop-alarm intent that reaches the running activity is handled like the one in
        // onCreate. In addition, it broadcasts event_stop_service once the error screen is shown.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_STOP_ALARM)) {
            if (bottomSheetBehavior != null) {
                Log.d("initiliazingsheet", "343");

            }
            if (DefaultAlarmService.isPlaying) {
                AlarmErrorFragment alarmErrorFragment = AlarmErrorFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, alarmErrorFragment, AlarmErrorFragment.class.getSimpleName()).commit();
                Log.d("offlineerror", "offlineerror-action alarm error fragment called from on new intnet");

                Intent intent_event = new Intent("event_stop_service");
                intent_event.putExtra("message", "This is my message!");
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent_event);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Static flag set here and cleared in onPause.
        isVisible = true;
        if (audioPlayer != null) {
            Log.d("Audioplayer", "Audioplayer-not null");

            Log.d("Audioplayer", "Audioplayer-not null");

            if (audioPlayer.getPlayer() != null) {

                // If the bound player is in the middle of an ad when the screen returns, play()
                // sends the current station to the service again.
                if (audioPlayer.getPlayer().isPlayingAd()) {
                    play();
                }

                if (iBottomSheetState == BottomSheetBehavior.STATE_SETTLING) {
                    iBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
                }

            }
        }
        // The shown station is taken from the field first, then from the bound service together
        // with its image. If neither is available, an Image_Needed_M broadcast is sent for
        // whichever receiver answers it.
        if (currentStation != null) {
            updateViews(currentStation);
            Log.d("initiliazingsheet", "409");

            Log.d("Currentsong_issue", "  update views from on resume" + "-" + currentStation.getsCurrentSong());
        } else {
            if (audioPlayer != null) {
                currentStation = audioPlayer.getCurrentStation();
                currentImage = audioPlayer.getCurrentImage();
                updateViews(currentStation);
                Log.d("initiliazingsheet", "418");

                Log.d("imageissue", "image issue intent not calling");
            } else {
                Intent intent = new Intent("Image_Needed_M");
                intent.putExtra("message", "This is my message!");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                Log.d("imageissue", "image issue intent calling");
            }
        }


        // The sheet shows collapsed whenever the audio service is running and its last saved
        // playback state is one of the listed ones, ready included. Otherwise it is hidden.
        // Example: a running service in the ready state gives collapsed; a service that is not
        // running gives hidden whatever its state.
        if (AppController.getInstance().audioServiceRunning &&
                ((AudioPlayerService.playbackStateBackUp == PLAYBACK_STATE_IDLE) || (AudioPlayerService.playbackStateBackUp == Player.STATE_BUFFERING)
                        || (AudioPlayerService.playbackStateBackUp == Player.STATE_IDLE)
                        || (AudioPlayerService.playbackStateBackUp == Player.STATE_ENDED)
                        || (AudioPlayerService.playbackStateBackUp == Player.STATE_READY))
        ) {
            iBottomSheetState = BottomSheetBehavior.STATE_COLLAPSED;
        } else {
            iBottomSheetState = BottomSheetBehavior.STATE_HIDDEN;
        }
        Log.d("initiliazingsheet", "424");
        Log.d("initiliazingsheet", AudioPlayerService.playbackStateBackUp + " -- ");
        Log.d("initiliazingsheet", AppController.getInstance().audioServiceRunning + " -- ");

        // initializeBottomSheet sets hideable and notifies the fragment, and the setState right
        // after applies the same state once more.
        initializeBottomSheet(iBottomSheetState);
        BottomSheetBehavior.from(mBottomSheet).setState(iBottomSheetState);
        // mStation is static and set by playStation and by the service callback, so the sheet can
        // be refilled even on a freshly created instance. A collapsed sheet also gets swipe offset
        // 0 so the fragment draws its collapsed layout.
        if (mStation != null) {
            updateViews(mStation);
            playerBottomSheetFragment.updateMetaData(mStation, iBottomSheetState);
            playerBottomSheetFragment.updateOnBottomSheetState(iBottomSheetState);
            if (iBottomSheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                playerBottomSheetFragment.updateOnSwipe(0f);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // While the default alarm plays, its service is started (foreground on API 26 and later)
        // and bound so the error screen can be shown. mAlarmErrorBound turns true only when the
        // connection arrives.
        if (DefaultAlarmService.isPlaying) {
            Intent stationsIntent = new Intent(HomeActivity.this, DefaultAlarmService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(stationsIntent);
            } else {
                startService(stationsIntent);
            }

            if (!mAlarmErrorBound) {
                bindService(stationsIntent, mAlarmErrorConnection, Context.BIND_AUTO_CREATE);
            }
        }


        // Unlike the list in onResume, ready is not included here, so a running service that is
        // ready is not bound from this method.
        if (AppController.getInstance().audioServiceRunning && ((AudioPlayerService.playbackStateBackUp == Player.STATE_BUFFERING)
                || (AudioPlayerService.playbackStateBackUp == Player.STATE_IDLE) || (AudioPlayerService.playbackStateBackUp == Player.STATE_ENDED) || (AudioPlayerService.playbackStateBackUp == PLAYBACK_STATE_IDLE))) {


            Intent aucioServieIntent = new Intent(getApplicationContext(), AudioPlayerService.class);

            // The flag is set right after bindService, so playStation and bindAudioPlayerService
            // do not bind a second time.
            if (!isBindAudioPlayerService) {

                bindService(aucioServieIntent, mAudioPlayerService, Context.BIND_AUTO_CREATE);
                isBindAudioPlayerService = true;
            }
        }


        // Registered here and unregistered in onStop, so these broadcasts are handled only while
        // the activity is started.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("event_show_default_alarm_page");
        intentFilter.addAction("event_binding_needed");
        intentFilter.addAction("push_handling");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Dispatches by action: show the default alarm screen, bind the audio service, or treat the
     * uri extra as a deep link and apply it at once.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if (intent.getAction().equalsIgnoreCase("event_show_default_alarm_page")) {
                onDefaultAlarmStarted();
            } else if (intent.getAction().equalsIgnoreCase("event_binding_needed")) {

                bindAudioPlayerService();
            } else if (intent.getAction().equalsIgnoreCase("push_handling")) {
                // push_handling must carry a string extra named uri, because Uri.parse is given
                // that value directly.
                String uri = intent.getExtras().getString("uri");
                Uri uri2 = Uri.parse(uri);
                updateSame(uri2);

            }
        }
    };

    /**
     * Parses a link pushed by broadcast the same way onCreate parses the launch link, then calls
     * redirectionPush straight away. If the station list has not been fetched yet, the action
     * stays pending until stationsFetched calls redirectionPush again.
     */
    private void updateSame(Uri uriData_copy) {
        Uri data_copy = uriData_copy;
        Log.d("--cce--", "--cce--irecive parsing--" + data_copy.toString());

        String uri_deep = data_copy.toString();
        uri_deep = uri_deep + "~}";
        if (uri_deep.contains("//?action=stations")) {
            deeplinkAction = "stations";
        } else if (uri_deep.contains("//?action=more-options")) {
            deeplinkAction = "more-options";
        } else if (uri_deep.contains("//?action=prayer")) {
            deeplinkAction = "prayer";
            Log.d("--cce--", "--cce--pryer reached");
        } else if (uri_deep.contains("//?action=alarm")) {
            deeplinkAction = "alarm";
        } else if (uri_deep.contains("//?action=login")) {
            deeplinkAction = "login";
        }


        Pattern MY_PATTERN = Pattern.compile("&stationid=(.*?)~\\}");
        Matcher m = MY_PATTERN.matcher(uri_deep);
        while (m.find()) {
            deeplinkStationid = "" + m.group(1);
        }

        if (!TextUtils.isEmpty(deeplinkStationid)) {
            deeplinkStationid = determineStation(deeplinkStationid);
        }
        Log.d("checking", "checking");

        redirectionPush();

    }


    /**
     * Binds the audio service on request. The flag is set before bindService, so repeated
     * broadcasts bind only once.
     */
    public void bindAudioPlayerService() {

        Intent aucioServieIntent = new Intent(getApplicationContext(), AudioPlayerService.class);

        if (!isBindAudioPlayerService) {
            isBindAudioPlayerService = true;
            bindService(aucioServieIntent, mAudioPlayerService, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Connection to the default alarm service. On connect it registers this activity for alarm
     * callbacks and marks the binding as established.
     */
    private ServiceConnection mAlarmErrorConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DefaultAlarmService mService;
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            DefaultAlarmService.LocalBinder binder = (DefaultAlarmService.LocalBinder) service;
            mService = binder.getService();
            mService.setCallbacks(HomeActivity.this); // register
            mAlarmErrorBound = true;
            // If the alarm is still playing when the connection arrives, the error screen is
            // shown. commitAllowingStateLoss is used because the connection can arrive after the
            // state is saved, where commit() would throw.
            if (mService.isPlaying()) {
                Log.d("not_isseu_", "initit with hidden-625- on Demand connect +BottomSheetBehavior.STATE_HIDDEN");
                Log.d("staiotnUpdateTrigger", "initailaization bottum sheet called -- from on mAlarmErrorConnection-- " + "statehidden");

                AlarmErrorFragment alarmErrorFragment = AlarmErrorFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, alarmErrorFragment, AlarmErrorFragment.class.getSimpleName()).commitAllowingStateLoss();
                Log.d("offlineerror", "offlineerror-action alarm error fragment called from on service connection");

                // Then the same event_stop_service broadcast as in onNewIntent is sent.
                Intent intent_event = new Intent("event_stop_service");
                intent_event.putExtra("message", "This is my message!");
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent_event);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared here; no new bind is attempted.
            mAlarmErrorBound = false;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Static flag cleared here and set in onResume.
        isVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        // The alarm binding is released only if its connection was established.
        if (mAlarmErrorBound) {
            unbindService(mAlarmErrorConnection);
            mAlarmErrorBound = false;
        }
        // The player binding's flag can be cleared while it is still bound, so it is always
        // released; one that was never bound is refused and ignored.
        try {
            unbindService(mAudioPlayerService);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        isBindAudioPlayerService = false;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        // Back acts on the topmost layer first. While the ad view shows, it only hides the loading
        // layout and, if an ad is really playing, asks the service to skip it, so the screen is
        // never left in that state.
        Fragment stationsFragment = fragmentManager.findFragmentById(R.id.fragment_container);

        if (isShowingAdView) {
            llLoadingAd.setVisibility(View.GONE);
            if (audioPlayer != null && audioPlayer.getPlayer() != null && audioPlayer.getPlayer().isPlayingAd()) {

                Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
                // On API 26 and later startForegroundService is used, which obliges the service to
                // call startForeground soon after it is started.
                aucioServieIntent.setAction(ACTION_SKIP_ADD);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(aucioServieIntent);
                } else {
                    startService(aucioServieIntent);
                }
            }

        } else {

            if (audioPlayer != null && audioPlayer.getPlayer() != null && audioPlayer.getPlayer().isPlayingAd() && currentStation.getPlaybackState() == Player.STATE_ENDED && isShowingAdView) {
                if (audioPlayer != null && audioPlayer.getPlayer().isPlayingAd()) {
                    toggleAdview(true);
                } else {
                    toggleAdview(false);
                }
            } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else if (mBottomSheet != null && iBottomSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else if (currentStation == null || !currentStation.isPlayingVideoAd()) {
                // With an empty back stack the stations screen needs two presses inside
                // TIME_INTERVAL to exit. Example: presses at 10 000 ms and 11 500 ms exit, since
                // 10 000 + 2000 > 11 500; a second press at 12 500 ms only shows the toast again
                // and restarts the window. Any other root section goes back to home instead.
                if (count == 0) {
                    StationsFragment stationsFragment_refresh = (StationsFragment) getSupportFragmentManager().findFragmentByTag(StationsFragment.class.getSimpleName());
                    if (stationsFragment_refresh != null && stationsFragment_refresh.isVisible()) {
                        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                            super.onBackPressed();
                            return;
                        } else {
                            Toast.makeText(getBaseContext(), "Tap back button in order to exit.", Toast.LENGTH_SHORT).show();
                        }
                        mBackPressed = System.currentTimeMillis();
                    } else {
                        // showHome checks the home item, and the change listener then swaps in the
                        // stations screen.
                        showHome();
                    }
                } else {
                    super.onBackPressed();
                }
            }

        }
    }

    @Override
    public void stationsFetched(ArrayList<Station> stations) {
        // Keeps the fetched list, which redirectionPush and the alarm list need, then applies any
        // pending deep link.
        this.stations = stations;
        redirectionPush();

    }

    /**
     * Applies a pending deep link only when there is a network connection and a non-empty station
     * list. If either is missing, the action and id stay pending for the next call. Station ids
     * are compared ignoring case.
     */
    void redirectionPush() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (ConnectionDetector.haveNetworkConnectivity(HomeActivity.this)) {

            Station station1 = null;
            if (stations != null && stations.size() > 0) {
                if (!TextUtils.isEmpty(deeplinkAction)) {
                    // Stations: the matching station is saved as last selected and played with the
                    // player screen opened and a video ad requested, then both pending values are
                    // cleared. If no station matches, nothing is cleared.
                    if (deeplinkAction.equalsIgnoreCase("stations")) {
                        for (int i = 0; i < stations.size(); i++) {
                            if (stations.get(i).getStationId().equalsIgnoreCase(deeplinkStationid)) {
                                station1 = stations.get(i);
                                break;
                            }
                        }
                        if (stations.size() == 0) {
                            Log.d("--cce--", "--cce-- station list size zero1");

                        }
                        if (station1 != null) {
                            PreferenceManager.getInstance(HomeActivity.this).setLastSelectedStation(station1);
                            PreferenceManager.getInstance(HomeActivity.this).setLastSelectedStationId(station1.getStationId());
                            playStation(station1, true, true, false);
                            deeplinkStationid = " ";
                            deeplinkAction = " ";
                            Log.d("--cce--", "--cce-- deep link station pre 2");

                        } else {
                            Log.d("--cce--", "--cce-- deep link station null 2");
                        }
                    } else if (deeplinkAction.equalsIgnoreCase("more-options")) {
                        for (int i = 0; i < stations.size(); i++) {
                            if (stations.get(i).getStationId().equalsIgnoreCase(deeplinkStationid)) {
                                station1 = stations.get(i);
                                deepLinkShare = true;
                                iBottomSheetState = BottomSheetBehavior.STATE_EXPANDED;
                                break;
                            }
                        }
                        if (stations.size() == 0) {
                            Log.d("--cce--", "--cce-- station list size zero");

                        }
                        if (station1 != null) {
                            PreferenceManager.getInstance(HomeActivity.this).setLastSelectedStation(station1);
                            PreferenceManager.getInstance(HomeActivity.this).setLastSelectedStationId(station1.getStationId());
                            playStation(station1, true, true, false);

                            initializeBottomSheet(BottomSheetBehavior.STATE_EXPANDED);

                            deeplinkStationid = " ";
                            deeplinkAction = " ";
                            Log.d("--cce--", "--cce-- deeplink station play callde");
                        } else {
                            Log.d("--cce--", "--cce-- deeplink station null1");
                        }
                    } else if (deeplinkAction.equalsIgnoreCase("prayer")) {
                        // Prayer and alarm check a drawer item, which fires onCheckedChanged to
                        // show that section. The pending action is cleared only if the drawer
                        // exists.
                        if (rgDrawer != null) {
                            rgDrawer.check(R.id.rb_prayer);
                            deeplinkAction = " ";
                        }
                    } else if (deeplinkAction.equalsIgnoreCase("alarm")) {
                        if (rgDrawer != null) {
                            rgDrawer.check(R.id.rb_set_alarm);
                            deeplinkAction = " ";
                        }
                    } else if (deeplinkAction.equalsIgnoreCase("login")) {
                        // Login opens the profile screen, or the login screen when no login
                        // response is stored.
                        openProfile();
                        deeplinkAction = " ";
                    }
                }
            }
        }


    }

    /*
     *
     *
     * Linear station player
     * */
    @Override
    public void onLinearStationUpdated(Station station, Bitmap currentImage) {
        // The last selected station from preferences is read only to test it for null. updateViews
        // then makes the station argument current.
        canLoadMore = true;
        this.currentImage = currentImage;
        currentStation = PreferenceManager.getInstance(HomeActivity.this).getLastSelectedStation();
        if (currentStation != null) {
            updateViews(station);
        }

    }

    /*
     * On Demand Player
     * */
    @Override
    public void onOnDemandStationUpdated(Station station, Bitmap currentImage) {
        // Applies only when logged in and the last selected station id is not news in any case, so
        // on-demand updates are ignored otherwise.
        if (PreferenceManager.getInstance(HomeActivity.this).getLoggedInResponse() != null) {
            if (!PreferenceManager.getInstance(HomeActivity.this).getLastSelectedStationId().equalsIgnoreCase("news")) {
                canLoadMore = true;
                this.currentImage = currentImage;
                currentStation = station;
                if (currentStation != null) {
                    updateViews(currentStation);
                }
            }
        }
    }

    /*
     * Default Alarm Player
     * */
    @Override
    public void onAlarmStarted(Alarm alarm) {
        Log.d("initiliazingsheet", "855");
        // Forwards the started alarm only when the alarm list is the content showing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof AlarmListFragment) {
            ((AlarmListFragment) fragment).alarmStarted(alarm);
        }
    }

    @Override
    public void onAlarmError() {
        // Clears the shown station and shows the alarm error screen while the default alarm plays.
        currentStation = null;
        Log.d("staiotnUpdateTrigger", "initailaization bottum sheet called -- from on oonAlarmError-- " + "STATE_HIDDEN");
        if (DefaultAlarmService.isPlaying) {
            AlarmErrorFragment alarmErrorFragment = AlarmErrorFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, alarmErrorFragment, AlarmErrorFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPlaylistFetchError(Station station) {
        Intent aucioServieIntent = new Intent(this, OnDemandPlayer.class);
        aucioServieIntent.setAction(ACTION_STOP);
    }

    @Override
    public PlayerView getPlayerView() {
        return playerView;
    }

    /*
     * Common player handling
     * */
    @Override
    public void playStation(Station station, boolean loadPlayerScreen, boolean isVideoAdNeeded, boolean isStationChanged) {

        // Offline, nothing is sent and only a toast is shown.
        if (ConnectionDetector.haveNetworkConnectivity(HomeActivity.this)) {
            // Any alarm error notification is dismissed before new playback starts.
            PlayerNotification.cancelAlarmErrorNotification(this);

            // A video ad is forced when the station has no current song yet or the service last
            // reported an error, whatever the caller passed.
            if (TextUtils.isEmpty(station.getsCurrentSong())) {
                isVideoAdNeeded = true;
            }
            if (AudioPlayerService.playerError) {
                isVideoAdNeeded = true;
            }


            // The service is started before it is bound, and the flag keeps both steps to one
            // round per binding.
            if (!isBindAudioPlayerService) {
                Intent aucioServieIntent = new Intent(getApplicationContext(), AudioPlayerService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(aucioServieIntent);
                } else {
                    startService(aucioServieIntent);
                }

                isBindAudioPlayerService = true;
                bindService(aucioServieIntent, mAudioPlayerService, Context.BIND_AUTO_CREATE);
            }


            Log.d("CBN_PLAYER", "user_selected_station @ home");
            Log.d("station_deatisl--->", station.getStationId() + "<---->" + loadPlayerScreen + "<---->" + isVideoAdNeeded + "<---->" + isStationChanged);


            // Static, so onResume can rebuild the sheet from it.
            mStation = station;
            /* * * * * * * * * * * * * * FireBase Analytics * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("Sations");
            prams.add(EventValues.Stations);
            String sHome = getString(R.string.screen_Home);
            String dummy = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_RecentlyPlayed));

            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, "Radio", sHome,
                    "Radio",
                    "Radio > " + station.getStationName(),
                    "Radio > " + station.getStationName()
                    , EventValues.Audio, EventNames.NavigationClick, prams);


            // A play request is sent when there is no current station, the id differs, the current
            // station is idle, ended or ready, or the caller forces it. Example: the same station
            // while it is buffering with isStationChanged false sends nothing; only the view and
            // sheet are updated below.
            if (currentStation == null || !station.getStationId().equals(currentStation.getStationId()) || (currentStation.getPlaybackState() == PLAYBACK_STATE_IDLE) || (currentStation.getPlaybackState() == Player.STATE_ENDED) || (currentStation.getPlaybackState() == Player.STATE_READY) || isStationChanged) {
                // Logged out: a plain play request, with or without a video ad.
                if (PreferenceManager.getInstance(this).getLoggedInResponse() == null) {
                    firsttime = true;
                    Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
                    aucioServieIntent.putExtra(EXTRA_STATION, station);
                    if (isVideoAdNeeded) {
                        aucioServieIntent.setAction(ACTION_PLAY_WITH_VIDEO_AD);
                    } else {
                        aucioServieIntent.setAction(ACTION_PLAY);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(aucioServieIntent);
                    } else {
                        startService(aucioServieIntent);
                    }
                } else {
                    // Logged in on the news station is handled like logged out. mStation was set
                    // to the requested station above, so this tests the requested station.
                    if (mStation.getStationId().equalsIgnoreCase("News")) {
                        firsttime = true;
                        Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
                        aucioServieIntent.putExtra(EXTRA_STATION, station);
                        if (isVideoAdNeeded) {
                            aucioServieIntent.setAction(ACTION_PLAY_WITH_VIDEO_AD);
                        } else {
                            aucioServieIntent.setAction(ACTION_PLAY);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(aucioServieIntent);
                        } else {
                            startService(aucioServieIntent);
                        }
                    } else {
                        // Logged in on any other station: the on-demand URL is built from the
                        // stored contact id and the station's on-demand id. Without a video ad, a
                        // literal start action is sent instead of ACTION_PLAY.
                        firsttime = false;
                        Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
                        aucioServieIntent.putExtra(EXTRA_STATION, station);
                        aucioServieIntent.putExtra(EXTRA_ON_DEMAND_URL, getString(R.string.url_station_on_demand, PreferenceManager.getInstance(HomeActivity.this).getLoggedInResponse().getContactId(), station.getsOnDemandStationID()));
                        if (isVideoAdNeeded) {
                            aucioServieIntent.setAction(ACTION_PLAY_WITH_VIDEO_AD);

                        } else {
                            aucioServieIntent.setAction("com.fingent.lib.action.START");
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(aucioServieIntent);
                        } else {
                            startService(aucioServieIntent);
                        }
                    }
                }
            }

            // currentStation moves to the new station only when the id differs, so replaying the
            // same station keeps the same object. The view refresh is posted to the UI thread.
            if (currentStation == null || currentStation.getStationId() != null && !currentStation.getStationId().equals(station.getStationId())) {
                currentStation = station;

                Log.d("Currentsong_issue", "  update views from from playstation" + currentStation.getsCurrentSong());
                if (currentStation != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateViews(currentStation);

                        }
                    });
                }

                Log.d("staiotnUpdateTrigger", "playstation");

            }

            // Opening the player screen expands the sheet and records the expanded state at once,
            // without waiting for the state callback.
            if (mBottomSheet != null && loadPlayerScreen) {
                if (iBottomSheetState == 0 || iBottomSheetState != BottomSheetBehavior.STATE_EXPANDED) {
                    BottomSheetBehavior.from(mBottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            if (loadPlayerScreen) {
                iBottomSheetState = BottomSheetBehavior.STATE_EXPANDED;
            }
        } else {
            Toast.makeText(HomeActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void play() {
        // Sends the current station again. Logged out this is always ACTION_PLAY; logged in it
        // carries the on-demand URL and asks for a video ad after a service error. With no current
        // station nothing is sent.
        if (currentStation != null) {
            if (PreferenceManager.getInstance(this).getLoggedInResponse() == null) {
                Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
                aucioServieIntent.putExtra(EXTRA_STATION, currentStation);
                aucioServieIntent.setAction(ACTION_PLAY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(aucioServieIntent);
                } else {
                    startService(aucioServieIntent);
                }
            } else {
                Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
                aucioServieIntent.putExtra(EXTRA_STATION, currentStation);
                aucioServieIntent.putExtra(EXTRA_ON_DEMAND_URL, getString(R.string.url_station_on_demand, PreferenceManager.getInstance(HomeActivity.this).getLoggedInResponse().getContactId(), currentStation.getsOnDemandStationID()));
                if (AudioPlayerService.playerError) {
                    aucioServieIntent.setAction(ACTION_PLAY_WITH_VIDEO_AD);
                } else {
                    aucioServieIntent.setAction(ACTION_PLAY);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(aucioServieIntent);
                } else {
                    startService(aucioServieIntent);
                }
            }
        }
    }

    @Override
    public void loggedIn(boolean isSameStation, LoginResponseModel responseModel) {
        // Turns off load-more and clears the ad flag and album text on the shared station object.
        // The service is then told about the login together with the new on-demand URL.
        canLoadMore = false;

        isLoggedIn = true;
        if (currentStation != null) {
            currentStation.setPlayingAd(false);
            currentStation.setsCurrentAlbum(" ");
        }
        if (currentStation != null) {
            Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
            aucioServieIntent.putExtra(EXTRA_STATION, currentStation);
            // The contact id comes from the response passed in, not from preferences.
            aucioServieIntent.putExtra(EXTRA_ON_DEMAND_URL, getString(R.string.url_station_on_demand, responseModel.getContactId(), currentStation.getsOnDemandStationID()));
            aucioServieIntent.setAction(ACTION_LOGGED_IN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(aucioServieIntent);
            } else {
                startService(aucioServieIntent);
            }
        }
    }

    @Override
    public void loggedOut() {
        // Clears the album text and tells the service about the logout, then leaves the current
        // screen.
        canLoadMore = false;
        isLoggedIn = false;

        if (currentStation != null) {
            currentStation.setsCurrentAlbum(" ");
            Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
            aucioServieIntent.putExtra(EXTRA_STATION, currentStation);
            aucioServieIntent.setAction(ACTION_LOGGED_OUT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(aucioServieIntent);
            } else {
                startService(aucioServieIntent);
            }
        }

        Station station = PreferenceManager.getInstance(HomeActivity.this).getLastSelectedStation();
        // If the stored playback state is buffering, the last selected station is restarted as
        // changed with a video ad, without opening the player screen.
        if (PreferenceManager.getInstance(this).getPlayerPlayBackState() == Player.STATE_BUFFERING) {
            playStation(station, false, true, true);
        }
        // Pops synchronously, so the screen below is back before this method returns.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void skip() {
        if (ConnectionDetector.haveNetworkConnectivity(HomeActivity.this)) {
            Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
            aucioServieIntent.putExtra(EXTRA_STATION, currentStation);
            // Requires a stored login response and a current station, because both are read to
            // build the on-demand URL.
            aucioServieIntent.putExtra(EXTRA_ON_DEMAND_URL, getString(R.string.url_station_on_demand, PreferenceManager.getInstance(HomeActivity.this).getLoggedInResponse().getContactId(), currentStation.getsOnDemandStationID()));
            aucioServieIntent.setAction(ACTION_SKIP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(aucioServieIntent);
            } else {
                startService(aucioServieIntent);
            }
        } else {
            Toast.makeText(HomeActivity.this, "The Internet connection appears to be offline.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPlayerViewState(int state) {
        if (mBottomSheet != null) {
            // Hideable is turned on only for the hidden state, before setState, so the behavior
            // will accept hiding. Any other state turns it off so the sheet cannot be swiped away.
            if (state == BottomSheetBehavior.STATE_HIDDEN && bottomSheetBehavior != null) {
                bottomSheetBehavior.setHideable(true);
            } else {
                if (bottomSheetBehavior != null) {
                    bottomSheetBehavior.setHideable(false);
                }
            }

            BottomSheetBehavior.from(mBottomSheet).setState(state);
        }
    }

    @Override
    public void pause() {
        // Pause needs no station; the service acts on whatever it is playing.
        Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
        aucioServieIntent.setAction(ACTION_PAUSE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(aucioServieIntent);
        } else {
            startService(aucioServieIntent);
        }
    }

    @Override
    public void showRecentlyPlayed(Station station) {
        // Opens the recently played screen for the given station and logs a navigation event.
        Intent intent = new Intent(HomeActivity.this, RecentlyPlayedActivity.class);
        intent.putExtra(EXTRA_STATION, station);
        startActivity(intent);
        /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
        ArrayList<String> prams = new ArrayList<>();
        prams.add("Recently Played");
        prams.add(EventValues.Stations);
        String sHome = getString(R.string.screen_Home);
        String dummy = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_RecentlyPlayed));
        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, "Recently Played",
                "Radio > Recently Played",
                "Radio",
                "Radio > Recently Played",
                "Radio > Recently Played"
                , EventValues.Title, EventNames.NavigationClick, prams);

    }

    @Override
    public void suggestSong() {
        // Opens the suggest screen with the current station as extra and logs a navigation event.
        Intent intent = new Intent(HomeActivity.this, SuggestActivity.class);
        intent.putExtra(EXTRA_STATION, currentStation);
        startActivity(intent);
        /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
        ArrayList<String> prams = new ArrayList<>();
        prams.add("Suggest Song");
        prams.add(EventValues.Stations);
        String sHome = getString(R.string.screen_Home);
        String dummy = getString(R.string.screen_sub_sec, getString(R.string.screen_Home), getString(R.string.screen_SuggestSong));

        CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, "Suggest Song",
                "Radio > Suggest Song",
                "Radio",
                "Radio > Suggest Song",
                "Radio > Suggest Song"
                , EventValues.Title, EventNames.NavigationClick, prams);
    }

    @Override
    public void openDrawer() {
        // Hides the keyboard first. Opening from code works even though the drawer is locked
        // closed to gestures.
        hideKeyBoard();
        mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void openProfile() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Logged in shows the profile screen and logged out shows the login screen, each added to
        // the back stack so back returns here.
        if (PreferenceManager.getInstance(HomeActivity.this).getLoggedInResponse() != null) {
            ProfileFragment profileFragment = ProfileFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, profileFragment, ProfileFragment.class.getSimpleName()).addToBackStack(null).commit();
            /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("Profile");
            prams.add(EventValues.Article);
            String sHome = getString(R.string.screen_Home);
            String dummy = getString(R.string.screen_Home);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, "Profile", "Home > Profile",
                    "Home",
                    "Home > Profile",
                    "Home > Profile"
                    , EventValues.Icon, EventNames.NavigationClick, prams);

        } else {
            LoginFragment loginFragment = LoginFragment.newInstance(false);
            // The login screen is tagged with ProfileFragment's name, so a lookup by that tag
            // finds whichever of the two is showing.
            fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.fragment_container, loginFragment, ProfileFragment.class.getSimpleName()).commit();
          /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("Login");
            prams.add(EventValues.Article);
            String sHome = getString(R.string.screen_Home);
            String dummy = getString(R.string.screen_Home);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, getString(R.string.screen_Login),
                    "Home > Login",
                    "Home", "Home > Login",
                    "Home > Login"
                    , EventValues.Icon, EventNames.NavigationClick, prams);

        }

    }

    @Override
    public void showHome() {
        // RadioGroup notifies only when the checked id changes, so if home is already checked no
        // fragment is replaced.
        if (rgDrawer != null) {
            rgDrawer.check(R.id.rb_home);

        }
    }

    @Override
    public void hideKeyBoard() {
        // Acts only when the input method is accepting text and a view has focus, whose window
        // token is needed to hide the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) {
            if (getCurrentFocus() != null) {
                View currentFocus = getCurrentFocus();
                Objects.requireNonNull(currentFocus);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    @Override
    public Bitmap getCurrentSongImage() {
        return currentImage;
    }

    @Override
    public boolean canLoadMore() {
        return canLoadMore;
    }

    /**
     * Applies a sheet state in two passes. A visible state is set first; hideable is turned on
     * only for hidden. The fragment is told the previous state, since the field is updated only
     * afterwards. Finally the state is set again, which for hidden is the step that actually hides
     * the sheet.
     */
    private void initializeBottomSheet(int state) {
        if (state != BottomSheetBehavior.STATE_HIDDEN) {
            BottomSheetBehavior.from(mBottomSheet).setState(state);
        }
        if (state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setHideable(true);
            Log.d("not_isseu_", "hidden hidden");
        } else {
            bottomSheetBehavior.setHideable(false);
        }

        playerBottomSheetFragment.updateOnBottomSheetState(iBottomSheetState);
        Log.d("initiliazingsheet", "state--" + state);
        iBottomSheetState = state;

        // A state of 0 skips the second pass and the refresh; otherwise the shown station is
        // refreshed on the UI thread with the new state.
        if (mBottomSheet != null && iBottomSheetState != 0) {
            bottomSheetBehavior.setState(iBottomSheetState);
            if (currentStation != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateViews(currentStation);
                        playerBottomSheetFragment.updateMetaData(currentStation, state);
                    }
                });
            }
        }
    }

    /**
     * Makes station current and syncs the views. With a null station only the field is cleared.
     * Otherwise it drives the loading layout, the full-screen ad view and the PlayerView binding.
     */
    private void updateViews(Station station) {

        currentStation = station;

        if (station != null) {
            Log.d("onPlayerStateHome", currentStation.getPlaybackState() + "");
            // Player.STATE_IDLE shows the loading-ad layout; any other state hides it.
            if (currentStation.getPlaybackState() == Player.STATE_IDLE) {
                llLoadingAd.setVisibility(View.VISIBLE);
            } else {
                llLoadingAd.setVisibility(View.GONE);
            }

            if (playerBottomSheetFragment != null) {

                // When the sheet fragment exists and the service player is available, the ad view
                // follows whether the player is in an ad.
                if (audioPlayer != null && audioPlayer != null) {
                    if (audioPlayer.getPlayer() != null) {
                        if (audioPlayer != null && audioPlayer.getPlayer().isPlayingAd()) {
                            toggleAdview(true);
                        } else {
                            toggleAdview(false);
                        }
                    }
                }
                if (audioPlayer != null) {
                    // The service's player is attached to the on-screen PlayerView on each update,
                    // so its video renders there.
                    playerView.setPlayer(audioPlayer.getPlayer());
                }

                Log.d("not_isseu_", "bottom sheet state--- " + iBottomSheetState);

                if (iBottomSheetState != BottomSheetBehavior.STATE_DRAGGING) {
                    Log.d("missing calling--1358", iBottomSheetState + "");
                    Log.d("Currentsong_issue-", "player state Home   1072" + "--" + currentStation.getPlaybackState());

                }
            }


            if (bottomSheetBehavior != null && currentStation != null
                    && currentStation.getPlaybackState() != Player.STATE_READY && currentStation.getPlaybackState() != Player.STATE_ENDED
                    && currentStation.getPlaybackState() != PLAYBACK_STATE_IDLE && iBottomSheetState != BottomSheetBehavior.STATE_HIDDEN) {
                Log.d("not_isseu_", "bottom sheet state--- " + false);
            } else if (bottomSheetBehavior != null && ((currentStation == null) || (iBottomSheetState == BottomSheetBehavior.STATE_HIDDEN))) {
                Log.d("not_isseu_", "bottom sheet state--- " + true);
            }
            // In the activity's own idle state, and when logged out in idle or ended, the ad view
            // is synced with the player again.
            if (currentStation.getPlaybackState() == PLAYBACK_STATE_IDLE) {

                if (audioPlayer != null && audioPlayer.getPlayer() != null) {
                    if (audioPlayer != null && audioPlayer.getPlayer().isPlayingAd()) {
                        toggleAdview(true);
                    } else {
                        toggleAdview(false);
                    }
                }
            }

            if (!isLoggedIn && (currentStation.getPlaybackState() == PLAYBACK_STATE_IDLE || currentStation.getPlaybackState() == Player.STATE_ENDED)) {
                if (audioPlayer != null && audioPlayer.getPlayer() != null) {
                    if (audioPlayer != null && audioPlayer.getPlayer().isPlayingAd()) {
                        toggleAdview(true);
                    } else {
                        toggleAdview(false);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the drawer group itself closes the drawer.
        if (v.getId() == R.id.nav_view) {
            mDrawerLayout.closeDrawer(Gravity.START);

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each item restyles the drawer, replaces the content with its section and logs a menu
        // event. The drawer is closed in every case.
        final FragmentManager fm = getSupportFragmentManager();
        if (checkedId == R.id.rb_home) {

            updateDrawer();
            StationsFragment stationsFragment = StationsFragment.newInstance();
            fm.beginTransaction().replace(R.id.fragment_container, stationsFragment, StationsFragment.class.getSimpleName()).commitAllowingStateLoss();
            /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("Home");
            prams.add(EventValues.Stations);
            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, "" + this.getString(R.string.screen_Home),
                    "Menu",
                    "Menu",
                    "Home > Menu",
                    "Home > Menu"
                    , EventValues.Menu, EventNames.NavigationMenuClick, prams);

        } else if (checkedId == R.id.rb_prayer) {

            updateDrawer();
            PrayerFragment prayerFragment = PrayerFragment.newInstance();
            fm.beginTransaction().replace(R.id.fragment_container, prayerFragment, PrayerFragment.class.getSimpleName()).commitAllowingStateLoss();

            /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("Get Prayer");
            prams.add("Get Prayer");

            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, "Home",
                    "Menu",
                    "Menu",
                    "Home > Menu",
                    "Home > Menu"
                    , EventValues.Menu, EventNames.NavigationMenuClick, prams);

        } else if (checkedId == R.id.rb_contact) {

            updateDrawer();
            ContactFragment contactFragment = ContactFragment.newInstance();
            fm.beginTransaction().replace(R.id.fragment_container, contactFragment, ContactFragment.class.getSimpleName()).commit();
            /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("Contact");
            prams.add("Contact");

            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this, "Home",
                    "Menu",
                    "Menu",
                    "Home > Menu",
                    "Home > Menu"
                    , EventValues.Menu, EventNames.NavigationMenuClick, prams);

        } else if (checkedId == R.id.rb_about) {

            updateDrawer();
            AboutFragment contactFragment = AboutFragment.newInstance();
            fm.beginTransaction().replace(R.id.fragment_container, contactFragment, AboutFragment.class.getSimpleName()).commit();
            /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("About");
            prams.add(EventValues.Article);

            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this,"Home",
                    "Menu",
                    "Menu",
                    "Home > Menu",
                    "Home > Menu"
                    , EventValues.Menu, EventNames.NavigationMenuClick, prams);

        } else if (checkedId == R.id.rb_set_alarm) {
            updateDrawer();
            // The alarm list receives the current station list, which stays null until
            // stationsFetched has run.
            AlarmListFragment alarmListFragment = AlarmListFragment.newInstance(stations);
            fm.beginTransaction().replace(R.id.fragment_container, alarmListFragment, AlarmListFragment.class.getSimpleName()).commitAllowingStateLoss();
            /* * * * * * * * * * * * * * FireBase Analytic * * * * * * * */
            ArrayList<String> prams = new ArrayList<>();
            prams.add("Alarm");
            prams.add("Alarm");

            CBNFireBaseAnalytics.updateScreenNameToAnalyticsNew(this,"Home",
                    "Menu",
                    "Menu",
                    "Home > Menu",
                    "Home > Menu"
                    , EventValues.Menu, EventNames.NavigationMenuClick, prams);

        }
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    private void updateDrawer() {
        // Resets all five items to 17 sp in the regular face, then gives the checked one 18 sp in
        // the semibold face. It runs after the check has changed, so isChecked already reflects
        // the new choice.
        Typeface regular = ResourcesCompat.getFont(this, R.font.proximasoft_regular);
        Typeface bold = ResourcesCompat.getFont(this, R.font.proximasoft_semibold);
        rb_home.setTextSize(17f);
        rb_about.setTextSize(17f);
        rb_prayer.setTextSize(17f);
        rb_contact.setTextSize(17f);
        rb_alarm.setTextSize(17f);
        rb_home.setTypeface(regular);
        rb_about.setTypeface(regular);
        rb_prayer.setTypeface(regular);
        rb_contact.setTypeface(regular);
        rb_alarm.setTypeface(regular);
        if (rb_home.isChecked()) {
            rb_home.setTextSize(18f);
            rb_home.setTypeface(bold);
        } else if (rb_alarm.isChecked()) {
            rb_alarm.setTextSize(18f);
            rb_alarm.setTypeface(bold);
        } else if (rb_about.isChecked()) {
            rb_about.setTextSize(18f);
            rb_about.setTypeface(bold);
        } else if (rb_prayer.isChecked()) {
            rb_prayer.setTextSize(18f);
            rb_prayer.setTypeface(bold);
        } else if (rb_contact.isChecked()) {
            rb_contact.setTextSize(18f);
            rb_contact.setTypeface(bold);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // When the keyboard opens, the sheet state is remembered. When it closes, the sheet is
        // made visible and the remembered state restored unless it is 0. Example: an expanded
        // sheet (state 3) when typing starts is expanded again once the keyboard goes away.
        if (visible) {
            if (mBottomSheet != null && bottomSheetBehavior != null) {
                iSavedViewState = iBottomSheetState;
            }
        } else {
            if (mBottomSheet != null && bottomSheetBehavior != null) {
                mBottomSheet.setVisibility(View.VISIBLE);
                Log.d("bottum sheetstate", "bottum sheetstate" + iSavedViewState);
                if (iSavedViewState != 0) {
                    BottomSheetBehavior.from(mBottomSheet).setState(iSavedViewState);
                }
            }
        }
    }

    @Override
    public void onDefaultAlarmStarted() {
        // Starts and binds the default alarm service, then shows the alarm error screen if the
        // alarm is playing.
        Intent stationsIntent = new Intent(getApplicationContext(), DefaultAlarmService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(stationsIntent);
        } else {
            startService(stationsIntent);
        }
        bindService(stationsIntent, mAlarmErrorConnection, Context.BIND_AUTO_CREATE);


        if (DefaultAlarmService.isPlaying) {
            AlarmErrorFragment alarmErrorFragment = AlarmErrorFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, alarmErrorFragment, AlarmErrorFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onAlarmStopped() {
        // Returns to home and the stations screen and clears the audio bind flag, so the next
        // playStation starts and binds the service again.
        showHome();
        isBindAudioPlayerService = false;
        StationsFragment stationsFragment = StationsFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, stationsFragment, StationsFragment.class.getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; the superclass passes results on to fragments that started the request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleAdview(boolean isAdVideoPlaying) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added on every call, whether the ad view is shown
        // or hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Showing the ad makes the player container visible and the window full screen; hiding
        // reverses both. isShowingAdView follows each switch for onBackPressed.
        if (isAdVideoPlaying) {
            isShowingAdView = true;
            flPlayer.setVisibility(View.VISIBLE);
            Log.d("not_isseu_", "bottom sheet state--- " + "toggle true");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            isShowingAdView = false;
            Log.d("not_isseu_", "bottom sheet state--- " + "toggle false");
            flPlayer.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void OnAudioServiceStationUpdated(Station station, Bitmap bitmap) {
        // Main callback from the audio service. It records the image, the shown station and the
        // static mStation, then posts the view and sheet refresh to the UI thread whichever thread
        // the service calls from.
        canLoadMore = true;
        Log.d("imageissue", "image issue intent updation");
        this.currentImage = bitmap;
        currentStation = station;
        mStation = station;
        if (mBottomSheet == null) {
            Log.d("initiliazingsheet", "1536");
        }

        boolean audioServiceRunning = AppController.getInstance().audioServiceRunning;
        Log.d("initiliazingsheet", "1539");

        if (currentStation != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    updateViews(station);
                    playerBottomSheetFragment.updateMetaData(currentStation, iBottomSheetState);
                }
            });
        }
    }

    @Override
    public void OnAudioServiceAlarmStarted(Alarm alarm) {
        Log.d("initiliazingsheet", "1560");
        // The alarm is marked off before it is forwarded to the alarm list, when that list is
        // showing.
        alarm.setAlarmOn(false);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof AlarmListFragment) {
            ((AlarmListFragment) fragment).alarmStarted(alarm);
        }
    }

    @Override
    public void OnAudioServiceAlarmError() {
        // Same handling as onAlarmError for alarms reported by the audio service.
        currentStation = null;
        if (DefaultAlarmService.isPlaying) {
            AlarmErrorFragment alarmErrorFragment = AlarmErrorFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, alarmErrorFragment, AlarmErrorFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public void OnAudioServiceNoNetwork(Station station, Bitmap bitmap) {
        // Only while a station is shown: the passed station is marked ready, which hides the
        // loading layout, and updateViews makes it current.
        if (currentStation != null) {
            station.setPlaybackState(Player.STATE_READY);
            updateViews(station);
        }
    }

    @Override
    public void OnAudioServiceAGetKilled() {
        // The service has gone, so everything tied to it is reset: the sheet is hidden and made
        // hideable, the pending deep link and share flag are dropped, the screen view is armed
        // again, and the bind flag is cleared so the next playStation starts and binds a new
        // service.
        currentStation = null;
        playerBottumSheetLoadScreenFire = true;
        if (playerBottomSheetFragment != null) {
            playerBottomSheetFragment.closeMoreFragment();
        }
        Log.d("initiliazingsheet", "1605");
        initializeBottomSheet(BottomSheetBehavior.STATE_HIDDEN);
        iBottomSheetState = BottomSheetBehavior.STATE_HIDDEN;
        currentStation = null;
        isBindAudioPlayerService = false;
        deeplinkAction = " ";
        deeplinkStationid = " ";
        deepLinkShare = false;

    }

    @Override
    public void OnAudioServicePlaylistFetchError(Station station) {
        // Asks the audio service to stop when its playlist cannot be fetched.
        Intent aucioServieIntent = new Intent(this, AudioPlayerService.class);
        aucioServieIntent.setAction(ACTION_STOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(aucioServieIntent);
        } else {
            startService(aucioServieIntent);
        }
    }

    @Override
    public PlayerView OnAudioServicegetPlayerView() {
        return playerView;
    }

    @Override
    public String getPreviousStationSong() {
        // Always returns null.
        return null;
    }

    @Override
    public void onAlertDialogClickListener(boolean isSettingClicked) {
    }

    /**
     * Connection to the audio service. On connect it keeps the service, registers this activity
     * for callbacks and, if the service already has a station, makes it and its image current and
     * refreshes the sheet.
     */
    private ServiceConnection mAudioPlayerService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            AudioPlayerService.LocalServices binder = (AudioPlayerService.LocalServices) service;
            audioPlayer = binder.getService();
            audioPlayer.setCallbacks(HomeActivity.this); // register
            isBindAudioPlayerService = true;
            if (audioPlayer.getCurrentStation() != null) {
                currentStation = audioPlayer.getCurrentStation();
                currentImage = audioPlayer.getCurrentImage();
                currentStation.setStationName(currentStation.getStationName());
                Log.d("Currentsong_issue", "  update views from on audioplayer" + "-" + currentStation.getsCurrentSong());
                updateViews(currentStation);
                // Relies on playerBottomSheetFragment being set, which onCreate does before any
                // bind can be requested.
                playerBottomSheetFragment.updateMetaData(currentStation, iBottomSheetState);
            }
        }
// Called when the connection with the service disconnects unexpectedly

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared, so the next playStation or bind request binds again.
            isBindAudioPlayerService = false;
            Log.d("onStop", "Service Disconnected");
        }
    };
    /**
     * Set when the service connects and left as it is when the connection drops.
     */
    private AudioPlayerService audioPlayer;

    /**
     * Maps a deep link station key to a station id with an exact, case-sensitive match. Example:
     * news returns News, which playStation treats as the news station.
     */
    private String determineStation(String substring) {


        switch (substring) {

            case "selah":
                return "CBNRadio9";




            case "christmas":
                return "CBNRadio6";

            case "news":
                return "News";

            case "praise":
                return "CBNRadio2";

            case "fiestahoy":
                return "CBNRadio7";

            case "southerngospel":
                return "SouthernGospelRadio";


            case "superbook":
                return "CBNRadio4";


            case "classicchristian":
                return "Classic-Christian";


            case "contemporary":
                return "CBNRadio1";


            case "gospel":
                return "CBNRadio3";


            case "countrychristmas":
                return "CBNRadio8";


            case "crosscountry":
                return "CBNRadio5";


        }
        // Any other key, including a blank one, maps to no.
        return "no";
    }

}
