/*
 * Robolectric tests drive the helpline screen. They reach it from the home tile, the bus listing's
 * menu and the route detail's phone icon, filter its list by name or number, dial a tapped entry,
 * and cover the offline panel with its retry. Each test asks AppTestSupport for the server first
 * and calls online() last, so a test that goes offline cannot leave later tests without a
 * connection. Every route into the screen ends in loaded(), which waits for the full list of ten
 * entries.
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.next;
import static com.example.gsrtcbusschedule.AppTestSupport.texts;
import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.gsrtcbusschedule.models.BusStop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HelplineTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen built in a test has the server to load its
        // helpline numbers from.
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        // Undoes offline() from the offline test; it is harmless after the tests that never go
        // offline.
        AppTestSupport.online();
    }

    @Test
    public void homeTileListsFiltersAndDials() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile is clicked only after waitFor sees it, because it may not exist right after
        // setup.
        waitFor(() -> main.findViewById(R.id.bus_helpline_icon) != null);
        main.findViewById(R.id.bus_helpline_icon).performClick();
        HelplineActivity helpline = next(main);
        RecyclerView list = loaded(helpline);

        ((EditText) helpline.findViewById(R.id.etSearchKeyword)).setText("Vadodara");
        // One matching row gives two strings here, because texts collects the row's name and its
        // number in order.
        waitFor(() -> texts(list).equals(Arrays.asList("VADODARA", "0265-279 0103")));
        list.getChildAt(0).performClick();
        // The tap hands the number to the dialer as a tel: URI with ACTION_DIAL, so no call is
        // placed without the user.
        Intent dial = shadowOf(helpline).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0265-279 0103", dial.getDataString());
    }

    @Test
    public void listingMenuAndRouteDetailPhoneOpenHelplines() throws Exception {
        // The listing reads its two stops and the journey date from these three extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusListingActivity.class)
                .putExtra("BUS_STOP_FROM", new BusStop(1, "AHMEDABAD", "ADI", true))
                .putExtra("BUS_STOP_TO", new BusStop(2, "VADODARA", "BRC", true))
                .putExtra("JOURNEY_DATE", new Date());
        final BusListingActivity listing = Robolectric.buildActivity(BusListingActivity.class, intent).setup().get();
        // Waiting for the menu title to be rendered lets clickMenuItem find action_helpline.
        waitFor(() -> texts(listing.getWindow().getDecorView()).contains("Helpline"));
        assertTrue(shadowOf(listing).clickMenuItem(R.id.action_helpline));
        loaded(next(listing));

        // The same listing then opens a route detail, whose phone icon is the third way into the
        // helpline screen.
        final RecyclerView buses = listing.findViewById(R.id.recyclerViewBuses);
        waitFor(() -> buses.getChildCount() > 0);
        buses.getChildAt(0).performClick();
        BusRouteDetailActivity detail = next(listing);
        detail.findViewById(R.id.img_phone).performClick();
        loaded(next(detail));
    }

    @Test
    public void filterMatchesByNameByNumberOrNothing() throws Exception {
        HelplineActivity helpline = Robolectric.buildActivity(HelplineActivity.class).setup().get();
        RecyclerView list = loaded(helpline);
        EditText search = helpline.findViewById(R.id.etSearchKeyword);

        // Leading and trailing spaces and lower case still match, and both names that contain the
        // word are kept, in list order.
        search.setText(" ahmedabad ");
        assertRows(list, "AHMEDABAD", "079-2546 0101", "AHMEDABAD CENTRAL", "079-2546 0102");
        // A digit string matches the number column, so only Surat's row is left.
        search.setText("0261");
        assertRows(list, "SURAT", "0261-265 0104");
        search.setText("nowhere");
        assertRows(list);
        // Clearing the search restores all ten entries.
        search.setText("");
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsPanelAndRetryReloads() throws Exception {
        // Going offline before setup makes the screen's first load fail, which shows the panel.
        AppTestSupport.offline();
        HelplineActivity helpline = Robolectric.buildActivity(HelplineActivity.class).setup().get();
        View panel = helpline.findViewById(R.id.noInternetConnection);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(Collections.singletonList(helpline.getString(R.string.no_internet_connection)),
                texts(helpline.findViewById(R.id.textViewErrorMessage)));
        assertEquals(View.GONE, helpline.findViewById(R.id.recyclerViewHelplineList).getVisibility());

        AppTestSupport.online();
        // After online() the retry reloads; loaded then waits for the list to be visible with ten
        // items again.
        helpline.findViewById(R.id.imageViewRetry).performClick();
        loaded(helpline);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Waits until the helpline list holds the server's 10 numbers, and returns it. */
    private static RecyclerView loaded(HelplineActivity helpline) throws Exception {
        assertNotNull(helpline);
        final RecyclerView list = helpline.findViewById(R.id.recyclerViewHelplineList);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 10);
        return list;
    }

    /**
     * Waits rather than asserting at once, because the filter's result may appear later; with no
     * texts it waits for an empty list.
     */
    private static void assertRows(final RecyclerView list, String... texts) throws Exception {
        waitFor(() -> texts(list).equals(Arrays.asList(texts)));
    }
}
