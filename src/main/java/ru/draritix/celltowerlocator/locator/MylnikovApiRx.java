/*
 * Same GET as MylnikovApi, but Retrofit returns an RxJava Observable, which needs an RxJava call
 * adapter registered on the Retrofit instance.
 */
package ru.draritix.celltowerlocator.locator;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Интерфейс для запросов посредством RxJava
 */

public interface MylnikovApiRx {

    @GET("/mobile/main.py/")
    Observable<LocationResponseMyl> requestLocation(@Query("cellid") int cellid, @Query("mnc") int mnc,
                                                    @Query("mcc") int mcc, @Query("lac") int lac);

}
