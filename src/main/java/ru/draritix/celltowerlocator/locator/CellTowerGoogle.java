/*
 * Holds one cell tower for a Google geolocation request. Gson writes each field under its
 * SerializedName key, and @Expose marks it for serializers that include only exposed fields. The
 * constructor sets the values once and getters read them back; signalStrength has no getter and is
 * read only through serialization.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий базовую станцию для запроса к Google API
 */
public class CellTowerGoogle {

    @SerializedName("mobileCountryCode")
    @Expose
    private int mobileCountryCode;

    @SerializedName("mobileNetworkCode")
    @Expose
    private int mobileNetworkCode;

    @SerializedName("locationAreaCode")
    @Expose
    private int locationAreaCode;

    @SerializedName("cellId")
    @Expose
    private int cellId;

    @SerializedName("signalStrength")
    @Expose
    private int signalStrength;

    /**
     * The argument order follows the field order: country, network, area code, cell id, signal
     * strength.
     */
    public CellTowerGoogle(int mobileCountryCode, int mobileNetworkCode, int locationAreaCode, int cellId,
                           int signalStrength) {
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetworkCode = mobileNetworkCode;
        this.locationAreaCode = locationAreaCode;
        this.cellId = cellId;
        this.signalStrength = signalStrength;
    }

    public int getMobileCountryCode() {
        return mobileCountryCode;
    }

    public int getMobileNetworkCode() {
        return mobileNetworkCode;
    }

    public int getLocationAreaCode() {
        return locationAreaCode;
    }

    public int getCellId() {
        return cellId;
    }
}
