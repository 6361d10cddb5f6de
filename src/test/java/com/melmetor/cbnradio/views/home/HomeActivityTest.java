/*
 * Checks the home screen against the stub server. The first test waits for feed text and station
 * rows, confirms the stations were saved to the database, and triggers a refresh through the shown
 * fragment's listener. The second drives Service directly with two requests in flight at once. The
 * third opens the drawer and walks through its items. Request counts come from the stub's
 * newline-separated log, so each count is compared with one taken before the action.
 */
package com.melmetor.cbnradio.views.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melmetor.cbnradio.AppHost;
import com.melmetor.cbnradio.R;
import com.melmetor.cbnradio.models.db.CBNDatabase;
import com.melmetor.cbnradio.services.IBaseService;
import com.melmetor.cbnradio.services.Service;
import com.melmetor.cbnradio.views.about.AboutFragment;
import com.melmetor.cbnradio.views.alarm.AlarmListFragment;
import com.melmetor.cbnradio.views.contact.ContactFragment;
import com.melmetor.cbnradio.views.prayer.PrayerFragment;
import com.melmetor.cbnradio.views.stations.StationsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

/** Job 3: the home screen lists the server's stations and feeds, refreshes, and its drawer opens the screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.stub("/stub/reset");
        AppHost.boot();
        // No audio services are hosted here because none of these tests play audio.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * An empty log still splits into one element, so a count of 1 can mean either no request or
     * one request.
     */
    private static int requests(String path) {
        return AppHost.stub("/stub/log?path=" + path).split("\n").length;
    }

    @After
    public void tearDown() {
        AppHost.shutdown();
    }

    @Test
    public void stationsAndFeedsAreStoredListedAndRefreshed() throws Exception {
        // texts gathers the visible text of the whole window, so a feed title appearing anywhere
        // satisfies the wait.
        assertTrue(AppHost.waitUntil(15_000, () -> AppHost.texts(home.getWindow().getDecorView()).contains("Finding Peace in Busy Days")));
        RecyclerView stations = home.findViewById(R.id.rv_stations);
        assertTrue(AppHost.waitUntil(5_000, () -> stations.getAdapter() != null && stations.getAdapter().getItemCount() > 0));
        // The database read runs off the main thread, and get() blocks. The stub serves four
        // stations, and all four must be stored.
        int stored = Executors.newSingleThreadExecutor().submit(() ->
                CBNDatabase.getDatabase(home).daoStationAccess().fetchAllStationFromDb().size()).get();
        assertEquals(4, stored);

        int before = requests("stationlist");
        ((SwipeRefreshLayout.OnRefreshListener) shown()).onRefresh();
        // Comparing with the earlier count ignores the station request made at startup.
        assertTrue(AppHost.waitUntil(10_000, () -> requests("stationlist") > before));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        // The refresh spinner must stop once the reload finishes.
        assertTrue(AppHost.waitUntil(10_000, () -> !swipe.isRefreshing()));
    }

    @Test
    public void oneServiceHandsEachReplyToItsOwnCaller() throws Exception {
        // Each callback writes only its own slot. A reply delivered to the wrong caller therefore
        // shows up as the wrong content in a slot.
        String[] replies = new String[2];
        Service service = new Service(home);
        // Both requests go through one Service instance before either one answers.
        service.execute("feeds/radio/stationlist.aspx?app=praise-com-radio", 0, "{}", reply(replies, 0));
        service.execute("Feeds/radio/infofeed.aspx?app=praise-com-radio", 0, "{}", reply(replies, 1));
        assertTrue(AppHost.waitUntil(10_000, () -> replies[0] != null && replies[1] != null));
        assertTrue(replies[0].contains("Contemporary"));
        assertTrue(replies[1].contains("Finding Peace in Busy Days"));
    }

    /**
     * Stores the body on success and the word error on failure. A failed request still ends the
     * wait, but then fails the contains check.
     */
    private static IBaseService reply(String[] replies, int index) {
        return new IBaseService() {
            @Override
            public void onSuccess(String response) {
                replies[index] = response;
            }

            @Override
            public void onError(com.melmetor.cbnradio.models.Error error) {
                replies[index] = "error";
            }
        };
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        assertTrue(shown() instanceof StationsFragment);
        home.findViewById(R.id.iv_menu).performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        View navigation = home.findViewById(R.id.nav_view);
        // frames of the slide-in: the drawer settles as the clock moves on
        assertTrue(AppHost.waitUntil(3_000, () -> {
            // Each poll calls computeScroll so the slide animation moves forward; isDrawerOpen
            // only turns true once the drawer has settled.
            drawer.computeScroll();
            return drawer.isDrawerOpen(navigation);
        }));

        // The two arrays are parallel. The last item returns to the stations list, so the walk
        // ends on the screen where it began.
        int[] items = {R.id.rb_set_alarm, R.id.rb_prayer, R.id.rb_contact, R.id.rb_about, R.id.rb_home};
        Class<?>[] screens = {AlarmListFragment.class, PrayerFragment.class, ContactFragment.class, AboutFragment.class, StationsFragment.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            // One second for each fragment transaction to complete before the container is
            // inspected.
            AppHost.waitUntil(1_000, () -> false);
            assertEquals(screens[i], shown().getClass());
        }
        assertTrue(AppHost.crashes.isEmpty());
    }
}
