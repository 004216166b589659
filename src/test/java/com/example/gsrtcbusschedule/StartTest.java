/*
 * Walks the first-run path against the test server. The splash screen starts the trending screen
 * and finishes, and the trending grid fills with six items. Get Started then opens Home, whose
 * offers list shows places loaded from the server. next takes the activity that each screen
 * started, and waitFor covers the asynchronous loads between steps.
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.next;
import static com.example.gsrtcbusschedule.AppTestSupport.texts;
import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void splashLeadsThroughTrendingAppsToHome() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The splash screen starts its successor asynchronously, so this waits until the start is
        // recorded.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainTranding tranding = next(splash);
        assertTrue(splash.isFinishing());
        final RecyclerView grid = tranding.findViewById(R.id.recyclerView);
        // Passes once the grid has laid out exactly six items.
        waitFor(() -> grid.getChildCount() == 6);

        tranding.findViewById(R.id.btnGetStarted).performClick();
        final MainActivity main = next(tranding);
        final RecyclerView home = main.findViewById(R.id.recyclerViewOffers);
        waitFor(() -> texts(home).contains("Sabarmati Ashram"));
        assertTrue(texts(home).contains("Vadodara"));
    }
}
