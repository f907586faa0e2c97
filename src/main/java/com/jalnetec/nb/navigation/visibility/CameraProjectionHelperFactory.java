/*
 * Returns a new CameraProjectionHelperImpl per call, so callers never share one instance.
 */
package com.jalnetec.nb.navigation.visibility;

public class CameraProjectionHelperFactory {

    public static CameraProjectionHelper getCameraProjectionHelper() {
        return new CameraProjectionHelperImpl();
    }
}
