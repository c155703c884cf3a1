/*
 * Shows and edits the main app settings kept in the shared Settings object: the location method
 * radio buttons, the dual-SIM and dual-SIM compatibility switches, timing advance correction and
 * the interval between tower scans, plus a banner ad. onCreate fetches Settings. onCreateView
 * inflates the layout, binds the views, lets initView copy the stored values into the widgets, and
 * then attaches listeners that write each change straight back to Settings. The dual-SIM switch
 * controls the others: while it is on, the method buttons are disabled and the compatibility row
 * is enabled. It is forced off when CellTools.getSimNumber does not return 2. The ad provider
 * follows the fragment's resume, pause and destroy callbacks.
 */
package ru.draritix.celltowerlocator;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.draritix.celltowerlocator.ad.AdMobProvider;
import ru.draritix.celltowerlocator.billing.BillingManager6;
import ru.draritix.celltowerlocator.model.CellTools;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.utils.Utils;

public class SettingsFragmentMain extends Fragment {
    private static final String TAG = "SettingsFragmentMain";
    private static final boolean IS_TEST = false;
    private static final int GETSOUND_RESULT_CODE = 2;
    /**
     * Highest seek bar position. Positions 0..18 map to intervals 1..10 and then 20..100 in steps
     * of 10, as worked out in onProgressChanged.
     */
    public static final int SEEK_BAR_SAMPLING_INTERVAL_MAX = 18;
    /**
     * Multiplier after the position mapping and divisor in the reverse mapping; at 1 it leaves
     * values unchanged.
     */
    public static final int SAMPLING_INTERVAL_STEP = 1;

    private View rootView;
    private Settings mSettings;
    private AdMobProvider mAdProvider;
    private RelativeLayout mRelativeLayoutAdContainer;

    private TextView mTextViewMethods;
    private RadioButton mRadioButtonModern;
    private RadioButton mRadioButtonCombined;
    private RadioButton mRadioButtonOldV1;
    private RadioButton mRadioButtonOldV2;

    private CheckBox mCheckBoxGoogleDual;
    private TextView mTextViewGoogleDual;
    private TextView mTextViewGoogleDualDescription;
    private RelativeLayout mRelativeLayoutGoogleDual;

    private CheckBox mCheckBoxDsCompatibility;
    private TextView mTextViewDsCompatibility;
    private TextView mTextViewDsCompatibilityDescription;
    private RelativeLayout mRelativeLayoutDsCompatibility;

    private TextView mTextViewSamplingInterval;
    private SeekBar mSeekBarSamplingInterval;

    private RelativeLayout mRelativeLayoutTaCorrection;
    private CheckBox mCheckBoxTaCorrection;

    public static SettingsFragmentMain newInstance() {
        return new SettingsFragmentMain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, since initView and every listener read mSettings.
        mSettings = Settings.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The provider exists only after onCreateView has run, so the lifecycle callbacks check
        // for null.
        if (mAdProvider!= null) mAdProvider.onResume();
    }

    @Override
    public void onPause() {
        if (mAdProvider != null) mAdProvider.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdProvider != null) mAdProvider.onDestroy();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_tabbed_main, container, false);

        mRelativeLayoutAdContainer = rootView.findViewById(R.id.adContainer_settings_tabbed_main);
        // A view made anew while the fragment lives on releases the previous banner first.
        if (mAdProvider != null) mAdProvider.onDestroy();
        mAdProvider = new AdMobProvider(getActivity());
        // The banner view is created in the ad container first, so the show call below has a view
        // to fill.
        mAdProvider.createView(mRelativeLayoutAdContainer, getString(R.string.ad_banner_unit_id), AdMobProvider.BANNER);
        if (mAdProvider != null) {
            // If the ad-removal product is licensed, show gets false and no location; otherwise it
            // gets true and the last known location from Utils.
            if (BillingManager6.isLicensed("ru.draritix.celltowerlocator.ad_block_001")) {
                mAdProvider.show(false, null, 0L);
            } else {
                mAdProvider.show(true, Utils.getLastLocation(), 0L);
            }
        }

        mTextViewMethods = rootView.findViewById(R.id.fragment_settings_textView_methods);
        mRadioButtonModern = rootView.findViewById(R.id.fragment_settings_radioButton_modern_method);
        mRadioButtonCombined = rootView.findViewById(R.id.fragment_settings_radioButton_combined_method);
        mRadioButtonOldV1 = rootView.findViewById(R.id.fragment_settings_radioButton_old_method_v1);
        mRadioButtonOldV2 = rootView.findViewById(R.id.fragment_settings_radioButton_old_method_v2);

        mCheckBoxGoogleDual = rootView.findViewById(R.id.fragment_settings_checkbox_google_dualsim);
        mTextViewGoogleDual = rootView.findViewById(R.id.fragment_settings_textView_google_dualsim);
        mTextViewGoogleDualDescription = rootView.findViewById(R.id.fragment_settings_textView_google_dualsim_description);
        mRelativeLayoutGoogleDual = rootView.findViewById(R.id.fragment_settings_relativeLayout_google_dualsim);

        mCheckBoxDsCompatibility = rootView.findViewById(R.id.fragment_settings_checkbox_google_ds_compat);
        mTextViewDsCompatibility = rootView.findViewById(R.id.fragment_settings_textView_google_ds_compat);
        mTextViewDsCompatibilityDescription = rootView.findViewById(R.id.fragment_settings_textView_google_ds_compat_description);
        mRelativeLayoutDsCompatibility = rootView.findViewById(R.id.fragment_settings_relativeLayout_google_ds_compat);

        mTextViewSamplingInterval = rootView.findViewById(R.id.fragment_settings_textView_samplingnterval_value);
        mSeekBarSamplingInterval = rootView.findViewById(R.id.fragment_settings_seekbar_samplingnterval);

        mRelativeLayoutTaCorrection = rootView.findViewById(R.id.fragment_settings_relativeLayout_ta);
        mCheckBoxTaCorrection = rootView.findViewById(R.id.fragment_settings_checkbox_ta);

        // Runs before the listeners below are attached, so setProgress in initView cannot fire the
        // seek bar listener and write a value back.
        initView();

        // Кнопка выбора современного метода определения местоположения
        mRadioButtonModern.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mSettings.setCompatibilityMethod(Settings.COMPATIBILITY_METHOD_MODERN);
            }
        });

        // Кнопка выбора комбинированного метода определения местоположения
        mRadioButtonCombined.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mSettings.setCompatibilityMethod(Settings.COMPATIBILITY_METHOD_COMBINED);
            }
        });

        // Кнопка выбора старого метода (v1) определения местоположения
        mRadioButtonOldV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setCompatibilityMethod(Settings.COMPATIBILITY_METHOD_OLD_V1);
            }
        });

        // Кнопка выбора старого метода (v2) определения местоположения
        mRadioButtonOldV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setCompatibilityMethod(Settings.COMPATIBILITY_METHOD_OLD_V2);
            }
        });

        // Галочка настроек Google_dualsim
        mCheckBoxGoogleDual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The box has already toggled itself, so its new state is stored. The method
                // buttons are then enabled only with dual SIM off, and the compatibility row only
                // with it on.
                mSettings.setGoogleDualSim(mCheckBoxGoogleDual.isChecked());
                setMetodStatus(!mSettings.isGoogleDualSim());
                setGoogleDualSimStatus(mSettings.isGoogleDualSim());
            }
        });

        // Строка настроек Google_dualsim
        mRelativeLayoutGoogleDual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the row flips the stored value and copies it into the box, then enables
                // and disables the same controls as the box handler.
                mSettings.setGoogleDualSim(!mSettings.isGoogleDualSim());
                mCheckBoxGoogleDual.setChecked(mSettings.isGoogleDualSim());
                setMetodStatus(!mSettings.isGoogleDualSim());
                setGoogleDualSimStatus(mSettings.isGoogleDualSim());
            }
        });

        // Галочка настроек Ds compatibility
        mCheckBoxDsCompatibility.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked means the old dual-SIM method, unchecked the modern one.
                if (mCheckBoxDsCompatibility.isChecked()) {
                    mSettings.setDsCompatibilityMethod(Settings.DS_COMPATIBILITY_METHOD_OLD);
                } else {
                    mSettings.setDsCompatibilityMethod(Settings.DS_COMPATIBILITY_METHOD_MODERN);
                }
            }
        });

        // Строка настроек Ds compatibility
        mRelativeLayoutDsCompatibility.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any stored value other than MODERN becomes MODERN. The box is then synced to the
                // result, checked only for OLD.
                if (mSettings.getDsCompatibilityMethod() == Settings.DS_COMPATIBILITY_METHOD_MODERN) {
                    mSettings.setDsCompatibilityMethod(Settings.DS_COMPATIBILITY_METHOD_OLD);
                } else {
                    mSettings.setDsCompatibilityMethod(Settings.DS_COMPATIBILITY_METHOD_MODERN);
                }
                mCheckBoxDsCompatibility.setChecked(mSettings.getDsCompatibilityMethod() == Settings.DS_COMPATIBILITY_METHOD_OLD);
            }
        });

        // Галочка настроек TA коррекции
        mCheckBoxTaCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The correction factor is 2.0 when checked and 1.0 when not; no other values are
                // written here.
                if (mCheckBoxTaCorrection.isChecked()) {
                    mSettings.setTaCorrection(2.0F);
                } else {
                    mSettings.setTaCorrection(1.0F);
                }

            }
        });

        // Строка настроек TA коррекции
        mRelativeLayoutTaCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row reads the box's current state rather than Settings, stores the opposite
                // factor and sets the box to match.
                if (mCheckBoxTaCorrection.isChecked()) {
                    mSettings.setTaCorrection(1.0F);
                    mCheckBoxTaCorrection.setChecked(false);
                } else {
                    mSettings.setTaCorrection(2.0F);
                    mCheckBoxTaCorrection.setChecked(true);
                }
            }
        });

        /**
         * SeekBar определения времени между сканированиями вышек
         */
        mSeekBarSamplingInterval.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                // don't care about this
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps position to interval: positions 0..9 give 1..10, and 10..18 give 20..100.
                // For example, position 12 gives (12 - 8) * 10 = 40. Only the label changes while
                // dragging.
                progress = progress < 10 ? progress + 1 : (progress - 8) * 10;
                progress = progress * SAMPLING_INTERVAL_STEP;
                mTextViewSamplingInterval.setText(Integer.toString(progress));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                progress = progress < 10 ? progress + 1 : (progress - 8) * 10;
                progress = progress * SAMPLING_INTERVAL_STEP;
                mTextViewSamplingInterval.setText(Integer.toString(progress));
                // The interval is saved once, when the thumb is released, using the same mapping.
                mSettings.setSamplingInterval(progress);
            }

        });

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // Max is set before setProgress so the stored value is placed on the 0..18 scale.
        mSeekBarSamplingInterval.setMax(SEEK_BAR_SAMPLING_INTERVAL_MAX);

        if (mSettings != null) {
            // The method buttons start disabled when dual SIM is stored as on.
            setMetodStatus(!mSettings.isGoogleDualSim());

            // A stored method that matches none of the four constants leaves the radio buttons as
            // the layout set them.
            switch (mSettings.getCompatibilityMethod()) {
                case Settings.COMPATIBILITY_METHOD_MODERN:
                    mRadioButtonModern.setChecked(true);
                    break;
                case Settings.COMPATIBILITY_METHOD_COMBINED:
                    mRadioButtonCombined.setChecked(true);
                    break;
                case Settings.COMPATIBILITY_METHOD_OLD_V1:
                    mRadioButtonOldV1.setChecked(true);
                    break;
                case Settings.COMPATIBILITY_METHOD_OLD_V2:
                    mRadioButtonOldV2.setChecked(true);
                    break;
            }

            // With a SIM count other than 2, this clears the dual-SIM setting before the next two
            // lines read it, so the box and the compatibility row then show it off.
            setGoogleDualSimInit(CellTools.getSimNumber(getActivity().getApplicationContext()));
            setGoogleDualSimStatus(mSettings.isGoogleDualSim());
            mCheckBoxGoogleDual.setChecked(mSettings.isGoogleDualSim());

            // Any value other than these two constants leaves the box unchanged.
            switch (mSettings.getDsCompatibilityMethod()) {
                case Settings.DS_COMPATIBILITY_METHOD_MODERN:
                    mCheckBoxDsCompatibility.setChecked(false);
                    break;
                case Settings.DS_COMPATIBILITY_METHOD_OLD:
                    mCheckBoxDsCompatibility.setChecked(true);
                    break;
            }

            // Only an exact 1.0 counts as off; any other factor shows the box checked.
            if (mSettings.getTaCorrection() == 1.0F) {
                mCheckBoxTaCorrection.setChecked(false);
            } else {
                mCheckBoxTaCorrection.setChecked(true);
            }

            int progress = mSettings.getSamplingInterval();
            // Reverses the seek bar mapping. Values 1..10 go to positions 0..9, and larger values
            // to value / 10 + 8, so 40 gives 12. A value between steps, such as 45, rounds down to
            // 12. A value of 0 gives -1 and a value above 100 gives more than 18; setProgress
            // clamps both into 0..18, while the label keeps the stored number.
            progress = progress <= 10 ? (progress / SAMPLING_INTERVAL_STEP) - 1 : (progress / SAMPLING_INTERVAL_STEP / 10) + 8;
            mTextViewSamplingInterval.setText(Integer.toString(mSettings.getSamplingInterval()));
            mSeekBarSamplingInterval.setProgress(progress);
        }

    }

    /**
     * Enables or disables the method label and all four radio buttons together.
     */
    private void setMetodStatus(boolean status) {
        mTextViewMethods.setEnabled(status);
        mRadioButtonModern.setEnabled(status);
        mRadioButtonCombined.setEnabled(status);
        mRadioButtonOldV1.setEnabled(status);
        mRadioButtonOldV2.setEnabled(status);
    }

    /**
     * Enables or disables the whole dual-SIM compatibility row; its handlers keep it enabled only
     * while dual SIM is on.
     */
    private void setGoogleDualSimStatus(boolean status) {
        mTextViewDsCompatibility.setEnabled(status);
        mTextViewDsCompatibilityDescription.setEnabled(status);
        mCheckBoxDsCompatibility.setEnabled(status);
        mRelativeLayoutDsCompatibility.setEnabled(status);
    }

    /**
     * Enables the dual-SIM row only when simNumber is exactly 2. Any other count also stores dual
     * SIM as off, so the setting cannot stay on while its row is disabled.
     */
    private void setGoogleDualSimInit(int simNumber) {
        boolean status = simNumber == 2;
        if (!status) {
            mSettings.setGoogleDualSim(false);
        }
        mTextViewGoogleDual.setEnabled(status);
        mTextViewGoogleDualDescription.setEnabled(status);
        mCheckBoxGoogleDual.setEnabled(status);
        mRelativeLayoutGoogleDual.setEnabled(status);
    }
}
