package ru.draritix.celltowerlocator.locator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Интерфейс для запросов к Mozilla Location Server API
 */

public interface MozillaApi {

    /**
     * The path differs from Google's, but both return LocationResponse.
     */
    @POST("/v1/geolocate")
    Call<LocationResponse> requestLocation(@Query("key") String key, @Body CellTowersMozilla cellTowers);

}
