// Stand-in for the support library's ContextCompat (shrunk name a).
package android.support.v4.a;

import android.content.Context;

public class a_2 {
    /** The colour resource's value. */
    public static int c(Context context, int colorId) {
        return context.getColor(colorId);
    }
}
