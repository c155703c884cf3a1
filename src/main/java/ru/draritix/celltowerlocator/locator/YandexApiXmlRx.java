/*
 * Observable form of the /cellid_location/ query; ObservableBuilder.YandexOld builds it with the
 * XML converter, so replies parse into LocationResponseXml.
 */
package ru.draritix.celltowerlocator.locator;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface YandexApiXmlRx {

    @GET("/cellid_location/")
    Observable<LocationResponseXml> requestLocation(
            @Query("cellid") int cellid,
            @Query("operatorid") int operatorid,
            @Query("countrycode") int countrycode,
            @Query("lac") int lac
    );
}
