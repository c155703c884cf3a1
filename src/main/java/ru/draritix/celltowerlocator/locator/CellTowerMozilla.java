/*
 * Holds one cell tower for a Mozilla location request; it matches the Google variant but also
 * carries a radio type for each tower. Gson maps each field to its SerializedName key, and @Expose
 * includes it when the serializer filters on exposed fields. The constructor fixes the fields and
 * getters read them back; signalStrength has no getter.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий базовую станцию для запроса к Mozilla API
 */
public class CellTowerMozilla {

    @SerializedName("radioType")
    @Expose
    private String radioType;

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
     * radioType comes first, followed by the same country, network, area, cell and signal values.
     */
    public CellTowerMozilla(String radioType, int mobileCountryCode, int mobileNetworkCode,
                            int locationAreaCode, int cellId, int signalStrength) {
        this.radioType = radioType;
        this.mobileCountryCode = mobileCountryCode;
        this.mobileNetworkCode = mobileNetworkCode;
        this.locationAreaCode = locationAreaCode;
        this.cellId = cellId;
        this.signalStrength = signalStrength;
    }

    public String getRadioType() {
        return radioType;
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
