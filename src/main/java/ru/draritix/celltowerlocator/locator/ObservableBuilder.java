/*
 * Builds RxJava Observables that ask one of several remote cell-tower location services for a
 * position. make picks a builder by data source code. Most builders create a fresh Retrofit
 * instance with a JSON or XML converter and an OkHttp client with 15 s connect and 25 s read
 * timeouts, then return the interface call. GoogleUnoff instead wraps a blocking GoogleRequest
 * lookup run on the io scheduler. Keys for the Mozilla, Google and JSON Yandex services are
 * decoded by getAKM each time a request is built, and only those three base URLs go through
 * getServer.
 */
package ru.draritix.celltowerlocator.locator;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import ru.draritix.celltowerlocator.App;
import ru.draritix.celltowerlocator.billing.AESObfuscator;
import ru.draritix.celltowerlocator.billing.ValidationException;
import ru.draritix.celltowerlocator.locator.unoff.GoogleRequest;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ObservableBuilder {
    private static final String TAG = "ObservableBuilder";

    /**
     * Encoded API keys; each is passed to getAKM together with the matching plain *_KEY constant
     * below, and the decoded result is what reaches the service.
     */
    public static final String API_KEY_GOOGLE_OBF = "+dfxg6vTa8gFgCnjHbLexn+YTIT+xNZaZ+V0yKOhH+bR45pQtA3SXx4aujdgJLsJVgGRxc8GSKx/hZJUTbvfZwt9y4nLrZWVgzsgsIubH8FFYWpgR2LKeZ6e6lxnYTP+";
    public static final String API_KEY_MOZILLA_OBF = "+dfxg6vEl3tMnNgoNmAgjy+UEIE+hTWkB+Y2jPRxJ+zZTcfaHU+ow2I9gVsjUlrVrc4ZXlv86GZ28v9YqzzgsteCCgHMUUOSqcVuNttXH/Lllw1srtG75+aJS+SJtN6bAyLPNQH692c1HvAO9MYV0e==";
    public static final String API_KEY_YANDEX_OBF = "+dfxg6vTa8aIjCwrZgUatv+LFJC+iONlJ+Q5sHGdB+I8/FCviDdjqWGCon5Es+p5riWqpFbffctv4J7396gTcQRi1yH95DQ9JYizhC+iNeBs9StjB7lpc47I2owDF/h4cvKKAQpsTc7Yu+ICnYM67QHvnk0jgoIX6LyRIrlWqqd+hKAzXSotMARNSpQ4avo0wRr8FeKfcArhp1I/TLhsiT==";

    /**
     * Set, this system property points the location services and the connection probe at another
     * server, such as a stand-in on this machine: "http://127.0.0.1:8080".
     */
    public static final String SERVER_PROPERTY = "celltowerlocator.server";

    /**
     * Second argument to getAKM for the encoded key of the same service; the same value must have
     * been used when the encoded string was produced by getAKMciph.
     */
    public static final String GOOGLE_KEY = "GOOGLE_KEY_PLACEHOLDER";
    public static final String MOZILLA_KEY = "MOZILLA_KEY_PLACEHOLDER";
    public static final String YANDEX_KEY = "YANDEX_KEY_PLACEHOLDER";

    /**
     * Dispatches on loc, a CellLocationCollector data source code 1..7. cellTowers must be the type
     * that branch casts to, or a ClassCastException is thrown. Any other loc returns null.
     */
    public synchronized static Observable make(int loc, Object cellTowers) {
        // The element type differs by branch (LocationResponse, LocationResponseYandex,
        // LocationResponseXml or LocationResponseMyl), so the raw Observable must be cast by the
        // caller according to loc.
        Observable observable = null;
        switch (loc) {
            // Only the Mozilla, Google and JSON Yandex cases take a multi-tower request type; the
            // other four read the fields of a single CellTowerGoogle.
            case CellLocationCollector.DATA_SOURCE_MOZ:
                observable = Mozilla((CellTowersMozilla) cellTowers);
                break;
            case CellLocationCollector.DATA_SOURCE_YAN:
                observable = YandexOld((CellTowerGoogle) cellTowers);
                break;
            case CellLocationCollector.DATA_SOURCE_MYL:
                observable = Myl((CellTowerGoogle) cellTowers);
                break;
            case CellLocationCollector.DATA_SOURCE_MYLO:
                observable = MylOpen((CellTowerGoogle) cellTowers);
                break;
            case CellLocationCollector.DATA_SOURCE_GOO:
                observable = Google((CellTowersGoogle) cellTowers);
                break;
            case CellLocationCollector.DATA_SOURCE_GOO_UNOFF:
                observable = GoogleUnoff((CellTowerGoogle) cellTowers);
                break;
            case CellLocationCollector.DATA_SOURCE_YANDEX:
                observable = Yandex((CellTowersYandex) cellTowers);
                break;
        }

        return observable;
    }

    public static Observable<LocationResponse> Mozilla(CellTowersMozilla cellTowers) {
        // A new OkHttp client and Retrofit instance is built on every call, so nothing is reused
        // between requests.
        MozillaApiRx mozillaApi = new Retrofit.Builder()
                .baseUrl(getServer("https://location.services.mozilla.com")).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getHttpClient()).build()
                .create(MozillaApiRx.class);

        // If decoding fails, getAKM returns an empty string and the request is still built and
        // sent with it.
        return mozillaApi.requestLocation(ObservableBuilder.getAKM(ObservableBuilder.API_KEY_MOZILLA_OBF, ObservableBuilder.MOZILLA_KEY), cellTowers);

    }

    public static Observable<LocationResponseYandex> Yandex(CellTowersYandex cellTowers) {
        // Uses the Yandex client, whose interceptor turns the JSON that Gson writes from
        // cellTowers into a "json" form field before sending.
        YandexApiRx yandexApi = new Retrofit.Builder()
                .baseUrl(getServer("https://api.lbs.yandex.net")).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getYandexHttpClient()).build()
                .create(YandexApiRx.class);

        // The version "1.0" and decoded key are stored on the caller's request object, so
        // cellTowers is changed before the call is made.
        cellTowers.setCommon(new Common("1.0", ObservableBuilder.getAKM(ObservableBuilder.API_KEY_YANDEX_OBF, ObservableBuilder.YANDEX_KEY)));

        return yandexApi.requestLocation(cellTowers);
    }

    public static Observable<LocationResponse> Google(CellTowersGoogle cellTowers) {
        GoogleApiRx googleApi = new Retrofit.Builder().client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(getServer("https://www.googleapis.com"))
                .build().create(GoogleApiRx.class);


        return googleApi.requestLocation(ObservableBuilder.getAKM(API_KEY_GOOGLE_OBF, GOOGLE_KEY), cellTowers);
    }



    public static Observable<LocationResponse> GoogleUnoff(final CellTowerGoogle cellTowerGoogle) {
        // call runs once per subscription, so each subscriber triggers a new blocking lookup;
        // subscribeOn moves that work onto an io thread.
        return Observable.unsafeCreate(new Observable.OnSubscribe<LocationResponse>() {
            @Override
            public void call(Subscriber<? super LocationResponse> subscriber) {
                GoogleRequest googleRequest = new GoogleRequest();
                // A true result means the getters below hold the position; a false one leads to
                // the error branch.
                if (googleRequest.requestLocation(
                        cellTowerGoogle.getCellId(), cellTowerGoogle.getLocationAreaCode(),
                        cellTowerGoogle.getMobileNetworkCode(), cellTowerGoogle.getMobileCountryCode())) {
                    LocationResponse locationResponse = new LocationResponse();
                    LocationResponse.Location location = locationResponse.getLocation();
                    location.setLat(googleRequest.getLatitude());
                    location.setLng(googleRequest.getLongitude());
                    locationResponse.setAccuracy(googleRequest.getAccuracy());
                    // The blocking request can take long enough for the subscriber to leave, so
                    // emission stops if it has unsubscribed.
                    if (subscriber.isUnsubscribed()) return;
                    subscriber.onNext(locationResponse);
                    if (subscriber.isUnsubscribed()) return;
                    subscriber.onCompleted();
                } else {
                    // A failed lookup reaches the subscriber as a plain Throwable with the message
                    // "request error".
                    subscriber.onError(new Throwable("request error"));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<LocationResponseXml> YandexOld(CellTowerGoogle cellTowers) {
        // The base URL is fixed plain HTTP and not passed through getServer, so SERVER_PROPERTY
        // has no effect here; replies are parsed as XML.
        YandexApiXmlRx yandexApi = new Retrofit.Builder().client(getHttpClient())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://mobile.maps.yandex.net").build().create(YandexApiXmlRx.class);


        // Argument order matches YandexApiXmlRx: cell id, network code as operatorid, country
        // code, then area code as lac.
        return yandexApi.requestLocation(cellTowers.getCellId(), cellTowers.getMobileNetworkCode(), cellTowers.getMobileCountryCode(), cellTowers.getLocationAreaCode());
    }

    public static Observable<LocationResponseMyl> Myl(CellTowerGoogle cellTowers) {
        // The base URL is fixed and does not go through getServer.
        MylnikovApiRx mylApi = new Retrofit.Builder().client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("https://api.mylnikov.org").build().create(MylnikovApiRx.class);

        return mylApi.requestLocation(cellTowers.getCellId(), cellTowers.getMobileNetworkCode(), cellTowers.getMobileCountryCode(), cellTowers.getLocationAreaCode());
    }

    public static Observable<LocationResponseMyl> MylOpen(CellTowerGoogle cellTowers) {
        MylnikovOpenApiRx mylApi = new Retrofit.Builder().client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("https://api.mylnikov.org").build().create(MylnikovOpenApiRx.class);

        // Same request as Myl except for the literal "open" passed as an extra first argument.
        return mylApi.requestLocation("open", cellTowers.getCellId(), cellTowers.getMobileNetworkCode(), cellTowers.getMobileCountryCode(), cellTowers.getLocationAreaCode());

    }

    static String getServer(String defaultUrl) {
        // The property is read on every build, so setting or clearing it affects only requests
        // built afterwards.
        return System.getProperty(SERVER_PROPERTY, defaultUrl);
    }

    // Decodes an obfuscated API key; returns an empty string if it cannot be decoded
    public static synchronized String getAKM(String obf, String key){
        byte[] SALT = { 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00
        };
        // The package name comes from App.getInstance(), so the application instance must exist
        // before any key is decoded.
        AESObfuscator obfuscator = new AESObfuscator(SALT, App.getInstance().getPackageName(), "PASSWORD_PLACEHOLDER");
        String resultStr = "";

        try {
            resultStr = obfuscator.unobfuscate(obf, key);
        } catch (ValidationException e) {
            // The stack trace is printed and the failure is not rethrown, so resultStr keeps its
            // initial value.
            e.printStackTrace();
        }

        return resultStr;
    }

    /**
     * Encodes str with the same salt, package name and password as getAKM, so its output decodes
     * there when the same key is given.
     */
    public static synchronized String getAKMciph(String str, String key){
        byte[] SALT = { 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00
        };
        AESObfuscator obfuscator = new AESObfuscator(SALT, App.getInstance().getPackageName(), "PASSWORD_PLACEHOLDER");

        return obfuscator.obfuscate(str, key);
    }

    /**
     * Plain client with no interceptors; each caller gets its own instance.
     */
    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder().readTimeout(25, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    private static OkHttpClient getYandexHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The JSON body is resent as the "json" form field
        builder.readTimeout(25, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Sends the JSON text, form-encoded, as the value of a "json" form field. For
                // example, {"a":1} becomes json=%7B%22a%22%3A1%7D.
                String formBody = "json=" + URLEncoder.encode(bodyToString(request.body()), "UTF-8");
                // newBuilder keeps the URL and headers while the body and content type are
                // replaced and the method is set to POST.
                request = request.newBuilder()
                        .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody))
                        .build();

                return chain.proceed(request);
            }
        });

        return builder.build();
    }

    /**
     * Same form-field rewrite as getYandexHttpClient, but no timeouts are set, so OkHttp's
     * defaults apply.
     */
    private static OkHttpClient getTestHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String formBody = "json=" + URLEncoder.encode(bodyToString(request.body()), "UTF-8");
                request = request.newBuilder()
                        .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), formBody))
                        .build();

                return chain.proceed(request);
            }
        });

        return builder.build();
    }

    /**
     * Writes the whole body into an in-memory Buffer and reads it back as UTF-8. A null body gives
     * an empty string, so the form field becomes "json=". On IOException the literal text "did not
     * work" is returned and then sent as the field value.
     */
    private static String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            if(request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            return "did not work";
        }
    }
}
