/*
 * Receives a Yandex reply: Gson fills position from the "position" object with its latitude and
 * longitude.
 */
package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий ответ сервиса Yandex
 */
public class LocationResponseYandex {

    @SerializedName("position")
    @Expose
    private Position position;

    public Position getPosition() {
        return position;
    }

    public static class Position {

        @SerializedName("latitude")
        @Expose
        private double latitude;

        @SerializedName("longitude")
        @Expose
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
