/*
 * Hosts a single fragment chosen by the FRAGMENT_TYPE extra. Settings are loaded and the theme is
 * applied before the layout is inflated. The toolbar then becomes the action bar with Up enabled.
 * MANUAL shows ManualFragment; every other value shows DummyFragment with an empty title. Up
 * returns to MainActivity, clearing the activities above it.
 */
package ru.draritix.celltowerlocator;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.utils.AppThemeUtils;

/**
 * Container for fragments of Settings style.
 */
public class FragmentsActivity extends AppCompatActivity {

    private static final String TAG = "FragmentsActivity";

    /**
     * SETTINGS and DETAILS have no case of their own, so they fall to the default DummyFragment.
     */
    public static final int SETTINGS = 0x1;

    public static final int MANUAL = 0x2;

    public static final int DETAILS = 0x3;

    public static final String ID = "ru.draritix.celltowerlocator.id";

    public static final String FRAGMENT_TYPE = "ru.draritix.celltowerlocator.fragment_type";

    /**
     * Identifier of the activity that called this one.
     */
    public static final String CALLER = "ru.draritix.celltowerlocator.caller";
    /**
     * A caller of 0 means none was given.
     */
    public static final int CALLER_MAIN = 0x1;
    public static final int CALLER_MAPS = 0x2;

    private Settings mSettings;

    private int mCaller;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Portrait only
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Preferences must be before Theme is changed
        mSettings = Settings.getInstance(getApplicationContext());
        // The theme must be set before setContentView, because it governs how the layout is
        // inflated.
        AppThemeUtils.onActivityCreateSetTheme(this, mSettings.getTheme());

        setContentView(R.layout.activity_fragments);

        // Both values stay 0 when there is no intent or the extras are missing, which selects the
        // default case.
        mCaller = 0;

        int fragment = 0;

        final Intent intent = getIntent();

        if (intent != null) {
            fragment = intent.getIntExtra(FRAGMENT_TYPE, 0);
            mCaller = intent.getIntExtra(CALLER, 0);
            intent.getIntExtra(ID, 0);
        }

        // ACTIONBAR SETTINGS
        final Toolbar toolbar = findViewById(R.id.activity_settings_toolbar);
        setSupportActionBar(toolbar);
        /* For Up navigation */
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment fFragment = fragmentManager.findFragmentById(R.id.activity_settings_container);

        // After recreation the fragment manager restores the existing fragment. Adding only when
        // the container is empty avoids placing a second copy.
        if (fFragment == null) {

            switch (fragment) {
                case MANUAL: {
                    setTitle(R.string.action_help);
                    final ManualFragment fManualFragment = ManualFragment.newInstance(0);
                    // The commit is asynchronous, so the fragment attaches after onCreate returns.
                    fragmentManager.beginTransaction().replace(R.id.activity_settings_container, fManualFragment).commit();
                }
                break;
                // Catches SETTINGS, DETAILS, 0 and any unknown value.
                default: {
                    setTitle("");
                    final DummyFragment fDummyFragment = DummyFragment.newInstance(0);
                    fragmentManager.beginTransaction().replace(R.id.activity_settings_container, fDummyFragment).commit();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate reports this id.
            case android.R.id.home: {
                // Up navigation to the parent activity
                final Intent intent;
                // Both branches target MainActivity, so the caller does not change the
                // destination.
                if (mCaller != CALLER_MAIN) {
                    intent = new Intent(this, MainActivity.class);
                } else {
                    intent = new Intent(this, MainActivity.class);
                }
                // CLEAR_TOP brings an existing MainActivity forward and finishes the activities
                // above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, intent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
