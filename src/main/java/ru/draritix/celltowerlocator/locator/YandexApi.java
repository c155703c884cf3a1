/*
 * Retrofit interface that POSTs the CellTowersYandex body to /geolocation, returning a Call for
 * LocationResponseYandex.
 */
package ru.draritix.celltowerlocator.locator;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YandexApi {

    @POST("/geolocation")
    Call<LocationResponseYandex> requestLocation(@Body CellTowersYandex cellTowers);

}
