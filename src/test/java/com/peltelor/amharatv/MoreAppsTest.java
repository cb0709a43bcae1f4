/*
 * Opens MoreAppsActivity with the intent that MainActivity's more-apps menu item started. It waits
 * for exactly two app rows and checks each row's name, description and button text, then checks
 * that the second row's install button opens a market details link for that app's package.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.peltelor.amharatv.Activities.MainActivity;
import com.peltelor.amharatv.Activities.MoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @Test
    public void listsTheAppsAndOpensTheirLinks() throws Exception {
        TestSupport.start();
        MainActivity main = TestSupport.main();
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, TestSupport.started()).setup().get();
        ViewGroup rows = activity.findViewById(R.id.list);
        // The wait fails after ten seconds if the list never reaches exactly two rows.
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        assertEquals(List.of("Radio App", "Listen to the radio anywhere", "Install"), TestSupport.visibleTexts(rows.getChildAt(0)));
        assertEquals(List.of("News Reader", "Read the day's news", "Install"), TestSupport.visibleTexts(rows.getChildAt(1)));

        // Row 1's button must open the second app's package, not the first row's.
        rows.getChildAt(1).findViewById(R.id.more_apps_btn_install_app).performClick();
        Intent install = TestSupport.started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("market://details?id=com.example.reader", install.getDataString());
    }
}
