package ru.draritix.celltowerlocator.locator;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Интерфейс для запросов к Mozilla Location Server API посредством RxJava
 */

public interface MozillaApiRx {

    /**
     * Rx form of MozillaApi, with the same path, key query parameter and body.
     */
    @POST("/v1/geolocate")
    Observable<LocationResponse> requestLocation(@Query("key") String key, @Body CellTowersMozilla cellTowers);

}
