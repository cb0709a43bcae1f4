// Stand-in for UltimateRecyclerView's ViewHelper: undoes what a row animation left on a view.
package com.marshalchen.ultimaterecyclerview.animators.internal;

import android.view.View;

public final class ViewHelper {
    public static void clear(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
    }
}
