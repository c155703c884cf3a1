package ru.draritix.celltowerlocator.locator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Класс, описывающий общие параметры запроса к Yandex API: версия и ключ
 */
public class Common {

    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("api_key")
    @Expose
    private String apiKey;

    public Common(String version, String apiKey) {
        this.version = version;
        this.apiKey = apiKey;
    }
}
