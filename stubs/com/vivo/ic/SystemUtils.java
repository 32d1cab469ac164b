/*
 * Stand-in for vivo's ad SDK (an ad service, not part of this project): the device check that decides whether ads are offered.
 */
package com.vivo.ic;

import android.os.Build;

public class SystemUtils {
    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
