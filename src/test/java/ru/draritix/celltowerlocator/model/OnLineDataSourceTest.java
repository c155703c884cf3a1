/*
 * Exercises OnLineDataSource's polling from requestData onward against a Robolectric phone serving
 * one LTE cell on operator 25001. That cell is node 1000, cell 12, from 256 × 1000 + 12. Tests
 * store or locate a tower, call requestData and check the broadcasts sent, the report history
 * kept, or both. The main looper is idled so that posted broadcasts are recorded. The singletons
 * are reset and the database helper is closed around every test.
 */
package ru.draritix.celltowerlocator.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import ru.draritix.celltowerlocator.App;
import ru.draritix.celltowerlocator.TestSupport;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelperTest;

@RunWith(RobolectricTestRunner.class)
public class OnLineDataSourceTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        app = TestSupport.phoneReady();
        // Polling runs behind DataService's licence value, so the test starts at requestData,
        // and behind the integrity check, which the test sets.
        App.isAndroidL = true;
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setNetworkOperator("25001");
        tm.setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01")
                        .setCi(256 * 1000 + 12).setPci(101).setTac(7700).setEarfcn(1300).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())
                .build()));
    }

    @After
    public void tearDown() {
        // The database helper is a singleton that holds an open database, so it is closed before
        // resetSingletons drops the reference to it.
        ReportsDatabaseHelper.getInstance(app).close();
        TestSupport.resetSingletons();
    }

    @Test
    public void pollingBroadcastsTheReportWithTheStoredTower() {
        ArrayList<BtsRecord> towers = new ArrayList<>();
        // A stored tower that matches the served cell (tech 3, TAC 7700, node 1000, cell 12), with
        // its site at 55.75, 37.62 and azimuth 130.
        towers.add(ReportsDatabaseHelperTest.record(3, 7700, 1000, 12, "7700_1000_1_1", 55.75, 37.62, 130));
        ReportsDatabaseHelper.getInstance(app).insertBtsRecords(towers);

        OnLineDataSource.getInstance(app).requestData(true);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Expects exactly one broadcast, carrying the report and the matching tower as the first
        // record; the second tower record is null.
        assertEquals(1, broadcasts.size());
        Intent intent = broadcasts.get(0);
        assertEquals(OnLineDataSource.BROADCAST_CELL_DATA, intent.getAction());
        Report report = intent.getParcelableExtra(OnLineDataSource.REPORT);
        assertEquals(CellDataProcessor.LTE, report.getTech1());
        assertEquals(12, report.getCid1());
        BtsRecord tower = intent.getParcelableExtra(OnLineDataSource.BTS_RECORD1);
        assertEquals(130, tower.getAzimuth(), 0);
        assertEquals(55.75, tower.getSiteLat(), 1e-9);
        assertNull(intent.getParcelableExtra(OnLineDataSource.BTS_RECORD2));
    }

    @Test
    public void theHistoryKeepsThePageSizeSavedBeforeARestart() {
        ArrayList<BtsRecord> towers = new ArrayList<>();
        towers.add(ReportsDatabaseHelperTest.record(3, 7700, 1000, 12, "7700_1000_1_1", 55.75, 37.62, 130));
        ReportsDatabaseHelper.getInstance(app).insertBtsRecords(towers);
        Settings.getInstance(app).setPageSize(2);
        // Dropping the Settings singleton makes the next getInstance read the settings again, as
        // after a restart. The page size of 2 therefore has to come from what was saved.
        TestSupport.setStatic(Settings.class, "mSettings", null);

        OnLineDataSource source = OnLineDataSource.getInstance(app);
        // Three polls are made, but the loaded history page holds only two reports.
        for (int i = 0; i < 3; i++) source.requestData(true);
        assertEquals(2, source.loadReports(0, 0).size());
    }

    @Test
    public void pollingLocatesAnUnknownCellAndTheNextBroadcastCarriesIt() throws Exception {
        // The local locator places cells 256011, 256012 and 256013 at these points. Their mean
        // latitude, (55.751 + 55.750 + 55.752) / 3 = 55.751, is the expected site.
        MockWebServer server = TestSupport.startLocator(new double[][]{{55.751, 37.620}, {55.750, 37.622}, {55.752, 37.623}});
        try {
            OnLineDataSource source = OnLineDataSource.getInstance(app);
            source.requestData(true);
            shadowOf(Looper.getMainLooper()).idle();
            // The cell is unknown on the first poll, so that broadcast carries no tower while the
            // collector locates the cell in the background.
            assertNull(shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra(OnLineDataSource.BTS_RECORD1));
            // Waits up to 200 × 50 ms = 10 s for the collector's subscription to end, then another
            // 200 ms.
            for (int i = 0; i < 200 && !source.getCellLocationCollector().getSubscription().isUnsubscribed(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);

            source.requestData(true);
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            // The latest broadcast now carries the located tower, with data source 0 and the
            // averaged site.
            BtsRecord tower = broadcasts.get(broadcasts.size() - 1).getParcelableExtra(OnLineDataSource.BTS_RECORD1);
            assertEquals(12, tower.getCid());
            assertEquals(0, tower.getDataSource());
            assertEquals((55.751 + 55.750 + 55.752) / 3, tower.getSiteLat(), 1e-7);
        } finally {
            TestSupport.stopLocator(server);
        }
    }
}
