/*
 * Callback a list calls with the id of the tapped video.
 */
package com.peltelor.amharatv.Services;

public interface OnVideoSelectedListener {
    void onVideoSelected(String videoId);
}
