/*
 * Tests the ad area (layout_my_ads) against StubServer. In the first test a store ad on
 * MainActivity and a site ad on VideoListLoader are each waited for, tapped, and checked both by
 * the started intent and by one more click counted on the server for that ad unit and ad id. The
 * second test serves no ads, then an ad with an empty title, then an unreachable API base, and
 * each time expects both ad areas of a fresh MainActivity to end hidden with zero height.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.peltelor.amharatv.Activities.MainActivity;
import com.peltelor.amharatv.Activities.MyWebView;
import com.peltelor.amharatv.Activities.VideoListLoader;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyAdsTest {

    @Test
    public void shownAdLogsItsClickAndOpensItsTarget() throws Exception {
        StubServer server = TestSupport.start();
        MainActivity main = TestSupport.main();
        View install = main.findViewById(R.id.layout_my_ads);
        TestSupport.waitFor(() -> install.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Install Radio App", "Listen to the radio anywhere", "Install now"), TestSupport.visibleTexts(install));
        // Reading the count before the tap lets the later wait look for exactly one more logged
        // click for unit-1 and ad 7.
        int clicks = server.clicks("unit-1", "7");
        install.performClick();
        Intent store = TestSupport.started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.radio", store.getDataString());
        // The click is logged with the server after the intent, so it is polled rather than
        // asserted at once.
        TestSupport.waitFor(() -> server.clicks("unit-1", "7") == clicks + 1);

        // open_type 2 with PLdrama as the description opens a list whose ad area shows the unit-2
        // site ad with an Open now button.
        Activity videos = Robolectric.buildActivity(VideoListLoader.class,
                new Intent().putExtra("open_type", "2").putExtra("description", "PLdrama")).setup().get();
        View open = videos.findViewById(R.id.layout_my_ads);
        TestSupport.waitFor(() -> open.getVisibility() == View.VISIBLE);
        assertEquals("Open now", TestSupport.visibleTexts(open).get(2));
        int siteClicks = server.clicks("unit-2", "9");
        open.performClick();
        Intent site = TestSupport.started();
        assertEquals(MyWebView.class.getName(), site.getComponent().getClassName());
        assertEquals("http://site.example/promo", site.getStringExtra("url"));
        assertEquals("Visit our site", site.getStringExtra("title"));
        TestSupport.waitFor(() -> server.clicks("unit-2", "9") == siteClicks + 1);
    }

    @Test
    public void adAreaCollapsesWithoutAnAd() throws Exception {
        StubServer server = TestSupport.start();
        // With an empty ad array there is nothing to show.
        server.setAds(new JSONArray());
        assertCollapsed();
        // An ad whose title is empty must also leave the area collapsed.
        server.setAds(new JSONArray("[{\"ad_unit_id\":\"unit-1\",\"id\":11,\"title\":\"\",\"open_type\":\"0\"}]"));
        assertCollapsed();
        // The saved api.base is restored in finally, so later tests in the same JVM still reach
        // StubServer even when the assert fails.
        String base = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1");
        try {
            assertCollapsed();
        } finally {
            System.setProperty("api.base", base);
        }
    }

    /** Both tabs' ad areas end up hidden with no height. */
    private static void assertCollapsed() throws Exception {
        // Built directly rather than through TestSupport.main, which would wait for
        // MainActivity.mAdViewBanner to become visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tab has its own layout_my_ads, so each one is found from the parent of a view known
        // to be in that tab.
        View catalogue = ((View) main.findViewById(R.id.my_recycler_view).getParent()).findViewById(R.id.layout_my_ads);
        View liveAd = ((View) main.findViewById(R.id.layout_main_live).getParent()).findViewById(R.id.layout_my_ads);
        // Waits until both heights are 0, then requires both views to be GONE as well.
        TestSupport.waitFor(() -> catalogue.getLayoutParams().height == 0 && liveAd.getLayoutParams().height == 0);
        assertEquals(View.GONE, catalogue.getVisibility());
        assertEquals(View.GONE, liveAd.getVisibility());
    }
}
