/*
 * Base class for storage of sessions, reports and base-station records, with subclasses supplying
 * every load, create, update and delete operation. Subclasses announce changes through one
 * optional listener, passing one of the integer codes declared here.
 */
package ru.draritix.celltowerlocator.model;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class DataSource {

    /**
     * Bound to the main looper, so subclasses can post work to the UI thread whichever thread
     * created the object.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Request codes share their values with the matching result codes below, for example
     * LOAD_REPORTS and REPORTS_LOADED are both 4.
     */
    public static final int LOAD_SESSIONS = 1;
    public static final int LOAD_SESSION_BY_ID = 2;
    public static final int LOAD_LIGHT_REPORTS = 3;
    public static final int LOAD_REPORTS = 4;
    public static final int UPDATE_SESSION = 7;
    public static final int CREATE_SESSION = 8;

    public static final int SESSIONS_LOADED = 1;
    public static final int SESSION_BY_ID_LOADED = 2;
    public static final int LIGHT_REPORTS_LOADED = 3;
    public static final int REPORTS_LOADED = 4;
    public static final int SESSION_UPDATED = 7;
    public static final int SESSION_CREATED = 8;

    /**
     * These two codes have no matching request code.
     */
    public static final int DATA_ADDED = 9;
    public static final int MONITORING_DATA_ADDED = 10;

    protected abstract long getAndStoreData(boolean onlyInternal);
    public abstract void requestData(boolean onlyInternal);

    public abstract Session createSession();
    public abstract int updateSession(Session session);
    public abstract void stopSessions();

    public abstract ArrayList<Session> loadSessions();
    public abstract ArrayList<Report> loadReports(long fromTime, long toTime);

    public abstract int updateSessionFields(Session session, ArrayList<String> fields);

    public abstract BtsRecord loadBtsRecord(Report report, int simSelector);
    public abstract ArrayList<BtsRecord> loadSiteBtsRecords(BtsRecord btsRecord);
    public abstract ArrayList<BtsRecord> loadAreaBtsRecords(LatLngBounds area, int mcc, int mnc);

    public abstract void deleteSessions(HashSet<Long> sessionIds);

    public interface DataChangeListener {
        void onDataChange(int updateType);
    }

    /**
     * Only one listener is held, so each setDataChangeListener call replaces the previous one, and
     * passing null removes it.
     */
    private DataChangeListener mDataChangeListener;

    public DataSource() { }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        mDataChangeListener = dataChangeListener;
    }

    /**
     * Calls the listener on the caller's thread, with no hop through mHandler, and does nothing
     * when no listener is set.
     */
    public void notifyListener(int updateType) {
        if (mDataChangeListener != null) {
            mDataChangeListener.onDataChange(updateType);
        }
    }

}
