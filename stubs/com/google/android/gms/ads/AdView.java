// Stand-in for AdMob's banner view: the ad network can't be reached here, so no ad ever fills it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for a banner; none ever arrives, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
