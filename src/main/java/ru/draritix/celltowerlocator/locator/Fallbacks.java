/*
 * Holds the two boolean flags that CellTowersMozilla sends under its fallbacks key, written by
 * Gson as lacf and ipf.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий параметры fallbacks для запроса к Mozilla API
 */

public class Fallbacks {
    @SerializedName("lacf")
    @Expose
    private boolean lacf;
    @SerializedName("ipf")
    @Expose
    private boolean ipf;

    /**
     * Both flags default to false, and Gson writes false values rather than omitting them, so an
     * unset object still sends both keys.
     */
    public Fallbacks() {
    }

    public Fallbacks(boolean lacf, boolean ipf) {
        this.lacf = lacf;
        this.ipf = ipf;
    }

    public boolean isLacf() {
        return lacf;
    }

    public void setLacf(boolean lacf) {
        this.lacf = lacf;
    }

    public boolean isIpf() {
        return ipf;
    }

    public void setIpf(boolean ipf) {
        this.ipf = ipf;
    }

}
