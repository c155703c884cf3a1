/*
 * Looks up the position of a cell and its sector neighbours from online location services, derives
 * a shared site position and per-cell bearings, and stores the results. get() reads the cell
 * identity from a Report or BtsRecord, stores the MNC and calls requestData, which picks services
 * by mobile country code and merges their streams into a MyBtsArrayObserver. Each request* method
 * asks one service about up to three cell ids of the same sector group, and getArrayListObservable
 * turns the answers into one filtered list with site coordinates and azimuths. MyBtsArrayObserver
 * gathers those lists, adds per-cell averaged records and writes them through
 * ReportsDatabaseHelper, or shows a no-internet toast if nothing came back.
 */
package ru.draritix.celltowerlocator.locator;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ru.draritix.celltowerlocator.App;
import ru.draritix.celltowerlocator.R;
import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.CellDataProcessor;
import ru.draritix.celltowerlocator.model.Report;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CellLocationCollector {
    private static final String TAG = "CellLocationCollector";
    /**
     * May be null; saveBtsRecords and removeBtsRecords then skip the database entirely.
     */
    private ReportsDatabaseHelper mDbHelper;
    /**
     * Set by each requestData call to the chain it just started, replacing the previous reference
     * without unsubscribing it; handed out by getSubscription so callers can cancel.
     */
    private Subscription mSubscription;
    /**
     * Cell id of the latest request. The three-record check in getArrayListObservable compares
     * record cids against it to tell the requested cell from its neighbours, and it is read when
     * responses arrive, not when the request starts.
     */
    int mCid;
    /**
     * MNC of the latest request, copied as Mnc into every record built from a response, while
     * MncMaster comes from the queried tower. It is read when a response is converted, so it holds
     * Integer.MAX_VALUE only until the first get call.
     */
    int mMnc = Integer.MAX_VALUE;

    /**
     * Values written with BtsRecord.setDataSource to mark which service produced a record, and
     * also the key passed to ObservableBuilder.make to choose the request. DATA_SOURCE_AVG marks
     * the per-cell averages built in chooseBtsRecords.
     */
    public static final int DATA_SOURCE_AVG = 0;
    public static final int DATA_SOURCE_MOZ = 1;
    public static final int DATA_SOURCE_YAN = 2;
    public static final int DATA_SOURCE_MYL = 3;
    public static final int DATA_SOURCE_MYLO = 4;
    public static final int DATA_SOURCE_GOO = 5;
    public static final int DATA_SOURCE_GOO_UNOFF = 6;
    public static final int DATA_SOURCE_YANDEX = 7;

    /**
     * A second numbering of the same services: each index is one less than its DATA_SOURCE_ value,
     * and DATA_SOURCE_AVG has no index.
     */
    public static final int MOZ_INDEX = 0;
    public static final int YAN_INDEX = 1;
    public static final int MYL_INDEX = 2;
    public static final int MYLO_INDEX = 3;
    public static final int GOO_INDEX = 4;
    public static final int GOO_UNOFF_INDEX = 5;
    public static final int YANDEX_INDEX = 6;

    public CellLocationCollector(ReportsDatabaseHelper dbHelper) {
        super();
        mDbHelper = dbHelper;
    }

    /**
     * Appends the current thread name, which shows whether a step runs on an io scheduler thread.
     */
    private static void log(String s) {
        Log.d(TAG, s + ", " + Thread.currentThread().getName());
    }

    /**
     * Starts a lookup for the i-th cell of a report. Synchronized with the other get so that one
     * call's mMnc write, mCid write and new subscription are not interleaved with another call's.
     */
    public synchronized void get(int i, Report report) {
        // The report's own MNC is kept for the output records, while getMncMaster is the value the
        // services are queried with.
        mMnc = report.getMnc(i);
        requestData(report.getTech(i), report.getMcc(i), report.getMncMaster(i), report.getLacTac(i), report.getNodeId(i), report.getCid(i));
    }

    public synchronized void get(BtsRecord btsRecord) {
        mMnc = btsRecord.getMnc();
        requestData(btsRecord.getTech(), btsRecord.getMcc(), btsRecord.getMncMaster(), btsRecord.getLacTac(), btsRecord.getNodeId(), btsRecord.getCid());
    }

    /**
     * Builds the service queries for one cell: rat names the radio type in the request bodies and
     * midCellId is the base of the cell's group of three ids. A tech outside the four cases leaves
     * rat empty and midCellId 0.
     */
    private void requestData(int tech, int mcc, int mnc, int lac, int nodeId, int cid) {
        String rat = "";
        int midCellId = 0;
        mCid = cid;
        // base id of the three-sector group the cell belongs to
        switch (tech) {
            case CellDataProcessor.GSM:
                rat = "gsm";
                // Example: cid 1235 gives 1230 + ((5 - 1) / 3) * 3 = 1233, so the group is
                // 1234..1236; cid 1232 gives 1230, group 1231..1233. For cid 1230, (0 - 1) / 3 is
                // 0 in Java integer division, so the base is 1230 itself.
                midCellId = cid / 10 * 10 + ((cid % 10 - 1) / 3) * 3;
                break;
            case CellDataProcessor.WCDMA:
                rat = "wcdma";
                // The node id is packed above a 16-bit cell id, the split the record builders undo
                // with / 65536 and % 65536. Example: node 5, cid 12 gives 327680 + 10 + 0 =
                // 327690, group 327691..327693.
                midCellId = 65536 * nodeId + cid / 10 * 10 + ((cid % 10 - 1) / 3) * 3;
                break;
            case CellDataProcessor.LTE:
                rat = "lte";
                // LTE packs the node id above an 8-bit cell id (256 * nodeId); the record builders
                // reverse it with / 256 and % 256.
                midCellId = 256 * nodeId + cid / 10 * 10 + ((cid % 10 - 1) / 3) * 3;
                break;
            case CellDataProcessor.CDMA:
                rat = "cdma";
                midCellId = cid / 10 * 10 + ((cid % 10 - 1) / 3) * 3;
                break;
        }
        // The country code decides which service is asked besides Mozilla: this group adds the
        // Yandex query, the next group adds the Google query, and any other code asks Mozilla
        // alone.
        if (mcc == 250 || mcc == 255 || mcc == 257 || mcc == 401) {
            Observable<ArrayList<BtsRecord>>[] o2 = new Observable[2];
            // Each service's failure becomes a null item, so one service going down does not end
            // the merged stream; MyBtsArrayObserver.onNext skips nulls. This also absorbs the "no
            // data" error getArrayListObservable raises when a service found nothing.
            o2[0] = requestMozilla(mcc, mnc, lac, nodeId, cid, rat, midCellId).onErrorReturn(new Func1<Throwable, ArrayList<BtsRecord>>() {
                @Override
                public ArrayList<BtsRecord> call(Throwable throwable) {
                    return null;
                }
            });
            // mCid equals cid here because it was assigned at the top of this method.
            o2[1] = requestYandex(mcc, mnc, lac, nodeId, mCid, rat, midCellId).onErrorReturn(new Func1<Throwable, ArrayList<BtsRecord>>() {
                        @Override
                        public ArrayList<BtsRecord> call(Throwable throwable) {
                            return null;
                        }
                    }
            );

            // merge subscribes to up to four source streams at once, so the services are queried
            // in parallel. observeOn moves the observer's callbacks, including the database
            // writes, onto the io scheduler.
            mSubscription = Observable.merge(o2, 4)
                    .observeOn(Schedulers.io())
                    .subscribe(new MyBtsArrayObserver());
        } else if (mcc == 262 || mcc == 440 || mcc == 234 || mcc == 310 || mcc == 311) {
            Observable<ArrayList<BtsRecord>>[] o2 = new Observable[2];
            o2[0] = requestMozilla(mcc, mnc, lac, nodeId, cid, rat, midCellId).onErrorReturn(new Func1<Throwable, ArrayList<BtsRecord>>() {
                @Override
                public ArrayList<BtsRecord> call(Throwable throwable) {
                    return null;
                }
            });
            o2[1] = requestGoogle(mcc, mnc, lac, nodeId, mCid, rat, midCellId).onErrorReturn(new Func1<Throwable, ArrayList<BtsRecord>>() {
                        @Override
                        public ArrayList<BtsRecord> call(Throwable throwable) {
                            return null;
                        }
                    }
            );

            mSubscription = Observable.merge(o2, 4)
                    .observeOn(Schedulers.io())
                    .subscribe(new MyBtsArrayObserver());

        } else {
            Observable<ArrayList<BtsRecord>>[] o1 = new Observable[1];
            o1[0] = requestMozilla(mcc, mnc, lac, nodeId, cid, rat, midCellId).onErrorReturn(new Func1<Throwable, ArrayList<BtsRecord>>() {
                @Override
                public ArrayList<BtsRecord> call(Throwable throwable) {
                    return null;
                }
            });
            // A one-element array keeps the same merge and observer path as the two-service
            // branches.
            mSubscription = Observable.merge(o1, 4)
                    .observeOn(Schedulers.io())
                    .subscribe(new MyBtsArrayObserver());
        }
    }

    /**
     * Builds one request per cell of the group: ids midCellId + 1 to midCellId + 3 normally, or
     * only cid itself when cid ends in 0, because midCellId then equals cid and the offset is 0.
     */
    private Observable<ArrayList<BtsRecord>> requestMozilla(int mcc, int mnc, int lac, int nodeId, int cid, String rat, int midCellId) {
        int cellTowerCount = 3;
        if (cid % 10 == 0) cellTowerCount = 1;
        Observable<BtsRecord>[] o = new Observable[cellTowerCount];

        for (int i = 0; i < o.length; i++) {
            final CellTowerMozilla outCellTower = new CellTowerMozilla(
                    rat,
                    mcc,
                    mnc,
                    lac,
                    midCellId + i + (cid % 10 == 0 ? 0 : 1),
                    -50
            );

            List<CellTowerMozilla> outCellTowers = new ArrayList<>();
            outCellTowers.add(outCellTower);

            // zipWith pairs the service response with the tower it was built from, so the
            // converter knows which cell id the coordinates belong to; zipping with a single-item
            // just also keeps only the first response.
            o[i] = ObservableBuilder.make(DATA_SOURCE_MOZ, new CellTowersMozilla(
                                    false,
                                    outCellTowers,
                                    new Fallbacks(
                                            false,
                                            false
                                    )
                            )
            )
                    .zipWith(Observable.just(outCellTower), new Func2<LocationResponse, CellTowerMozilla, BtsRecord>() {
                        @Override
                        public BtsRecord call(LocationResponse locationResponse, CellTowerMozilla cellTower) {
                            // A null response gives a null record, which the observer in
                            // getArrayListObservable skips.
                            if (locationResponse != null) {
                                return getBtsRecordMozilla(locationResponse, cellTower);
                            } else return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, BtsRecord>() {
                        @Override
                        public BtsRecord call(Throwable throwable) {
                            return null;
                        }
                    });
        }
        return getArrayListObservable(o);
    }

    /**
     * Same shape as requestMozilla with the Yandex request body. rat is final so the zip function
     * can pass it to getBtsRecordYandex, which decides the technology from it.
     */
    private Observable<ArrayList<BtsRecord>> requestYandex(int mcc, int mnc, int lac, int nodeId, int cid, final String rat, int midCellId) {
        int cellTowerCount = 3;
        if (cid % 10 == 0) cellTowerCount = 1;
        Observable<BtsRecord>[] o = new Observable[cellTowerCount];

        for (int i = 0; i < o.length; i++) {
            // Argument order differs from the other tower types: the cell id comes before lac.
            final CellTowerYandex outCellTower = new CellTowerYandex(mcc, mnc, midCellId + i + (cid % 10 == 0 ? 0 : 1), lac, -50, 10);

            List<CellTowerYandex> outCellTowers = new ArrayList<>();
            outCellTowers.add(outCellTower);

            o[i] = ObservableBuilder.make(DATA_SOURCE_YANDEX, new CellTowersYandex(new Common("1.0", ""), outCellTowers))
                    .zipWith(Observable.just(outCellTower), new Func2<LocationResponseYandex, CellTowerYandex, BtsRecord>() {
                        @Override
                        public BtsRecord call(LocationResponseYandex locationResponse, CellTowerYandex cellTower) {
                            if (locationResponse != null) {
                                return getBtsRecordYandex(locationResponse, cellTower, rat);
                            } else return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, BtsRecord>() {
                        @Override
                        public BtsRecord call(Throwable throwable) {
                            return null;
                        }
                    });
        }
        return getArrayListObservable(o);
    }

    /**
     * Same pattern with the radio type set once on the request body; results go through
     * getBtsRecordGoogle with DATA_SOURCE_GOO.
     */
    private Observable<ArrayList<BtsRecord>> requestGoogle(final int mcc, final int mnc, final int lac, final int nodeId, final int cid, final String rat, final int midCellId) {
        int cellTowerCount = 3;
        if (cid % 10 == 0) cellTowerCount = 1;
        Observable<BtsRecord>[] o = new Observable[cellTowerCount];

        for (int i = 0; i < o.length; i++) {
            final CellTowerGoogle outCellTower = new CellTowerGoogle(mcc, mnc, lac, midCellId + i + (cid % 10 == 0 ? 0 : 1), -50);

            List<CellTowerGoogle> outCellTowers = new ArrayList<>();
            outCellTowers.add(outCellTower);

            o[i] = ObservableBuilder.make(DATA_SOURCE_GOO, new CellTowersGoogle(rat, "false", outCellTowers))
                    .zipWith(Observable.just(outCellTower), new Func2<LocationResponse, CellTowerGoogle, BtsRecord>() {
                        @Override
                        public BtsRecord call(LocationResponse locationResponse, CellTowerGoogle cellTower) {
                            if (locationResponse != null) {
                                return getBtsRecordGoogle(locationResponse, cellTower, rat, DATA_SOURCE_GOO);
                            } else return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, BtsRecord>() {
                        @Override
                        public BtsRecord call(Throwable throwable) {
                            return null;
                        }
                    });
        }
        return getArrayListObservable(o);
    }

    /**
     * Passes the bare tower to ObservableBuilder.make under DATA_SOURCE_GOO_UNOFF instead of a
     * wrapping request body, and converts results with that source.
     */
    private Observable<ArrayList<BtsRecord>> requestUnoffGoogle(final int mcc, final int mnc, final int lac, final int nodeId, final int cid, final String rat, final int midCellId) {
        int cellTowerCount = 3;
        if (cid % 10 == 0) cellTowerCount = 1;
        Observable<BtsRecord>[] o = new Observable[cellTowerCount];

        for (int i = 0; i < o.length; i++) {
            final CellTowerGoogle outCellTower = new CellTowerGoogle(mcc, mnc, lac, midCellId + i + (cid % 10 == 0 ? 0 : 1), -50);

            o[i] = ObservableBuilder.make(DATA_SOURCE_GOO_UNOFF, outCellTower)
                    .zipWith(Observable.just(outCellTower), new Func2<LocationResponse, CellTowerGoogle, BtsRecord>() {
                        @Override
                        public BtsRecord call(LocationResponse locationResponse, CellTowerGoogle cellTower) {
                            if (locationResponse != null) {
                                return getBtsRecordGoogle(locationResponse, cellTower, rat, DATA_SOURCE_GOO_UNOFF);
                            } else return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, BtsRecord>() {
                        @Override
                        public BtsRecord call(Throwable throwable) {
                            return null;
                        }
                    });
        }
        return getArrayListObservable(o);
    }

    /**
     * Passes the bare tower to ObservableBuilder.make under DATA_SOURCE_YAN and expects an
     * XML-shaped response.
     */
    private Observable<ArrayList<BtsRecord>> requestYandexOld(final int mcc, final int mnc, final int lac, final int nodeId, final int cid, final String rat, final int midCellId) {
        int cellTowerCount = 3;
        if (cid % 10 == 0) cellTowerCount = 1;
        Observable<BtsRecord>[] o = new Observable[cellTowerCount];

        for (int i = 0; i < o.length; i++) {
            final CellTowerGoogle outCellTower = new CellTowerGoogle(mcc, mnc, lac, midCellId + i + (cid % 10 == 0 ? 0 : 1), -50);

            o[i] = ObservableBuilder.make(DATA_SOURCE_YAN, outCellTower)
                    .zipWith(Observable.just(outCellTower), new Func2<LocationResponseXml, CellTowerGoogle, BtsRecord>() {
                        @Override
                        public BtsRecord call(LocationResponseXml locationResponse, CellTowerGoogle cellTower) {
                            // Only answers whose source is "FoundByCellid" produce a record; any
                            // other source gives null. A null source would throw inside this
                            // function, and onErrorReturn below turns that into null as well.
                            if (locationResponse != null && locationResponse.getSource().equals("FoundByCellid")) {
                                return getBtsRecordYandexOld(locationResponse, cellTower, rat);
                            } else return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, BtsRecord>() {
                        @Override
                        public BtsRecord call(Throwable throwable) {
                            return null;
                        }
                    });
        }
        return getArrayListObservable(o);
    }

    /**
     * key chooses the request in ObservableBuilder.make and is also written as the record's data
     * source, so the caller's key ends up on every record this method produces.
     */
    private Observable<ArrayList<BtsRecord>> requestMyl(final int mcc, final int mnc, final int lac, final int nodeId, final int cid, final String rat, final int midCellId, final int key) {
        int cellTowerCount = 3;
        if (cid % 10 == 0) cellTowerCount = 1;
        Observable<BtsRecord>[] o = new Observable[cellTowerCount];

        for (int i = 0; i < o.length; i++) {
            final CellTowerGoogle outCellTower = new CellTowerGoogle(mcc, mnc, lac, midCellId + i + (cid % 10 == 0 ? 0 : 1), -50);

            o[i] = ObservableBuilder.make(key, outCellTower)
                    .zipWith(Observable.just(outCellTower), new Func2<LocationResponseMyl, CellTowerGoogle, BtsRecord>() {
                        @Override
                        public BtsRecord call(LocationResponseMyl locationResponse, CellTowerGoogle cellTower) {
                            // Only a result code of 200 produces a record; any other code gives
                            // null.
                            if (locationResponse != null && locationResponse.getResult() == 200) {
                                return getBtsRecordMyl(locationResponse, cellTower, rat, key);
                            } else return null;
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, BtsRecord>() {
                        @Override
                        public BtsRecord call(Throwable throwable) {
                            return null;
                        }
                    });
        }
        return getArrayListObservable(o);
    }

    /**
     * Combines the per-cell streams of one service into a single list emission. On subscribe it
     * merges obs, collects non-null records, and on completion drops coordinate duplicates,
     * computes a shared site position and bearings, and prunes an outlier when three cells remain.
     * It then emits the list and completes, or fails with "no data" if nothing is left; the chain
     * is subscribed on the io scheduler.
     */
    private Observable<ArrayList<BtsRecord>> getArrayListObservable(final Observable<BtsRecord>[] obs) {

        return Observable.unsafeCreate(new Observable.OnSubscribe<ArrayList<BtsRecord>>() {

            @Override
            public void call(final Subscriber<? super ArrayList<BtsRecord>> subscriber) {

                // Parallel lists created per subscription: inputValid.get(i) says whether
                // btsRecords.get(i) survives the duplicate check.
                final ArrayList<BtsRecord> btsRecords = new ArrayList<>();
                final ArrayList<Boolean> inputValid = new ArrayList<>();
                final Observer<BtsRecord> o = new Observer<BtsRecord>() {
                    @Override
                    public void onCompleted() {
                        //Удаление дублей сайтов
                        for (int i = 0; i < btsRecords.size(); i++) {
                            for (int j = 0; j < btsRecords.size(); j++) {
                                // Both records of an equal pair get flagged, since each is
                                // compared with the other; two cell ids returned with exactly the
                                // same latitude and longitude are both excluded.
                                if (i != j)
                                    if (btsRecords.get(i).getCellLat() == btsRecords.get(j).getCellLat() && btsRecords.get(i).getCellLong() == btsRecords.get(j).getCellLong())
                                        inputValid.set(i, false);
                            }

                        }
                        // The site position is the plain mean of the kept records' coordinates.
                        ArrayList<BtsRecord> outputBtsRecords = new ArrayList<>();
                        double lat = 0;
                        double lng = 0;
                        for (int i = 0; i < btsRecords.size(); i++)
                            if (inputValid.get(i)) {
                                lat += btsRecords.get(i).getCellLat();
                                lng += btsRecords.get(i).getCellLong();
                                outputBtsRecords.add(btsRecords.get(i));
                            }
                        if (outputBtsRecords.size() > 0) {
                            Location source = new Location("SiteLocation");
                            Location dest = new Location("CellLocation");
                            double latAverage = lat / outputBtsRecords.size();
                            double lngAverage = lng / outputBtsRecords.size();
                            source.setLatitude(latAverage);
                            source.setLongitude(lngAverage);
                            for (int i = 0; i < outputBtsRecords.size(); i++) {
                                dest.setLatitude(outputBtsRecords.get(i).getCellLat());
                                dest.setLongitude(outputBtsRecords.get(i).getCellLong());
                                outputBtsRecords.get(i).setSiteLat(latAverage);
                                outputBtsRecords.get(i).setSiteLong(lngAverage);
                                // Bearing from the site to each cell: Location.bearingTo returns
                                // -180..180, so adding 360 and taking % 360 maps -90 to 270 and
                                // leaves 90 as 90. A single record has no direction and gets -1.
                                if (outputBtsRecords.size() > 1)
                                    outputBtsRecords.get(i).setAzimuth((Math.round(source.bearingTo(dest)) + 360) % 360);
                                else outputBtsRecords.get(i).setAzimuth(-1.0);
                            }
                            // Outlier check for a full group of three: an azimuth more than 167
                            // degrees from both others points away from the rest. If that record
                            // is the requested cell (mCid), its two neighbours are dropped;
                            // otherwise the odd record itself is dropped.
                            if (outputBtsRecords.size() == 3) {
                                ArrayList<BtsRecord> cell3BtsRecords = new ArrayList<>();
                                cell3BtsRecords.addAll(outputBtsRecords);
                                boolean wrongBts[] = new boolean[3];
                                for (int i = 0; i < 3; i++) {
                                    if (cell3BtsRecords.get(i).getCid() == mCid) {
                                        // (i + 3 - 1) % 3 and (i + 3 + 1) % 3 are the other two
                                        // indexes with wrap-around, e.g. i = 0 gives 2 and 1.
                                        // Differences over 180 are folded, so azimuths 10 and 350
                                        // differ by 20, not 340.
                                        double diffAz = Math.abs(cell3BtsRecords.get(i).getAzimuth() - cell3BtsRecords.get((i + 3 - 1) % 3).getAzimuth());
                                        if (diffAz > 180.0) diffAz = 360 - diffAz;
                                        double diffAz2 = Math.abs(cell3BtsRecords.get(i).getAzimuth() - cell3BtsRecords.get((i + 3 + 1) % 3).getAzimuth());
                                        if (diffAz2 > 180.0) diffAz2 = 360 - diffAz2;
                                        if (diffAz > 167 && diffAz2 > 167) {
                                            wrongBts[(i + 3 - 1) % 3] = true;
                                            wrongBts[(i + 3 + 1) % 3] = true;
                                        }
                                    } else {
                                        double diffAz = Math.abs(cell3BtsRecords.get(i).getAzimuth() - cell3BtsRecords.get((i + 3 - 1) % 3).getAzimuth());
                                        if (diffAz > 180.0) diffAz = 360 - diffAz;
                                        double diffAz2 = Math.abs(cell3BtsRecords.get(i).getAzimuth() - cell3BtsRecords.get((i + 3 + 1) % 3).getAzimuth());
                                        if (diffAz2 > 180.0) diffAz2 = 360 - diffAz2;
                                        if (diffAz > 167 && diffAz2 > 167)
                                            wrongBts[i] = true;
                                    }
                                }
                                // Survivors keep the site coordinates and azimuths computed from
                                // all three records.
                                outputBtsRecords.clear();
                                for (int i = 0; i < 3; i++) {
                                    if (!wrongBts[i])
                                        outputBtsRecords.add(cell3BtsRecords.get(i));
                                }

                            }
                        }
                        // Each emission is guarded by isUnsubscribed so a cancelled chain gets no
                        // further callbacks.
                        if (outputBtsRecords.size() > 0) {
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            subscriber.onNext(outputBtsRecords);
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            subscriber.onCompleted();
                        } else {
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            // An empty result is signalled as an error, which the caller's
                            // onErrorReturn turns into a null item.
                            subscriber.onError(new Throwable("no data"));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(BtsRecord btsRecord) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (btsRecord != null) {
                            btsRecords.add(btsRecord);
                            inputValid.add(true);
                        }
                    }
                };

                // Concurrency 1 subscribes the cell requests one after another, so the collecting
                // lists are touched by one stream at a time and onCompleted runs once all of them
                // finish.
                Observable.merge(obs, 1).subscribe(o);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fills the coordinates from the XML response and leaves the identity fields to
     * getBtsRecordPars under DATA_SOURCE_YAN.
     */
    private BtsRecord getBtsRecordYandexOld(
            LocationResponseXml locationResponse,
            CellTowerGoogle cellTower,
            String rat) {
        BtsRecord outBtsRecord = new BtsRecord();
        outBtsRecord.setCellLat(locationResponse.getLocation().getLat());
        outBtsRecord.setCellLong(locationResponse.getLocation().getLng());
        return getBtsRecordPars(cellTower, rat, outBtsRecord, DATA_SOURCE_YAN);
    }

    /**
     * Converts a Yandex answer into a record, splitting the packed cell id back into node and cell
     * for wcdma and lte; an unknown rat gives null, which is then skipped.
     */
    private BtsRecord getBtsRecordYandex(
            LocationResponseYandex locationResponse,
            CellTowerYandex cellTower,
            String rat) {
        BtsRecord outBtsRecord = new BtsRecord();
        outBtsRecord.setCellLat(locationResponse.getPosition().getLatitude());
        outBtsRecord.setCellLong(locationResponse.getPosition().getLongitude());
        outBtsRecord.setMcc(cellTower.getCountrycode());
        outBtsRecord.setMnc(mMnc);
        outBtsRecord.setMncMaster(cellTower.getOperatorid());
        outBtsRecord.setLacTac(cellTower.getLac());
        outBtsRecord.setDataSource(DATA_SOURCE_YANDEX);
        int cid = cellTower.getCellid();
        switch (rat) {
            case "gsm":
                outBtsRecord.setTech(CellDataProcessor.GSM);
                outBtsRecord.setNodeId(Integer.MAX_VALUE);
                outBtsRecord.setCid(cid);
                // Site name is lac_(cid/10)_sector, where sector is 1..3 for last digits 1..9 and
                // 0 for a last digit 0. Example: lac 77, cid 1235 gives "77_123_2", since (5 - 1)
                // / 3 + 1 = 2.
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLac()) + "_" + String.valueOf(cid / 10) + "_" + String.valueOf((cid % 10 - 1) / 3 + ((cid % 10 != 0) ? 1 : 0)));
                break;
            case "cdma":
                outBtsRecord.setTech(CellDataProcessor.CDMA);
                outBtsRecord.setNodeId(Integer.MAX_VALUE);
                outBtsRecord.setCid(cid);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLac()) + "_" + String.valueOf(cid / 10) + "_" + String.valueOf((cid % 10 - 1) / 3 + ((cid % 10 != 0) ? 1 : 0)));
                break;
            case "wcdma":
                outBtsRecord.setTech(CellDataProcessor.WCDMA);
                // Example: 327691 splits into node 5 and cid 11, giving site name lac_5_1_1.
                outBtsRecord.setNodeId(cid / 65536);
                outBtsRecord.setCid(cid % 65536);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLac()) + "_" + String.valueOf(outBtsRecord.getNodeId()) + "_" + String.valueOf(outBtsRecord.getCid() / 10) + "_" + String.valueOf((outBtsRecord.getCid() % 10 - 1) / 3 + ((outBtsRecord.getCid() % 10 != 0) ? 1 : 0)));
                break;

            case "lte":
                outBtsRecord.setTech(CellDataProcessor.LTE);
                // Example: 256035 splits into node 1000 and cid 35, giving site name lac_1000_3_2.
                outBtsRecord.setNodeId(cid / 256);
                outBtsRecord.setCid(cid % 256);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLac()) + "_" + String.valueOf(outBtsRecord.getNodeId()) + "_" + String.valueOf(outBtsRecord.getCid() / 10) + "_" + String.valueOf((outBtsRecord.getCid() % 10 - 1) / 3 + ((outBtsRecord.getCid() % 10 != 0) ? 1 : 0)));
                break;

            default:
                outBtsRecord = null;
                break;
        }
        return outBtsRecord;
    }

    /**
     * Reads coordinates from the response's data block and lets getBtsRecordPars fill the rest
     * with the given source.
     */
    private BtsRecord getBtsRecordMyl(
            LocationResponseMyl locationResponse,
            CellTowerGoogle cellTower,
            String rat,
            int dataSource) {
        BtsRecord outBtsRecord = new BtsRecord();
        outBtsRecord.setCellLat(locationResponse.getData().getLat());
        outBtsRecord.setCellLong(locationResponse.getData().getLon());
        return getBtsRecordPars(cellTower, rat, outBtsRecord, dataSource);
    }

    /**
     * The dataSource parameter lets DATA_SOURCE_GOO and DATA_SOURCE_GOO_UNOFF results share this
     * converter.
     */
    private BtsRecord getBtsRecordGoogle(
            LocationResponse locationResponse,
            CellTowerGoogle cellTower,
            String rat,
            int dataSource) {
        BtsRecord outBtsRecord = new BtsRecord();
        outBtsRecord.setCellLat(locationResponse.getLocation().getLat());
        outBtsRecord.setCellLong(locationResponse.getLocation().getLng());
        return getBtsRecordPars(cellTower, rat, outBtsRecord, dataSource);
    }

    /**
     * Takes the radio type from the tower itself rather than from a rat parameter, with the same
     * cid splits and site-name rule as getBtsRecordYandex.
     */
    private BtsRecord getBtsRecordMozilla(LocationResponse locationResponse,
                                          CellTowerMozilla cellTower) {
        BtsRecord outBtsRecord = new BtsRecord();
        outBtsRecord.setCellLat(locationResponse.getLocation().getLat());
        outBtsRecord.setCellLong(locationResponse.getLocation().getLng());
        outBtsRecord.setMcc(cellTower.getMobileCountryCode());
        outBtsRecord.setMnc(mMnc);
        outBtsRecord.setMncMaster(cellTower.getMobileNetworkCode());
        outBtsRecord.setLacTac(cellTower.getLocationAreaCode());
        // Holds the reported accuracy for now; getArrayListObservable overwrites the azimuth with
        // a bearing or -1 on every record it emits.
        outBtsRecord.setAzimuth(locationResponse.getAccuracy());
        outBtsRecord.setDataSource(DATA_SOURCE_MOZ);
        int cid = cellTower.getCellId();
        switch (cellTower.getRadioType()) {
            case "gsm":
                outBtsRecord.setTech(CellDataProcessor.GSM);
                outBtsRecord.setNodeId(Integer.MAX_VALUE);
                outBtsRecord.setCid(cid);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(cid / 10) + "_" + String.valueOf((cid % 10 - 1) / 3 + ((cid % 10 != 0) ? 1 : 0)));
                break;
            case "cdma":
                outBtsRecord.setTech(CellDataProcessor.CDMA);
                outBtsRecord.setNodeId(Integer.MAX_VALUE);
                outBtsRecord.setCid(cid);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(cid / 10) + "_" + String.valueOf((cid % 10 - 1) / 3 + ((cid % 10 != 0) ? 1 : 0)));
                break;
            case "wcdma":
                outBtsRecord.setTech(CellDataProcessor.WCDMA);
                outBtsRecord.setNodeId(cid / 65536);
                outBtsRecord.setCid(cid % 65536);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(outBtsRecord.getNodeId()) + "_" + String.valueOf(outBtsRecord.getCid() / 10) + "_" + String.valueOf((outBtsRecord.getCid() % 10 - 1) / 3 + ((outBtsRecord.getCid() % 10 != 0) ? 1 : 0)));
                break;

            case "lte":
                outBtsRecord.setTech(CellDataProcessor.LTE);
                outBtsRecord.setNodeId(cid / 256);
                outBtsRecord.setCid(cid % 256);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(outBtsRecord.getNodeId()) + "_" + String.valueOf(outBtsRecord.getCid() / 10) + "_" + String.valueOf((outBtsRecord.getCid() % 10 - 1) / 3 + ((outBtsRecord.getCid() % 10 != 0) ? 1 : 0)));
                break;

            default:
                outBtsRecord = null;
                break;
        }
        return outBtsRecord;
    }

    /**
     * Shared tail for the Google-style tower type: copies MCC, mMnc, MncMaster and LAC, stamps
     * dataSource and decodes cid per rat with the same splits and site-name rule as
     * getBtsRecordYandex. outBtsRecord must already hold the coordinates; an unknown rat returns
     * null.
     */
    private BtsRecord getBtsRecordPars(CellTowerGoogle cellTower, String rat, BtsRecord outBtsRecord, int dataSource) {
        outBtsRecord.setMcc(cellTower.getMobileCountryCode());
        outBtsRecord.setMnc(mMnc);
        outBtsRecord.setMncMaster(cellTower.getMobileNetworkCode());
        outBtsRecord.setLacTac(cellTower.getLocationAreaCode());
        outBtsRecord.setDataSource(dataSource);
        int cid = cellTower.getCellId();
        switch (rat) {
            case "gsm":
                outBtsRecord.setTech(CellDataProcessor.GSM);
                outBtsRecord.setNodeId(Integer.MAX_VALUE);
                outBtsRecord.setCid(cid);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(cid / 10) + "_" + String.valueOf((cid % 10 - 1) / 3 + ((cid % 10 != 0) ? 1 : 0)));
                break;
            case "cdma":
                outBtsRecord.setTech(CellDataProcessor.CDMA);
                outBtsRecord.setNodeId(Integer.MAX_VALUE);
                outBtsRecord.setCid(cid);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(cid / 10) + "_" + String.valueOf((cid % 10 - 1) / 3 + ((cid % 10 != 0) ? 1 : 0)));
                break;
            case "wcdma":
                outBtsRecord.setTech(CellDataProcessor.WCDMA);
                outBtsRecord.setNodeId(cid / 65536);
                outBtsRecord.setCid(cid % 65536);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(outBtsRecord.getNodeId()) + "_" + String.valueOf(outBtsRecord.getCid() / 10) + "_" + String.valueOf((outBtsRecord.getCid() % 10 - 1) / 3 + ((outBtsRecord.getCid() % 10 != 0) ? 1 : 0)));
                break;

            case "lte":
                outBtsRecord.setTech(CellDataProcessor.LTE);
                outBtsRecord.setNodeId(cid / 256);
                outBtsRecord.setCid(cid % 256);
                outBtsRecord.setSiteName(String.valueOf(cellTower.getLocationAreaCode()) + "_" + String.valueOf(outBtsRecord.getNodeId()) + "_" + String.valueOf(outBtsRecord.getCid() / 10) + "_" + String.valueOf((outBtsRecord.getCid() % 10 - 1) / 3 + ((outBtsRecord.getCid() % 10 != 0) ? 1 : 0)));
                break;

            default:
                outBtsRecord = null;
                break;
        }
        return outBtsRecord;
    }

    /**
     * Tests reachability by opening a TCP socket to the host and port from
     * ObservableBuilder.getServer, with a 5000 ms connect timeout. Any IOException posts a
     * no-internet toast through a main-looper Handler, because this runs on an io thread and a
     * Toast needs a thread with a Looper.
     */
    private boolean checkInternetConnection() {
        boolean success;
        try {
            Socket sock = new Socket();
            URI server = URI.create(ObservableBuilder.getServer("tcp://8.8.8.8:53"));
            // Without a port in the URI, the scheme's URL default port is used; a scheme with no
            // URL handler makes toURL throw MalformedURLException, an IOException, which ends in
            // the toast too.
            SocketAddress sockaddr = new InetSocketAddress(server.getHost(), server.getPort() != -1 ? server.getPort() : server.toURL().getDefaultPort());
            sock.connect(sockaddr, 5000);
            sock.close();
            success = true;
        } catch (IOException e) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getInstance().getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            });
            success = false;
        }
        return success;
    }

    // saving to DB
    private synchronized void saveBtsRecords(ArrayList<BtsRecord> btsRecords) {
        // An empty list or missing helper does nothing. Matching rows are deleted before the new
        // ones are inserted, each step in its own try, so a failed delete is logged and the insert
        // is still attempted; synchronized with removeBtsRecords so the two don't interleave.
        if (btsRecords.size() > 0 && mDbHelper != null) {
            // deleting from DB
            try {
                mDbHelper.deleteBtsRecords(btsRecords);
            } catch (Exception e) {
                Log.e(TAG, "Exception encountered while delete from DB: " + e);
            }
            // inserting to DB
            try {
                mDbHelper.insertBtsRecords(btsRecords);
            } catch (Exception e) {
                Log.e(TAG, "Exception encountered while insert to DB: " + e);
            }
        }

    }
    // removing from DB
    public synchronized void removeBtsRecords(ArrayList<BtsRecord> btsRecords) {
        // Unlike saveBtsRecords this calls deleteBtsRecordsAllSources and inserts nothing.
        if (btsRecords.size() > 0 && mDbHelper != null) {
            // deleting from DB
            try {
                mDbHelper.deleteBtsRecordsAllSources(btsRecords);
            } catch (Exception e) {
                Log.e(TAG, "Exception encountered while delete from DB: " + e);
            }
        }

    }
    /**
     * Returns the chain of the latest request, or null before the first one.
     */
    public Subscription getSubscription() {
        return mSubscription;
    }
    /**
     * One instance per request, so lists from different requests never mix. It collects one list
     * per answering service, then on completion timestamps, averages and saves them.
     */
    private class MyBtsArrayObserver implements Observer<ArrayList<BtsRecord>> {

        private ArrayList<ArrayList<BtsRecord>> btsArrayRecords;

        public MyBtsArrayObserver() {
            btsArrayRecords = new ArrayList<ArrayList<BtsRecord>>();
        }

        @Override
        public void onNext(ArrayList<BtsRecord> btsRecords) {
            // A null list comes from a service whose stream failed or found nothing.
            if (btsRecords != null)
                btsArrayRecords.add(btsRecords);
        }
        /**
         * Returns all source records followed by one DATA_SOURCE_AVG record per distinct cid,
         * holding the mean coordinates over the sources that reported it, plus a site position and
         * bearings computed as in getArrayListObservable. Example: Mozilla returning 1234, 1235,
         * 1236 and Yandex returning 1235, 1236 gives topN = 5 and three averages at indexes 5..7.
         */
        private ArrayList<BtsRecord> chooseBtsRecords() {
            ArrayList<BtsRecord> btsRecords = new ArrayList<>();
            ArrayList<BtsRecord> centerBtsRecords = new ArrayList<>();
            HashSet<Integer> cid = new HashSet<>();
            int i;
            for (i = 0; i < btsArrayRecords.size(); i++) {
                for (BtsRecord br : btsArrayRecords.get(i)) {
                    cid.add(br.getCid());
                }
                btsRecords.addAll(btsArrayRecords.get(i));
            }
            int topN = btsRecords.size();
            double lat,lng;
            lat = 0;
            lng = 0;
            i = topN;
            int count;
            int cidTest;
            // one averaged record per cell id, appended after the source records
            Iterator<Integer> ii = cid.iterator();
            // The averaged records follow HashSet iteration order, not the order the services
            // returned them in.
            while(ii.hasNext()){
                count = 0;
                lat = 0;
                lng = 0;
                cidTest = ii.next();
                Parcel in;
                in = Parcel.obtain();
                // The new record is a Parcel copy of the first source record, so every field not
                // reset below comes from that record whatever cidTest is; at least one source
                // record must exist.
                btsRecords.get(0).writeToParcel(in, 0);
                in.setDataPosition(0);
                btsRecords.add(BtsRecord.CREATOR.createFromParcel(in));
                in.recycle();
                // i indexes the record just appended, starting at topN.
                btsRecords.get(i).setDataSource(DATA_SOURCE_AVG);
                btsRecords.get(i).setCid(cidTest);
                for (int j=0;j<topN;j++){
                    if (btsRecords.get(j).getCid()==cidTest){
                        count ++;
                        lat += btsRecords.get(j).getCellLat();
                        lng += btsRecords.get(j).getCellLong();
                    }
                }
                // count is at least 1 because every id in cid came from one of the first topN
                // records.
                if (count!=0) {
                    btsRecords.get(i).setCellLat(lat / count);
                    btsRecords.get(i).setCellLong(lng / count);
                }
                i++;
            }

                lat = 0;
                lng = 0;
                for (int j = topN; j < btsRecords.size(); j++) {
                    lat += btsRecords.get(j).getCellLat();
                    lng += btsRecords.get(j).getCellLong();
                }
                Location source = new Location("SiteLocation");
                Location dest = new Location("CellLocation");
                // cid.size() equals the number of averaged records, one per distinct id.
                double latAverage = lat / cid.size();
                double lngAverage = lng / cid.size();
                source.setLatitude(latAverage);
                source.setLongitude(lngAverage);

                for (i = topN; i < btsRecords.size(); i++) {
                    dest.setLatitude(btsRecords.get(i).getCellLat());
                    dest.setLongitude(btsRecords.get(i).getCellLong());
                    btsRecords.get(i).setSiteLat(latAverage);
                    btsRecords.get(i).setSiteLong(lngAverage);
                    // A single distinct cid gives no direction, stored as -1.
                    if (cid.size() > 1)
                        btsRecords.get(i).setAzimuth((Math.round(source.bearingTo(dest)) + 360) % 360);
                    else btsRecords.get(i).setAzimuth(-1.0);
                }
            return btsRecords;
        }

        @Override
        public void onCompleted() {
            if (btsArrayRecords.size() > 0) {
                // All records of one request get the same time before averaging and saving.
                long now = System.currentTimeMillis();
                for (ArrayList<BtsRecord> btsRecords1 : btsArrayRecords) {
                    for (BtsRecord btsRecord : btsRecords1)
                        btsRecord.setTime(now);
                }
                ArrayList<BtsRecord> btsRecords = chooseBtsRecords();
                // Runs on the io scheduler thread chosen by observeOn in requestData.
                saveBtsRecords(btsRecords);
            } else {
                // nothing found: tell the user if the network is unreachable
                checkInternetConnection();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Uses the same reachability check as the no-results case.
            checkInternetConnection();
        }
    }
}
