package ru.draritix.celltowerlocator.locator;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Интерфейс для запросов местоположения по параметрам БС с параметром data посредством RxJava
 */

public interface MylnikovOpenApiRx {

    /**
     * Same as MylnikovOpenApi. The arguments run cellid, mnc, mcc, lac, so swapping mnc and mcc
     * still compiles.
     */
    @GET("/mobile/main.py/")
    Observable<LocationResponseMyl> requestLocation(@Query("data") String mode, @Query("cellid") int cellid,
                                                    @Query("mnc") int mnc, @Query("mcc") int mcc,
                                                    @Query("lac") int lac);

}
