package ru.draritix.celltowerlocator.model;

import android.content.Context;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import ru.draritix.celltowerlocator.R;
import ru.draritix.celltowerlocator.utils.AppThemeUtils;

/**
 * Telephony helpers: subscription and slot ids, and the reflective calls for methods and fields
 * that are hidden or missing on some Android versions.
 */
public class CellTools {

    /**
     * Calls a method taking one int on the TelephonyManager (a slot, subscription or phone id);
     * if it has none, calls the method without arguments. Null when both fail.
     */
    public static Object executeTmDualSimMethod(TelephonyManager tm, String methodName, int param) {
        try {
            Method method = tm.getClass().getMethod(methodName, int.class);
            return method.invoke(tm, param);
        } catch (Exception e) {
            try {
                return tm.getClass().getMethod(methodName).invoke(tm);
            } catch (Exception e1) {
                return null;
            }
        }
    }

    /**
     * Calls a static SubscriptionManager method taking one int. Null when it fails.
     */
    public static Object executeStaticSubsMethod(String methodName, int param) {
        try {
            return SubscriptionManager.class.getMethod(methodName, int.class).invoke(null, param);
        } catch (Exception e) {
            return null;
        }
    }

    private static Object executeMethod(Object object, boolean isDeclared, String methodName) throws Exception {
        Method method = isDeclared ? object.getClass().getDeclaredMethod(methodName) : object.getClass().getMethod(methodName);
        method.setAccessible(true);
        return method.invoke(object);
    }

    /**
     * Calls a method without arguments; defaultValue when it is missing or fails.
     */
    public static int executeIntegerMethod(Object object, boolean isDeclared, String methodName, int defaultValue) {
        try {
            return (Integer) executeMethod(object, isDeclared, methodName);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean executeBooleanMethod(Object object, boolean isDeclared, String methodName, boolean defaultValue) {
        try {
            return (Boolean) executeMethod(object, isDeclared, methodName);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static Field findField(Object object, String name) throws NoSuchFieldException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Reads an int field; CellInfo.UNAVAILABLE when it is missing.
     */
    public static int getIntField(Object object, String name) {
        try {
            return findField(object, name).getInt(object);
        } catch (Exception e) {
            return CellInfo.UNAVAILABLE;
        }
    }

    public static boolean getBoolField(Object object, String name) {
        try {
            return findField(object, name).getBoolean(object);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The signal values as the phone fills them into a notifier bundle; null when it can't.
     */
    public static Bundle getSignalStrengthBundle(SignalStrength signalStrength) {
        try {
            Bundle bundle = new Bundle();
            Method method = SignalStrength.class.getDeclaredMethod("fillInNotifierBundle", Bundle.class);
            method.setAccessible(true);
            method.invoke(signalStrength, bundle);
            return bundle;
        } catch (Exception e) {
            return null;
        }
    }

    public static SubscriptionInfo getSubsInfo(Context context, int slot) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The subscription id of the SIM in the slot, -1 when it has none.
     */
    public static int getSubId(Context context, int slot) {
        SubscriptionInfo info = getSubsInfo(context, slot);
        return info == null ? -1 : info.getSubscriptionId();
    }

    public static int getDataSubId(Context context) {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * The service state of the SIM in the slot, or of the default SIM; null without permission.
     */
    public static ServiceState getServiceStateObject(Context context, int slot) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int subId = getSubId(context, slot);
        try {
            if (subId >= 0) tm = tm.createForSubscriptionId(subId);
            return tm.getServiceState();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The number of SIM slots.
     */
    public static int getSimNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneCount();
    }

    /**
     * Slots with an active subscription, as a CellDataProcessor.MASK_SLOT bitmask.
     */
    public static int getActiveSlots(Context context) {
        int slots = 0;
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = sm.getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    int slot = info.getSimSlotIndex();
                    if (slot == 0 || slot == 1) slots |= CellDataProcessor.MASK_SLOT[slot];
                }
            }
        } catch (SecurityException e) {
            return 0;
        }
        return slots;
    }

    /**
     * The radio system of a TelephonyManager network type.
     */
    public static int getNetworkSystem(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GSM:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return CellDataProcessor.GSM;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return CellDataProcessor.WCDMA;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case 19: // LTE carrier aggregation
                return CellDataProcessor.LTE;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return CellDataProcessor.CDMA;
            case TelephonyManager.NETWORK_TYPE_NR:
                return CellDataProcessor.NR;
            default:
                return CellDataProcessor.UNKNOWN;
        }
    }

    /**
     * The name of a network type, with the app's own types 19 (LTE CA), 213 (LTE with NR) and 219
     * (LTE CA with NR).
     */
    public static String getNetworkTypeName(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "iDEN";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD-SCDMA";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case 19: return "LTE+";
            case 213: return "LTE/NR";
            case 219: return "LTE+/NR";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO B";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return "---";
        }
    }

    /**
     * Ec/No or Ec/Io in tenths of a dB: a value in whole dB (-1..-31) is scaled by 10.
     */
    public static int ecnoNormalize(int ecno) {
        if (ecno < 0 && ecno > -32) return ecno * 10;
        return ecno;
    }

    /**
     * The theme's good, so-so or bad colour for a reading (divided by scale) against the signal
     * levels set for the technology (1 GSM, 2 WCDMA, 3 LTE, 4 CDMA as WCDMA); transparent for a
     * reading that is not a negative dBm value.
     */
    public static int getRssiColorThemed(Context activity, int tech, int rssi, int scale) {
        if (rssi >= 0 || rssi == CellInfo.UNAVAILABLE || scale == 0) return android.graphics.Color.TRANSPARENT;
        Settings settings = Settings.getInstance(activity.getApplicationContext());
        int low, high;
        switch (tech) {
            case CellDataProcessor.GSM:
                low = settings.getGsmLow();
                high = settings.getGsmHigh();
                break;
            case CellDataProcessor.LTE:
                low = settings.getLteLow();
                high = settings.getLteHigh();
                break;
            default:
                low = settings.getWcdmaLow();
                high = settings.getWcdmaHigh();
        }
        int value = rssi / scale;
        if (value >= high) return AppThemeUtils.getThemeColor(activity, R.attr.colorGoodBright);
        if (value <= low) return AppThemeUtils.getThemeColor(activity, R.attr.colorBadBright);
        return AppThemeUtils.getThemeColor(activity, R.attr.colorSosoBright);
    }
}
