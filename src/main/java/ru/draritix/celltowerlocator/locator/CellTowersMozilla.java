/*
 * Models the request body passed to MozillaApi: a consider-IP flag, a list of CellTowerMozilla
 * entries and a Fallbacks object, each under the JSON key given by its annotation.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Класс, описывающий собираемые БС для запроса к Mozilla API
 */

public class CellTowersMozilla {

    @SerializedName("considerIp")
    @Expose
    private boolean considerIp;
    /**
     * Stays null until set; Gson leaves null fields out of the JSON by default, so an unset list
     * sends no cellTowers key at all.
     */
    @SerializedName("cellTowers")
    @Expose
    private List<CellTowerMozilla> cellTowers = null;
    @SerializedName("fallbacks")
    @Expose
    private Fallbacks fallbacks;


    public CellTowersMozilla() {
    }


    /**
     * Stores the caller's list reference as given, so later changes to that list appear in the
     * serialized body.
     */
    public CellTowersMozilla(boolean considerIp, List<CellTowerMozilla> cellTowers, Fallbacks fallbacks) {
        this.considerIp = considerIp;
        this.cellTowers = cellTowers;
        this.fallbacks = fallbacks;
    }

    public boolean isConsiderIp() {
        return considerIp;
    }

    public void setConsiderIp(boolean considerIp) {
        this.considerIp = considerIp;
    }

    public List<CellTowerMozilla> getCellTowers() {
        return cellTowers;
    }

    public void setCellTowers(List<CellTowerMozilla> cellTowers) {
        this.cellTowers = cellTowers;
    }

    public Fallbacks getFallbacks() {
        return fallbacks;
    }

    public void setFallbacks(Fallbacks fallbacks) {
        this.fallbacks = fallbacks;
    }
}
