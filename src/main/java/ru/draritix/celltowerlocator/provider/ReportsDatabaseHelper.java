/*
 * Keeps base-station (cell) records in a SQLite file under the app's external files directory,
 * through one process-wide SQLiteOpenHelper. getInstance builds the file path and creates that
 * single instance. On the first open, onCreate builds the bts table and its lookup indexes. A
 * version-1 file is brought to version 2 by onUpgrade, which adds the mncmaster column.
 * getBtsRecordFromCursor maps a row to a BtsRecord and puts MAX_VALUE markers where columns are
 * empty. The insert and delete methods run each batch in one transaction on the static instance,
 * so getInstance must have returned a non-null helper before any of them is called.
 */
package ru.draritix.celltowerlocator.provider;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import ru.draritix.celltowerlocator.R;
import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.CellDataProcessor;

public class ReportsDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The single helper. It stays null until getInstance builds it, and it is still null after a
	 * failed attempt, so the next getInstance call tries again.
	 */
	private static ReportsDatabaseHelper reportsDatabaseHelper = null;
	/**
	 * The context from the getInstance call that found no instance. reportError uses it to show
	 * toasts, and it is kept for the life of the process.
	 */
	@SuppressLint("StaticFieldLeak")
    private static Context mContext;

	/**
	 * BaseColumns._ID, the name "_id". In the bts table it is the autoincrement primary key, and
	 * getBtsRecordFromCursor reads it as the record id.
	 */
	private static final String COLUMN_ID = BaseColumns._ID;
	private static final String COLUMN_SESSIONID = "sessionid";
	private static final String COLUMN_SESSIONNAME = "sessionname";
	private static final String COLUMN_TIME = "time";
	private static final String COLUMN_TECH = "tech";
	private static final String COLUMN_MCC = "mcc";
	private static final String COLUMN_MNC = "mnc";
	/**
	 * Part of the create statement for new files. onUpgrade adds it to version-1 files with the
	 * default Integer.MAX_VALUE.
	 */
	private static final String COLUMN_MNCMASTER = "mncmaster";
	private static final String COLUMN_LACTAC = "lactac";
	private static final String COLUMN_NODEID = "nodeid";
	private static final String COLUMN_CID = "cid";
	private static final String COLUMN_BSICPSCPCI = "bsicpscpci";
	private static final String COLUMN_BAND = "band";
	private static final String COLUMN_ARFCN = "arfcn";
	private static final String COLUMN_CELL_LAT = "celllat";
	private static final String COLUMN_CELL_LONG = "celllong";
	private static final String COLUMN_CELL_NAME = "cellname";
	private static final String COLUMN_AZIMUTH = "azimuth";
	private static final String COLUMN_SITE_LAT = "sitelat";
	private static final String COLUMN_SITE_LONG = "sitelong";
	private static final String COLUMN_SITE_NAME = "sitename";
	private static final String COLUMN_DATA_SOURCE = "datasource";

	private static final String COLUMN_STARTTIME = "starttime";
	private static final String COLUMN_STOPTIME = "stoptime";
	private static final String COLUMN_STARTREPID = "startrepid";
	private static final String COLUMN_STOPREPID = "stoprepid";
	private static final String COLUMN_LATMIN = "latmin";
	private static final String COLUMN_LATMAX = "latmax";
	private static final String COLUMN_LONGMIN = "longmin";
	private static final String COLUMN_LONGMAX = "longmax";

	private static final String COLUMN_LAT = "lat";
	private static final String COLUMN_LONG = "long";
	private static final String COLUMN_ACCUR = "accur";
	private static final String COLUMN_BEARING = "bearing";
	private static final String COLUMN_SPEED = "speed";
	private static final String COLUMN_ALTITUDE = "altitude";
	private static final String COLUMN_GPS = "gps";
	private static final String COLUMN_ROAMING_1 = "roaming_1";
	private static final String COLUMN_ROAMING_2 = "roaming_2";
	private static final String COLUMN_MCC_1 = "mcc_1";
	private static final String COLUMN_MCC_2 = "mcc_2";
	private static final String COLUMN_MNC_1 = "mnc_1";
	private static final String COLUMN_MNC_2 = "mnc_2";
	private static final String COLUMN_NETOPNAME_1 = "netopname_1";
	private static final String COLUMN_NETOPNAME_2 = "netopname_2";
	private static final String COLUMN_NETOPCODE_1 = "netopcode_1";
	private static final String COLUMN_NETOPCODE_2 = "netopcode_2";
	private static final String COLUMN_BAND_1 = "band_1";
	private static final String COLUMN_BAND_2 = "band_2";
	private static final String COLUMN_ARFCN_1 = "arfcn_1";
	private static final String COLUMN_ARFCN_2 = "arfcn_2";
	private static final String COLUMN_IMEI_1 = "imei_1";
	private static final String COLUMN_IMEI_2 = "imei_2";
	private static final String COLUMN_IMSI_1 = "imsi_1";
	private static final String COLUMN_IMSI_2 = "imsi_2";
	private static final String COLUMN_SIMOPNAME_1 = "simopname_1";
	private static final String COLUMN_SIMOPNAME_2 = "simopname_2";
	private static final String COLUMN_SIMOPCODE_1 = "simopcode_1";
	private static final String COLUMN_SIMOPCODE_2 = "simopcode_2";
	private static final String COLUMN_LTEREPNUM_1 = "lterepnum_1";
	private static final String COLUMN_LTEREPNUM_2 = "lterepnum_2";
	private static final String COLUMN_NLTE_1 = "nlte_1";
	private static final String COLUMN_NLTE_2 = "nlte_2";
	private static final String COLUMN_LACTAC_1 = "lactac_1";
	private static final String COLUMN_LACTAC_2 = "lactac_2";
	private static final String COLUMN_CID_1 = "cid_1";
	private static final String COLUMN_CID_2 = "cid_2";
	private static final String COLUMN_TA_1 = "ta_1";
	private static final String COLUMN_TA_2 = "ta_2";
	private static final String COLUMN_LTERSRP0_1 = "ltersrp0_1";
	private static final String COLUMN_LTERSRP0_2 = "ltersrp0_2";
	private static final String COLUMN_LTERSRP80_1 = "ltersrp80_1";
	private static final String COLUMN_LTERSRP80_2 = "ltersrp80_2";
	private static final String COLUMN_LTERSRP85_1 = "ltersrp85_1";
	private static final String COLUMN_LTERSRP85_2 = "ltersrp85_2";
	private static final String COLUMN_LTERSRP90_1 = "ltersrp90_1";
	private static final String COLUMN_LTERSRP90_2 = "ltersrp90_2";
	private static final String COLUMN_LTERSRP95_1 = "ltersrp95_1";
	private static final String COLUMN_LTERSRP95_2 = "ltersrp95_2";
	private static final String COLUMN_LTERSRP100_1 = "ltersrp100_1";
	private static final String COLUMN_LTERSRP100_2 = "ltersrp100_2";
	private static final String COLUMN_LTERSRP105_1 = "ltersrp105_1";
	private static final String COLUMN_LTERSRP105_2 = "ltersrp105_2";
	private static final String COLUMN_LTERSRP110_1 = "ltersrp110_1";
	private static final String COLUMN_LTERSRP110_2 = "ltersrp110_2";
	private static final String COLUMN_LTERSRP115_1 = "ltersrp115_1";
	private static final String COLUMN_LTERSRP115_2 = "ltersrp115_2";
	private static final String COLUMN_LTERSRP120_1 = "ltersrp120_1";
	private static final String COLUMN_LTERSRP120_2 = "ltersrp120_2";
	private static final String COLUMN_GSMREPNUM_1 = "gsmrepnum_1";
	private static final String COLUMN_GSMREPNUM_2 = "gsmrepnum_2";
	private static final String COLUMN_NGSM_1 = "ngsm_1";
	private static final String COLUMN_NGSM_2 = "ngsm_2";
	private static final String COLUMN_GSMRSSI0_1 = "gsmrssi0_1";
	private static final String COLUMN_GSMRSSI0_2 = "gsmrssi0_2";
	private static final String COLUMN_GSMRSSI70_1 = "gsmrssi70_1";
	private static final String COLUMN_GSMRSSI70_2 = "gsmrssi70_2";
	private static final String COLUMN_GSMRSSI75_1 = "gsmrssi75_1";
	private static final String COLUMN_GSMRSSI75_2 = "gsmrssi75_2";
	private static final String COLUMN_GSMRSSI80_1 = "gsmrssi80_1";
	private static final String COLUMN_GSMRSSI80_2 = "gsmrssi80_2";
	private static final String COLUMN_GSMRSSI85_1 = "gsmrssi85_1";
	private static final String COLUMN_GSMRSSI85_2 = "gsmrssi85_2";
	private static final String COLUMN_GSMRSSI90_1 = "gsmrssi90_1";
	private static final String COLUMN_GSMRSSI90_2 = "gsmrssi90_2";
	private static final String COLUMN_GSMRSSI95_1 = "gsmrssi95_1";
	private static final String COLUMN_GSMRSSI95_2 = "gsmrssi95_2";
	private static final String COLUMN_GSMRSSI100_1 = "gsmrssi100_1";
	private static final String COLUMN_GSMRSSI100_2 = "gsmrssi100_2";
	private static final String COLUMN_GSMRSSI105_1 = "gsmrssi105_1";
	private static final String COLUMN_GSMRSSI105_2 = "gsmrssi105_2";
	private static final String COLUMN_GSMRSSI110_1 = "gsmrssi110_1";
	private static final String COLUMN_GSMRSSI110_2 = "gsmrssi110_2";
	private static final String COLUMN_TECH_1 = "tech_1";
	private static final String COLUMN_TECH_2 = "tech_2";
	private static final String COLUMN_UMTSREPNUM_1 = "umtsrepnum_1";
	private static final String COLUMN_UMTSREPNUM_2 = "umtsrepnum_2";
	private static final String COLUMN_UMTSRSSI0_1 = "umtsrssi0_1";
	private static final String COLUMN_UMTSRSSI0_2 = "umtsrssi0_2";
	private static final String COLUMN_UMTSRSSI70_1 = "umtsrssi70_1";
	private static final String COLUMN_UMTSRSSI70_2 = "umtsrssi70_2";
	private static final String COLUMN_UMTSRSSI75_1 = "umtsrssi75_1";
	private static final String COLUMN_UMTSRSSI75_2 = "umtsrssi75_2";
	private static final String COLUMN_UMTSRSSI80_1 = "umtsrssi80_1";
	private static final String COLUMN_UMTSRSSI80_2 = "umtsrssi80_2";
	private static final String COLUMN_UMTSRSSI85_1 = "umtsrssi85_1";
	private static final String COLUMN_UMTSRSSI85_2 = "umtsrssi85_2";
	private static final String COLUMN_UMTSRSSI90_1 = "umtsrssi90_1";
	private static final String COLUMN_UMTSRSSI90_2 = "umtsrssi90_2";
	private static final String COLUMN_UMTSRSSI95_1 = "umtsrssi95_1";
	private static final String COLUMN_UMTSRSSI95_2 = "umtsrssi95_2";
	private static final String COLUMN_UMTSRSSI100_1 = "umtsrssi100_1";
	private static final String COLUMN_UMTSRSSI100_2 = "umtsrssi100_2";
	private static final String COLUMN_UMTSRSSI105_1 = "umtsrssi105_1";
	private static final String COLUMN_UMTSRSSI105_2 = "umtsrssi105_2";
	private static final String COLUMN_UMTSRSSI110_1 = "umtsrssi110_1";
	private static final String COLUMN_UMTSRSSI110_2 = "umtsrssi110_2";
	private static final String COLUMN_CDMAREPNUM_1 = "cdmarepnum_1";
	private static final String COLUMN_CDMAREPNUM_2 = "cdmarepnum_2";
	private static final String COLUMN_NCDMA_1 = "ncdma_1";
	private static final String COLUMN_NCDMA_2 = "ncdma_2";
	private static final String COLUMN_CDMARSSI0_1 = "cdmarssi0_1";
	private static final String COLUMN_CDMARSSI0_2 = "cdmarssi0_2";
	private static final String COLUMN_CDMARSSI70_1 = "cdmarssi70_1";
	private static final String COLUMN_CDMARSSI70_2 = "cdmarssi70_2";
	private static final String COLUMN_CDMARSSI75_1 = "cdmarssi75_1";
	private static final String COLUMN_CDMARSSI75_2 = "cdmarssi75_2";
	private static final String COLUMN_CDMARSSI80_1 = "cdmarssi80_1";
	private static final String COLUMN_CDMARSSI80_2 = "cdmarssi80_2";
	private static final String COLUMN_CDMARSSI85_1 = "cdmarssi85_1";
	private static final String COLUMN_CDMARSSI85_2 = "cdmarssi85_2";
	private static final String COLUMN_CDMARSSI90_1 = "cdmarssi90_1";
	private static final String COLUMN_CDMARSSI90_2 = "cdmarssi90_2";
	private static final String COLUMN_CDMARSSI95_1 = "cdmarssi95_1";
	private static final String COLUMN_CDMARSSI95_2 = "cdmarssi95_2";
	private static final String COLUMN_CDMARSSI100_1 = "cdmarssi100_1";
	private static final String COLUMN_CDMARSSI100_2 = "cdmarssi100_2";
	private static final String COLUMN_CDMARSSI105_1 = "cdmarssi105_1";
	private static final String COLUMN_CDMARSSI105_2 = "cdmarssi105_2";
	private static final String COLUMN_CDMARSSI110_1 = "cdmarssi110_1";
	private static final String COLUMN_CDMARSSI110_2 = "cdmarssi110_2";
	private static final String COLUMN_UNKNREPNUM_1 = "unknrepnum_1";
	private static final String COLUMN_UNKNREPNUM_2 = "unknrepnum_2";
	private static final String COLUMN_DATAACT_1 = "dataact_1";
	private static final String COLUMN_DATAACT_2 = "dataact_2";
	private static final String COLUMN_CALLSTATE_1 = "callstate_1";
	private static final String COLUMN_CALLSTATE_2 = "callstate_2";
	private static final String COLUMN_DATASTATE_1 = "datastate_1";
	private static final String COLUMN_DATASTATE_2 = "datastate_2";
	private static final String COLUMN_SIMSTATE_1 = "simstate_1";
	private static final String COLUMN_SIMSTATE_2 = "simstate_2";
	private static final String COLUMN_SIMSERIAL_1 = "simserial_1";
	private static final String COLUMN_SIMSERIAL_2 = "simserial_2";
	private static final String COLUMN_ANDROIDVER = "androidver";
	private static final String COLUMN_DEVNAME = "devname";
	private static final String COLUMN_DEVSW_1 = "devsw_1";
	private static final String COLUMN_DEVSW_2 = "devsw_2";
	private static final String COLUMN_DATATX_1 = "datatx_1";
	private static final String COLUMN_DATATX_2 = "datatx_2";
	private static final String COLUMN_DATARX_1 = "datarx_1";
	private static final String COLUMN_DATARX_2 = "datarx_2";
	private static final String COLUMN_SYSTIME = "systime";
	private static final String COLUMN_SLOTS = "slots";

	private static final String COLUMN_SLEV_1 = "slev_1";
	private static final String COLUMN_SLEV_2 = "slev_2";
	private static final String COLUMN_NODEID_1 = "nodeid_1";
	private static final String COLUMN_NODEID_2 = "nodeid_2";
	private static final String COLUMN_BSICPSCPCI_1 = "bsicpscpci_1";
	private static final String COLUMN_BSICPSCPCI_2 = "bsicpscpci_2";
	private static final String COLUMN_RSSI_EV_1 = "rssiev_1";
	private static final String COLUMN_RSSI_EV_2 = "rssiev_2";

	private static final String COLUMN_NRSSI_1 = "nrssi_1";
	private static final String COLUMN_NRSSI_2 = "nrssi_2";
	private static final String COLUMN_ACTIVE = "active";
	private static final String COLUMN_RSSNR_1 = "rssnr_1";
	private static final String COLUMN_RSSNR_2 = "rssnr_2";
	private static final String COLUMN_RSRQ_1 = "rsrq_1";
	private static final String COLUMN_RSRQ_2 = "rsrq_2";
	private static final String COLUMN_NEIGHBORS_1 = "neighbors_1";
	private static final String COLUMN_NEIGHBORS_2 = "neighbors_2";

	private static final String COLUMN_NUMTS_1 = "numts_1";
	private static final String COLUMN_NUMTS_2 = "numts_2";
	private static final String COLUMN_ECIO_1 = "ecio_1";
	private static final String COLUMN_ECIO_2 = "ecio_2";
	private static final String COLUMN_RSSI_1 = "rssi_1";
	private static final String COLUMN_RSSI_2 = "rssi_2";

	/**
	 * Passed to SQLiteOpenHelper. A new file goes through onCreate and gets mncmaster directly. A
	 * file stored at version 1 goes through onUpgrade, which handles only the step from 1 to 2.
	 */
	private static final int VERSION = 2;

	/**
	 * File name that getInstance appends to the external files directory.
	 */
	public static final String DB_NAME = "celltowers.sqlite";	
	
	public static final String TABLE_REPORTS = "reports";
	private static final String COLUMN_REPORT = "report";

	public static final String TABLE_SESSIONS = "sessions";
	
	/**
	 * Table created by onCreate and used by every record method below.
	 */
	public static final String TABLE_BTS = "bts";

	/**
	 * Log tag for the SQL errors logged by the index and delete code.
	 */
	private static final String TAG = ReportsDatabaseHelper.class.getSimpleName();
		
	/**
	 * fname is the full path built by getInstance; an absolute name is used as the file location
	 * rather than the app's databases folder. The constructor does not open the file. That happens
	 * at the first getWritableDatabase call, which is also when onCreate or onUpgrade runs.
	 */
	public ReportsDatabaseHelper(Context context, String fname) {
		super(context, fname, null, VERSION);
	}

	/**
	 * Class-wide synchronized lazy singleton. Once an instance exists, later calls return it and
	 * ignore their context. It returns null when external storage is not mounted, when no external
	 * files directory is given, or when construction throws. In each of these cases a toast is
	 * posted and nothing is cached.
	 */
	public synchronized static ReportsDatabaseHelper getInstance(Context context) {
		if (reportsDatabaseHelper == null) {
			// Stored before the checks below, so reportError has a context even when this call
			// ends up returning null.
			mContext = context;

			File file = null;
			// getExternalFilesDir is only asked when the state is MEDIA_MOUNTED, and it may still
			// return null, which the next check handles.
			if (isExternalStorageWritable()) {
				file = context.getExternalFilesDir(null);
			}
			String storagePath = null;
			if (file != null) {
				storagePath = file.getPath();
			}

			// The toast is posted to the main looper because getInstance may run on a thread
			// without a Looper, and Toast needs one. Returning null here leaves the singleton
			// unset so a later call can retry.
			if (null == storagePath) {
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast t = Toast.makeText(context, R.string.db_helper_can_not_read_sd, Toast.LENGTH_LONG);
						t.show();
					}
				});
				return null;
			}
			// For example, a files directory /x/files gives /x/files/celltowers.sqlite.
			String dbPath = storagePath + File.separator + DB_NAME;		
			try {
				// Only construction is guarded here; opening or creating the file happens later,
				// inside getWritableDatabase.
				reportsDatabaseHelper = new ReportsDatabaseHelper(context, dbPath);
			}
			catch (Exception e) {
				e.printStackTrace();
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast t = Toast.makeText(context, R.string.db_helper_can_not_read_sd, Toast.LENGTH_LONG);
						t.show();
					}
				});
			}
		}
		// Either the instance cached earlier, the one built just now, or null if construction
		// threw.
		return reportsDatabaseHelper;
	}

	/**
	 * Called by SQLiteOpenHelper when the file has no schema version yet. The table must exist
	 * before the indexes are built. Because createBtsTable throws on failure,
	 * createBtsRecordsIndex is never reached with the table missing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createBtsTable(db);
		createBtsRecordsIndex(db);
	}

	/**
	 * Every column except _id accepts NULL. getBtsRecordFromCursor turns NULL or empty values in
	 * the optional numeric columns into MAX_VALUE markers.
	 */
	private void createBtsTable(SQLiteDatabase sd) {
		String createBtsTableString = "CREATE TABLE " + TABLE_BTS + " ( " +
											COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
											COLUMN_TIME + " INTEGER, " +
											COLUMN_TECH + " INTEGER, " +
											COLUMN_MCC + " INTEGER, " +
											COLUMN_MNC + " INTEGER, " +
											COLUMN_MNCMASTER + " INTEGER, " +
											COLUMN_LACTAC + " INTEGER, " +
											COLUMN_NODEID + " INTEGER, " +
											COLUMN_CID + " INTEGER, " +
											COLUMN_BSICPSCPCI + " INTEGER, " +
											COLUMN_BAND + " TEXT, " +
											COLUMN_ARFCN + " INTEGER, " +
											COLUMN_SITE_NAME + " TEXT, " +
											COLUMN_CELL_LAT + " REAL, " +
											COLUMN_CELL_LONG + " REAL, " +
											COLUMN_CELL_NAME + " TEXT, " +
											COLUMN_AZIMUTH + " REAL, " +
											COLUMN_SITE_LAT + " REAL, " +
											COLUMN_SITE_LONG + " REAL, " +
											COLUMN_DATA_SOURCE + " INTEGER" +
									")";
		// A failure is logged and toasted, then thrown on, so SQLiteOpenHelper records no version
		// and calls onCreate again at the next open.
		try {
			sd.execSQL(createBtsTableString);
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
			reportError(R.string.db_helper_can_not_create_table_bts);
			throw e;
		}

	}

	/**
	 * Only a 1 to 2 upgrade does anything; any other pair of versions leaves the schema as it is.
	 * This transaction is nested inside the one SQLiteOpenHelper opens around onUpgrade. If the
	 * ALTER throws, endTransaction runs without the success mark and the exception propagates, so
	 * the file keeps version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if ((newVersion > oldVersion) && (newVersion == 2) && (oldVersion == 1)) {
			db.beginTransaction();
			try {
				// Rows that already exist get Integer.MAX_VALUE (2147483647) as mncmaster.
				// getBtsRecordFromCursor passes that value through unchanged.
				String addTableColumnString = "ALTER TABLE " + TABLE_BTS + " ADD COLUMN " + COLUMN_MNCMASTER + " INTEGER DEFAULT " + Integer.MAX_VALUE;
				db.execSQL(addTableColumnString);
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Posts to the main looper so it can be called from whatever thread opens the database.
	 * stringId is a string resource shown as a long toast.
	 */
	private void reportError(final int stringId) {
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the static context that getInstance stored, not the one given to the
				// constructor.
				Toast t = Toast.makeText(mContext, stringId, Toast.LENGTH_LONG);
				t.show();
			}
		});
	}

	/**
	 * Reads the cursor's current row, which must already be positioned. The cursor must include
	 * every column named here, because getColumnIndex gives -1 for an absent name. Being static
	 * synchronized, it locks on the class, not on the helper instance.
	 */
	public synchronized static BtsRecord getBtsRecordFromCursor(Cursor cursor) {
		BtsRecord btsRecord = new BtsRecord();
		// The columns from _id through lactac are read directly, with no MAX_VALUE marker, so the
		// cursor's own result for NULL is what the record gets.
		btsRecord.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
		btsRecord.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
		btsRecord.setTech(cursor.getInt(cursor.getColumnIndex(COLUMN_TECH)));
		btsRecord.setMcc(cursor.getInt(cursor.getColumnIndex(COLUMN_MCC)));
		btsRecord.setMnc(cursor.getInt(cursor.getColumnIndex(COLUMN_MNC)));
		btsRecord.setMncMaster(cursor.getInt(cursor.getColumnIndex(COLUMN_MNCMASTER)));
		btsRecord.setLacTac(cursor.getInt(cursor.getColumnIndex(COLUMN_LACTAC)));

		// Pattern used for the optional columns: the value is read as text first, because
		// getString returns null for SQL NULL. Only if that text is non-empty is the column read
		// again as a number. Example: a NULL nodeid gives the record Integer.MAX_VALUE, and a
		// stored 12345 gives 12345.
		String nodeId = cursor.getString(cursor.getColumnIndex(COLUMN_NODEID));
		if ((null != nodeId) && (nodeId.length() > 0)) {
			btsRecord.setNodeId(cursor.getInt(cursor.getColumnIndex(COLUMN_NODEID)));
		}
		else {
			btsRecord.setNodeId(Integer.MAX_VALUE);
		}

		btsRecord.setCid(cursor.getInt(cursor.getColumnIndex(COLUMN_CID)));

		// The bsicpscpci column fills the record's PscPci field under the same NULL or empty rule.
		String bsic = cursor.getString(cursor.getColumnIndex(COLUMN_BSICPSCPCI));
		if ((null != bsic) && (bsic.length() > 0)) {
			btsRecord.setPscPci(cursor.getInt(cursor.getColumnIndex(COLUMN_BSICPSCPCI)));
		}
		else {
			btsRecord.setPscPci(Integer.MAX_VALUE);
		}

		// Text column with no marker, so a NULL band leaves the record's band null.
		btsRecord.setBand(cursor.getString(cursor.getColumnIndex(COLUMN_BAND)));

		String arfcn = cursor.getString(cursor.getColumnIndex(COLUMN_ARFCN));
		if ((null != arfcn) && (arfcn.length() > 0)) {
			btsRecord.setArfcn(cursor.getInt(cursor.getColumnIndex(COLUMN_ARFCN)));
		}
		else {
			btsRecord.setArfcn(Integer.MAX_VALUE);
		}

		btsRecord.setSiteName(cursor.getString(cursor.getColumnIndex(COLUMN_SITE_NAME)));

		// The coordinate and azimuth columns use Double.MAX_VALUE as their marker instead of
		// Integer.MAX_VALUE.
		String cellLat = cursor.getString(cursor.getColumnIndex(COLUMN_CELL_LAT));
		if ((null != cellLat) && (cellLat.length() > 0)) {
			btsRecord.setCellLat(cursor.getDouble(cursor.getColumnIndex(COLUMN_CELL_LAT)));
		}
		else {
			btsRecord.setCellLat(Double.MAX_VALUE);
		}

		String cellLong = cursor.getString(cursor.getColumnIndex(COLUMN_CELL_LONG));
		if ((null != cellLong) && (cellLong.length() > 0)) {
			btsRecord.setCellLong(cursor.getDouble(cursor.getColumnIndex(COLUMN_CELL_LONG)));
		}
		else {
			btsRecord.setCellLong(Double.MAX_VALUE);
		}

		// Text column with no marker, like band and site name.
		btsRecord.setCellName(cursor.getString(cursor.getColumnIndex(COLUMN_CELL_NAME)));

		String azimuth = cursor.getString(cursor.getColumnIndex(COLUMN_AZIMUTH));
		if ((null != azimuth) && (azimuth.length() > 0)) {
			btsRecord.setAzimuth(cursor.getDouble(cursor.getColumnIndex(COLUMN_AZIMUTH)));
		}
		else {
			btsRecord.setAzimuth(Double.MAX_VALUE);
		}

		String siteLat = cursor.getString(cursor.getColumnIndex(COLUMN_SITE_LAT));
		if ((null != siteLat) && (siteLat.length() > 0)) {
			btsRecord.setSiteLat(cursor.getDouble(cursor.getColumnIndex(COLUMN_SITE_LAT)));
		}
		else {
			btsRecord.setSiteLat(Double.MAX_VALUE);
		}

		String siteLong = cursor.getString(cursor.getColumnIndex(COLUMN_SITE_LONG));
		if ((null != siteLong) && (siteLong.length() > 0)) {
			btsRecord.setSiteLong(cursor.getDouble(cursor.getColumnIndex(COLUMN_SITE_LONG)));
		}
		else {
			btsRecord.setSiteLong(Double.MAX_VALUE);
		}

		// Data source follows the integer rule: a NULL or empty value gives Integer.MAX_VALUE.
		String dataSource = cursor.getString(cursor.getColumnIndex(COLUMN_DATA_SOURCE));
		if ((null != dataSource) && (dataSource.length() > 0)) {
			btsRecord.setDataSource(cursor.getInt(cursor.getColumnIndex(COLUMN_DATA_SOURCE)));
		}
		else {
			btsRecord.setDataSource(Integer.MAX_VALUE);
		}
		return btsRecord;
	}

	/**
	 * Builds six indexes on the bts table. Each statement has its own try, so one failure is
	 * logged and the rest are still created. Unlike table creation, nothing is rethrown, so the
	 * file can be left with some indexes missing.
	 */
	private void createBtsRecordsIndex(SQLiteDatabase sd) {
		StringBuilder sb = new StringBuilder();
		// Key over tech, mcc, mnc, lactac, nodeid, datasource and cid. Two rows that match on all
		// seven values cannot both exist, so insertBtsRecords throws on such a duplicate. SQLite
		// does not treat rows with NULL in these columns as duplicates of each other.
		sb.append("CREATE UNIQUE INDEX "); // unique index
		sb.append("bts_index");
		sb.append(" ON ");
		sb.append(TABLE_BTS);
		sb.append(" (");
		sb.append(COLUMN_TECH);
		sb.append(",");
		sb.append(COLUMN_MCC);
		sb.append(",");
		sb.append(COLUMN_MNC);
		sb.append(",");
		sb.append(COLUMN_LACTAC);
		sb.append(",");
		sb.append(COLUMN_NODEID);
		sb.append(",");
		sb.append(COLUMN_DATA_SOURCE);
		sb.append(",");
		sb.append(COLUMN_CID);
		sb.append(");");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		// The builder is emptied and reused for each following statement.
		sb.setLength(0);
		// Covers lookups by cell that leave out lactac.
		sb.append("CREATE INDEX "); // non-unique index
		sb.append("bts_nolac_index");
		sb.append(" ON ");
		sb.append(TABLE_BTS);
		sb.append(" (");
		sb.append(COLUMN_TECH);
		sb.append(",");
		sb.append(COLUMN_MCC);
		sb.append(",");
		sb.append(COLUMN_MNC);
		sb.append(",");
		sb.append(COLUMN_NODEID);
		sb.append(",");
		sb.append(COLUMN_CID);
		sb.append(");");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		// Covers lookups that leave out both lactac and nodeid.
		sb.append("CREATE INDEX "); // non-unique index
		sb.append("bts_nolac_nonode_index");
		sb.append(" ON ");
		sb.append(TABLE_BTS);
		sb.append(" (");
		sb.append(COLUMN_TECH);
		sb.append(",");
		sb.append(COLUMN_MCC);
		sb.append(",");
		sb.append(COLUMN_MNC);
		sb.append(",");
		sb.append(COLUMN_CID);
		sb.append(");");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		// Covers lookups that leave out nodeid but keep lactac.
		sb.append("CREATE INDEX "); // non-unique index
		sb.append("bts_nonode_index");
		sb.append(" ON ");
		sb.append(TABLE_BTS);
		sb.append(" (");
		sb.append(COLUMN_TECH);
		sb.append(",");
		sb.append(COLUMN_MCC);
		sb.append(",");
		sb.append(COLUMN_MNC);
		sb.append(",");
		sb.append(COLUMN_LACTAC);
		sb.append(",");
		sb.append(COLUMN_CID);
		sb.append(");");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		// Groups the cells of one site by name within an operator.
		sb.setLength(0);
		sb.append("CREATE INDEX "); // non-unique index
		sb.append("bts_site_index");
		sb.append(" ON ");
		sb.append(TABLE_BTS);
		sb.append(" (");
		sb.append(COLUMN_MCC);
		sb.append(",");
		sb.append(COLUMN_MNC);
		sb.append(",");
		sb.append(COLUMN_SITE_NAME);
		sb.append(");");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		// With mcc and mnc fixed by equality, SQLite can use this index for a range condition on
		// celllat.
		sb.append("CREATE INDEX "); // non-unique index
		sb.append("bts_area_index");
		sb.append(" ON ");
		sb.append(TABLE_BTS);
		sb.append(" (");
		sb.append(COLUMN_MCC);
		sb.append(",");
		sb.append(COLUMN_MNC);
		sb.append(",");
		sb.append(COLUMN_CELL_LAT);
		sb.append(",");
		sb.append(COLUMN_CELL_LONG);
		sb.append(");");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}
	}

	/**
	 * Drops the six indexes created by createBtsRecordsIndex, by name. DROP INDEX without IF
	 * EXISTS fails on a missing index, and that failure is only logged before the next drop runs.
	 */
	@SuppressWarnings("unused")
	private void dropBtsRecordsIndex(SQLiteDatabase sd) {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP INDEX ");
		sb.append("bts_index");
		sb.append(";");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		sb.append("DROP INDEX ");
		sb.append("bts_nolac_index");
		sb.append(";");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		sb.append("DROP INDEX ");
		sb.append("bts_nolac_nonode_index");
		sb.append(";");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		sb.append("DROP INDEX ");
		sb.append("bts_nonode_index");
		sb.append(";");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		sb.append("DROP INDEX ");
		sb.append("bts_site_index");
		sb.append(";");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

		sb.setLength(0);
		sb.append("DROP INDEX ");
		sb.append("bts_area_index");
		sb.append(";");
		try {
			sd.execSQL(sb.toString());
		}
		catch (SQLException e) {
			Log.e(TAG, "SQL Exeption " + e);
		}

	}

	/**
	 * Deletes each record's row from bts, matching it on tech, mcc, mnc, datasource, cid and, for
	 * WCDMA and LTE, nodeid. lactac is not matched, so rows that differ only in lactac are all
	 * removed. Any exception is logged and swallowed, and the batch is rolled back. The caller is
	 * not told whether anything was deleted.
	 */
	public synchronized void deleteBtsRecords(ArrayList<BtsRecord> btsRecords) {
		StringBuilder where = new StringBuilder();

		// Opens through the static instance, so getInstance must have succeeded first. A failure
		// here is outside the try and reaches the caller.
		SQLiteDatabase sd = reportsDatabaseHelper.getWritableDatabase();
		sd.beginTransaction();

		try {
			// An empty list runs no deletes and commits an empty transaction.
			for (BtsRecord btsRecord : btsRecords) {
				where.setLength(0);
				where.append(COLUMN_TECH);
				where.append("=");
				where.append(btsRecord.getTech());
				where.append(" AND ");
				where.append(COLUMN_MCC);
				where.append("=");
				where.append(btsRecord.getMcc());
				where.append(" AND ");
				where.append(COLUMN_MNC);
				where.append("=");
				where.append(btsRecord.getMnc());
				where.append(" AND ");
				// node id is only matched for the techs that have one: WCDMA (2) and LTE (3)
				if ((btsRecord.getTech() == CellDataProcessor.WCDMA) || (btsRecord.getTech() == CellDataProcessor.LTE)) {
					where.append(COLUMN_NODEID);
					where.append("=");
					where.append(btsRecord.getNodeId());
					where.append(" AND ");
				}
				where.append(COLUMN_DATA_SOURCE);
				where.append("=");
				where.append(btsRecord.getDataSource());
				where.append(" AND ");
				where.append(COLUMN_CID);
				where.append("=");
				where.append(btsRecord.getCid());
				where.append(" ");

				// Example for a record whose tech is neither WCDMA nor LTE, with mcc 250, mnc 1,
				// data source 0 and cid 7: the clause is tech=<tech> AND mcc=250 AND mnc=1 AND
				// datasource=0 AND cid=7. The count of deleted rows is ignored.
				sd.delete(TABLE_BTS, where.toString(), null);
			}
			// Reached only if every delete succeeded. Otherwise endTransaction rolls back the
			// deletes that were already done.
			sd.setTransactionSuccessful();
		}
		catch (Exception e) {
			Log.e(TAG, "Exception encountered while deleting data: " + e);
		}
		finally {
			// Runs in every case, closing the transaction opened above; without the success mark
			// it rolls back.
			sd.endTransaction();
		}
	}

	/**
	 * Same matching as deleteBtsRecords but without the datasource condition, so matching rows
	 * from every data source are removed. Errors are logged and swallowed, and the batch is rolled
	 * back.
	 */
	public synchronized void deleteBtsRecordsAllSources(ArrayList<BtsRecord> btsRecords) {
		StringBuilder where = new StringBuilder();

		// Opens through the static instance, like the other record methods.
		SQLiteDatabase sd = reportsDatabaseHelper.getWritableDatabase();
		sd.beginTransaction();

		try {
			for (BtsRecord btsRecord : btsRecords) {
				where.setLength(0);
				where.append(COLUMN_TECH);
				where.append("=");
				where.append(btsRecord.getTech());
				where.append(" AND ");
				where.append(COLUMN_MCC);
				where.append("=");
				where.append(btsRecord.getMcc());
				where.append(" AND ");
				where.append(COLUMN_MNC);
				where.append("=");
				where.append(btsRecord.getMnc());
				where.append(" AND ");
				// node id is only matched for the techs that have one: WCDMA (2) and LTE (3)
				if ((btsRecord.getTech() == CellDataProcessor.WCDMA) || (btsRecord.getTech() == CellDataProcessor.LTE)) {
					where.append(COLUMN_NODEID);
					where.append("=");
					where.append(btsRecord.getNodeId());
					where.append(" AND ");
				}
				where.append(COLUMN_CID);
				where.append("=");
				where.append(btsRecord.getCid());
				where.append(" ");

				// One delete per record, all inside the single transaction, so the batch is
				// applied together or not at all.
				sd.delete(TABLE_BTS, where.toString(), null);
			}
			sd.setTransactionSuccessful();
		}
		catch (Exception e) {
			Log.e(TAG, "Exception encountered while deleting data: " + e);
		}
		finally {
			sd.endTransaction();
		}
	}

	/**
	 * Inserts every record as a new row in one transaction. insertOrThrow turns a failure, such as
	 * a duplicate key under bts_index, into an exception. There is no catch, so the batch rolls
	 * back and the exception reaches the caller, unlike the delete methods.
	 */
	public synchronized void insertBtsRecords(ArrayList<BtsRecord> btsRecords) {
		SQLiteDatabase sd = reportsDatabaseHelper.getWritableDatabase();

		// One ContentValues object is reused for all rows and cleared before each one.
		ContentValues cv = new ContentValues();

		sd.beginTransaction();

		try {
			for (BtsRecord btsRecord : btsRecords) {
				cv.clear();

				cv.put(COLUMN_TIME, btsRecord.getTime());
				cv.put(COLUMN_TECH, btsRecord.getTech());
				cv.put(COLUMN_MCC, btsRecord.getMcc());
				cv.put(COLUMN_MNC, btsRecord.getMnc());
				cv.put(COLUMN_MNCMASTER, btsRecord.getMncMaster());
				cv.put(COLUMN_LACTAC, btsRecord.getLacTac());
				// Values are stored as the record holds them. A MAX_VALUE marker from
				// getBtsRecordFromCursor is stored as the number 2147483647. Being non-empty text,
				// it is read back as that same number, so markers survive the round trip.
				cv.put(COLUMN_NODEID, btsRecord.getNodeId());
				cv.put(COLUMN_CID, btsRecord.getCid());
				cv.put(COLUMN_BSICPSCPCI, btsRecord.getPscPci());
				cv.put(COLUMN_BAND, btsRecord.getBand());
				cv.put(COLUMN_ARFCN, btsRecord.getArfcn());
				cv.put(COLUMN_SITE_NAME, btsRecord.getSiteName());
				// A Double.MAX_VALUE marker is stored as a REAL and read back the same way by
				// getBtsRecordFromCursor.
				cv.put(COLUMN_CELL_LAT, btsRecord.getCellLat());
				cv.put(COLUMN_CELL_LONG, btsRecord.getCellLong());
				cv.put(COLUMN_CELL_NAME, btsRecord.getCellName());
				cv.put(COLUMN_AZIMUTH, btsRecord.getAzimuth());
				cv.put(COLUMN_SITE_LAT, btsRecord.getSiteLat());
				cv.put(COLUMN_SITE_LONG, btsRecord.getSiteLong());
				cv.put(COLUMN_DATA_SOURCE, btsRecord.getDataSource());

				// The row's _id is assigned by AUTOINCREMENT; the id getter on the record is not
				// written.
				sd.insertOrThrow(TABLE_BTS, null, cv);
			}
			// Reached only if every insert succeeded, so the batch commits as a whole.
			sd.setTransactionSuccessful();
		}
		finally {
			// Without the success mark, this undoes every insert made in this call.
			sd.endTransaction();
		}
	}

	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageWritable() {
		// Only MEDIA_MOUNTED counts as writable; read-only media and every other state give false,
		// and getInstance then returns null.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
}
