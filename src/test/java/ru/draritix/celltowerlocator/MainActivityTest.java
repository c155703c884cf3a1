/*
 * Drives MainActivity under Robolectric. Each test starts from reset singletons and a fully set-up
 * activity, then feeds it cell-data broadcasts, map clicks and drags, menu selections or fake
 * billing results, and checks the info panel, map overlay, dialogs and settings. Private activity
 * state is read through TestSupport reflection helpers. The main looper is idled after each step
 * so posted work runs before the assertions. showSiteOnMap seeds the tower table and waits for the
 * overlay before the map tests inspect it, and tearDown takes the controller through pause, stop
 * and destroy unless a test has cleared it.
 */
package ru.draritix.celltowerlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.draritix.celltowerlocator.billing.BillingManager6;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;
import ru.draritix.celltowerlocator.services.DataService;
import ru.draritix.celltowerlocator.utils.AppThemeUtils;
import ru.draritix.celltowerlocator.utils.SiteFilter;
import ru.draritix.celltowerlocator.utils.SiteTools;

import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.OnLineDataSource;
import ru.draritix.celltowerlocator.model.Report;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelperTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tearDown can end the activity's lifecycle; a test whose activity has already ended
     * itself sets it to null.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Clears shared singletons left by an earlier test so its state does not leak into this
        // activity.
        TestSupport.resetSingletons();
        TestSupport.phoneReady();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs whatever the activity posted to the main looper during set-up, so tests see its
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Skipped when a test has cleared the controller.
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.resetSingletons();
    }

    /**
     * Builds a one-slot LTE report with a GPS fix: fillDummy(1) fills defaults and the setters
     * then overwrite the fields the panel tests read. Each call returns a fresh copy, so a test
     * can change one field, such as the signal level, without touching others.
     */
    static Report lteReport() {
        Report report = new Report();
        report.init();
        report.fillDummy(1);
        report.setSlots(1);
        report.setNetOpName1("Net");
        report.setTech1(3);
        report.setNetType1(13);
        report.setMcc1(250);
        report.setMnc1(1);
        report.setMncMaster1(1);
        report.setLacTac1(7700);
        report.setNodeId1(1000);
        report.setCid1(12);
        report.setBsicPscPci1(101);
        report.setRssi1(-95);
        report.setRsrq1(-10);
        report.setRssnr1(50);
        report.setArfcn1(1300);
        report.setBand1("1800");
        report.setTa1(2);
        report.setGps(1);
        report.setLat(55.75);
        report.setLong(37.62);
        report.setAccur(10);
        return report;
    }

    /**
     * Sends the cell-data broadcast only to this app's package, with a report and serving tower
     * that may each be null. It then idles the looper so the receiver has updated the activity
     * before the caller asserts.
     */
    private void broadcast(Report report, BtsRecord tower) {
        Intent intent = new Intent(OnLineDataSource.BROADCAST_CELL_DATA);
        intent.setPackage(activity.getPackageName());
        intent.putExtra(OnLineDataSource.REPORT, report);
        intent.putExtra(OnLineDataSource.OPERATOR_NAME1, "Operator");
        intent.putExtra(OnLineDataSource.BTS_RECORD1, tower);
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private MainActivity field by name through reflection; the cast is unchecked, so a
     * wrong type fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        return (T) TestSupport.get(MainActivity.class, activity, name);
    }

    /**
     * Polls up to 100 times, 20 ms apart (about two seconds), until the overlay exists and no map
     * update is running. On timeout it returns quietly, and the caller's assertions fail instead.
     */
    private static void waitForMap(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (TestSupport.get(MainActivity.class, activity, "mMapOverlay") != null
                    && !(Boolean) TestSupport.get(MainActivity.class, activity, "isMapUpdating")) return;
            Thread.sleep(20);
        }
    }

    /**
     * Checks the first screen as set up: toolbar, map fragment view, visible signal panel, eight
     * menu items, and a visible banner because the ad-block product is not licensed.
     */
    @Test
    public void startShowsToolbarMenuMapInfoPanelAndBanner() {
        assertFalse(App.isAndroidL);
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_maps).getView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_info_relativeLayout_ss).getVisibility());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals(8, menu.size());
        RelativeLayout ads = activity.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
        assertFalse(BillingManager6.isLicensed("ru.draritix.celltowerlocator.ad_block_001"));
    }

    @Test
    public void missingPermissionsOpenThePermissionsScreen() {
        // setUp has already initialised the singletons for its own activity; clearing them lets
        // the second activity start from scratch after the denial.
        TestSupport.resetSingletons();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the phone-state permission denied, the activity's first started activity is
        // PermissionsActivity.
        assertEquals(PermissionsActivity.class.getName(),
                shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The labels stay the same whether or not cell data has arrived, so the test checks them
     * before and after a broadcast.
     */
    private void assertLabels() {
        assertEquals("ARFCN:", text(R.id.activity_main_arfcn));
        assertEquals("MCC MNC:", text(R.id.activity_main_mccmnc));
        assertEquals("TA:", text(R.id.activity_main_ta));
        assertEquals("GPS:", text(R.id.activity_main_gps_latlong));
    }

    /**
     * Renders the view into an ARGB bitmap of its own size and samples the centre pixel, so two
     * renders can be compared for a visual change.
     */
    private static int centrePixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void cellDataIsShownInThePanelAndRings() {
        assertLabels();
        // No serving tower is passed, so only the panel and rings are under test here.
        broadcast(lteReport(), null);
        assertLabels();
        assertEquals("LTE", text(R.id.activity_main_type));
        // MNC 1 appears zero-padded to two digits after MCC 250.
        assertEquals("250 01", text(R.id.activity_main_mccmnc_value));
        assertEquals("TAC:", text(R.id.activity_main_lactac));
        assertEquals("7700", text(R.id.activity_main_lactac_value));
        assertEquals("1000", text(R.id.activity_main_nodeid_value));
        // Cell id 12 and the setBsicPscPci1 value 101 share one field, separated by a space.
        assertEquals("12 101", text(R.id.activity_main_cid_pscpci_value));
        assertEquals("-95 dBm", text(R.id.activity_main_rssi_value));
        // 1815.0 MHz matches the LTE band 3 downlink rule 1805 + 0.1 × (1300 − 1200).
        assertEquals("1300(1815.0 MHz)", text(R.id.activity_main_arfcn_value));
        // The bound 234 m equals (2 + 1) × 78 m, the LTE timing-advance step; the non-breaking
        // space keeps the number and its unit together.
        assertEquals("2 (<234\u00a0m)", text(R.id.activity_main_ta_value));
        // Latitude and longitude are each shown with five decimals.
        assertEquals("55.75000 / 37.62000", text(R.id.activity_main_gps_latlong_value));
        // -95 dBm lies between the LTE levels: the so-so colour of the theme.
        List<Integer> colors = field("mColors");
        // The ring colour under test is the last entry of mColors.
        assertEquals(AppThemeUtils.getThemeColor(activity, R.attr.colorSosoBright), (int) colors.get(colors.size() - 1));
        // The tower icon stands above the rings: hiding it changes the panel's centre.
        View rings = activity.findViewById(R.id.activity_main_info_relativeLayout_ss);
        // Rendered before the icon is hidden; the comparison fails if the icon is covered by the
        // rings or not drawn.
        int withTower = centrePixel(rings);
        activity.findViewById(R.id.activity_main_info_imageView_tower).setVisibility(View.INVISIBLE);
        assertNotEquals(withTower, centrePixel(rings));

        // A broadcast without a report resets the panel.
        broadcast(null, null);
        // Both the type and the signal value fall back to three dashes.
        assertEquals("---", text(R.id.activity_main_type));
        assertEquals("---", text(R.id.activity_main_rssi_value));
    }

    /**
     * Serving tower from showSiteOnMap, which the map test reuses as the LTE cell that the GSM
     * filter leaves out.
     */
    private BtsRecord serving;

    /** Towers around the report's position, then a report with its serving tower. */
    private void showSiteOnMap() throws InterruptedException {
        // Four LTE records: serving cell 12 and cell 11 share one site, cell 21 sits at a second
        // site nearby, and cell 31 lies far away at 10°, 10°.
        ReportsDatabaseHelper db = ReportsDatabaseHelper.getInstance(activity);
        serving = ReportsDatabaseHelperTest.record(3, 7700, 1000, 12, "7700_1000_1_1", 55.7500, 37.6215, 130);
        db.insertBtsRecords(new ArrayList<>(Arrays.asList(serving,
                ReportsDatabaseHelperTest.record(3, 7700, 1000, 11, "7700_1000_1_1", 55.7500, 37.6215, 10),
                ReportsDatabaseHelperTest.record(3, 7700, 1001, 21, "7700_1001_2_1", 55.7500, 37.6205, 200),
                ReportsDatabaseHelperTest.record(3, 7700, 1002, 31, "7700_1002_3_1", 10.0, 10.0, 0))));
        // The report carries the serving tower, whose site the map test later expects inside the
        // visible region.
        broadcast(lteReport(), serving);
        // The overlay is drawn asynchronously, so the helper waits instead of asserting straight
        // away.
        waitForMap(activity);
    }

    @Test
    public void mapDrawsTheTowersInViewAndItsScaleBar() throws Exception {
        showSiteOnMap();

        GoogleMap map = field("mMap");
        List<BtsRecord> drawn = field("mBtsRecords");
        // Only the three nearby records are kept for drawing; the one at 10°, 10° is outside the
        // view.
        assertEquals(3, drawn.size());
        GroundOverlay overlay = field("mMapOverlay");
        LatLngBounds view = map.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(view.contains(new LatLng(55.7500, 37.6215)) && view.contains(new LatLng(55.75, 37.62)));
        // Screen point of the site shared by cells 11 and 12; the overlay bitmap is taken to line
        // up with screen pixels.
        Point site = map.getProjection().toScreenLocation(new LatLng(55.7500, 37.6215));
        Bitmap bitmap = overlay.getBitmap();
        int opaque = 0;
        // Counts non-transparent pixels in a 41 × 41 box centred on the site, skipping points
        // outside the bitmap; a single one is enough to show something was drawn there.
        for (int x = site.x - 20; x <= site.x + 20; x++)
            for (int y = site.y - 20; y <= site.y + 20; y++)
                if (x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight() && Color.alpha(bitmap.getPixel(x, y)) > 0) opaque++;
        assertTrue(opaque > 0);

        View zoomIn = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_maps).getView().findViewWithTag("GoogleMapZoomInButton");
        // The zoom buttons' container follows the setting at once, without recreating the
        // activity.
        Settings.getInstance(activity).setZoomControlEnabled(false);
        assertEquals(View.GONE, ((View) zoomIn.getParent()).getVisibility());
        Settings.getInstance(activity).setZoomControlEnabled(true);
        assertEquals(View.VISIBLE, ((View) zoomIn.getParent()).getVisibility());

        // Site names follow any cell drawn, also when the last cell of the passes is filtered out.
        SiteTools tools = SiteTools.getInstance(activity);
        // The first cell has tech 1 and node id Integer.MAX_VALUE; the serving cell comes last
        // with tech 3 and is the one the TECH_GSM filter leaves out.
        ArrayList<BtsRecord> cells = new ArrayList<>(Arrays.asList(
                ReportsDatabaseHelperTest.record(1, 7700, Integer.MAX_VALUE, 41, "7700_4_1", 55.7500, 37.6215, 90), serving));
        // The canvas is a 400 × 400 scratch bitmap; only the effect on the site-name set is
        // checked.
        tools.drawCells(activity, cells, map.getProjection(), new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)),
                14f, new SiteFilter(SiteFilter.TECH_GSM, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, ""));
        assertTrue(TestSupport.<java.util.Set<String>>get(SiteTools.class, tools, "mSiteNameHashSet").contains("7700_4_1"));

        ScaleBar scaleBar = field("mScaleBar");
        Bitmap scale = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        scaleBar.draw(new Canvas(scale));
        // Samples a point two pixels right of the bar's x offset and one text height below its y
        // offset; a non-transparent pixel there shows the bar was drawn.
        assertTrue(Color.alpha(scale.getPixel((int) scaleBar.getXOffset() + 2, (int) (scaleBar.getYOffset() + scaleBar.getTextSize()))) > 0);

        // The map keeps its own image when the app recycles its overlay bitmap for a new size.
        View mapView = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_maps).getView();
        ((Bitmap) field("mBmpMapOverlay")).recycle();
        // Drawing the whole map view after the recycle must not throw.
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        // Puts a live 1 × 1 bitmap back so later drawing and the teardown do not reach the
        // recycled one.
        TestSupport.set(MainActivity.class, activity, "mBmpMapOverlay", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

        // A slow drag from the site pans the map, pauses the data behind the play button and
        // opens no dialog.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        double longitude = map.getCameraPosition().target.longitude;
        long t = android.os.SystemClock.uptimeMillis();
        // Down at t, a move 50 px right at t + 300 ms, and up 100 px right at t + 900 ms.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, site.x, site.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, site.x + 50, site.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, site.x + 100, site.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging the map to the right moves its centre west, so the target longitude drops.
        assertTrue(map.getCameraPosition().target.longitude < longitude);
        // The play button appears because the drag paused the live data.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_button_play).getVisibility());
        assertSame(shown, ShadowDialog.getLatestDialog());
        Report stronger = lteReport();
        stronger.setRssi1(-80);
        broadcast(stronger, null);
        // The −80 dBm report is ignored while paused, so the panel keeps showing −95 dBm.
        assertEquals("-95 dBm", text(R.id.activity_main_rssi_value));
    }

    @Test
    public void tappingASiteAsksForItsPositionAgain() throws Exception {
        // Starts a local mock locator that answers with these three positions; finally stops it
        // even when an assertion fails.
        MockWebServer server = TestSupport.startLocator(new double[][]{{55.761, 37.630}, {55.760, 37.632}, {55.762, 37.633}});
        try {
            showSiteOnMap();
            // Clicks the site shared by cells 11 and 12, which opens the update-position dialog.
            activity.processOnMapClick(new LatLng(55.7500, 37.6215));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.update_cell_position), title(dialog));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ReportsDatabaseHelper db = ReportsDatabaseHelper.getInstance(activity);
            int found = 0;
            // Polls up to 200 times, 50 ms apart (about ten seconds), and idles the looper each
            // time so results posted back can be stored. It stops once three rows with
            // datasource=1 exist.
            for (int i = 0; i < 200 && found < 3; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                try (Cursor cursor = db.getReadableDatabase().query("bts", null, "datasource=1", null, null, null, null)) {
                    found = cursor.getCount();
                }
            }
            // Three rows, the same count as the positions the mock locator serves.
            assertEquals(3, found);
        } finally {
            TestSupport.stopLocator(server);
        }
    }

    @Test
    public void menuActionsChangeMapTypeScreenAndOpenScreens() {
        GoogleMap map = field("mMap");
        // The map type alternates between hybrid and normal on each selection.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_map_type));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_map_type));
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_screen_off));
        // The keep-screen-on window flag is switched on, then off, by the same item.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_screen_off));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_network_settings));
        // The network item opens the data-roaming settings screen.
        assertEquals(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_help));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentsActivity.class.getName(), help.getComponent().getClassName());
        // Help opens FragmentsActivity with FRAGMENT_TYPE set to MANUAL.
        assertEquals(FragmentsActivity.MANUAL, help.getIntExtra(FragmentsActivity.FRAGMENT_TYPE, 0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_settings));
        assertEquals(SettingsTabbedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With two SIM slots reported, the switch item flips the active SIM between 1 and 2,
        // whichever was active.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(2);
        int sim = Settings.getInstance(activity).getActiveSim();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_sim_switch));
        assertEquals(sim == 1 ? 2 : 1, Settings.getInstance(activity).getActiveSim());

        // The ad-block item reports itself handled without starting another activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_adblock)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitStopsTheServiceAndEndsTheProcess() {
        // Saved so finally can restore it and later tests run without the exit trap.
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission check so the test runs normally, and turns System.exit into a
        // SecurityException carrying the status, which the catch compares.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_menu_action_exit));
            // Reached only if the exit item returns without calling System.exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            // The exit item ends the process with status 1.
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // Before exiting, the activity stopped DataService.
        assertEquals(DataService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // The exit already ran the pause and destroy clean-up.
        controller = null;
    }

    /**
     * Reads the dialog title from AppCompat's alertTitle view.
     */
    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void dialogsFollowEachOtherAndTheStyleChooserSetsTheMapStyle() {
        AlertDialog whatIsNew = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.what_is_new_dialog), title(whatIsNew));
        whatIsNew.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog greeting = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.greeting_dialog_title), title(greeting));
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        greeting.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog location = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_dialog_title), title(location));

        activity.setMapStyleDialog();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The style chooser lists four entries; picking position 2 stores style 2.
        assertEquals(4, chooser.getListView().getAdapter().getCount());
        chooser.getListView().performItemClick(null, 2, 2);
        assertEquals(2, Settings.getInstance(activity).getMapStyle());
        GoogleMap map = field("mMap");
        // The applied style is read from the map object's mMapStyle field, and its JSON must
        // contain the colour string of the chosen style.
        MapStyleOptions style = TestSupport.get(GoogleMap.class, map, "mMapStyle");
        assertTrue(style.getJson().contains("#242f3e"));
    }

    @Test
    public void anOwnedAdBlockHidesTheBanner() throws Exception {
        // Reaches into the billing client's purchase list to make the ad-block product appear
        // owned.
        BillingManager6 manager = field("mBillingManager");
        Object client = TestSupport.get(BillingManager6.class, manager, "mBillingClient");
        List<Purchase> owned = TestSupport.get(BillingClient.class, client, "mPurchases");
        // purchaseState 1 is the Play Billing purchased state; the signature argument is empty.
        owned.add(new Purchase("{\"productIds\":[\"ru.draritix.celltowerlocator.ad_block_001\"],\"purchaseState\":1}", ""));
        // queryPurchases is private, so the test calls it by reflection after each change to the
        // list.
        Method query = BillingManager6.class.getDeclaredMethod("queryPurchases");
        query.setAccessible(true);
        query.invoke(manager);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillingManager6.isLicensed("ru.draritix.celltowerlocator.ad_block_001"));
        // The licence hides the banner container.
        assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
        // Emptying the list and querying again drops the licence; the banner is not checked after
        // that.
        owned.clear();
        query.invoke(manager);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingManager6.isLicensed("ru.draritix.celltowerlocator.ad_block_001"));
    }
}
