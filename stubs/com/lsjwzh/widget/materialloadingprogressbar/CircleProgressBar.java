// Stand-in for the material loading CircleProgressBar, over the platform's spinning ProgressBar.
package com.lsjwzh.widget.materialloadingprogressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Tints the spinner with the first of the given colour resources. */
    public void setColorSchemeResources(int... colorIds) {
        setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorIds[0])));
    }
}
