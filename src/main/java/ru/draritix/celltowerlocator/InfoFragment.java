/*
 * Shows a read-only snapshot of phone and SIM details in either a one-SIM or a two-SIM layout,
 * together with the app version and buttons for feedback and rating. newInstance stores the SIM
 * count in the arguments. onCreate reads it back, and onCreateView uses it to choose which layout
 * is inflated and which view fields are bound. Each setter then checks READ_PHONE_STATE and gets
 * the telephony services, and writes text into those views. If the permission is denied it returns
 * and the layout's own text stays. When App.isAndroidQ is set, device and SIM identifiers are not
 * queried and a fixed notice is shown in their place.
 */
package ru.draritix.celltowerlocator;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import ru.draritix.celltowerlocator.model.CellTools;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.utils.CrashHandler;

// General for OneSim and TwoSim phones
public class InfoFragment extends TabFragment {
    private static final String TAG = "InfoFragment";
    /**
     * Argument key under which newInstance stores the SIM count that onCreate reads back.
     */
    private static final String SIM_NUMBER = "section_number";
    private static final long ERROR = -1;

    private Settings mSettings;
    /**
     * The value 1 selects the one-SIM layout and 2 selects the two-SIM layout. onCreate sets it to
     * 1 when the fragment has no arguments.
     */
    private int mSimNumber;

    private ImageButton mImageButtonFeedback;
    private RelativeLayout mRelativeLayoutFeedback;

    private ImageButton mImageButtonRate;
    private RelativeLayout mRelativeLayoutRate;

    /**
     * mTextViewDeviceImei is bound only for the one-SIM layout, and mTextViewDeviceImei1 and
     * mTextViewDeviceImei2 only for the two-SIM layout; the ones not bound stay null.
     */
    private TextView mTextViewDeviceName;
    private TextView mTextViewDeviceAndroid;
    private TextView mTextViewDeviceImei;
    private TextView mTextViewDeviceImei1;
    private TextView mTextViewDeviceImei2;

    /**
     * Bound only in the one-SIM layout.
     */
    private TextView mTextViewSimImsi;
    private TextView mTextViewSimOperator;
    private TextView mTextViewSimSn;

    /**
     * The Sim1 and Sim2 views are bound only in the two-SIM layout. Sim1 shows SIM slot 0 and Sim2
     * shows slot 1.
     */
    private TextView mTextViewSim1Imsi;
    private TextView mTextViewSim1Operator;
    private TextView mTextViewSim1Sn;

    private TextView mTextViewSim2Imsi;
    private TextView mTextViewSim2Operator;
    private TextView mTextViewSim2Sn;

    private TextView mTextViewSwVersion;

    /**
     * Puts the SIM count in the arguments bundle rather than a constructor, so the value comes
     * back through getArguments when the fragment is recreated.
     */
    public static InfoFragment newInstance(int simNumber) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putInt(SIM_NUMBER, simNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, for example when the fragment is built directly, the one-SIM layout
        // is assumed.
        if (getArguments() != null) {
            mSimNumber = getArguments().getInt(SIM_NUMBER);
        } else {
            mSimNumber = 1;
        }

        mSettings = Settings.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // Each case finds its views before calling its setters, because the setters write straight
        // into those fields.
        switch (mSimNumber) {
            case 1:
                view = inflater
                        .inflate(R.layout.fragment_info_one_sim, container, false);
                mTextViewSimImsi = view.findViewById(R.id.fragment_info_sim_imsi_value);
                mTextViewSimOperator = view.findViewById(R.id.fragment_info_sim_operator_value);
                mTextViewSimSn = view.findViewById(R.id.fragment_info_sim_serial_value);
                // Fills the three single-SIM views. It has to run after the findViewById calls
                // above.
                setSimInfo();

                mTextViewDeviceName = view.findViewById(R.id.fragment_info_device_model_value);
                mTextViewDeviceAndroid = view.findViewById(R.id.fragment_info_device_android_value);
                mTextViewDeviceImei = view.findViewById(R.id.fragment_info_device_imeisw_value);
                setDeviceInfo(mSimNumber);
                break;
            case 2:
                view = inflater
                        .inflate(R.layout.fragment_info_two_sim, container, false);

                // 1st SIM
                mTextViewSim1Imsi = view.findViewById(R.id.fragment_info_sim1_imsi_value);
                mTextViewSim1Operator = view.findViewById(R.id.fragment_info_sim1_operator_value);
                mTextViewSim1Sn = view.findViewById(R.id.fragment_info_sim1_serial_value);

                mTextViewSim2Imsi = view.findViewById(R.id.fragment_info_sim2_imsi_value);
                mTextViewSim2Operator = view.findViewById(R.id.fragment_info_sim2_operator_value);
                mTextViewSim2Sn = view.findViewById(R.id.fragment_info_sim2_serial_value);
                // Fills both SIM columns, looking each one up by slot index.
                setDualSimInfoGoogle();

                mTextViewDeviceName = view.findViewById(R.id.fragment_info_device_model_value);
                mTextViewDeviceAndroid = view.findViewById(R.id.fragment_info_device_android_value);
                mTextViewDeviceImei1 = view.findViewById(R.id.fragment_info_device_imeisw1_value);
                mTextViewDeviceImei2 = view.findViewById(R.id.fragment_info_device_imeisw2_value);
                // Passing 2 makes setDeviceInfo read one device id per slot into the two IMEI
                // views.
                setDeviceInfo(mSimNumber);
                break;
        }


        // Set SW version
        mTextViewSwVersion = view.findViewById(R.id.fragment_settings_sw_ver);
        // The label and version are joined with a space. When the package lookup fails,
        // getSwVersion returns an empty string, which leaves only the label and a trailing space.
        String swVersionText = getString(R.string.sw_version) + " " + getSwVersion();
        mTextViewSwVersion.setText(swVersionText);
        // Set send feedback button
        mImageButtonFeedback = view.findViewById(R.id.fragment_info_button_feedback_send);
        // The image button and the row around it both send feedback, so a tap anywhere on the row
        // works. The rate button and its row below are wired the same way.
        mImageButtonFeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        mRelativeLayoutFeedback = view.findViewById(R.id.fragment_info_relativeLayout_feedback_send);
        mRelativeLayoutFeedback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        // Set rate feedback button
        mImageButtonRate = view.findViewById(R.id.fragment_info_button_feedback_rate);
        mImageButtonRate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                rateFeedback();
            }
        });
        mRelativeLayoutRate = view.findViewById(R.id.fragment_info_relativeLayout_feedback_rate);
        mRelativeLayoutRate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                rateFeedback();
            }
        });

        return view;
    }

    /**
     * Reads versionName of this app's own package. A NameNotFoundException is printed and an empty
     * string is returned.
     */
    private String getSwVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (pInfo != null) {
            version = pInfo.versionName;
        }
        return version;
    }

    // Function to open the appropriate page to market app
    public void rateFeedback() {
        // Opens the store listing through the market scheme first. When no activity handles that
        // scheme, startActivity throws ActivityNotFoundException and the same listing is opened as
        // a web address instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + getActivity().getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getActivity().getPackageName())));
        }
    }

    // Function to send the feedback
    private void sendFeedback() {
        // The body starts with five blank lines, leaving room for the user's own text above the
        // app details from CrashHandler.getAppInfo.
        String info = CrashHandler.getAppInfo(getActivity());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("vnd.android.cursor.item/email"); // This ensures only email apps are found
        // The recipient comes from the developer string resource, and the subject is left empty.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getString(R.string.developer)});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n" + info + "\n");

        try {
            // A chooser lets the user pick among the matching apps. When none matches, the toast
            // says that no mail client is available.
            startActivity(Intent.createChooser(intent, getActivity().getString(R.string.mail_chooser)));
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(getActivity(), R.string.mail_no_client, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    // Function to get info about device
    private void setSimInfo() {

        // Without READ_PHONE_STATE nothing is read, and the three SIM views keep the text from the
        // layout.
        if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        TelephonyManager tm = null;
        try {
            // A failure to get the service is only printed. The null check below then skips every
            // update.
            tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tm != null) {
            String imsi = "";
            String simSN = "";

            // With App.isAndroidQ set, IMSI and serial are not queried and the notice is shown for
            // both.
            if (App.isAndroidQ) {
                imsi = "N/A in Android10+";
                simSN = "N/A in Android10+";
            } else {
                try {
                    // Null results become "---". A SecurityException leaves both values as empty
                    // strings, and those are what the views then show.
                    imsi = tm.getSubscriberId() == null ? "---" : tm.getSubscriberId();
                    simSN = tm.getSimSerialNumber() == null ? "---" : tm.getSimSerialNumber();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

            mTextViewSimImsi.setText(imsi);
            // The operator name is read even when the identifiers are not, and a null name is
            // shown as "---".
            mTextViewSimOperator.setText(tm.getSimOperatorName() != null ? tm.getSimOperatorName() : "---");
            mTextViewSimSn.setText(simSN);
        }
    }


    // Dual SIM info read through SubscriptionManager slots
    private void setDualSimInfoGoogle() {
        // Same permission guard as setSimInfo. On denial the six SIM views keep their layout text.
        if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        SubscriptionManager sm = null;
        try {
            sm = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All six views are reset to "---" first. A slot with no active subscription, or a missing
        // service, then still shows dashes.
        mTextViewSim1Imsi.setText("---");
        mTextViewSim1Operator.setText("---");
        mTextViewSim1Sn.setText("---");

        mTextViewSim2Imsi.setText("---");
        mTextViewSim2Operator.setText("---");
        mTextViewSim2Sn.setText("---");

        if (tm != null && sm != null) {
            SubscriptionInfo si0 = null;
            SubscriptionInfo si1 = null;

            String imsi = "";
            String simSN = "";
            String operator = "";

            // Operator and IMSI
            // SIM 0
            si0 = sm.getActiveSubscriptionInfoForSimSlotIndex(0);
            if (si0 != null) {

                if (App.isAndroidQ) {
                    imsi = "N/A in Android10+";
                    simSN = "N/A in Android10+";
                } else {
                    try {
                        // IMSI and serial are read per subscription id through
                        // CellTools.executeTmDualSimMethod, and a null result is shown as "---".
                        imsi = (String) CellTools.executeTmDualSimMethod(tm, "getSubscriberId",
                                si0.getSubscriptionId());
                        imsi = imsi == null ? "---" : imsi;

                        simSN = (String) CellTools.executeTmDualSimMethod(tm, "getSimSerialNumber",
                                si0.getSubscriptionId());
                        simSN = simSN == null ? "---" : simSN;

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                mTextViewSim1Imsi.setText(imsi);

                // The operator is looked up by phone id rather than subscription id.
                // CellTools.executeStaticSubsMethod maps the subscription id to a phone id, which
                // is then passed to getSimOperatorNameForPhone.
                operator = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperatorNameForPhone",
                        (Integer) CellTools.executeStaticSubsMethod("getPhoneId",
                                si0.getSubscriptionId()));

                operator = operator == null ? "---" : operator;
                mTextViewSim1Operator.setText(operator);

                mTextViewSim1Sn.setText(simSN);
            }

            // SIM 1
            si1 = sm.getActiveSubscriptionInfoForSimSlotIndex(1);
            if (si1 != null) {

                if (App.isAndroidQ) {
                    imsi = "N/A in Android10+";
                    simSN = "N/A in Android10+";
                } else {
                    try {
                        // Operator and IMSI
                        imsi = (String) CellTools.executeTmDualSimMethod(tm, "getSubscriberId",
                                si1.getSubscriptionId());
                        imsi = imsi == null ? "---" : imsi;

                        simSN = (String) CellTools.executeTmDualSimMethod(tm, "getSimSerialNumber",
                                si1.getSubscriptionId());
                        simSN = simSN == null ? "---" : simSN;

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                mTextViewSim2Imsi.setText(imsi);


                operator = (String) CellTools.executeTmDualSimMethod(tm, "getSimOperatorNameForPhone",
                        (Integer) CellTools.executeStaticSubsMethod("getPhoneId",
                                si1.getSubscriptionId()));

                operator = operator == null ? "---" : operator;
                mTextViewSim2Operator.setText(operator);

                mTextViewSim2Sn.setText(simSN);
            }
        }
    }

    /**
     * simCount has to match the layout chosen in onCreateView. Case 1 writes mTextViewDeviceImei,
     * while case 2 writes mTextViewDeviceImei1 and mTextViewDeviceImei2.
     */
    private void setDeviceInfo(int simCount) {
        if (ActivityCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        TelephonyManager tm = null;
        try {
            tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        try {
            // Joins four Build fields with single spaces, in the order manufacturer, model, brand,
            // device. This and the Android release are written even when the telephony service
            // could not be obtained.
            mTextViewDeviceName.setText(Build.MANUFACTURER + " "
                    + Build.MODEL + " " + Build.BRAND + " " + Build.DEVICE);
            mTextViewDeviceAndroid.setText(Build.VERSION.RELEASE);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (tm != null) {
            // In case 2 this builder is shared by both slots.
            StringBuilder sb = new StringBuilder();
            String imei = "";
            switch (simCount) {
                case 1:
                    if (App.isAndroidQ) {
                        imei = "N/A in Android10+";
                    } else {
                        try {
                            // IMEI followed by the software version
                            if (tm.getDeviceId() != null) {
                                sb.append(tm.getDeviceId());
                                if (tm.getDeviceSoftwareVersion() != null) {
                                    sb.append(" ").append(tm.getDeviceSoftwareVersion());
                                }
                            } else {
                                sb.append("---");
                            }
                            imei = sb.toString();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                            // A SecurityException shows "---" instead of a partial value.
                            imei = "---";
                        }
                    }

                    mTextViewDeviceImei.setText(imei);
                    break;
                case 2:
                    // Both start as "---" and keep that text unless something replaces them.
                    String imei1 = "---";
                    String imei2 = "---";
                    if (App.isAndroidQ) {
                        imei1 = "N/A in Android10+";
                        imei2 = "N/A in Android10+";
                    } else {
                        try {
                            // Slot 0 is queried by passing index 0 to
                            // CellTools.executeTmDualSimMethod, and slot 1 below uses index 1.
                            // Each text is built by the same rules as in case 1.
                            imei1 = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceId", 0);
                            String swVersion1 = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceSoftwareVersion", 0);
                            if (imei1 != null) {
                                sb.append(imei1);
                                if (swVersion1 != null) {
                                    sb.append(" ").append(swVersion1);
                                }
                            } else {
                                sb.append("---");
                            }
                            imei1 = sb.toString();

                            // Clearing the builder keeps slot 1's text from starting with slot
                            // 0's.
                            sb.setLength(0);

                            imei2 = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceId", 1);
                            String swVersion2 = (String) CellTools.executeTmDualSimMethod(tm, "getDeviceSoftwareVersion", 1);
                            if (imei2 != null) {
                                sb.append(imei2);
                                if (swVersion2 != null) {
                                    sb.append(" ").append(swVersion2);
                                }
                            } else {
                                sb.append("---");
                            }
                            imei2 = sb.toString();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                    mTextViewDeviceImei1.setText(imei1);
                    mTextViewDeviceImei2.setText(imei2);
                    break;
            }

        }
    }

    /**
     * Left empty. This fragment fills its views once in onCreateView and registers nothing here or
     * in unregisterDataListener.
     */
    @Override
    public void registerDataListener() {

    }

    @Override
    public void unregisterDataListener() {

    }

}
