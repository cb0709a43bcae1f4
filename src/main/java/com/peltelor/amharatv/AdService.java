package com.peltelor.amharatv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.peltelor.amharatv.Activities.MyWebView2;
import com.peltelor.amharatv.Activities.YoutubePlayerActivity;

/**
 * Shows the full-screen ad, when one is loaded, on the way to a destination; without one it goes
 * on at once.
 */
public class AdService {

    private static InterstitialAd mInterstitialAd;

    /** Shows the loaded ad, then starts destination once it closes; null goes nowhere. */
    private static void showThen(final Context from, final Intent destination) {
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(from.getApplicationContext());
            mInterstitialAd.setAdUnitId(from.getString(R.string.interstitial_ad_unit));
        }
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    start(from, destination);
                }
            });
            mInterstitialAd.show();
        } else {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            start(from, destination);
        }
    }

    private static void start(Context from, Intent destination) {
        if (destination != null) {
            from.startActivity(destination);
        }
    }

    /** Plays the video (an id or a YouTube URL) after the ad. */
    public static void newInterstitialAd(Activity activity, String videoId) {
        Intent intent = new Intent(activity, YoutubePlayerActivity.class);
        intent.putExtra("video_url", videoId);
        showThen(activity, intent);
    }

    /** Starts a live row after the ad: 3 plays a YouTube video, 4 opens the live page, 5 a stream player. */
    public static void liveAdForLive(Context context, int type, String url) {
        Intent intent = null;
        if (type == 3) {
            intent = new Intent(context, YoutubePlayerActivity.class);
            intent.putExtra("video_url", url);
        } else if (type == 4) {
            intent = new Intent(context, MyWebView2.class);
            intent.putExtra("url", url);
        } else if (type == 5) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "video/*");
        }
        showThen(context, intent);
    }

    /** Shows the ad if one is loaded, then starts intent (null: none). */
    public static void getAdIfVisibile(Activity activity, Intent intent) {
        showThen(activity, intent);
    }
}
