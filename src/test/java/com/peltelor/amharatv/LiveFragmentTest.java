/*
 * Robolectric tests of the Live tab. liveTab opens MainActivity through TestSupport.main, taps the
 * second tab and waits until the live layout is shown. The tests write under the amhara_tv branch
 * of FirebaseDatabase, run the main looper until the views follow, then tap the live and website
 * entries and read the started intents, toasts and dialogs. The last steps check that a detached
 * fragment's view stops reacting to database writes.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.peltelor.amharatv.Activities.MainActivity;
import com.peltelor.amharatv.Activities.MyWebView;
import com.peltelor.amharatv.Activities.MyWebView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    private static MainActivity liveTab() throws Exception {
        MainActivity activity = TestSupport.main();
        ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.layout_main_live).isShown());
        return activity;
    }

    @Test
    public void sectionsFollowTheDatabase() throws Exception {
        TestSupport.start();
        MainActivity activity = liveTab();
        View main = activity.findViewById(R.id.layout_main_live);
        View others = activity.findViewById(R.id.layout_others);
        DatabaseReference root = FirebaseDatabase.getInstance().getReference("amhara_tv");

        // With is_on/is_on at 0 the main section goes, while the others section stays because
        // is_on_others still exists.
        root.child("is_on/is_on").setValue(0);
        TestSupport.waitFor(() -> main.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, others.getVisibility());
        // Removing the is_on_others node is enough to hide the others section.
        root.child("is_on_others").removeValue();
        TestSupport.waitFor(() -> others.getVisibility() == View.GONE);
        // Setting is_on back to 1 brings the main section back, and others stays hidden because
        // its node is still removed.
        root.child("is_on/is_on").setValue(1);
        TestSupport.waitFor(() -> main.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, others.getVisibility());
    }

    @Test
    public void liveTapOpensThePageOnceItsAddressIsKnown() throws Exception {
        TestSupport.start();
        DatabaseReference live = FirebaseDatabase.getInstance().getReference("amhara_tv/live_amhara");
        // The address is removed before the tab opens, so the first tap has nothing to open and
        // only shows a toast.
        live.removeValue();
        MainActivity activity = liveTab();
        View watch = activity.findViewById(R.id.layout_live_kana);

        watch.performClick();
        assertEquals("Loading Server Info. Please click again.", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.started());

        // type is a Long to match how TestSupport.toMap seeds integers; with this value the tap
        // opens MyWebView2.
        live.setValue(Map.of("url", "http://live2.tv-station.example", "type", 1L));
        // Returns after one 20 ms idle of the main looper, enough for the listener to receive the
        // new value before the next tap.
        TestSupport.waitFor(() -> true);
        watch.performClick();
        Intent page = TestSupport.started();
        assertEquals(MyWebView2.class.getName(), page.getComponent().getClassName());
        assertEquals("http://live2.tv-station.example", page.getStringExtra("url"));

        activity.findViewById(R.id.layout_website).performClick();
        Intent site = TestSupport.started();
        assertEquals(MyWebView.class.getName(), site.getComponent().getClassName());
        assertEquals("http://www.tv-station.example", site.getStringExtra("url"));

        // With no active network, the tap shows the no-connection dialog and starts nothing, even
        // though the address is known by now.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        watch.performClick();
        assertEquals(activity.getString(R.string.no_connection_found),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(TestSupport.started());

        // Once its view is gone, the database no longer reaches it, however often it synced.
        View main = activity.findViewById(R.id.layout_main_live);
        // main is fetched before the detach so it can be checked afterwards. While attached,
        // writing 0 would hide it, as sectionsFollowTheDatabase shows.
        activity.getFragmentManager().beginTransaction()
                .detach(activity.getFragmentManager().getFragments().get(1)).commitNow();
        FirebaseDatabase.getInstance().getReference("amhara_tv/is_on/is_on").setValue(0);
        TestSupport.waitFor(() -> true);
        assertEquals(View.VISIBLE, main.getVisibility());
    }
}
