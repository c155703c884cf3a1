package ru.draritix.celltowerlocator.locator;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Интерфейс для запросов местоположения по параметрам БС с параметром data
 */

public interface MylnikovOpenApi {

    /**
     * Adds a "data" query parameter before the cell values. A null mode leaves that parameter out
     * of the URL.
     */
    @GET("/mobile/main.py/")
    Call<LocationResponseMyl> requestLocation(@Query("data") String mode, @Query("cellid") int cellid,
                                              @Query("mnc") int mnc, @Query("mcc") int mcc,
                                              @Query("lac") int lac);

}
