/*
 * Retrofit GET to /cellid_location/ that sends cell id, operator id, country code and area code as
 * query parameters and returns a Call for LocationResponseXml.
 */
package ru.draritix.celltowerlocator.locator;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YandexApiXml {

    @GET("/cellid_location/")
    Call<LocationResponseXml> requestLocation(
            @Query("cellid") int cellid,
            @Query("operatorid") int operatorid,
            @Query("countrycode") int countrycode,
            @Query("lac") int lac
    );
}
