// Stand-in for the support library's ViewCompat (shrunk name s).
package android.support.v4.h;

import android.view.View;

public class s {
    /** Turns nested scrolling of the view on or off. */
    public static void c(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
    }
}
