/*
 * Holds one cell tower's parameters as a Gson-mapped object whose six int fields become the JSON
 * keys named in the annotations; it is filled through the full constructor or through the
 * no-argument one plus setters, and is the element type of the gsm_cells list in CellTowersYandex.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий базовую станцию для запроса к Yandex API
 */

public class CellTowerYandex {

    @SerializedName("countrycode")
    @Expose
    private int countrycode;

    @SerializedName("operatorid")
    @Expose
    private int operatorid;

    @SerializedName("cellid")
    @Expose
    private int cellid;

    @SerializedName("lac")
    @Expose
    private int lac;

    /**
     * The Java name differs from the JSON key, so the annotation alone produces signal_strength on
     * the wire; renaming the field is harmless, but changing the annotation changes the request.
     */
    @SerializedName("signal_strength")
    @Expose
    private int signalStrength;

    @SerializedName("age")
    @Expose
    private int age;


    /**
     * Gson can build instances through this constructor; every field then stays 0 unless set, and
     * Gson writes primitive zeros out rather than skipping them.
     */
    public CellTowerYandex() {
    }


    public CellTowerYandex(int countrycode, int operatorid, int cellid, int lac, int signalStrength,
                           int age) {
        this.countrycode = countrycode;
        this.operatorid = operatorid;
        this.cellid = cellid;
        this.lac = lac;
        this.signalStrength = signalStrength;
        this.age = age;
    }


    public int getCountrycode() {
        return this.countrycode;
    }


    public void setCountrycode(int countrycode) {
        this.countrycode = countrycode;
    }


    public int getOperatorid() {
        return this.operatorid;
    }


    public void setOperatorid(int operatorid) {
        this.operatorid = operatorid;
    }


    public int getCellid() {
        return this.cellid;
    }


    public void setCellid(int cellid) {
        this.cellid = cellid;
    }


    public int getLac() {
        return this.lac;
    }


    public void setLac(int lac) {
        this.lac = lac;
    }


    public int getSignalStrength() {
        return this.signalStrength;
    }


    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }


    public int getAge() {
        return this.age;
    }


    public void setAge(int age) {
        this.age = age;
    }

}
