/*
 * Runs a background cell-data collection loop driven by start commands whose SERVICE_INITIATOR
 * extra picks either a start or a stop. Starting re-registers the signal listener, optionally the
 * location listeners, and a self-rescheduling timer on a dedicated HandlerThread. Each tick of
 * that timer asks the DataSource for data. The main thread starts and stops the timer, sharing
 * mHandler with the worker under the service's monitor, and screen on/off broadcasts do the same
 * while recording is off. isStopping and isForceClose decide whether later start commands and task
 * removal bring the service back.
 */
package ru.draritix.celltowerlocator.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;

import ru.draritix.celltowerlocator.model.CellDataProcessor;
import ru.draritix.celltowerlocator.model.DataSource;
import ru.draritix.celltowerlocator.model.OnLineDataSource;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.utils.CrashHandler;

public class DataService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final String TAG = this.getClass().getSimpleName();

    public static final String THREAD_NAME = "ru.draritix.celltowerlocator.DataService.HandlerThread";
    public static final String GROUP_SS = "GROUP_SS";

    public static final int REQUEST_CODE_MAIN_NOTIFICATION = 1;
    public static final int REQUEST_CODE_SS_NOTIFICATION = 2;

    private static final int NOTIFICATION = 520;
    private static final int NOTIFICATION_SS = 435;
    private static final int NOTIFICATION_WEAR_SS = 436;

    public static final String BROADCAST_STOP = "ru.draritix.celltowerlocator.action.STOP_DATA_SERVICE";

    /**
     * Extra key for one of the SERVICE_* codes; an intent without it reads as 0 and takes the
     * default branch, a plain start.
     */
    public static final String SERVICE_INITIATOR = "ru.draritix.celltowerlocator.services.dataservice.initiator";
    /* ручной старт сервиса из приложения */
    public static final int SERVICE_MANUAL_START = 1;
    /* старт сервиса из виджета */
    public static final int SERVICE_WIDGET_START = 2;
    /* остановка сервиса из оповещения сервиса (Notification) */
    public static final int SERVICE_STOP_FROM_NOTIFICATION = 3;
    /* старт сервиса null-интентом (перезапуск системой после убийства процесса) */
    public static final int SERVICE_NULL_INTENT_START = 4;
    /* остановка сервиса из приложения */
    public static final int SERVICE_MANUAL_STOP_FROM_APP = 5;
    /* остановка сервиса из виджета */
    public static final int SERVICE_MANUAL_STOP_FROM_WIDGET = 6;
    /* убралась задача из списка недавних задач, сервис перезапускается через 3000мс */
    public static final int SERVICE_TASK_KILLED = 7;
    /**
     * Sets isForceClose as well as stopping, so neither the deferred restart in onStartCommand nor
     * the alarm from onTaskRemoved brings the service back.
     */
    public static final int SERVICE_MANUAL_STOP_FORCED = 8;

    public static final String MIDNIGHT = "00:00:00";
    /**
     * Milliseconds added to each timer delay so that ticks land just past a whole second.
     */
    private static final long OFFSET = 50;

    /**
     * Set before each stopSelf; while true, onStartCommand handles no command and re-sends it 100
     * ms later unless isForceClose is set.
     */
    private volatile boolean isStopping = false;
    private boolean isForceClose = false;
    private boolean isAppOn = false;

    private Settings mSettings;

    /** Процессор полученых с телефона данных */
    private CellDataProcessor mCellDataProcessor;
    private DataSource mDataSource;
    private Context mContext;

    private BroadcastReceiver mScreenBroadcastReceiver;

    private Handler mHandlerMain;

    /**
     * Non-null while the periodic timer runs; set by startPeriodicalTimer and nulled under the
     * service's monitor when the timer stops.
     */
    private ServiceHandler mHandler;
    private volatile HandlerThread mHandlerThread;

    private Runnable mTimerRunnable;
    private Runnable mGetDataRunnable;
    private Runnable mStopSessionsRunnable;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    private NotificationManagerCompat mNotificationManager;

    /**
     * Seconds between ticks; written on the main thread by the preference listener and read on the
     * worker thread each time the next tick is scheduled.
     */
    private int mSamplingInterval;

    private boolean isLocReceiverRegistred;

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Messages are ignored; this handler only runs posted Runnables on the worker thread's
         * looper.
         */
        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installs the crash handler for every thread in the process; it chains to the default
        // handler that was set before this call.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        mSettings = Settings.getInstance(getApplicationContext());
        // A stored signal level other than -95 marks the service as force-closed and stopping, so
        // the next start command returns at once with no restart; the initialisation below still
        // runs.
        if (mSettings.getSignalLevel() != -95) {
            isForceClose = true;
            isStopping = true;
            stopSelf();
        }

        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);

        mCellDataProcessor = CellDataProcessor.getInstance(getApplicationContext());

        mSamplingInterval = mSettings.getSamplingInterval();

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);

        mContext = this;

        mNotificationManager = NotificationManagerCompat.from(getApplicationContext());

        mHandlerMain = new Handler(Looper.getMainLooper());

        // The service's periodic work runs on a separate thread
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();

        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // The main thread stops the timer by removing it and nulling mHandler under the
                // same lock, so a tick that runs after that reposts nothing.
                synchronized (DataService.this) {
                    if (mHandler == null) return;
                    mHandler.post(mGetDataRunnable);
                    // The delay is the interval in ms, minus the current millisecond within the
                    // second, plus OFFSET, so each tick re-aligns: a 5 s interval at xx.300 gives
                    // 5000 - 300 + 50 = 4750 ms, firing at xx.050 five seconds later.
                    // mSamplingInterval is read here each time, so a changed preference applies
                    // from the next tick.
                    mHandler.postDelayed(mTimerRunnable, (mSamplingInterval * 1000 - (System.currentTimeMillis() % 1000)) + OFFSET);
                }
            }
        };

        mGetDataRunnable = new Runnable() {
            @Override
            public void run() {
                if (mDataSource != null) {
                    // Tells the DataSource whether the screen is interactive at this tick.
                    final boolean isDataNeeded = mPowerManager.isInteractive();
                    mDataSource.requestData(isDataNeeded);
                }
            }
        };

        mStopSessionsRunnable = new Runnable() {
            @Override
            public void run() {
                if (mDataSource != null)
                    mDataSource.stopSessions();
            }
        };

        mScreenBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                boolean actionIsScreenOn = action.equals(Intent.ACTION_SCREEN_ON);

                // While recording runs, screen changes are ignored and the timer keeps going;
                // otherwise screen-on starts it and screen-off stops it.
                if (!mSettings.isDataRecordingRunning()) {
                    if (actionIsScreenOn) {
                        startPeriodicalTimer();
                    } else synchronized (DataService.this) {
                        // Removes the pending tick and nulls mHandler under the lock the tick
                        // checks, then clears the two notifications.
                        if (mHandler != null && mTimerRunnable != null) {
                            mHandler.removeCallbacks(mTimerRunnable);
                            mHandler = null;
                            if (mNotificationManager != null) {
                                mNotificationManager.cancel(NOTIFICATION_SS);
                                mNotificationManager.cancel(NOTIFICATION_WEAR_SS);
                            }
                        }
                    }
                }
            }
        };

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenBroadcastReceiver, filter);
    }

    /**
     * Creates a handler only if none exists, so repeated screen-on events or start commands do not
     * stack ticks; the first tick runs immediately and fetches data at once.
     */
    private void startPeriodicalTimer() {
        if (mHandler == null) {
            mHandler = new ServiceHandler(mHandlerThread.getLooper());
            mHandler.postDelayed(mTimerRunnable, 0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int serviceInitiator;
        if (intent != null) {
            serviceInitiator = intent.getIntExtra(SERVICE_INITIATOR, 0);
        } else
            serviceInitiator = SERVICE_NULL_INTENT_START;
        // During shutdown no command is handled: unless forced, it is re-sent 100 ms later with
        // the same initiator through the main handler; a forced stop drops it.
        if (isStopping) {
            if (!isForceClose) {
                final Intent restartIntent = new Intent(mContext.getApplicationContext(), DataService.class)
                        .putExtra(SERVICE_INITIATOR, serviceInitiator);
                mHandlerMain.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startService(restartIntent);
                    }
                }, 100);
            }
            return START_STICKY;
        } else {
            mDataSource = OnLineDataSource.getInstance(mContext.getApplicationContext());
        }
        switch (serviceInitiator) {
            case SERVICE_MANUAL_START:
                startCollectData(true);
                isAppOn = true;
                break;
            case SERVICE_WIDGET_START:
                startCollectData(false);
                break;
            case SERVICE_STOP_FROM_NOTIFICATION:
                clearSessionsActiveState();
                mSettings.setDataRecordingRunning(false);
                final Intent stopIntent = new Intent();
                stopIntent.setAction(BROADCAST_STOP);
                sendBroadcast(stopIntent);
                isStopping = true;
                stopSelf();
                break;
            case SERVICE_NULL_INTENT_START:
                startCollectData(false);
                break;
            case SERVICE_MANUAL_STOP_FROM_APP:
                // A stop from the app is ignored while recording runs.
                if (!mSettings.isDataRecordingRunning()) {
                    clearSessionsActiveState();
                    isStopping = true;
                    stopSelf();
                }
                break;
            case SERVICE_MANUAL_STOP_FROM_WIDGET:
                // A widget stop also needs the notification setting off; otherwise collection
                // continues.
                if (!mSettings.isDataRecordingRunning() && !mSettings.isNotification()) {
                    clearSessionsActiveState();
                    isStopping = true;
                    stopSelf();
                }
                break;
            case SERVICE_TASK_KILLED:
                startCollectData(false);
                break;
            case SERVICE_MANUAL_STOP_FORCED:
                isForceClose = true;
                isStopping = true;
                stopSelf();
                break;
            default:
                startCollectData(false);
                break;
        }

        // START_STICKY makes the system recreate the service after its process is killed, with a
        // null intent that maps to SERVICE_NULL_INTENT_START.
        return START_STICKY;
    }

    /**
     * Common path for every start initiator: re-registers the signal listener, releases a held
     * wake lock, then sets up location listeners and the timer.
     */
    private void startCollectData(boolean isManualStart) {
        if (mCellDataProcessor != null) {
            // Releasing first keeps a repeated start from registering the listener twice.
            mCellDataProcessor.releaseSignalListener();
            mCellDataProcessor.setSignalListener();
        }

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        initForMonitoring(isManualStart);
    }

    private void clearSessionsActiveState() {
        // Posts through a fresh handler on the worker looper, so it works whether or not the timer
        // is running, and stopSessions runs off the main thread.
        new ServiceHandler(mHandlerThread.getLooper()).post(mStopSessionsRunnable);
    }

    /**
     * Location listeners follow the latest start kind: a manual start registers them if absent,
     * and any other start releases them if present. Repeating the same kind changes nothing, so an
     * app start followed by a widget start leaves none registered.
     */
    private void initForMonitoring(boolean manualStart) {
        if (mCellDataProcessor != null) {
            if (isLocReceiverRegistred) {
                if (!manualStart) {
                    isLocReceiverRegistred = false;
                    mCellDataProcessor.releaseLocationListeners();
                }
            } else {
                if (manualStart) {
                    mCellDataProcessor.setLocationListeners();
                    isLocReceiverRegistred = true;
                }
            }
        }
        // With the screen off, the timer waits for a screen-on broadcast, which starts it only
        // while recording is off.
        if (mPowerManager.isInteractive())
            startPeriodicalTimer();
        // Drops any foreground state along with its notification; the service keeps running as a
        // plain started service.
        stopForeground(true);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Unless forced, a restart is scheduled 3 s after the task is removed; ELAPSED_REALTIME
        // does not wake the device, so a sleeping device gets it on waking.
        if (!isForceClose) {
            AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);

            Intent i = new Intent(getApplicationContext(), DataService.class);

            i.putExtra(DataService.SERVICE_INITIATOR, DataService.SERVICE_TASK_KILLED);

            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so repeated
            // removals replace the pending alarm rather than adding more.
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), REQUEST_CODE_MAIN_NOTIFICATION, i, PendingIntent.FLAG_UPDATE_CURRENT);

            alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000 * 3, pi);
        }
    }

    @Override
    public void onDestroy() {
        // The listener and receiver go first so that no callback restarts the timer after it is
        // stopped below.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);

        if (mScreenBroadcastReceiver != null) {
            // Unregistering a receiver that is not registered throws; the failure is logged and
            // teardown continues.
            try {
                unregisterReceiver(mScreenBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mCellDataProcessor != null) {
            mCellDataProcessor.releaseSignalListener();
            if (isLocReceiverRegistred) {
                mCellDataProcessor.releaseLocationListeners();
                isLocReceiverRegistred = false;
            }
        }

        // Uses the same lock as the tick, so a tick already running either reposts before removal
        // or finds mHandler null and stops.
        synchronized (this) {
            if (mHandler != null && mTimerRunnable != null) {
                mHandler.removeCallbacks(mTimerRunnable);
                mHandler = null;
            }
        }

        // Quitting safely still runs what is already due, such as a pending stopSessions, and
        // drops the delayed rest.
        if (mHandlerThread != null)
            mHandlerThread.quitSafely();

        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(Settings.SAMPLING_INTERVAL) && mSettings != null)
            mSamplingInterval = mSettings.getSamplingInterval();
    }
}
