/*
 * Robolectric tests of the catalogue tab of MainActivity, driven through the database node
 * amhara_tv/international. The first test writes, renames and removes entries and checks that the
 * rows, the spinner and the banner follow, then checks a second sync and a detached fragment. The
 * second opens a seeded catalogue of seven rows, taps each kind of row and checks the intent it
 * starts and what the screen it starts loads. TestSupport helpers set up the environment, wait on
 * a condition and hand back the intents that were started.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.peltelor.amharatv.Activities.MainActivity;
import com.peltelor.amharatv.Activities.MyWebView;
import com.peltelor.amharatv.Activities.MyWebView2;
import com.peltelor.amharatv.Activities.VideoListLoader;
import com.peltelor.amharatv.Activities.YoutubePlayerActivity;
import com.peltelor.amharatv.Fragments.InternationalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Map.of rejects null values, hence the two branches. An entry without an image gets only a
     * title and a type, and one with an image also gets an app_url.
     */
    private static Map<String, Object> entry(String title, String imageURL, long type) {
        return imageURL == null ? Map.of("title", title, "type", type)
                : Map.of("title", title, "imageURL", imageURL, "type", type, "app_url", "http://x.example");
    }

    @Test
    public void rowsFollowTheDatabase() throws Exception {
        TestSupport.start();
        DatabaseReference table = FirebaseDatabase.getInstance().getReference("amhara_tv/international");
        // Emptying the table first means the opening checks see an empty catalogue, whatever
        // earlier writes left there.
        table.removeValue();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup rows = activity.findViewById(R.id.my_recycler_view);
        View spinner = ((View) rows.getParent()).findViewById(R.id.prgLoading);
        // The condition is already true, so the call only serves as a pause before the checks.
        TestSupport.waitFor(() -> true);
        // With no entries, the spinner stays up and the banner stays hidden.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(View.GONE, MainActivity.mAdViewBanner.getVisibility());

        // The keys are written out of key order (k3, k1, k2, k0), with types 0, 0, 5 and 6, and k1
        // has no image.
        table.child("k3").setValue(entry("Plain show", "http://i.example/1.jpg", 0));
        table.child("k1").setValue(entry("No image", null, 0));
        table.child("k2").setValue(entry("Some ad", "http://i.example/2.jpg", 5));
        table.child("k0").setValue(entry("Some site", "http://i.example/3.jpg", 6));
        // Three rows, not four: the entry without an image is left out. The rows come in the order
        // the entries were written, not in key order.
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        assertEquals(List.of("Plain show", "Some ad", "Some site"), titles(rows));
        // The type 5 row has the install button and the type 6 row has the open button.
        assertTrue(rows.getChildAt(1).findViewById(R.id.btn_ads_install) != null);
        assertTrue(rows.getChildAt(2).findViewById(R.id.btn_website_open) != null);
        // A plain row spans the full width of the list.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rows.getChildAt(0).getLayoutParams().width);
        // Once entries exist, the spinner hides and the banner appears.
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.mAdViewBanner.getVisibility());

        // Changing one field of k2 updates its row's title.
        table.child("k2/title").setValue("Renamed ad");
        TestSupport.waitFor(() -> titles(rows).contains("Renamed ad"));
        table.child("k3").removeValue();
        // Removing k3 drops only its row, and the rest keep their order.
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        assertEquals(List.of("Renamed ad", "Some site"), titles(rows));

        // A second listener re-delivers every entry in key order; each one moves, none is listed twice.
        InternationalFragment catalogue = (InternationalFragment) activity.getFragmentManager().getFragments().get(0);
        catalogue.SyncContainer();
        TestSupport.waitFor(() -> true);
        // Now k0 comes before k2, and there are still two rows, so the image-less k1 stays out.
        assertEquals(List.of("Some site", "Renamed ad"), titles(rows));

        // Once its view is gone, the catalogue no longer follows the database.
        activity.getFragmentManager().beginTransaction().detach(catalogue).commitNow();
        // Written after the detach, so a row for it would mean the listener were still attached.
        table.child("k9").setValue(entry("Late show", "http://i.example/4.jpg", 0));
        TestSupport.waitFor(() -> true);
        assertEquals(List.of("Some site", "Renamed ad"), titles(rows));
    }

    /**
     * Takes the first visible text of each row as its title.
     */
    private static List<String> titles(ViewGroup rows) {
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(TestSupport.visibleTexts(rows.getChildAt(i)).get(0));
        }
        return titles;
    }

    @Test
    public void eachRowKindOpensItsTarget() throws Exception {
        TestSupport.start();
        MainActivity activity = TestSupport.main();
        ViewGroup rows = activity.findViewById(R.id.my_recycler_view);
        // The seeded catalogue has seven rows; the test walks rows 0 and 2 to 6.
        TestSupport.waitFor(() -> rows.getChildCount() == 7);

        // A plain row opens VideoListLoader and passes its playlist, type, title and description,
        // with open_type "0".
        rows.getChildAt(0).findViewById(R.id.layout_container).performClick();
        Intent list = TestSupport.started();
        assertEquals(VideoListLoader.class.getName(), list.getComponent().getClassName());
        assertEquals("0", list.getStringExtra("open_type"));
        assertEquals("PLnews", list.getStringExtra("playlist_id"));
        assertEquals(0, list.getIntExtra("type", -1));
        assertEquals("Evening News", list.getStringExtra("title"));
        assertEquals("News", list.getStringExtra("description"));

        // Tapping the whole ad row and tapping its install button must open the same store link
        // with a view intent.
        for (int id : new int[]{R.id.LinearLayout_ads, R.id.btn_ads_install}) {
            rows.getChildAt(2).findViewById(id).performClick();
            Intent ad = TestSupport.started();
            assertEquals(Intent.ACTION_VIEW, ad.getAction());
            assertEquals("market://details?id=com.example.radio", ad.getDataString());
        }
        Intent site = null;
        // The row and its open button both start MyWebView with the site URL; the last intent is
        // reused to build the page below.
        for (int id : new int[]{R.id.LinearLayout_website, R.id.btn_website_open}) {
            rows.getChildAt(3).findViewById(id).performClick();
            site = TestSupport.started();
            assertEquals(MyWebView.class.getName(), site.getComponent().getClassName());
            assertEquals("http://www.tv-station.example", site.getStringExtra("url"));
        }
        MyWebView page = Robolectric.buildActivity(MyWebView.class, site).setup().get();
        // The WebView is the only content of MyWebView, so its last loaded URL shows what the
        // extra led to.
        assertEquals("http://www.tv-station.example", shadowOf(webView(page)).getLastLoadedUrl());

        rows.getChildAt(4).findViewById(R.id.LinearLayout_website).performClick();
        // The spinner shows as soon as the live row is tapped, before the player starts.
        assertEquals(View.VISIBLE, MainActivity.mPrgLoading.getVisibility());
        Intent youtube = TestSupport.started();
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, youtube).setup().get();
        // The check is startsWith because the embed URL ends with the autoplay query.
        assertTrue(shadowOf(webView(player)).getLastLoadedUrl().startsWith("https://www.youtube.com/embed/news0000001"));

        rows.getChildAt(5).findViewById(R.id.btn_website_open).performClick();
        Intent live = TestSupport.started();
        assertEquals(MyWebView2.class.getName(), live.getComponent().getClassName());
        assertEquals("http://live.tv-station.example", live.getStringExtra("url"));

        rows.getChildAt(6).findViewById(R.id.btn_website_open).performClick();
        Intent stream = TestSupport.started();
        assertEquals(Intent.ACTION_VIEW, stream.getAction());
        assertEquals("video/*", stream.getType());
        assertEquals("http://stream.tv-station.example/live.m3u8", stream.getDataString());
        // No further intent: each tap started exactly one activity.
        assertNull(TestSupport.started());
    }

    static WebView webView(android.app.Activity activity) {
        // These activities set a WebView as their whole content, so it is child 0 of the content
        // frame.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
