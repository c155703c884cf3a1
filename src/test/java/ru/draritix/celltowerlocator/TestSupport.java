/*
 * Shared setup for the Robolectric tests, covering four jobs. It clears the app's static
 * singletons between tests and grants the permissions and mounted storage that the data code
 * checks. It runs a local geolocation server that the app reaches through a system property. It
 * also gives reflective access to private fields. Tests call resetSingletons in setup and
 * teardown, and phoneReady before touching telephony. They pair startLocator with stopLocator in a
 * finally block.
 */
package ru.draritix.celltowerlocator;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import ru.draritix.celltowerlocator.locator.ObservableBuilder;
import ru.draritix.celltowerlocator.model.CellDataProcessor;
import ru.draritix.celltowerlocator.model.OnLineDataSource;
import ru.draritix.celltowerlocator.model.Settings;
import ru.draritix.celltowerlocator.provider.ReportsDatabaseHelper;
import ru.draritix.celltowerlocator.utils.SiteTools;

/**
 * Test helpers: the app's singletons outlive a test's application, so each test starts them anew.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Nulls each singleton's static instance field, so the next getInstance builds a fresh object
     * bound to the current test's application. It also puts App.isAndroidL back to false. A field
     * name that no longer matches its class makes set throw AssertionError.
     */
    public static void resetSingletons() {
        setStatic(CellDataProcessor.class, "mCellDataProcessor", null);
        setStatic(OnLineDataSource.class, "mOnLineDataSource", null);
        setStatic(Settings.class, "mSettings", null);
        setStatic(ReportsDatabaseHelper.class, "reportsDatabaseHelper", null);
        setStatic(SiteTools.class, "ourInstance", null);
        App.isAndroidL = false;
    }

    /**
     * The phone as the data jobs need it: permissions granted and external storage mounted.
     */
    public static Application phoneReady() {
        // The storage state and permissions are set on this test's application and its shadows, so
        // they last only for the current test.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /**
     * A local Mozilla service that knows the three cells 256011..256013 (LTE node 1000) at the
     * given places; the app is pointed at it until stopLocator.
     */
    public static MockWebServer startLocator(final double[][] places) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // Only geolocate requests whose body holds a cell id beginning 25601 get an
                // answer; any other request gets a 404.
                if (!request.getPath().startsWith("/v1/geolocate") || !body.contains("\"cellId\":25601")) {
                    return new MockResponse().setResponseCode(404);
                }
                // The last digit of the cell id picks the place: 256011 gives 1 - 1 = 0, so
                // places[0], and 256013 gives places[2].
                double[] place = places[Integer.parseInt(body.replaceAll(".*\"cellId\":(\\d+).*", "$1")) % 10 - 1];
                return new MockResponse().setBody("{\"location\":{\"lat\":" + place[0] + ",\"lng\":" + place[1] + "},\"accuracy\":100}");
            }
        });
        server.start();
        // The server's base URL is published under the property the app reads, so the app's
        // lookups go to this server until the property is cleared.
        System.setProperty(ObservableBuilder.SERVER_PROPERTY, server.url("/").toString());
        return server;
    }

    public static void stopLocator(MockWebServer server) throws IOException {
        // The property is cleared before shutdown so that nothing is left pointing at the closed
        // port.
        System.clearProperty(ObservableBuilder.SERVER_PROPERTY);
        server.shutdown();
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        set(type, null, name, value);
    }

    /**
     * getDeclaredField only finds fields declared on type itself, not inherited ones, and target
     * is null for a static field. A reflective failure becomes an AssertionError, so the calling
     * test fails without having to declare checked exceptions.
     */
    public static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the same lookup as set. The cast to T is unchecked, so a wrong type shows up as a
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<?> type, Object target, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
