/*
 * Exercises the Room database through its three DAOs. Alarms are stored, updated, read newest
 * first and deleted; saved feeds are kept apart per user; stations are deduplicated by id. Every
 * DAO call runs inside onWorker. Each test expects its tables to start empty, and its exact counts
 * rely on that.
 */
package com.melmetor.cbnradio.models.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melmetor.cbnradio.models.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CBNDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Room refuses the main thread, so the DAO calls run on a worker, as the app's AsyncTasks do. */
    private static void onWorker(Runnable work) throws Exception {
        // get() waits for the work and rethrows a failed assertion from the worker as an
        // ExecutionException, so the test fails.
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static AlarmDBItem alarm(int slNo, long created, String json) {
        AlarmDBItem item = new AlarmDBItem();
        item.setSlNo(slNo);
        item.setCreatedTime(created);
        item.setAlarm(json);
        return item;
    }

    /**
     * The feed id goes into slNo, so the same feed id can be saved for two users, as the feed test
     * does.
     */
    private static FeedsDBItem savedFeed(int feedId, String user) {
        FeedsDBItem item = new FeedsDBItem();
        item.setSlNo(feedId);
        item.setUserId(user);
        item.setFeed("{}");
        item.setCreatedTime(System.currentTimeMillis());
        return item;
    }

    @Test
    public void alarmsAreStoredUpdatedAndReadNewestFirst() throws Exception {
        onWorker(() -> {
            DaoAlarm dao = CBNDatabase.getDatabase(context).daoAlarmAccess();
            dao.insertOnlySingleRecord(alarm(1, 100, "a"));
            dao.insertOnlySingleRecord(alarm(2, 200, "b"));
            // Alarm 1 gets created time 300, newer than alarm 2's 200, so newest-first order puts
            // it first with its new json.
            dao.updateRecords(Arrays.asList(alarm(1, 300, "a2")));

            List<AlarmDBItem> all = dao.fetchAllData();
            assertEquals(2, all.size());
            assertEquals(1, all.get(0).getSlNo());
            assertEquals("a2", all.get(0).getAlarm());
            // Only slNo matches the stored row here; the created time and json differ, and record
            // 2 is still deleted.
            dao.deleteRecord(alarm(2, 0, null));
            assertNull(dao.getSingleRecord(2));
        });
    }

    @Test
    public void savedFeedIsFoundAndDeletedForItsUserOnly() throws Exception {
        onWorker(() -> {
            DaoSaveFeed dao = CBNDatabase.getDatabase(context).daoSaveFeedAccess();
            dao.insertOnlySingleRecord(savedFeed(42, "ann"));
            dao.insertOnlySingleRecord(savedFeed(42, "bob"));
            dao.insertOnlySingleRecord(savedFeed(7, "ann"));
            // recordExists returns 1 while ann has feed 42, and 0 once it is deleted.
            assertEquals(1, dao.recordExists(42, "ann"));

            dao.deleteRecordWithId(42, "ann");
            assertEquals(0, dao.recordExists(42, "ann"));
            assertEquals(1, dao.recordExists(42, "bob"));
            // ann still has feed 7, so one row remains for her.
            assertEquals(1, dao.fetchAllDataByUserId("ann").size());
        });
    }

    @Test
    public void stationsAreInsertedOnceAndRead() throws Exception {
        onWorker(() -> {
            DaoStation dao = CBNDatabase.getDatabase(context).daoStationAccess();
            Station station = new Station();
            station.setStationId("CBNRadio2");
            station.setStationName("Praise");
            Station again = new Station();
            again.setStationId("CBNRadio2");
            again.setStationName("Other");
            // Both stations have the id CBNRadio2; the first insert wins, so the name read back is
            // Praise, not Other.
            dao.insertMultipleListRecord(Arrays.asList(station, again));

            List<Station> all = dao.fetchAllStationFromDb();
            assertEquals(1, all.size());
            assertEquals("Praise", all.get(0).getStationName());
        });
    }
}
