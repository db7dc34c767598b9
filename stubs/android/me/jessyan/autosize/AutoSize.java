/*
 * Stand-in for AndroidAutoSize (me.jessyan.autosize): only the two calls the app makes. The real
 * library rescales the screen density to a design width; this stand-in leaves the system density as
 * it is, so cancelling and restoring the adaptation change nothing.
 */
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSize {
    private AutoSize() {
    }

    /** Stops density adaptation for this activity (no adaptation is ever applied here). */
    public static void cancelAdapt(Activity activity) {
    }

    /** Applies the global density adaptation again (none here). */
    public static void autoConvertDensityOfGlobal(Activity activity) {
    }
}
