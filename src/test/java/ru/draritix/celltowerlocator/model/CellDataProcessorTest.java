/*
 * Checks how CellDataProcessor turns the telephony and location state of a Robolectric phone into
 * a Report, and how it registers and releases its signal listeners. Each test configures the
 * shadow TelephonyManager with SIM state, operator and cell info. read then starts the location
 * listeners, delivers a GPS fix, asks for cell data and returns the report. CellDataProcessor and
 * Settings are singletons, so they are reset around every test. The listener test relies on a
 * Settings change reaching the processor.
 */
package ru.draritix.celltowerlocator.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.List;

import ru.draritix.celltowerlocator.App;
import ru.draritix.celltowerlocator.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CellDataProcessorTest {

    private Application app;
    private ShadowTelephonyManager shadowTm;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        app = TestSupport.phoneReady();
        // Tests begin behind the integrity check: the stand-in library leaves it false.
        App.isAndroidL = true;
        // This is the shadow of the default TelephonyManager, and every test configures the phone
        // through it.
        shadowTm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        shadowTm.setSimState(TelephonyManager.SIM_STATE_READY);
        // Operator 25001 is MCC 250 followed by MNC 01, matching the cells built below.
        shadowTm.setNetworkOperator("25001");
        shadowTm.setNetworkOperatorName("Operator");
    }

    @After
    public void tearDown() {
        TestSupport.resetSingletons();
    }

    /**
     * Cell info has to be set before getCellData runs. The main looper is idled after the
     * simulated fix, so the listener from setLocationListeners has received it, and again after
     * getCellData to run whatever that call posted. A second read in the same test reuses the same
     * singleton processor.
     */
    private Report read(CellInfo... cells) {
        shadowTm.setAllCellInfo(Arrays.asList(cells));
        CellDataProcessor processor = CellDataProcessor.getInstance(app);
        processor.setLocationListeners();
        // A 5 m GPS fix at 55.75, 37.62, which the report's coordinates and its gps value of 1 are
        // expected to reflect.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        fix.setAccuracy(5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        processor.getCellData(true);
        shadowOf(Looper.getMainLooper()).idle();
        return processor.getReport();
    }

    @Test
    public void lteServingCellFillsTheReport() {
        // CI 256011 is 256 × 1000 + 11. The report is expected to split it into node 1000 (256011
        // / 256) and cell 11 (256011 % 256).
        Report report = read(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01")
                        .setCi(256 * 1000 + 11).setPci(101).setTac(7700).setEarfcn(1300).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-10).setRssnr(50).build())
                .build());
        assertEquals(CellDataProcessor.LTE, report.getTech1());
        assertEquals(250, report.getMcc1());
        assertEquals(1, report.getMnc1());
        assertEquals(7700, report.getLacTac1());
        assertEquals(1000, report.getNodeId1());
        assertEquals(11, report.getCid1());
        assertEquals(101, report.getBsicPscPci1());
        // The RSRP of -95 is the value expected in the report's rssi field.
        assertEquals(-95, report.getRssi1());
        assertEquals(1300, report.getArfcn1());
        // EARFCN 1300 is expected to map to band 1800.
        assertEquals("1800", report.getBand1());
        assertEquals(1, report.getGps());
        assertEquals(55.75, report.getLat(), 1e-9);
        assertEquals(37.62, report.getLong(), 1e-9);
    }

    @Test
    public void gsmAndWcdmaServingCellsTakeTheirOwnIdsAndBands() {
        Report gsm = read(CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("250").setMnc("01")
                        .setLac(1234).setCid(5678).setArfcn(60).setBsic(21).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).setTimingAdvance(3).build())
                .build());
        assertEquals(CellDataProcessor.GSM, gsm.getTech1());
        assertEquals(1234, gsm.getLacTac1());
        assertEquals(5678, gsm.getCid1());
        assertEquals(60, gsm.getArfcn1());
        // GSM keeps LAC and CID exactly as given, and ARFCN 60 is expected to map to band 900.
        assertEquals("900", gsm.getBand1());

        // The WCDMA cell id 5 × 65536 + 22 = 327702 is expected to split into node 5 (upper 16
        // bits) and cell 22 (lower 16 bits). UARFCN 10700 is expected to map to band 2100.
        Report wcdma = read(CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("250").setMnc("01")
                        .setLac(4321).setCid(5 * 65536 + 22).setPsc(300).setUarfcn(10700).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-90).build())
                .build());
        assertEquals(CellDataProcessor.WCDMA, wcdma.getTech1());
        assertEquals(5, wcdma.getNodeId1());
        assertEquals(22, wcdma.getCid1());
        assertEquals(300, wcdma.getBsicPscPci1());
        assertEquals(10700, wcdma.getArfcn1());
        assertEquals("2100", wcdma.getBand1());
    }

    @Test
    public void twoSimsFillOneSlotEach() {
        // Dual SIM mode is switched on first. The two active subscriptions, ids 1 and 2, sit in
        // slots 0 and 1.
        Settings.getInstance(app).setGoogleDualSim(true);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        shadowTm.setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowTm.setSimState(1, TelephonyManager.SIM_STATE_READY);
        // One TelephonyManager is returned for each subscription id, so each slot can be given its
        // own service state.
        TelephonyManager[] sims = new TelephonyManager[2];
        for (int i = 0; i < 2; i++) {
            sims[i] = Shadow.newInstanceOf(TelephonyManager.class);
            shadowTm.setTelephonyManagerForSubscriptionId(i + 1, sims[i]);
        }
        // Both cells go into the default manager's cell info: an LTE cell on MNC 01 and a GSM cell
        // on MNC 02. The assertions expect the LTE cell in slot 1 and the GSM cell in slot 2.
        read(CellInfoLteBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01").setCi(256 * 1000 + 11).setTac(7700).setEarfcn(1300).build())
                        .build(),
                CellInfoGsmBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("250").setMnc("02").setLac(1234).setCid(5678).setArfcn(60).build())
                        .build());
        // Each SIM is put in service only after read has run, and the looper is idled before
        // getCellData is asked again. The second report therefore sees both slots in service.
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        for (TelephonyManager sim : sims) shadowOf(sim).setServiceState(inService);
        shadowOf(Looper.getMainLooper()).idle();
        CellDataProcessor processor = CellDataProcessor.getInstance(app);
        processor.getCellData(true);
        Report report = processor.getReport();
        assertEquals(CellDataProcessor.MASK_SLOT0 | CellDataProcessor.MASK_SLOT1, report.getSlots());
        assertEquals(CellDataProcessor.LTE, report.getTech1());
        assertEquals(11, report.getCid1());
        assertEquals(1000, report.getNodeId1());
        assertEquals(CellDataProcessor.GSM, report.getTech2());
        assertEquals(5678, report.getCid2());
        assertEquals(1234, report.getLacTac2());
    }

    @Test
    public void listenersAreReleasedUnderTheModeTheyWereRegisteredIn() {
        CellDataProcessor processor = CellDataProcessor.getInstance(app);
        // Releasing and setting the listener twice must still leave exactly one SIG_STR receiver,
        // so repeated calls must not stack registrations.
        for (int i = 0; i < 2; i++) {
            processor.releaseSignalListener();
            processor.setSignalListener();
        }
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("android.intent.action.SIG_STR")).size());

        // Switching to dual SIM releases the single-SIM callback of the default manager.
        Settings.getInstance(app).setGoogleDualSim(true);
        shadowOf(Looper.getMainLooper()).idle();
        // telephonyCallbackRegistrations is a private field of the shadow and is read by
        // reflection. An empty list means the default manager no longer holds the single-SIM
        // callback.
        assertEquals(0, TestSupport.<List<?>>get(ShadowTelephonyManager.class, shadowTm, "telephonyCallbackRegistrations").size());
    }

    @Test
    public void withoutTheIntegrityFlagTheReportStaysEmpty() {
        // With the flag cleared, the same kind of read leaves tech1 at -1.
        App.isAndroidL = false;
        Report report = read(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("250").setMnc("01").setCi(300).setTac(1).build())
                .build());
        assertEquals(-1, report.getTech1());
    }
}
