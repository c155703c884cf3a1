/*
 * Describes the JSON reply returned by the Mylnikov request interfaces: a numeric result code and
 * a nested Data object with the cell's identifiers and position. Coordinates arrive as strings and
 * are parsed to doubles only when read, through getLat and getLon, which turn any parse failure
 * into Double.MAX_VALUE instead of throwing, so callers must check for that value before using a
 * position.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий ответ сервиса Mylnikov
 */

public class LocationResponseMyl {

    @SerializedName("result")
    @Expose
    private int result;
    /**
     * Null when the reply has no data key; getData then returns null, so check it before calling
     * the coordinate getters.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public LocationResponseMyl() {
    }

    public LocationResponseMyl(int result, Data data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each Data instance is tied to an enclosing LocationResponseMyl.
     */
    public class Data {

        /**
         * Kept as the raw string from the reply; getLon, not this field, gives the numeric value.
         */
        @SerializedName("lon")
        @Expose
        private String lon;

        @SerializedName("mcc")
        @Expose
        private int mcc;

        @SerializedName("lac")
        @Expose
        private int lac;

        @SerializedName("range")
        @Expose
        private String range;

        @SerializedName("radio")
        @Expose
        private String radio;

        @SerializedName("samples")
        @Expose
        private int samples;

        @SerializedName("time")
        @Expose
        private int time;

        @SerializedName("lat")
        @Expose
        private String lat;

        @SerializedName("mnc")
        @Expose
        private int mnc;

        @SerializedName("cellid")
        @Expose
        private int cellid;

        public Data() {
        }

        public Data(String lon, int mcc, int lac, String range, String radio, int samples, int time,
                    String lat, int mnc, int cellid) {
            this.lon = lon;
            this.mcc = mcc;
            this.lac = lac;
            this.range = range;
            this.radio = radio;
            this.samples = samples;
            this.time = time;
            this.lat = lat;
            this.mnc = mnc;
            this.cellid = cellid;
        }

        /**
         * Parses the stored string with Double.parseDouble, so "37.62" gives 37.62; a null field
         * throws NullPointerException and text such as "n/a" throws NumberFormatException, and
         * both are caught, printed and mapped to Double.MAX_VALUE. The setter takes a String while
         * this getter returns a double, so values do not round-trip as the same type.
         */
        public double getLon() {
            double result;
            try {
                result = Double.parseDouble(lon);
            } catch (Exception e) {
                e.printStackTrace();
                result = Double.MAX_VALUE;
            }

            return result;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public int getMcc() {
            return mcc;
        }

        public void setMcc(int mcc) {
            this.mcc = mcc;
        }

        public int getLac() {
            return lac;
        }

        public void setLac(int lac) {
            this.lac = lac;
        }

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getRadio() {
            return radio;
        }

        public void setRadio(String radio) {
            this.radio = radio;
        }

        public int getSamples() {
            return samples;
        }

        public void setSamples(int samples) {
            this.samples = samples;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Same parsing and Double.MAX_VALUE fallback as getLon, applied to lat; latitude and
         * longitude fail independently, so check both.
         */
        public double getLat() {
            double result;
            try {
                result = Double.parseDouble(lat);
            } catch (Exception e) {
                e.printStackTrace();
                result = Double.MAX_VALUE;
            }

            return result;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public int getMnc() {
            return mnc;
        }

        public void setMnc(int mnc) {
            this.mnc = mnc;
        }

        public int getCellid() {
            return cellid;
        }

        public void setCellid(int cellid) {
            this.cellid = cellid;
        }
    }
}
