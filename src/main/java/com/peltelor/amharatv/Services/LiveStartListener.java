package com.peltelor.amharatv.Services;

/**
 * Starts a live row: type 3 plays a YouTube video, 4 opens the live page, 5 plays a stream.
 */
public interface LiveStartListener {
    void liveStart(int type, String url);
}
