/*
 * Writes tower records through ReportsDatabaseHelper and reads them back through OnLineDataSource,
 * both taken from the same application. The first test looks up one cell, then its site and a
 * lat/long box, before and after a delete. The second checks that cells differing only by node are
 * told apart and that deletion matches on identifiers. Each test starts and ends by resetting
 * singletons, and the helper is closed before the final reset.
 */
package ru.draritix.celltowerlocator.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import ru.draritix.celltowerlocator.TestSupport;
import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.OnLineDataSource;
import ru.draritix.celltowerlocator.model.Report;

@RunWith(RobolectricTestRunner.class)
public class ReportsDatabaseHelperTest {

    private ReportsDatabaseHelper db;
    private OnLineDataSource source;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        TestSupport.phoneReady();
        db = ReportsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        source = OnLineDataSource.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
        TestSupport.resetSingletons();
    }

    /**
     * Builds a tower with country and network codes 250 and 1, the same codes that report() sets
     * and the area queries pass, with cell and site at one point and the channel left unset.
     */
    public static BtsRecord record(int tech, int lac, int node, int cid, String site, double lat, double lng, int azimuth) {
        BtsRecord bts = new BtsRecord();
        bts.setTime(System.currentTimeMillis());
        bts.setTech(tech);
        bts.setMcc(250);
        bts.setMnc(1);
        bts.setMncMaster(1);
        bts.setLacTac(lac);
        bts.setNodeId(node);
        bts.setCid(cid);
        bts.setSiteName(site);
        bts.setCellLat(lat);
        bts.setCellLong(lng);
        bts.setSiteLat(lat);
        bts.setSiteLong(lng);
        bts.setAzimuth(azimuth);
        bts.setDataSource(0);
        return bts;
    }

    private static Report report(int tech, int lac, int node, int cid) {
        Report report = new Report();
        report.setTech1(tech);
        report.setMcc1(250);
        report.setMnc1(1);
        report.setLacTac1(lac);
        report.setNodeId1(node);
        report.setCid1(cid);
        return report;
    }

    @Test
    public void towersAreStoredLoadedByCellSiteAndAreaAndDeleted() {
        db.insertBtsRecords(new ArrayList<>(Arrays.asList(
                record(3, 7700, 1000, 13, "7700_1000_1_3", 55.7501, 37.6201, 250),
                record(3, 7700, 1000, 11, "7700_1000_1_1", 55.7501, 37.6201, 10),
                record(3, 7700, 1000, 12, "7700_1000_1_1", 55.7501, 37.6201, 130))));

        // Cell 12 is told apart from its two neighbours on the same node by its azimuth of 130.
        BtsRecord found = source.loadBtsRecord(report(3, 7700, 1000, 12), 1);
        assertNotNull(found);
        assertEquals(130, found.getAzimuth(), 0);
        // No channel was set on the stored record, and it reads back as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, found.getArfcn());

        ArrayList<BtsRecord> site = source.loadSiteBtsRecords(found);
        // Cell 13, at the same point and on the same node, has another site name and is left out.
        assertEquals(2, site.size());
        assertEquals(10, site.get(0).getAzimuth(), 0);

        // All three towers sit at 55.7501, 37.6201, inside the first box; the second box starts at
        // latitude 55.8, so none falls in it.
        assertEquals(3, source.loadAreaBtsRecords(new LatLngBounds(new LatLng(55.7, 37.6), new LatLng(55.8, 37.7)), 250, 1).size());
        assertEquals(0, source.loadAreaBtsRecords(new LatLngBounds(new LatLng(55.8, 37.6), new LatLng(55.9, 37.7)), 250, 1).size());

        db.deleteBtsRecords(new ArrayList<>(Arrays.asList(found)));
        assertNull(source.loadBtsRecord(report(3, 7700, 1000, 12), 1));
        assertEquals(2, source.loadAreaBtsRecords(new LatLngBounds(new LatLng(55.7, 37.6), new LatLng(55.8, 37.7)), 250, 1).size());
    }

    @Test
    public void cellsAreMatchedByNodeForTheTechsThatHaveOne() {
        db.insertBtsRecords(new ArrayList<>(Arrays.asList(
                record(2, 4321, 5, 22, "4321_5_2_1", 55.70, 37.60, 0),
                record(2, 4321, 6, 22, "4321_6_2_1", 55.80, 37.70, 0),
                record(4, 99, Integer.MAX_VALUE, 41, "99_4_1", 55.90, 37.80, 0))));

        // Both cells share area 4321 and cell 22 and differ only by node, so each latitude shows
        // that the node was part of the match.
        assertEquals(55.80, source.loadBtsRecord(report(2, 4321, 6, 22), 1).getSiteLat(), 1e-9);
        assertEquals(55.70, source.loadBtsRecord(report(2, 4321, 5, 22), 1).getSiteLat(), 1e-9);
        // A CDMA report carries its network id as the node; the towers found online have none.
        assertEquals(55.90, source.loadBtsRecord(report(4, 99, 3, 41), 1).getSiteLat(), 1e-9);

        // The record passed to delete carries only identifiers, with an empty site name and zero
        // coordinates, yet it still removes the node 5 cell while node 6 stays.
        db.deleteBtsRecordsAllSources(new ArrayList<>(Arrays.asList(record(2, 4321, 5, 22, "", 0, 0, 0))));
        assertNull(source.loadBtsRecord(report(2, 4321, 5, 22), 1));
        assertNotNull(source.loadBtsRecord(report(2, 4321, 6, 22), 1));
    }
}
