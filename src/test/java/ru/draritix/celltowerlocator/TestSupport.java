package ru.draritix.celltowerlocator;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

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
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    public static void setStatic(Class<?> type, String name, Object value) {
        set(type, null, name, value);
    }

    public static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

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
