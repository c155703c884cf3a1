/*
 * Builds live cell-monitoring reports and looks up matching base-station records in a local SQLite
 * table, as a process-wide singleton data source. Each requestData call runs storeAllData: it
 * takes a fresh Report from CellDataProcessor, adds mobile traffic counters, and looks up stored
 * averaged BTS records for each SIM slot through loadBtsRecord. From those lookups it picks which
 * slot, if any, still lacks a known cell and starts a CellLocationCollector for it. Unless paused,
 * it broadcasts the report and records, then appends a numbered copy to a rolling in-memory list.
 * The pause flag, the static reset flag and the slot selector carry state from one call to the
 * next.
 */
package ru.draritix.celltowerlocator.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.net.TrafficStats;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;

import ru.draritix.celltowerlocator.App;
import ru.draritix.celltowerlocator.locator.CellLocationCollector;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;
import ru.draritix.celltowerlocator.provider.ReportsProFields;

public class OnLineDataSource extends DataSource implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Application context kept instead of the caller's, so the singleton outlives no activity.
     */
    private Context mAppContext;

    private Settings mSettings;

    /**
     * Reassigned to the helper's readable database at the start of every query.
     */
    private SQLiteDatabase mDb;
    private final ReportsDatabaseHelper mDbHelper;

    private boolean mSimSwitch = false;
    /**
     * Slot chosen by storeAllData for cell location collection: 0 means none, 1 or 2 is the SIM
     * slot whose cell has no stored record.
     */
    private int mSimSelector;

    /**
     * Rolling window of the latest reports, trimmed to the settings page size in storeAllData and
     * returned as is by loadReports.
     */
    private ArrayList<Report> mReports;
    private ArrayList<Session> mSessions;
    private Session mSession;

    /**
     * Static and volatile so a reset requested through getInstance from any thread is seen by the
     * next storeAllData call, which clears mReports and lowers the flag.
     */
    private static volatile boolean isReset;
    /**
     * While true, storeAllData neither broadcasts nor stores reports, and queued listener
     * notifications are skipped.
     */
    private boolean isOnPause = false;
    public static final boolean RESET = true;

    private CellDataProcessor mCellDataProcessor;

    /**
     * Collector currently in flight; a new one is started only when this is null or its
     * subscription is gone or unsubscribed.
     */
    private CellLocationCollector mCellLocationCollector;

    private static OnLineDataSource mOnLineDataSource;

    public static final String BROADCAST_CELL_DATA = "ru.draritix.celltowerlocator.action.CELL_DATA";

    public static final String REPORT = "Report";
    public static final String OPERATOR_NAME1 = "OperatorName1";
    public static final String OPERATOR_NAME2 = "OperatorName2";
    public static final String BTS_RECORD1 = "BtsRecord1";
    public static final String BTS_RECORD2 = "BtsRecord2";
    public static final String SITE1 = "Site1";
    public static final String SITE2 = "Site2";
    public static final String CELL_NAME = "CellName";

    private OnLineDataSource(Context context) {
        this.mAppContext = context.getApplicationContext();

        mReports = new ArrayList<>();
        mSessions = new ArrayList<>();
        mSettings = Settings.getInstance(mAppContext);

        mCellDataProcessor = CellDataProcessor.getInstance(mAppContext);
        mDbHelper = ReportsDatabaseHelper.getInstance(mAppContext);

        mCellLocationCollector = null;
        mSimSelector = 0;
    }

    // Getter
    public boolean isOnPause () {
        return isOnPause;
    }

    /**
     * Lazy singleton under the class lock; the context is used only on the first call, later calls
     * ignore it.
     */
    public static synchronized OnLineDataSource getInstance(Context context) {
        if (mOnLineDataSource == null ) {
            mOnLineDataSource = new OnLineDataSource(context);
        }
        return mOnLineDataSource;
    }

    /**
     * Same lazy creation, and a true reset marks the report list to be cleared on the next
     * storeAllData; passing false leaves an earlier pending reset in place.
     */
    public static synchronized OnLineDataSource getInstance(Context context, boolean reset) {
        if (mOnLineDataSource == null ) {
            mOnLineDataSource = new OnLineDataSource(context);
        }
        if (reset) {
            isReset = RESET;
        }
        return mOnLineDataSource;
    }

    /**
     * Builds three sector records that share site, node and area values and differ only in cid and
     * azimuth, then deletes them in two overlapping batches: bts1 is in both lists, so the second
     * batch repeats a record the first batch already targeted.
     */
    private void testBtsRecords() {
        BtsRecord bts0 = new BtsRecord();

        bts0.setTime(System.currentTimeMillis());
        bts0.setMcc(250);
        bts0.setMnc(99);
        bts0.setTech(CellDataProcessor.LTE);
        bts0.setLacTac(22977);
        bts0.setNodeId(772724);
        bts0.setCid(4);
        bts0.setCellLat(55.9393);
        bts0.setCellLong(37.4969);
        bts0.setSiteName("site772724");
        bts0.setAzimuth(10);

        BtsRecord bts1 = new BtsRecord();
        bts1.setTime(System.currentTimeMillis());
        bts1.setMcc(250);
        bts1.setMnc(99);
        bts1.setTech(CellDataProcessor.LTE);
        bts1.setLacTac(22977);
        bts1.setNodeId(772724);
        bts1.setCid(5);
        bts1.setCellLat(55.9393);
        bts1.setCellLong(37.4969);
        bts1.setSiteName("site772724");
        bts1.setAzimuth(130);

        BtsRecord bts2 = new BtsRecord();
        bts2.setTime(System.currentTimeMillis());
        bts2.setMcc(250);
        bts2.setMnc(99);
        bts2.setTech(CellDataProcessor.LTE);
        bts2.setLacTac(22977);
        bts2.setNodeId(772724);
        bts2.setCid(6);
        bts2.setCellLat(55.9393);
        bts2.setCellLong(37.4969);
        bts2.setSiteName("site772724");
        bts2.setAzimuth(250);

        ArrayList<BtsRecord> btsRecords = new ArrayList<>();
        btsRecords.add(bts0); btsRecords.add(bts1);
        ArrayList<BtsRecord> btsRecords3 = new ArrayList<>();
        btsRecords3.add(bts1); btsRecords3.add(bts2);

        // Delete several records
        try {
            mDbHelper.deleteBtsRecords(btsRecords);
        } catch (SQLiteException err) {
            err.printStackTrace();
        }

        try {
            mDbHelper.deleteBtsRecords(btsRecords3);
        } catch (SQLiteException err) {
            err.printStackTrace();
        }

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }

    @Override
    public synchronized ArrayList<Session> loadSessions() {
        mSession = this.createSession();
        mSessions.clear();
        mSessions.add(mSession);
        return mSessions;
    }

    @Override
    public void stopSessions() {

    }

    @Override
    public synchronized ArrayList<Report> loadReports(long session, long lastvisibleposition) {
        return mReports;
    }

    @Override
    public synchronized BtsRecord loadBtsRecord(Report report, int simSelector) {

        BtsRecord result = null;
        Cursor cursor = null;
        StringBuilder query;

        // Check if it is our report
        if (report == null || report.getTech(simSelector) == -1 ||
                report.getMcc(simSelector) == Integer.MAX_VALUE || report.getMnc(simSelector) == Integer.MAX_VALUE ||
                report.getLacTac(simSelector) == Integer.MAX_VALUE || report.getCid(simSelector) == Integer.MAX_VALUE) {
            return  null;
        }

        // Build the selection
        query = new StringBuilder().append(ReportsProFields.BTS_TECH).append("=").append(report.getTech(simSelector)).append(" AND ")
                .append(ReportsProFields.BTS_DATA_SOURCE).append("=").append(CellLocationCollector.DATA_SOURCE_AVG).append(" AND ")
                .append(ReportsProFields.BTS_MCC).append("=").append(report.getMcc(simSelector)).append(" AND ")
                .append(ReportsProFields.BTS_MNC).append("=").append(report.getMnc(simSelector)).append(" AND ");
        // With the no-LAC/TAC setting the area code is left out of the filter, so several rows for
        // the same cell in different areas may come back and are sorted out below.
        if (!mSettings.isBtsNoLacTac()) {
            query.append(ReportsProFields.BTS_LACTAC).append("=").append(report.getLacTac(simSelector)).append(" AND ");
        }
        // For WCDMA and LTE the cell is also keyed by nodeid.
        if (report.getTech(simSelector) == CellDataProcessor.WCDMA ||
                report.getTech(simSelector) == CellDataProcessor.LTE) {
            query.append(ReportsProFields.BTS_NODEID).append("=").append(report.getNodeId(simSelector)).append(" AND ");
        }
        query.append(ReportsProFields.BTS_CID).append("=").append(report.getCid(simSelector)).append(" ");

        if (mDbHelper != null) {
            try {
                mDb = mDbHelper.getReadableDatabase();
                // query sector record
                cursor = mDb.query(ReportsDatabaseHelper.TABLE_BTS, null, query.toString(), null,
                        null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    // Just take the first record
                    result = ReportsDatabaseHelper.getBtsRecordFromCursor(cursor);

                    // If there is few records choose appropriate lacTac
                    if (mSettings.isBtsNoLacTac()) {
                        // Walks every row and keeps the last one whose area code equals the
                        // report's; if none matches, the first row stays as the result. Example:
                        // rows with LAC 10, 20, 20 and a report LAC of 20 give the third row.
                        do {
                            BtsRecord record = ReportsDatabaseHelper.getBtsRecordFromCursor(cursor);
                            if (record.getLacTac() == report.getLacTac(simSelector)) {
                                result = record;
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                // Any failure, including opening the database, is logged and the method falls
                // through to return whatever result held, usually null.
                Log.e(TAG, "Exception encountered while query DB: " + e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        return result;
    }

    @Override
    public synchronized ArrayList<BtsRecord> loadSiteBtsRecords(BtsRecord bts) {

        ArrayList<BtsRecord> result = new ArrayList<>();
        Cursor cursor = null;
        StringBuilder query;

        // Check if it is our record
        if (bts == null ||
                bts.getSiteName() == null || bts.getSiteName().length() <= 0 ||
                bts.getMcc() == -1 || bts.getMnc() == -1) {
            return  null;
        }

        // Build the selection, the site name is passed as an argument
        query = new StringBuilder().append(ReportsProFields.BTS_SITE_NAME).append("= ?").append(" AND ")
                .append(ReportsProFields.BTS_DATA_SOURCE).append("=").append(CellLocationCollector.DATA_SOURCE_AVG).append(" AND ")
                .append(ReportsProFields.BTS_MCC).append("=").append(bts.getMcc()).append(" AND ")
                .append(ReportsProFields.BTS_MNC).append("=").append(bts.getMnc()).append(" ");

        if (mDbHelper != null) {
            try {
                mDb = mDbHelper.getReadableDatabase();
                // query sector record
                cursor = mDb.query(ReportsDatabaseHelper.TABLE_BTS, null, query.toString(), new String[]{bts.getSiteName()},
                        null, null, ReportsProFields.BTS_AZIMUTH);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        result.add(ReportsDatabaseHelper.getBtsRecordFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception encountered while query DB: " + e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        return result;
    }

    @Override
    public ArrayList<BtsRecord> loadAreaBtsRecords(LatLngBounds area, int mcc, int mnc) {
        ArrayList<BtsRecord> result = new ArrayList<>();
        Cursor cursor = null;
        StringBuilder query;

        // Check the area
        if (area == null || area.southwest == null || area.northeast == null) {
            return null;
        }

        // Build the selection
        query = new StringBuilder().append(ReportsProFields.BTS_SITE_LAT).append(">").append(area.southwest.latitude).append(" AND ")
                .append(ReportsProFields.BTS_SITE_LAT).append("<").append(area.northeast.latitude).append(" AND ")
                .append(ReportsProFields.BTS_SITE_LONG).append(">").append(area.southwest.longitude).append(" AND ")
                .append(ReportsProFields.BTS_SITE_LONG).append("<").append(area.northeast.longitude).append(" AND ")
                .append(ReportsProFields.BTS_DATA_SOURCE).append("=").append(CellLocationCollector.DATA_SOURCE_AVG).append(" AND ")
                .append(ReportsProFields.BTS_MCC).append("=").append(mcc).append(" AND ")
                .append(ReportsProFields.BTS_MNC).append("=").append(mnc).append(" ");

        if (mDbHelper != null) {
            try {
                mDb = mDbHelper.getReadableDatabase();
                // query sector record
                cursor = mDb.query(ReportsDatabaseHelper.TABLE_BTS, null, query.toString(), null,
                        null, null, ReportsProFields.BTS_AZIMUTH);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        result.add(ReportsDatabaseHelper.getBtsRecordFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception encountered while query DB: " + e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }


        return result;
    }

    @Override
    public synchronized void requestData(boolean immediateUpdate) {
        long id = this.getAndStoreData(immediateUpdate);
        // Notify the listener about the new report
        if (mReports.size() > 0) {
            mHandler.post(new Runnable() {
                long id;

                public Runnable init(long reportId) {
                    this.id = reportId;
                    return this;
                }

                public void run() {

                    // Pause is checked again when the runnable runs, since it may have changed
                    // after posting.
                    if (!isOnPause) {
                        notifyListener(MONITORING_DATA_ADDED);
                    }
                }

            }.init(id));
        }
    }

    @Override
    protected synchronized long getAndStoreData(boolean immediateUpdate) {
        return storeAllData(immediateUpdate);
    }

    /**
     * Synchronized like its callers, so reports are numbered and the slot selector updated by one
     * thread at a time.
     */
    private synchronized long storeAllData(boolean immediateUpdate) {

        Report report;
        BtsRecord btsRecord1 = null, btsRecord2 = null;

        long sysTime = System.currentTimeMillis();

        // Get cell data
        mCellDataProcessor.getCellData(immediateUpdate);

        report = mCellDataProcessor.getReport();
        // Store time in milliseconds
        report.setSysTime(sysTime);

        // If there is data act - data counters
        if (report.getDataAct1() != -1) {
            long rx = TrafficStats.getMobileRxBytes();
            long tx = TrafficStats.getMobileTxBytes();
            report.setDataRx1(rx);
            report.setDataTx1(tx);
        } else {
            report.setDataRx1(0);
            report.setDataTx1(0);
        }

        if (report.getDataAct2() != -1) {
            long rx = TrafficStats.getMobileRxBytes();
            long tx = TrafficStats.getMobileTxBytes();

            report.setDataRx2(rx);
            report.setDataTx2(tx);
        } else {
            report.setDataRx2(0);
            report.setDataTx2(0);
        }

        // Same missing-value checks that loadBtsRecord makes, so a lookup is only attempted for a
        // slot with a complete cell identity.
        if (report.getTech1() != -1 &&
                report.getMcc1() != Integer.MAX_VALUE && report.getMnc1() != Integer.MAX_VALUE &&
                report.getLacTac1() != Integer.MAX_VALUE && report.getCid1() != Integer.MAX_VALUE) {

            btsRecord1 = loadBtsRecord(report, 1);
        }

        if (report.getTech2() != -1 &&
                report.getMcc2() != Integer.MAX_VALUE && report.getMnc2() != Integer.MAX_VALUE &&
                report.getLacTac2() != Integer.MAX_VALUE && report.getCid2() != Integer.MAX_VALUE) {

            btsRecord2 = loadBtsRecord(report, 2);
        }

        // Check if we need to collect BTS info
        if (report.getSlots() == CellDataProcessor.MASK_SLOT0 && btsRecord1 == null) {
            // Slot 1 empty
            mSimSelector = 1;
        } else if (report.getSlots() == CellDataProcessor.MASK_SLOT1 && btsRecord2 == null) {
            // Slot 2 empty
            mSimSelector = 2;
        } else if (report.getSlots() == (CellDataProcessor.MASK_SLOT0 | CellDataProcessor.MASK_SLOT1)) {

            if (btsRecord1 == null && btsRecord2 == null ) {
                // Both slots empty
                mSimSelector = mSimSelector == 1 ? 2 : 1; // Toggle active sim

            } else if (btsRecord1 == null && btsRecord2 != null) {
                // Slot 1 empty
                mSimSelector = 1;
            } else if (btsRecord1 != null && btsRecord2 == null) {
                // Slot 2 empty
                mSimSelector = 2;
            } else {
                // Both cells are already known, so nothing needs collecting.
                mSimSelector = 0;
            }
        } else {
            mSimSelector = 0;
        }

        // Collect cell
        if (mReports.size() > 5 && !report.isCellsEqual(mReports.get(mReports.size() - 5), mSimSelector)
                || mReports.size() <= 5) {
            // At most one collector runs at a time; a selector of 0 never starts one.
            if (mSimSelector > 0 &&
                    (mCellLocationCollector == null || mCellLocationCollector.getSubscription() == null ||
                    mCellLocationCollector.getSubscription().isUnsubscribed())) {

                // One Sim slot collector
                mCellLocationCollector = new CellLocationCollector(mDbHelper);
                mCellLocationCollector.get(mSimSelector, report);
            }
        }

        if (!isOnPause) {
            Intent broadcast = new Intent();
            // Setting the package limits delivery to receivers in this app.
            broadcast.setPackage(App.getInstance().getPackageName());
            broadcast.addFlags(Intent.FLAG_RECEIVER_FOREGROUND | Intent.FLAG_RECEIVER_REPLACE_PENDING
                    | Intent.FLAG_FROM_BACKGROUND);
            broadcast.putExtra(REPORT, report);
            // Operator names of both SIMs
            broadcast.putExtra(OPERATOR_NAME1, mCellDataProcessor.getSimOperatorName(0));
            broadcast.putExtra(OPERATOR_NAME2, mCellDataProcessor.getSimOperatorName(1));

            broadcast.putExtra(BTS_RECORD1, btsRecord1);
            broadcast.putExtra(BTS_RECORD2, btsRecord2);

            broadcast.setAction(BROADCAST_CELL_DATA);
            mAppContext.sendBroadcast(broadcast);
        }

        // Clearing happens after the broadcast, so the first report after a reset is still sent
        // and then becomes report 1.
        if (isReset) {
            mReports.clear();
            isReset = false;
        }

        if (!isOnPause) {
            // Trims from the oldest end to one below the page size, so the list is back at page
            // size once the new report is added; with a page size of 50, a list of 50 drops to 49
            // and then grows back to 50.
            while (mReports.size() >= mSettings.getPageSize()) {
                mReports.remove(0);
            }

            // Numbering continues from the newest stored report: a last report number of 7 makes
            // this one 8; an empty list starts at 1.
            if (mReports.size() > 0) {
                report.setId(mReports.get(mReports.size() - 1).getReport() + 1);
                report.setReport(mReports.get(mReports.size() - 1).getReport() + 1);
            } else {
                report.setId(1);
                report.setReport(1);
            }

            // Store a copy of the report
            Parcel p = Parcel.obtain();
            report.writeToParcel(p, 0);
            p.setDataPosition(0);

            mReports.add(Report.CREATOR.createFromParcel(p));
            p.recycle();
        }

        return -1;
    }

    /**
     * Groups a site's records into sectors by their bearing from the site's centre and gives each
     * sector the rounded mean bearing; null when the record is null or its site has no stored
     * records.
     */
    private Site getSite(BtsRecord btsRecord) {

        if (btsRecord != null) {
            Location averageLocation = new Location("average");

            ArrayList<BtsRecord> btsList = loadSiteBtsRecords(btsRecord);

            if (btsList != null && btsList.size() > 0 ) {
                // Site centre is the plain mean of all cell coordinates.
                double lat = 0;
                double lng = 0;

                for (int i = 0; i < btsList.size(); i++) {
                    lat += btsList.get(i).getCellLat();
                    lng += btsList.get(i).getCellLong();
                }

                averageLocation = new Location("averageLocation");
                averageLocation.setLatitude(lat / btsList.size());
                averageLocation.setLongitude(lng / btsList.size());

                Site site = new Site(averageLocation);

                ArrayList<Sector> sectors = new ArrayList<>();

                // Sector number given to each record, 0 while unassigned; indexes follow btsList,
                // which is sorted by azimuth.
                int[] matchedSectors = new int[btsList.size()];
                Location servingAreaLocation = new Location("servingAreaLocation");
                Location bsLocation = new Location("servingAreaLocation");

                int sectorCount = 0;

                for (int i = 0; i < btsList.size(); i++) {

                    // Each unassigned record seeds a new sector and pulls in later unassigned
                    // records whose bearing from the centre is within 25 degrees of the seed's.
                    // Example: bearings 10, 20 and 130 give a sector of 10 and 20 and another of
                    // 130 alone.
                    if (matchedSectors[i] == 0) {
                        // New sector

                        servingAreaLocation.setLatitude(btsList.get(i).getCellLat());
                        servingAreaLocation.setLongitude(btsList.get(i).getCellLong());
                        ArrayList<BtsRecord> btss = new ArrayList<>();
                        btss.add(btsList.get(i));

                        sectorCount++;
                        matchedSectors[i] = sectorCount;

                        // Find nearby cells

                        for (int j = i + 1; j < btsList.size(); j++) {
                            if (matchedSectors[j] == 0) {
                                // Unmatched bts
                                bsLocation.setLatitude(btsList.get(j).getCellLat());
                                bsLocation.setLongitude(btsList.get(j).getCellLong());

                                // Comparison is against the seed's bearing, not the sector's
                                // running mean, so a sector can span up to 50 degrees.
                                if (Math.abs(averageLocation.bearingTo(servingAreaLocation) -
                                        averageLocation.bearingTo(bsLocation)) < 25f) {
                                    btss.add(btsList.get(j));
                                    matchedSectors[j] = sectorCount;
                                }

                            }
                        }

                        Sector sector = new Sector();
                        sector.setBtsRecords(btss);

                        int n = 0;
                        double bearing = 0;

                        for (int k = 0; k < btss.size(); k++) {
                            n++;
                            bsLocation.setLatitude(btss.get(k).getCellLat());
                            bsLocation.setLongitude(btss.get(k).getCellLong());

                            bearing =  bearing + averageLocation.bearingTo(bsLocation);
                        }

                        // Example: bearings 10 and 20 sum to 30 over 2 cells, giving an azimuth of
                        // 15.
                        double azimuth = n > 0 ? Math.round(bearing / n) : bearing;
                        sector.setAzimuth(azimuth);

                        sectors.add(sector);

                    }
                }

                site.setSectors(sectors);
                return site;
            }
        }
        return null;
    }

    @Override
    public synchronized void deleteSessions(final HashSet<Long> ids) {

    }

    @Override
    public synchronized int updateSession(Session session) {

        return 0;
    }

    @Override
    public synchronized int updateSessionFields(Session session, ArrayList<String> fields) {
        return 0;
    }

    @Override
    public synchronized Session createSession() {
        Session session = new Session();

        // The processor may return a different object, so its return value replaces the new one.
        session = mCellDataProcessor.addSessionData(session);

        session.setStartTime(System.currentTimeMillis());
        session.setActive(Session.ACTIVE);
        session.setId(1);
        session.setSessionName("Monitoring");
        session.setStartRepId(-1);
        session.setStopRepId(-1);

        return session;
    }


    /**
     * Read by storeAllData and by the posted notifications; the field is neither volatile nor
     * guarded by a lock here.
     */
    public void putOnPause(boolean onPause) {
        isOnPause = onPause;
    }

    /**
     * May return null before any collection starts, or a collector whose subscription has already
     * ended.
     */
    public CellLocationCollector getCellLocationCollector() {
        return mCellLocationCollector;
    }
}
