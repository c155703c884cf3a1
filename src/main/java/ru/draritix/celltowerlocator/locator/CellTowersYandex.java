/*
 * Models the Yandex request body as a Common block plus a gsm_cells list of CellTowerYandex
 * entries, serialized by Gson under the annotated keys.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Класс, описывающий собираемые БС для запроса к Yandex API
 */

public class CellTowersYandex {

    @SerializedName("common")
    @Expose
    private Common common;
    /**
     * The list is stored and returned by reference; left null, Gson by default omits gsm_cells
     * from the output.
     */
    @SerializedName("gsm_cells")
    @Expose
    private List<CellTowerYandex> gsmCells = null;

    public CellTowersYandex() {
    }

    public CellTowersYandex(Common common, List<CellTowerYandex> gsmCells) {
        this.common = common;
        this.gsmCells = gsmCells;
    }

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public List<CellTowerYandex> getGsmCells() {
        return gsmCells;
    }

    public void setGsmCells(List<CellTowerYandex> gsmCells) {
        this.gsmCells = gsmCells;
    }

}
