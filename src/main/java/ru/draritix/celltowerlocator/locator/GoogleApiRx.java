package ru.draritix.celltowerlocator.locator;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Интерфейс для запросов к Google Maps Geolocation API посредством RxJava
 */

public interface GoogleApiRx {

    /**
     * This is the same request as GoogleApi. The key goes in the query string, not the body.
     */
    @POST("/geolocation/v1/geolocate")
    Observable<LocationResponse> requestLocation(@Query("key") String key, @Body CellTowersGoogle cellTowers);

}
