/*
 * Retrofit interface that sends cellid, mnc, mcc and lac as query parameters in a GET and returns
 * a Call yielding LocationResponseMyl.
 */
package ru.draritix.celltowerlocator.locator;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Интерфейс для запросов местоположения по параметрам БС
 */

public interface MylnikovApi {

    @GET("/mobile/main.py/")
    Call<LocationResponseMyl> requestLocation(@Query("cellid") int cellid, @Query("mnc") int mnc,
                                              @Query("mcc") int mcc, @Query("lac") int lac);

}
