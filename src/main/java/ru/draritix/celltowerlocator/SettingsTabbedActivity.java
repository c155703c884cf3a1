/*
 * Hosts the settings screen. It applies the saved theme before inflating the layout, adds four
 * tabs without selecting them, then selects the remembered tab so that the listener builds its
 * fragment. Each selection replaces the container's fragment with a new instance, and the selected
 * position goes into the saved state for recreation. The Up button only finishes the activity.
 */
package ru.draritix.celltowerlocator;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import ru.draritix.celltowerlocator.model.CellTools;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.utils.AppThemeUtils;

/**
 * Settings in four tabs: main, appearance, towers and info.
 */
public class SettingsTabbedActivity extends AppCompatActivity {

    private static final String SELECTED_TAB = "selected_tab";

    /**
     * Order matters: a title's index is the position that showTab maps to its fragment.
     */
    private static final int[] TAB_TITLES = {R.string.settings_tab_main, R.string.settings_tab_appearance,
            R.string.settings_tab_towers, R.string.settings_tab_info};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the inflated views pick up the chosen theme.
        AppThemeUtils.onActivityCreateSetTheme(this, Settings.getInstance(getApplicationContext()).getTheme());
        setContentView(R.layout.activity_settings_tabbed);

        Toolbar toolbar = findViewById(R.id.activity_settings_tabbed_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.main_menu_action_settings);

        TabLayout tabLayout = findViewById(R.id.activity_settings_tabbed_tabs);
        for (int title : TAB_TITLES) {
            // Passing false keeps the added tab unselected, so no fragment is created until
            // selectTab below fires the listener.
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        int selected = savedInstanceState == null ? 0 : savedInstanceState.getInt(SELECTED_TAB);
        // Selecting fires onTabSelected, which creates the fragment; on first launch this is tab
        // 0.
        tabLayout.selectTab(tabLayout.getTabAt(selected));
    }

    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = SettingsFragmentAppearance.newInstance();
                break;
            case 2:
                fragment = SettingsFragmentTowers.newInstance();
                break;
            case 3:
                // The info page is told how many SIM slots the phone reports.
                fragment = InfoFragment.newInstance(CellTools.getSimNumber(getApplicationContext()));
                break;
            // Position 0, and any position not listed above, shows the main settings.
            default:
                fragment = SettingsFragmentMain.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_settings_tabbed_container, fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TabLayout tabLayout = findViewById(R.id.activity_settings_tabbed_tabs);
        // Read back in onCreate to restore the same tab after recreation, such as a rotation.
        outState.putInt(SELECTED_TAB, tabLayout.getSelectedTabPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
