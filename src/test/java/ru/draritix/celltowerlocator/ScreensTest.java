/*
 * Drives the permission, help and tabbed settings screens under Robolectric and checks that their
 * controls write to the shared Settings object, start the expected intents, or show the expected
 * dialogs and toasts. Singletons are reset before and after each test, and settings is fetched
 * again after each reset. settingsTab builds the tabbed activity and keeps its controller, so the
 * towers test can destroy the screen before its held delete task runs.
 */
package ru.draritix.celltowerlocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.draritix.celltowerlocator.model.BtsRecord;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelperTest;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Fetched after the reset, so it is the same instance the screens built in each test read and
     * write.
     */
    private Settings settings;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        settings = Settings.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.resetSingletons();
    }

    /**
     * Runs pending main-looper work, such as handlers posted by clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsScreenAsksThenClosesWithOkOnceBothAreGranted() {
        Activity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        View denied = activity.findViewById(R.id.activity_permissions_imageView11);
        // Before any grant, the first indicator is opaque and its partner fully transparent.
        assertEquals(1.0f, denied.getAlpha(), 0);
        assertEquals(0.0f, activity.findViewById(R.id.activity_permissions_imageView12).getAlpha(), 0);

        ((Button) activity.findViewById(R.id.button)).performClick();
        // The first button asks for permissions, READ_PHONE_STATE among them.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        ((Button) activity.findViewById(R.id.button2)).performClick();
        // The second button opens the app's details page in system settings, expecting a result.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        TestSupport.phoneReady();
        // Request code 2 with empty arrays carries no grant results, so the outcome rests on the
        // state phoneReady set up.
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        // Advances the looper's clock 100 ms at a time, up to 2 s, until the activity finishes, in
        // case the close is posted with a delay.
        for (int i = 0; i < 20 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void helpShowsTheManualAndOtherTypesAnEmptyPage() {
        // MANUAL selects ManualFragment and the help title.
        Intent help = new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class)
                .putExtra(FragmentsActivity.FRAGMENT_TYPE, FragmentsActivity.MANUAL);
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, help).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.activity_settings_container);
        assertTrue(shown instanceof ManualFragment);
        assertEquals(activity.getString(R.string.action_help), activity.getTitle().toString());

        // With no FRAGMENT_TYPE extra, the activity shows DummyFragment.
        FragmentsActivity other = Robolectric.buildActivity(FragmentsActivity.class).setup().get();
        assertTrue(other.getSupportFragmentManager().findFragmentById(R.id.activity_settings_container) instanceof DummyFragment);
    }

    /**
     * Set by settingsTab so a test can drive the screen's lifecycle itself.
     */
    private ActivityController<SettingsTabbedActivity> controller;

    /**
     * Builds the tabbed settings screen, selects the tab at position, and idles so the tab's views
     * exist before they are looked up.
     */
    private SettingsTabbedActivity settingsTab(int position) {
        controller = Robolectric.buildActivity(SettingsTabbedActivity.class).setup();
        SettingsTabbedActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.activity_settings_tabbed_tabs);
        tabs.selectTab(tabs.getTabAt(position));
        idle();
        return activity;
    }

    @Test
    public void mainTabControlsChangeTheirSettingsAndShowTheBanner() {
        SettingsTabbedActivity activity = settingsTab(0);
        ((RadioButton) activity.findViewById(R.id.fragment_settings_radioButton_old_method_v2)).performClick();
        // Each radio button writes its own method number: old_method_v2 gives 4 and combined gives
        // 2.
        assertEquals(4, settings.getCompatibilityMethod());
        ((RadioButton) activity.findViewById(R.id.fragment_settings_radioButton_combined_method)).performClick();
        assertEquals(2, settings.getCompatibilityMethod());

        boolean dual = settings.isGoogleDualSim();
        activity.findViewById(R.id.fragment_settings_relativeLayout_google_dualsim).performClick();
        // Tapping the row toggles the value, whatever it was at the start.
        assertEquals(!dual, settings.isGoogleDualSim());
        int ds = settings.getDsCompatibilityMethod();
        activity.findViewById(R.id.fragment_settings_relativeLayout_google_ds_compat).performClick();
        // The ds compatibility method alternates between 1 and 2.
        assertEquals(ds == 1 ? 2 : 1, settings.getDsCompatibilityMethod());
        CheckBox ta = activity.findViewById(R.id.fragment_settings_checkbox_ta);
        activity.findViewById(R.id.fragment_settings_relativeLayout_ta).performClick();
        // The checkbox state after the tap decides the correction: 2.0 when checked, 1.0 when not.
        assertEquals(ta.isChecked() ? 2.0f : 1.0f, settings.getTaCorrection(), 0);

        SeekBar interval = activity.findViewById(R.id.fragment_settings_seekbar_samplingnterval);
        interval.setProgress(4);
        // The listener's stop-tracking callback is called by hand, as the end of a drag would; the
        // stored interval must then match the value shown.
        shadowOf(interval).getOnSeekBarChangeListener().onStopTrackingTouch(interval);
        assertEquals(Integer.parseInt(((TextView) activity.findViewById(R.id.fragment_settings_textView_samplingnterval_value)).getText().toString()),
                settings.getSamplingInterval());
        assertTrue(settings.getSamplingInterval() > 0);

        View ads = activity.findViewById(R.id.adContainer_settings_tabbed_main);
        // A fresh run has no ad-block licence, so the settings banner is visible.
        assertEquals(View.VISIBLE, ads.getVisibility());
    }

    @Test
    public void appearanceTabSetsOptionsThemesAndRejectsAWrongLevel() {
        SettingsTabbedActivity activity = settingsTab(1);
        boolean zoom = settings.isZoomControlEnabled();
        activity.findViewById(R.id.fragment_settings_relativeLayout_zoomcontrol).performClick();
        assertEquals(!zoom, settings.isZoomControlEnabled());
        boolean pcs = settings.isPcs1900();
        activity.findViewById(R.id.fragment_settings_relativeLayout_dcspcs).performClick();
        assertEquals(!pcs, settings.isPcs1900());
        boolean bands = settings.isBand3Gpp();
        activity.findViewById(R.id.fragment_settings_relativeLayout_3gpp).performClick();
        assertEquals(!bands, settings.isBand3Gpp());

        int low = settings.getLteLow();
        activity.findViewById(R.id.fragment_settings_linearLayout_lte).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_signal_levels_editText_low)).setText("abc");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.wrong_number_format), ShadowToast.getTextOfLatestToast());
        assertEquals(low, settings.getLteLow());

        activity.findViewById(R.id.fragment_settings_linearLayout_lte).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_signal_levels_editText_low)).setText("-110");
        ((EditText) dialog.findViewById(R.id.dialog_signal_levels_editText_high)).setText("-80");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Valid numbers are stored as the LTE low and high levels.
        assertEquals(-110, settings.getLteLow());
        assertEquals(-80, settings.getLteHigh());

        activity.findViewById(R.id.fragment_settings_rl_theme9).performClick();
        assertEquals(9, settings.getTheme());
        // Picking a theme stores its number and finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void towersTabRemovesTowersOlderThanTheDays() throws Exception {
        ReportsDatabaseHelper db = ReportsDatabaseHelper.getInstance(TestSupport.phoneReady());
        BtsRecord old = ReportsDatabaseHelperTest.record(3, 7700, 1000, 11, "a", 55.75, 37.62, 10);
        // 40 days back in milliseconds: 40 × 24 × 3600 × 1000 = 3,456,000,000, which is above the
        // int range, hence the long literal.
        old.setTime(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        BtsRecord fresh = ReportsDatabaseHelperTest.record(3, 7700, 1000, 12, "a", 55.75, 37.62, 130);
        db.insertBtsRecords(new ArrayList<>(Arrays.asList(old, fresh)));
        // With 30 valid days, the 40-day-old record falls outside the limit and the other is kept.
        settings.setValidDays(30);

        SettingsTabbedActivity activity = settingsTab(2);
        assertEquals("30", ((TextView) activity.findViewById(R.id.fragment_settings_towers_textView_days_value)).getText().toString());
        List<Runnable> deletes = new ArrayList<>();
        // Collects AsyncTask work instead of running it, so the delete can be held back until the
        // screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(deletes::add);
        activity.findViewById(R.id.fragment_settings_towers_button_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The screen is left before the delete runs.
        controller.pause().stop().destroy();
        // Running the held task after destroy must still finish the delete and show the success
        // toast.
        for (Runnable delete : deletes) delete.run();
        idle();
        assertEquals(activity.getString(R.string.settings_delete_successful), ShadowToast.getTextOfLatestToast());
        try (android.database.Cursor cursor = db.getReadableDatabase().query("bts", null, null, null, null, null, null)) {
            // Only the fresh record is left.
            assertEquals(1, cursor.getCount());
        }
        db.close();
    }

    @Test
    public void infoTabShowsTheDeviceAndSendsFeedbackAndRating() {
        TestSupport.phoneReady();
        SettingsTabbedActivity activity = settingsTab(3);
        // The device model field is not empty.
        assertFalse(((TextView) activity.findViewById(R.id.fragment_info_device_model_value)).getText().toString().isEmpty());
        activity.findViewById(R.id.fragment_info_button_feedback_send).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Feedback goes through a chooser that wraps an ACTION_SEND mail addressed to the
        // developer string resource.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.developer), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        activity.findViewById(R.id.fragment_info_button_feedback_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens a VIEW intent whose URI contains the package name.
        assertTrue(rate.getDataString().contains(activity.getPackageName()));
    }
}
