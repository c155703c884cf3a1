/*
 * Wraps the radio type, the considerIp flag and the tower list into the body of a Google request;
 * it has no getters, and considerIp is sent as a string.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Класс, описывающий собираемые БС для запроса к Google API
 */
public class CellTowersGoogle {

    @SerializedName("radioType")
    @Expose
    private String radioType;

    @SerializedName("considerIp")
    @Expose
    private String considerIp;

    @SerializedName("cellTowers")
    @Expose
    private List<CellTowerGoogle> cellTowers;

    public CellTowersGoogle(String radioType, String considerIp, List<CellTowerGoogle> cellTowers) {
        this.radioType = radioType;
        this.considerIp = considerIp;
        this.cellTowers = cellTowers;
    }
}
