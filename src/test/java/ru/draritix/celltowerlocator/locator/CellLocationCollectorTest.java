/*
 * Drives CellLocationCollector against one local MockWebServer that answers for every geolocation
 * service, then reads back what was written to the bts table. Each test registers answers per
 * request path with answer or answerSite and calls locate with a country code. It then checks the
 * stored rows, sorted by data source and cell id, and the paths that were requested. The
 * dispatcher tells services apart only by request path and answers in two JSON shapes. setUp and
 * tearDown reset the singletons, point the app at the server through a system property and close
 * the database.
 */
package ru.draritix.celltowerlocator.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import ru.draritix.celltowerlocator.R;
import ru.draritix.celltowerlocator.TestSupport;
import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.Report;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class CellLocationCollectorTest {

    private final MockWebServer server = new MockWebServer();
    /** path -> cell id -> {lat, lng} */
    private final Map<String, Map<Integer, double[]>> known = new HashMap<>();
    /**
     * Holds each requested path in arrival order; the dispatcher adds to it from the server's own
     * thread, under a lock on the list.
     */
    private final List<String> paths = new ArrayList<>();
    private ReportsDatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        TestSupport.phoneReady();
        db = ReportsDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // Yandex's JSON comes form-encoded.
                String body = URLDecoder.decode(request.getBody().readUtf8(), StandardCharsets.UTF_8);
                synchronized (paths) {
                    paths.add(path);
                }
                // Both spellings of the key are accepted, and only the first match counts. A body
                // without a cell id, an unregistered path or an unknown id all fall through to the
                // 404.
                Matcher m = Pattern.compile("\"(cellId|cellid)\":(\\d+)").matcher(body);
                double[] place = m.find() && known.containsKey(path) ? known.get(path).get(Integer.parseInt(m.group(2))) : null;
                if (place == null) return new MockResponse().setResponseCode(404).setBody("{}");
                // /geolocation gets a position/latitude/longitude body and every other known path
                // gets a location/lat/lng body with an accuracy. Locale.US keeps the decimal
                // separator a dot so the JSON stays valid.
                String json = path.equals("/geolocation")
                        ? String.format(Locale.US, "{\"position\":{\"latitude\":%f,\"longitude\":%f}}", place[0], place[1])
                        : String.format(Locale.US, "{\"location\":{\"lat\":%f,\"lng\":%f},\"accuracy\":1087.5}", place[0], place[1]);
                return new MockResponse().setBody(json);
            }
        });
        server.start();
        System.setProperty(ObservableBuilder.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ObservableBuilder.SERVER_PROPERTY);
        server.shutdown();
        db.close();
        TestSupport.resetSingletons();
    }

    /**
     * Several ids can be registered for one path, and registering an id again replaces its place.
     */
    private void answer(String path, int cellId, double lat, double lng) {
        known.computeIfAbsent(path, p -> new HashMap<>()).put(cellId, new double[]{lat, lng});
    }

    /** Asks for the LTE cell 1000/12 of the MCC, waits for the answers and returns the bts rows. */
    private List<BtsRecord> locate(int mcc) throws InterruptedException {
        // The report describes tech 3, node 1000, cell 12. The tests expect the collector to
        // request cells 11, 12 and 13 of that node, which answerSite covers as 256011 to 256013.
        Report report = new Report();
        report.setTech1(3);
        report.setMcc1(mcc);
        report.setMnc1(1);
        report.setMncMaster1(1);
        report.setLacTac1(7700);
        report.setNodeId1(1000);
        report.setCid1(12);
        CellLocationCollector collector = new CellLocationCollector(db);
        collector.get(1, report);
        // Waits up to 200 × 50 ms = 10 s for the collector's subscription to end, then another 200
        // ms. It then runs the work queued on the main looper, so a toast posted there is visible
        // to the assertions.
        for (int i = 0; i < 200 && !collector.getSubscription().isUnsubscribed(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        List<BtsRecord> rows = new ArrayList<>();
        // The rows are ordered by data source, then cell id, and the index-based assertions depend
        // on this order.
        try (Cursor cursor = db.getReadableDatabase().query("bts", null, null, null, null, null, "datasource, cid")) {
            while (cursor.moveToNext()) rows.add(ReportsDatabaseHelper.getBtsRecordFromCursor(cursor));
        }
        return rows;
    }

    private void answerSite(String path) {
        answer(path, 256011, 55.7520, 37.6160);
        answer(path, 256012, 55.7530, 37.6190);
        answer(path, 256013, 55.7510, 37.6180);
    }

    @Test
    public void mozillaLocatesTheSiteOfAnyCountryAveragesItAndSavesIt() throws Exception {
        answerSite("/v1/geolocate");
        List<BtsRecord> rows = locate(260);
        // Per these assertions, the averaged rows for cells 11, 12 and 13 come first, which puts
        // cell 12 at index 1. The Mozilla rows follow from index 3.
        assertEquals(6, rows.size());
        BtsRecord averaged = rows.get(1);
        assertEquals(CellLocationCollector.DATA_SOURCE_AVG, averaged.getDataSource());
        assertEquals(12, averaged.getCid());
        assertEquals(1000, averaged.getNodeId());
        // The site is the mean of the three cell positions: (55.7520 + 55.7530 + 55.7510) / 3 =
        // 55.7520 for latitude and (37.6160 + 37.6190 + 37.6180) / 3 ≈ 37.617667 for longitude.
        assertEquals((55.7520 + 55.7530 + 55.7510) / 3, averaged.getSiteLat(), 1e-7);
        assertEquals((37.6160 + 37.6190 + 37.6180) / 3, averaged.getSiteLong(), 1e-7);
        assertEquals(CellLocationCollector.DATA_SOURCE_MOZ, rows.get(3).getDataSource());
        assertTrue(averaged.getAzimuth() >= 0 && averaged.getAzimuth() < 360);
        // For country 260 only the three /v1/geolocate requests are made.
        assertEquals(3, paths.size());
    }

    @Test
    public void yandexAnswersForItsCountries() throws Exception {
        answerSite("/geolocation");
        List<BtsRecord> rows = locate(250);
        assertEquals(6, rows.size());
        // Country 250 still reaches /v1/geolocate, which gets 404s here, so the last row in
        // data-source order is the one answered from /geolocation.
        assertEquals(CellLocationCollector.DATA_SOURCE_YANDEX, rows.get(5).getDataSource());
        assertTrue(paths.contains("/v1/geolocate"));
    }

    @Test
    public void googleAnswersForItsCountries() throws Exception {
        answerSite("/geolocation/v1/geolocate");
        List<BtsRecord> rows = locate(262);
        assertEquals(6, rows.size());
        assertEquals(CellLocationCollector.DATA_SOURCE_GOO, rows.get(5).getDataSource());
    }

    @Test
    public void anUnknownCellGivesNoRowAndAServerDownGivesTheNoInternetToast() throws Exception {
        // With no answers registered every request gets a 404, which leaves no rows and shows no
        // toast.
        assertEquals(0, locate(260).size());
        assertEquals(null, ShadowToast.getLatestToast());

        server.shutdown();
        // With the server shut down the connection fails, and the collector shows the no_internet
        // toast.
        assertEquals(0, locate(260).size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        // A server setting without a port probes the scheme's default port.
        ShadowToast.reset();
        System.setProperty(ObservableBuilder.SERVER_PROPERTY, "http://127.0.0.1");
        assertEquals(0, locate(260).size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCellFacingAwayFromTheOtherTwoIsDroppedFromTheSector() throws Exception {
        // Cell 11 lies north of the centre, 12 and 13 close together to the south: 11 is more
        // than 167 degrees from both others.
        answer("/v1/geolocate", 256011, 55.7600, 37.6180);
        answer("/v1/geolocate", 256012, 55.7500, 37.6179);
        answer("/v1/geolocate", 256013, 55.7500, 37.6181);
        List<BtsRecord> rows = locate(260);
        for (BtsRecord row : rows) {
            assertTrue(row.getCid() != 11);
        }
        // Cell 11 is dropped, which leaves one averaged row and one Mozilla row for each of cells
        // 12 and 13.
        assertEquals(4, rows.size());
    }
}
