/*
 * Checks under Robolectric that the running application is the same object App.getInstance
 * returns, and that App.isAndroidL is false in this test environment.
 */
package ru.draritix.celltowerlocator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsWithTheStandInLibraryAndTheIntegrityCheckStaysFalse() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertFalse(App.isAndroidL);
    }
}
