/*
 * Receives a Google or Mozilla position reply: Gson fills location from the "location" object with
 * lat and lng, and accuracy from "accuracy".
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий ответ сервисов Google и Mozilla
 */
public class LocationResponse {

    @SerializedName("location")
    @Expose
    private Location location = new Location();

    @SerializedName("accuracy")
    @Expose
    private double accuracy;

    public Location getLocation() {
        return location;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public static class Location {

        @SerializedName("lat")
        @Expose
        private double lat;

        @SerializedName("lng")
        @Expose
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
