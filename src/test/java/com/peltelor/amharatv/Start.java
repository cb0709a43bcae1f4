package com.peltelor.amharatv;

import com.peltelor.amharatv.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in its host against the stand-ins and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.start();
        MainActivity activity = TestSupport.main();
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        System.out.println("---- screen ----");
        for (String text : TestSupport.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
