/*
 * Same /geolocation POST as YandexApi but returning an Observable; ObservableBuilder.Yandex builds
 * it with the form-rewriting client.
 */
package ru.draritix.celltowerlocator.locator;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface YandexApiRx {

    @POST("/geolocation")
    Observable<LocationResponseYandex> requestLocation(@Body CellTowersYandex cellTowers);

}
