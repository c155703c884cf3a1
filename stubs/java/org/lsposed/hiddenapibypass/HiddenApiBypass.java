/*
 * Stand-in for the hiddenapibypass library. The real one patches ART's runtime through
 * sun.misc.Unsafe, which the JVM under Robolectric refuses ("SecurityException: Unsafe"). The JVM
 * puts no hidden-API restriction on the framework classes, so every signature is already exempt.
 */
package org.lsposed.hiddenapibypass;

public final class HiddenApiBypass {
    private HiddenApiBypass() {
    }

    public static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        return true;
    }
}
