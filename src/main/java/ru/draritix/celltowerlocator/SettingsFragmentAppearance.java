/*
 * Shows and edits the app's appearance settings: map zoom controls, a 1900 MHz mode, display of
 * 3GPP base stations, per-technology signal thresholds and the colour theme. onCreate takes the
 * shared Settings instance, and onCreateView inflates the layout, binds the views, fills them from
 * Settings through initView and attaches the click listeners. Threshold edits go through
 * setLevelsDialog, then the matching setXxxLevels method, then calculateLevelsAndWeihgts, which
 * clamps the pair and returns the bar weights. That call can also raise a Snackbar anchored to
 * rootView, so rootView must be set before any thresholds are drawn.
 */
package ru.draritix.celltowerlocator;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import ru.draritix.celltowerlocator.model.CellDataProcessor;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.utils.AppThemeUtils;

/**
 * Holds no settings values of its own: every toggle and threshold is read from and written to
 * mSettings, and the views only mirror it.
 */
public class SettingsFragmentAppearance extends Fragment {

    private final static String TAG = "SettingsFragmentAppearance";

    /**
     * Indices into the five-element array returned by calculateLevelsAndWeihgts. The array holds
     * [0] corrected low, [1] corrected high, [2] bad weight, [3] not-bad weight, [4] good weight.
     */
    private static final int LOW_CORRECTED = 0;
    private static final int HIGH_CORRECTED = 1;

    //Границы шкалы сигнала
    private static final int HIGHEST_SIGNAL = -50;
    private static final int LOWEST_SIGNAL = -130;

    //Индексы весов ячеек шкалы в массиве
    private static final int NOTBAD_SPACE = 3;
    /**
     * The bad weight always includes GAP_SIGNAL on top of its scaled share, so the three weights
     * split a total of HIGHEST_SIGNAL - LOWEST_SIGNAL = 80.
     */
    private static final int BAD_SPACE = 2;
    private static final int GOOD_SPACE = 4;

    //Промежуток между нижней и верхней границами
    private static final int GAP_SIGNAL = 10;

    //Visual
    private CheckBox mCheckBoxZoomControl;
    private RelativeLayout mRelativeLayoutZoomControl;
    private CheckBox mCheckBoxPcs1900;
    private RelativeLayout mRelativeLayoutPcs1900;
    private CheckBox mCheckBoxBand3Gpp;
    private RelativeLayout mRelativeLayoutBand3Gpp;

    private LinearLayout mLinearLayoutGsm;
    private LinearLayout mLinearLayoutWcdma;
    private LinearLayout mLinearLayoutLte;

    /**
     * Bound to the good-colour column header and set to the HIGHEST_SIGNAL label;
     * mTextViewLowestSignal takes the bad-colour column and the LOWEST_SIGNAL label.
     */
    private TextView mTextViewHighestSignal;
    private TextView mTextViewLowestSignal;
    /**
     * In each row, the Bad view shows the corrected low threshold and the NotBad view shows the
     * corrected high threshold. The Good view gets no text, only a layout weight.
     */
    private TextView mTextViewGsmNotBad, mTextViewGsmBad, mTextViewGsmGood;
    private TextView mTextViewWcdmaNotBad, mTextViewWcdmaBad, mTextViewWcdmaGood;
    private TextView mTextViewLteNotBad, mTextViewLteBad, mTextViewLteGood;

    /**
     * One clickable row per theme; each stores a different AppThemeUtils theme constant and then
     * finishes the hosting activity.
     */
    private RelativeLayout mRelativeLayoutTheme1;
    private RelativeLayout mRelativeLayoutTheme2;
    private RelativeLayout mRelativeLayoutTheme3;
    private RelativeLayout mRelativeLayoutTheme4;
    private RelativeLayout mRelativeLayoutTheme5;
    private RelativeLayout mRelativeLayoutTheme6;
    private RelativeLayout mRelativeLayoutTheme7;
    private RelativeLayout mRelativeLayoutTheme8;
    private RelativeLayout mRelativeLayoutTheme9;

    /**
     * Assigned in onCreate and read by initView, every listener and the save button of the
     * threshold dialog.
     */
    private Settings mSettings;
    /**
     * Kept as the anchor view for the range-warning Snackbar, which can be shown while the view is
     * still being built.
     */
    private View rootView;

    /***************************** Start Override methods *********************************/

    public static SettingsFragmentAppearance newInstance() {
        return new SettingsFragmentAppearance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is passed instead of the activity. This must run before
        // onCreateView, because initView and the listeners use mSettings.
        mSettings = Settings.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        // rootView is assigned here, before initView, because the threshold calculation may show a
        // Snackbar on it.
        rootView = inflater.inflate(R.layout.fragment_settings_tabbed_appearance, container, false);

        //Visual
        mCheckBoxZoomControl = rootView.findViewById(R.id.fragment_settings_checkbox_zoomcontrol);
        mRelativeLayoutZoomControl = rootView.findViewById(R.id.fragment_settings_relativeLayout_zoomcontrol);
        mCheckBoxPcs1900 = rootView.findViewById(R.id.fragment_settings_checkbox_dcspcs);
        mRelativeLayoutPcs1900 = rootView.findViewById(R.id.fragment_settings_relativeLayout_dcspcs);
        mCheckBoxBand3Gpp = rootView.findViewById(R.id.fragment_settings_checkbox_3gpp);
        mRelativeLayoutBand3Gpp = rootView.findViewById(R.id.fragment_settings_relativeLayout_3gpp);

        mLinearLayoutGsm = rootView.findViewById(R.id.fragment_settings_linearLayout_gsm);
        mLinearLayoutWcdma = rootView.findViewById(R.id.fragment_settings_linearLayout_wcdma);
        mLinearLayoutLte = rootView.findViewById(R.id.fragment_settings_linearLayout_lte);

        mTextViewLowestSignal = rootView.findViewById(R.id.fragment_settings_textView_column_bad_color);
        mTextViewHighestSignal = rootView.findViewById(R.id.fragment_settings_textView_column_good_color);

        mTextViewGsmBad = rootView.findViewById(R.id.fragment_settings_textView_gsm_bad_color);
        mTextViewGsmNotBad = rootView.findViewById(R.id.fragment_settings_textView_gsm_notbad_color);
        mTextViewGsmGood = rootView.findViewById(R.id.fragment_settings_textView_gsm_good_color);

        mTextViewWcdmaBad = rootView.findViewById(R.id.fragment_settings_textView_wcdma_bad_color);
        mTextViewWcdmaNotBad = rootView.findViewById(R.id.fragment_settings_textView_wcdma_notbad_color);
        mTextViewWcdmaGood = rootView.findViewById(R.id.fragment_settings_textView_wcdma_good_color);

        mTextViewLteBad = rootView.findViewById(R.id.fragment_settings_textView_lte_bad_color);
        mTextViewLteNotBad = rootView.findViewById(R.id.fragment_settings_textView_lte_notbad_color);
        mTextViewLteGood = rootView.findViewById(R.id.fragment_settings_textView_lte_good_color);

        mRelativeLayoutTheme1 = rootView.findViewById(R.id.fragment_settings_rl_theme1);
        mRelativeLayoutTheme2 = rootView.findViewById(R.id.fragment_settings_rl_theme2);
        mRelativeLayoutTheme3 = rootView.findViewById(R.id.fragment_settings_rl_theme3);
        mRelativeLayoutTheme4 = rootView.findViewById(R.id.fragment_settings_rl_theme4);
        mRelativeLayoutTheme5 = rootView.findViewById(R.id.fragment_settings_rl_theme5);
        mRelativeLayoutTheme6 = rootView.findViewById(R.id.fragment_settings_rl_theme6);
        mRelativeLayoutTheme7 = rootView.findViewById(R.id.fragment_settings_rl_theme7);
        mRelativeLayoutTheme8 = rootView.findViewById(R.id.fragment_settings_rl_theme8);
        mRelativeLayoutTheme9 = rootView.findViewById(R.id.fragment_settings_rl_theme9);

        // Runs after every findViewById above, since it writes into those views, and before the
        // listeners are attached.
        initView();

        //Zoom controls
        mCheckBoxZoomControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setZoomControlEnabled(mCheckBoxZoomControl.isChecked());
            }
        });

        // A tap on the surrounding row does not change the checkbox, so the stored value is
        // flipped first and the checkbox is then synced from Settings.
        mRelativeLayoutZoomControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setZoomControlEnabled(!mSettings.isZoomControlEnabled());
                mCheckBoxZoomControl.setChecked(mSettings.isZoomControlEnabled());
            }
        });

        //Расширенный режим 1900Mhz
        mCheckBoxPcs1900.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setPcs1900(mCheckBoxPcs1900.isChecked());
            }
        });

        mRelativeLayoutPcs1900.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setPcs1900(!mSettings.isPcs1900());
                mCheckBoxPcs1900.setChecked(mSettings.isPcs1900());
            }
        });

        //Отображение базовых станций 3GPP
        mCheckBoxBand3Gpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setBand3Gpp(mCheckBoxBand3Gpp.isChecked());
            }
        });

        mRelativeLayoutBand3Gpp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setBand3Gpp(!mSettings.isBand3Gpp());
                mCheckBoxBand3Gpp.setChecked(mSettings.isBand3Gpp());
            }
        });

        //Signal levels: 1 - GSM, 2 - WCDMA, 3 - LTE
        mLinearLayoutGsm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelsDialog(CellDataProcessor.GSM);
            }
        });

        mLinearLayoutWcdma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelsDialog(CellDataProcessor.WCDMA);
            }
        });

        mLinearLayoutLte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLevelsDialog(CellDataProcessor.LTE);
            }
        });

        //Themes
        mRelativeLayoutTheme1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_GREEN_ORANGE);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_GREEN_ORANGE_LIGHT);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_GREEN_YELLOW);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_GREEN_YELLOW_LIGHT);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_BLUE);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_BLUE_LIGHT);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_PINK);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_PINK_LIGHT);
                getActivity().finish();
            }
        });

        mRelativeLayoutTheme9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettings.setTheme(AppThemeUtils.THEME_SUPER_DARK);
                getActivity().finish();
            }
        });

        return rootView;
    }

    /***************************** End Override methods ***********************************/

    /***************************** Start no Override methods *******************************/

    private void setLevelsDialog(final int technology) {

    	/*
         * Create dialog
    	 */
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    	/*
         * Layout
    	 */
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // No parent is passed because the dialog owns this view once setView is called.
        View dialogView = inflater.inflate(R.layout.dialog_signal_levels, null);
        builder.setView(dialogView);

        final EditText low = dialogView.findViewById(R.id.dialog_signal_levels_editText_low);
        final EditText high = dialogView.findViewById(R.id.dialog_signal_levels_editText_high);

        // The fields are pre-filled with the stored thresholds; append leaves the cursor after the
        // text. An unknown technology leaves both fields empty.
        switch (technology) {
            case CellDataProcessor.GSM: {
                low.append(Integer.toString(mSettings.getGsmLow()));
                high.append(Integer.toString(mSettings.getGsmHigh()));
                break;
            }
            case CellDataProcessor.WCDMA: {
                low.append(Integer.toString(mSettings.getWcdmaLow()));
                high.append(Integer.toString(mSettings.getWcdmaHigh()));
                break;
            }
            case CellDataProcessor.LTE: {
                low.append(Integer.toString(mSettings.getLteLow()));
                high.append(Integer.toString(mSettings.getLteHigh()));
                break;
            }
            default:
                break;
        }

    	/*
    	 * Save signal levels
    	 */
        builder.setTitle(R.string.signal_levels_dialog)
                .setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
                    // Both fields are parsed before the setter runs, so if either one fails,
                    // nothing is saved. An empty field also throws NumberFormatException and shows
                    // the same toast.
                    public void onClick(DialogInterface dialog, int id) {
                        switch(technology) {
                            case CellDataProcessor.GSM: {
                                try {
                                    // The values go through the clamping in
                                    // calculateLevelsAndWeihgts, and Settings receives the
                                    // corrected pair, not the typed one; for example, -140/-135 is
                                    // stored as -130/-120.
                                    setGsmLevels(Integer.parseInt(low.getText().toString()), Integer.parseInt(high.getText().toString()), true);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(getActivity(), R.string.wrong_number_format, Toast.LENGTH_LONG).show();
                                }
                                break;
                            }
                            case CellDataProcessor.WCDMA: {
                                try {
                                    setWcdmaLevels(Integer.parseInt(low.getText().toString()), Integer.parseInt(high.getText().toString()), true);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(getActivity(), R.string.wrong_number_format, Toast.LENGTH_LONG).show();
                                }
                                break;
                            }
                            case CellDataProcessor.LTE: {
                                try {
                                    setLteLevels(Integer.parseInt(low.getText().toString()), Integer.parseInt(high.getText().toString()), true);
                                } catch (NumberFormatException e) {
                                    Toast.makeText(getActivity(), R.string.wrong_number_format, Toast.LENGTH_LONG).show();
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    // Does nothing besides the default dismissal, so no thresholds change.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

    	/*
    	 * Show dialog
    	 */
        builder.show();
    }

    /**
     * Only copies the current Settings values into the views; it is called once from onCreateView
     * after all views are bound.
     */
    private void initView() {
        /*
        * Все настройки уже установлены в Settings, необходимо только отобразить установленные значения
        * на Views.
         */
        if (mSettings != null) {
            mCheckBoxZoomControl.setChecked(mSettings.isZoomControlEnabled());
            mCheckBoxPcs1900.setChecked(mSettings.isPcs1900());
            mCheckBoxBand3Gpp.setChecked(mSettings.isBand3Gpp());

            // false keeps stored values as they are even when they fall out of range. The bars
            // show the clamped values, and the warning Snackbar still appears.
            setGsmLevels(mSettings.getGsmLow(), mSettings.getGsmHigh(), false);
            setWcdmaLevels(mSettings.getWcdmaLow(), mSettings.getWcdmaHigh(), false);
            setLteLevels(mSettings.getLteLow(), mSettings.getLteHigh(), false);
        }

        // The column labels always show the fixed scale ends, -130 dBm and -50 dBm, whatever
        // thresholds are stored.
        mTextViewLowestSignal.setText(Integer.toString(LOWEST_SIGNAL) + " dBm");
        mTextViewHighestSignal.setText(Integer.toString(HIGHEST_SIGNAL) + " dBm");
    }

    /**
     * Draws the GSM row from a low/high pair. It sets the two threshold labels, turns the three
     * weights into bar widths and, when writeToSetting is true, stores the corrected pair.
     */
    private void setGsmLevels(int low, int high, boolean writeToSetting) {
        int[] array = calculateLevelsAndWeihgts(low, high);

        mTextViewGsmBad.setText(Integer.toString(array[LOW_CORRECTED]));
        mTextViewGsmNotBad.setText(Integer.toString(array[HIGH_CORRECTED]));

        // The cast assumes the three text views sit directly inside a LinearLayout. The modified
        // params are set back so the new weight is applied.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTextViewGsmBad.getLayoutParams();
        llp.weight = array[BAD_SPACE];
        mTextViewGsmBad.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mTextViewGsmNotBad.getLayoutParams();
        llp.weight = array[NOTBAD_SPACE];
        mTextViewGsmNotBad.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mTextViewGsmGood.getLayoutParams();
        llp.weight = array[GOOD_SPACE];
        mTextViewGsmGood.setLayoutParams(llp);

        // Stores the clamped values, so Settings never keeps a pair that breaks the range or gap
        // rules through this path.
        if (writeToSetting) {
            mSettings.setGsmLow(array[LOW_CORRECTED]);
            mSettings.setGsmHigh(array[HIGH_CORRECTED]);
        }
    }

    /**
     * Same steps as setGsmLevels, applied to the WCDMA views and the WCDMA getters and setters.
     */
    private void setWcdmaLevels(int low, int high, boolean writeToSetting) {
        int[] array = calculateLevelsAndWeihgts(low, high);

        mTextViewWcdmaBad.setText(Integer.toString(array[LOW_CORRECTED]));
        mTextViewWcdmaNotBad.setText(Integer.toString(array[HIGH_CORRECTED]));

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTextViewWcdmaBad.getLayoutParams();
        llp.weight = array[BAD_SPACE];
        mTextViewWcdmaBad.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mTextViewWcdmaNotBad.getLayoutParams();
        llp.weight = array[NOTBAD_SPACE];
        mTextViewWcdmaNotBad.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mTextViewWcdmaGood.getLayoutParams();
        llp.weight = array[GOOD_SPACE];
        mTextViewWcdmaGood.setLayoutParams(llp);

        if (writeToSetting) {
            mSettings.setWcdmaLow(array[LOW_CORRECTED]);
            mSettings.setWcdmaHigh(array[HIGH_CORRECTED]);
        }
    }

    /**
     * Same steps as setGsmLevels, applied to the LTE views and the LTE getters and setters.
     */
    private void setLteLevels(int low, int high, boolean writeToSetting) {
        int[] array = calculateLevelsAndWeihgts(low, high);

        mTextViewLteBad.setText(Integer.toString(array[LOW_CORRECTED]));
        mTextViewLteNotBad.setText(Integer.toString(array[HIGH_CORRECTED]));

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTextViewLteBad.getLayoutParams();
        llp.weight = array[BAD_SPACE];
        mTextViewLteBad.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mTextViewLteNotBad.getLayoutParams();
        llp.weight = array[NOTBAD_SPACE];
        mTextViewLteNotBad.setLayoutParams(llp);

        llp = (LinearLayout.LayoutParams) mTextViewLteGood.getLayoutParams();
        llp.weight = array[GOOD_SPACE];
        mTextViewLteGood.setLayoutParams(llp);

        if (writeToSetting) {
            mSettings.setLteLow(array[LOW_CORRECTED]);
            mSettings.setLteHigh(array[HIGH_CORRECTED]);
        }
    }

    /**
     * Clamps low to [-130, -60] and high to [-120, -50], then raises high so that it is at least
     * low + 10. For example, -55/-52 becomes -60/-50. The weights scale each threshold's distance
     * from the fixed ends by 70/80 using integer division.
     */
    private int[] calculateLevelsAndWeihgts(int low, int high) {
        /*
        * Алгоритм расчета пределов сигнала и весов.
        * Проверяет, не выходят ли переданные пороги за константные пороги.
        * Проверяется, не нарушен ли промежуток между порогами.
        * Веса всегда вычисляются исходя из константных порогов (-130..-50), чтобы отобразить ячейки сигналов
        * одинакового размера.
         */
        int[] array = new int[5];

        int lowCorrected = low;
        if (lowCorrected < LOWEST_SIGNAL)
            lowCorrected = LOWEST_SIGNAL;

        // Low may be at most -60, which leaves room for a high threshold at least GAP_SIGNAL above
        // it.
        if (lowCorrected > (HIGHEST_SIGNAL - GAP_SIGNAL))
            lowCorrected = HIGHEST_SIGNAL - GAP_SIGNAL;

        int highCorrected = high;
        if (highCorrected > HIGHEST_SIGNAL)
            highCorrected = HIGHEST_SIGNAL;

        if (highCorrected < LOWEST_SIGNAL + GAP_SIGNAL)
            highCorrected = LOWEST_SIGNAL + GAP_SIGNAL;

        // Checked after the clamps on high. Since low is at most -60, this step can raise high to
        // at most -50, so it never leaves the scale.
        if (highCorrected < lowCorrected + GAP_SIGNAL)
            highCorrected = lowCorrected + GAP_SIGNAL;

        int markWeight = HIGHEST_SIGNAL - LOWEST_SIGNAL; // weight = 80
        int scaleWeight = markWeight - GAP_SIGNAL; // 70

        // Example low -100 and high -80: bad = 30*70/80 + 10 = 26 + 10 = 36, and good = 30*70/80 =
        // 26, since integer division drops the .25.
        array[BAD_SPACE] = (lowCorrected - LOWEST_SIGNAL) * scaleWeight / markWeight + GAP_SIGNAL;
        array[GOOD_SPACE] = (HIGHEST_SIGNAL - highCorrected) * scaleWeight / markWeight;
        // The remainder keeps the three weights summing to exactly 80, whatever the rounding; in
        // the example above, not-bad = 80 - 36 - 26 = 18.
        array[NOTBAD_SPACE] = markWeight - array[BAD_SPACE] - array[GOOD_SPACE];
        array[LOW_CORRECTED] = lowCorrected;
        array[HIGH_CORRECTED] = highCorrected;

        // The warning shows whenever either input was changed by clamping, including when initView
        // redraws out-of-range stored values.
        if ((low != array[LOW_CORRECTED] || high != array[HIGH_CORRECTED])) {
            showSignalStrengthRangeWarning();
        }

        return array;
    }

    /**
     * LENGTH_INDEFINITE keeps the message up until the user presses the action. The empty listener
     * is enough, because a Snackbar dismisses itself when its action is clicked.
     */
    private void showSignalStrengthRangeWarning() {
        // The format string receives LOWEST_SIGNAL, HIGHEST_SIGNAL and GAP_SIGNAL in that order.
        Snackbar snackbar = Snackbar.make(rootView, String.format(getString(R.string.signal_strengt_range),
                        LOWEST_SIGNAL,
                        HIGHEST_SIGNAL,
                        GAP_SIGNAL),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        View snackView = snackbar.getView();
        // Colours the Snackbar background with the current theme's colorPrimaryDark attribute.
        snackView.setBackgroundColor(AppThemeUtils.getThemeColor(getActivity(), R.attr.colorPrimaryDark));
        TextView textView = snackView.findViewById(R.id.snackbar_text);
        // The message text view is allowed up to five lines.
        textView.setMaxLines(5);
        snackbar.show();
    }

    /***************************** End no Override methods *******************************/

}
