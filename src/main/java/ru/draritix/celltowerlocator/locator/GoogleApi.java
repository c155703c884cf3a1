package ru.draritix.celltowerlocator.locator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Интерфейс для запросов к Google Maps Geolocation API
 */

public interface GoogleApi {

    /**
     * The leading slash resolves against the base URL's host and drops any base path.
     */
    @POST("/geolocation/v1/geolocate")
    Call<LocationResponse> requestLocation(@Query("key") String key, @Body CellTowersGoogle cellTowers);

}
