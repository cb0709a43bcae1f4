/*
 * Checks the first screen after TestSupport.start: it waits until the catalogue's recycler shows
 * the Live Stream entry, then reads every visible text of the window in screen order.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltelor.amharatv.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsBothTabsAndTheSeededCatalogue() throws Exception {
        TestSupport.start();
        MainActivity activity = TestSupport.main();
        TestSupport.waitFor(() -> TestSupport.visibleTexts(activity.findViewById(R.id.my_recycler_view)).contains("Live Stream"));

        List<String> texts = TestSupport.visibleTexts(activity.getWindow().getDecorView());
        // indexOf 0 and 1 mean the Programs and Live tab titles are the first two visible texts,
        // with nothing visible above them.
        assertEquals(0, texts.indexOf("Programs"));
        assertEquals(1, texts.indexOf("Live"));
        assertTrue(texts.containsAll(List.of("Evening News", "Drama Series", "Radio App", "Station Website",
                "Live on YouTube", "Live Page", "Live Stream")));
        // An entry without an image is seeded but must not be shown.
        assertTrue(!texts.contains("Entry without image"));
    }
}
