/*
 * Wraps one private SharedPreferences file. setAdCount writes the count under ad_count with apply,
 * which returns at once, writes in the background and replaces any earlier count.
 */
package com.peltelor.amharatv.Resource;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public class PrefManager {

    private static final String PREF_NAME = "amhara_tv_prefs";
    private static final String AD_COUNT = "ad_count";
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setAdCount(int count) {
        pref.edit().putInt(AD_COUNT, count).apply();
    }
}
