/*
 * Settings tab for stored tower records. A seek bar sets how many days of records count as valid
 * (0..60). A button, after a confirmation dialog, deletes every bts row whose time is older than
 * that many days. The slider value reaches Settings only when released. The deletion runs in an
 * AsyncTask on the ReportsDatabaseHelper database, reports the outcome with a toast, and then
 * calls OnLineDataSource.getInstance with true.
 */
package ru.draritix.celltowerlocator;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import ru.draritix.celltowerlocator.model.OnLineDataSource;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;
import ru.draritix.celltowerlocator.provider.ReportsProFields;

public class SettingsFragmentTowers extends Fragment {
    private static final String TAG = "SettingsFragmentTowers";
    /**
     * Upper bound of the days seek bar; with DAYS_STEP at 1, a position equals a day count.
     */
    public static final int SEEK_BAR_DAYS_MAX = 60;
    public static final int DAYS_STEP = 1;

    private Settings mSettings;
    private View rootView;

    private TextView mTextViewDays;
    private SeekBar mSeekBarDays;
    private Button mButtonClear;

    public static SettingsFragmentTowers newInstance() {
        return new SettingsFragmentTowers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before onCreateView, where initView and the listeners use it.
        mSettings = Settings.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_tabbed_towers, container, false);
        mTextViewDays = rootView.findViewById(R.id.fragment_settings_towers_textView_days_value);
        mSeekBarDays = rootView.findViewById(R.id.fragment_settings_towers_seekbar_days);
        mButtonClear = rootView.findViewById(R.id.fragment_settings_towers_button_remove);

        initView();

        mSeekBarDays.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
                // don't care about this
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; nothing is stored until release.
                progress = progress * DAYS_STEP;
                mTextViewDays.setText(Integer.toString(progress));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                progress = progress * DAYS_STEP;
                mTextViewDays.setText(Integer.toString(progress));
                // Saved on release only. The dialog title and deleteRecords read this stored
                // value, not the label.
                mSettings.setValidDays(progress);
            }

        });

        mButtonClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final int validDays = mSettings.getValidDays();

                AlertDialog.Builder adbuilder = new AlertDialog.Builder(getActivity());

                // Picks one of three title endings from the last digit, with 10..19 handled apart.
                // Counts 1, 21 and 31 use part20; 2..4 and 22..24 use part22; 0, 5..20 and 25..30
                // use part21. The teen test validDays / 10 != 1 matches 10..19 only, so it relies
                // on counts staying under 100, as the seek bar's 0..60 range ensures.
                if (validDays % 10 == 1 && validDays / 10 != 1) {
                    adbuilder.setTitle(getActivity().getString(R.string.remove_dialog_part1) + " " + validDays + " " + getActivity().getString(R.string.remove_dialog_part20));
                } else if ((validDays % 10 > 1 && validDays % 10 <= 4) && validDays / 10 != 1) {
                    adbuilder.setTitle(getActivity().getString(R.string.remove_dialog_part1) + " " + validDays + " " + getActivity().getString(R.string.remove_dialog_part22));
                } else {
                    adbuilder.setTitle(getActivity().getString(R.string.remove_dialog_part1) + " " + validDays + " " + getActivity().getString(R.string.remove_dialog_part21));
                }

                adbuilder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; the negative button and cancelling
                        // close the dialog with no change.
                        deleteRecords();
                    }
                })
                        .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Пользователь нажал "Нет"
                            }
                        });

                adbuilder.setCancelable(true);
                AlertDialog alert = adbuilder.create();
                alert.show();
            }
        });

        return rootView;
    }

    /**
     * Удаление записей по полю time из таблицы bts.
     * timeBoundary должна быть установлена в длительность оставляемого периода (в текущий момент unixtime) ранее которого данные будут
     * безвозвратно удалены.
     */
    private void deleteRecords() {
        // Taken now: the fragment may be detached before the task ends.
        final Context appContext = getActivity().getApplicationContext();
        // Runs the delete off the UI thread, and the toast is shown in onPostExecute. The boundary
        // passed to execute is now minus validDays days in milliseconds. The 24L makes the product
        // long: 30 days is 2,592,000,000 ms, above the int maximum of 2,147,483,647. With 0 days,
        // every row older than now is deleted.
        new AsyncTask<Long, Void, Integer>() {
            @Override
            protected Integer doInBackground(Long... timeBoundary) {
                // Stays 0 if the delete throws, and onPostExecute then shows the no-records toast.
                Integer result = 0;
                long time = timeBoundary[0];
                final StringBuilder where = new StringBuilder();

                ReportsDatabaseHelper dbHelper = ReportsDatabaseHelper.getInstance(appContext);
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // If the delete throws, setTransactionSuccessful is skipped and endTransaction
                // rolls the deletion back.
                db.beginTransaction();
                try {
                    where.setLength(0);
                    where.append(ReportsProFields.BTS_TIME).append("<").append(time).append(" ");

                    result = db.delete(ReportsDatabaseHelper.TABLE_BTS, where.toString(), null);

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.e(TAG, "Exception encountered while deleting data: " + e);
                } finally {
                    db.endTransaction();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                // Any positive count of deleted rows counts as success.
                if (result > 0) {
                    Toast.makeText(appContext,
                            R.string.settings_delete_successful,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(appContext,
                            R.string.settings_delete_no,
                            Toast.LENGTH_LONG).show();
                }
                // Сброс текущего статуса локальной БД
                OnLineDataSource.getInstance(appContext, true);
            }
        }.execute(System.currentTimeMillis() - mSettings.getValidDays() * 24L * 3600 * 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // Max is set first so that setProgress clamps to 0..60. A stored count above 60 puts the
        // thumb at the end, while the label shows the stored number.
        mSeekBarDays.setMax(SEEK_BAR_DAYS_MAX);

        if (mSettings != null) {
            int progress = mSettings.getValidDays();
            progress = progress / DAYS_STEP;
            mTextViewDays.setText(Integer.toString(mSettings.getValidDays()));
            mSeekBarDays.setProgress(progress);
        }
    }
}
