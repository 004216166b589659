/*
 * Drives bus search end to end under Robolectric against the in-process replacement server, then
 * checks the helpers and tables beneath it directly. The flow tests start at SearchBusActivity,
 * pick stops through CitySearchingActivity and follow into BusListingActivity,
 * SortAndFilterActivity, BusRouteDetailActivity and BusBookingActivity; results of finished
 * screens are handed back by answer(), as Robolectric does not do so itself here. Before each test
 * the listing cache and search history are emptied, and after each the static Utils.str_redirect
 * is reset. Expected bus counts follow the weekday, through buses().
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.next;
import static com.example.gsrtcbusschedule.AppTestSupport.texts;
import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gsrtcbusschedule.adapters.BusListingRecyclerViewAdapter;
import com.example.gsrtcbusschedule.database.BusListingTableAdapter;
import com.example.gsrtcbusschedule.database.SearchBusHistoryTableAdapter;
import com.example.gsrtcbusschedule.database.TradetuDatabaseHelper;
import com.example.gsrtcbusschedule.models.BusDetail;
import com.example.gsrtcbusschedule.models.BusStop;
import com.example.gsrtcbusschedule.models.BusTypeEnum;
import com.example.gsrtcbusschedule.models.RouteDetail;
import com.example.gsrtcbusschedule.models.SearchBusHistory;
import com.example.gsrtcbusschedule.utils.GlobalReferenceEngine;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.timessquare.CalendarCellView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.List;

/** Bus search from SearchBusActivity, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BusSearchTest {

    /**
     * Stops built directly for tests that skip the picker; DWK to ADI is the pair the assertions
     * below expect to return no buses.
     */
    private static final BusStop ADI = new BusStop(1, "AHMEDABAD", "ADI", true);
    private static final BusStop BRC = new BusStop(2, "VADODARA", "BRC", true);
    private static final BusStop ST = new BusStop(3, "SURAT", "ST", true);
    private static final BusStop DWK = new BusStop(20, "DWARKA", "DWK", true);

    @Before
    public void setUp() {
        // Started before any activity, so the app's URL constants already point at the replacement
        // server.
        AppTestSupport.server();
        // The database helper is a singleton, so its file lasts from test to test.
        TradetuDatabaseHelper.getInstance(app()).getWritableDatabase().delete("BusListing", null, null);
        // Emptying history makes search orders start from 1 in each test, which the describe()
        // strings below rely on.
        new SearchBusHistoryTableAdapter(app()).deleteAllHistory(true);
    }

    @After
    public void tearDown() {
        // Static state, so it is put back to 0 for the next test whatever a screen set it to.
        Utils.str_redirect = 0;
    }

    @Test
    public void popularStopsAndTypedSearchFillTheStops() throws Exception {
        // The stop picker is opened from the From field and its intent built by hand, since
        // Robolectric does not launch started activities.
        SearchBusActivity search = Robolectric.buildActivity(SearchBusActivity.class).setup().get();
        search.findViewById(R.id.txvStopFrom).performClick();
        Intent request = shadowOf(search).getNextStartedActivity();
        CitySearchingActivity city = Robolectric.buildActivity(CitySearchingActivity.class, request).setup().get();
        // The popular list is expected in a fixed order: the header first, then each stop as its
        // code followed by its title.
        assertEquals(asList("Popular cities", "ADI", "AHMEDABAD", "BRC", "VADODARA", "ST", "SURAT", "RJT", "RAJKOT",
                "GS11", "GANDHINAGAR SECTOR 11", "ADIC", "AHMEDABAD CENTRAL", "BVN", "BHAVNAGAR"),
                texts(city.findViewById(R.id.ll_popular_stations)));

        // Typing without submitting narrows lv_stations; the count is polled because the list may
        // change only after the call returns.
        city.searchView.setQuery("AHMEDABAD C", false);
        ListView found = city.findViewById(R.id.lv_stations);
        waitFor(() -> found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        // "AHMEDABAD C" leaves exactly one station, whose row shows code ADIC then its title.
        assertEquals(asList("ADIC", "AHMEDABAD CENTRAL"), texts(row));
        found.performItemClick(row, 0, 0);
        // The picker finishes with its result, which answer() delivers to the search screen as
        // onActivityResult would.
        answer(search, request, city);
        choose(search, R.id.txvStopTo, "VADODARA");
        assertEquals(asList("AHMEDABAD CENTRAL", "VADODARA"), shown(search, R.id.txvStopFrom, R.id.txvStopTo));

        search.findViewById(R.id.btnSearchBuses).performClick();
        // From AHMEDABAD CENTRAL to VADODARA the listing is expected to hold trip 1002 alone.
        assertEquals(asList("1002"), trips(loaded(next(search))));
    }

    @Test
    public void searchChecksTheStopsSavesHistoryAndListsBuses() throws Exception {
        SearchBusActivity search = Robolectric.buildActivity(SearchBusActivity.class).setup().get();
        // With no stops chosen, Search is refused by a toast.
        search.findViewById(R.id.btnSearchBuses).performClick();
        assertEquals("From or To can't be empty.", ShadowToast.getTextOfLatestToast());
        choose(search, R.id.txvStopFrom, "AHMEDABAD");
        choose(search, R.id.txvStopTo, "AHMEDABAD");
        search.findViewById(R.id.btnSearchBuses).performClick();
        // Equal From and To are refused next, and neither refusal starts an activity.
        assertEquals("From and To cannot be the same.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        choose(search, R.id.txvStopTo, "VADODARA");
        search.findViewById(R.id.btnSearchBuses).performClick();
        // describe gives "ADI BRC 1 ": the from and to codes, search order 1, then the empty
        // journey date, hence the trailing space.
        assertEquals("ADI BRC 1 ", describe(new SearchBusHistoryTableAdapter(search).getSearchBusHistoryList(true)));
        BusListingActivity listing = loaded(next(search));
        assertEquals(asList("AHMEDABAD-VADODARA"), shown(listing, R.id.action_bar_title));
        // buses() gives 7 on Monday, Wednesday and Friday and 6 otherwise, so the expected count
        // follows the day the suite runs.
        assertEquals(buses(new Date()), trips(listing).size());
        // The first row is the 02:00 sleeper, the earliest departure, showing its route name,
        // time, type and seats.
        assertEquals(asList("Junagadh to Surat", "02:00", "SLEEPER", "8 seats"),
                texts(((RecyclerView) listing.findViewById(R.id.recyclerViewBuses)).getChildAt(0)));
    }

    @Test
    public void listingShowsTheEmptyLayoutWithoutBusesAndThePanelOffline() throws Exception {
        // With no buses the empty layout shows and the filter button stays hidden, so a user
        // cannot open filters on an empty list.
        BusListingActivity none = listing(DWK, ADI, new Date());
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.fabFilter).getVisibility());

        // Offline before the listing starts: the no-internet panel and its message show in place
        // of rows.
        AppTestSupport.offline();
        BusListingActivity offline = listing(ADI, BRC, new Date());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.noInternetConnection).getVisibility());
        assertEquals(asList("No internet connection."), shown(offline, R.id.textViewErrorMessage));

        // Once the network is back, Retry reloads the same date and hides the panel again.
        AppTestSupport.online();
        offline.findViewById(R.id.imageViewRetry).performClick();
        waitFor(() -> trips(offline).size() == buses(new Date()));
        assertEquals(View.GONE, offline.findViewById(R.id.noInternetConnection).getVisibility());
    }

    @Test
    public void arrowsAndCalendarLoadAnotherDate() throws Exception {
        BusListingActivity listing = search("AHMEDABAD", "VADODARA");
        View previous = listing.findViewById(R.id.imgPreviousDate);
        // The previous-day arrow is hidden while the listing shows today.
        assertEquals(View.GONE, previous.getVisibility());

        // 2 moves one day forward and 1 one day back; the date rules test below traces both across
        // month and year ends.
        Date tomorrow = Utils.getNextOrPreviousDate(2, new Date());
        listing.findViewById(R.id.imgNextDate).performClick();
        showsDate(listing, tomorrow);
        assertEquals(View.VISIBLE, previous.getVisibility());
        // The date field shows beautifyDate's text without its markup, e.g. "2nd Mar 2020, Monday"
        // for "2<sup>nd</sup> Mar 2020, Monday".
        assertEquals(asList(Utils.beautifyDate(tomorrow).replaceAll("<[^>]*>", "")), shown(listing, R.id.txtDate));

        previous.performClick();
        showsDate(listing, new Date());
        assertEquals(View.GONE, previous.getVisibility());

        // Five days ahead, reached through the calendar dialog instead of the arrows.
        Date later = new Date(System.currentTimeMillis() + 5 * 86400000L);
        listing.findViewById(R.id.txtDate).performClick();
        pickDate(listing, later);
        showsDate(listing, later);
    }

    @Test
    public void sortAndFilterAppliesAndResets() throws Exception {
        BusListingActivity listing = search("AHMEDABAD", "SURAT");
        // Default order for AHMEDABAD to SURAT, by departure time.
        assertEquals(asList("1012", "1001", "1003", "1011"), trips(listing));

        SortAndFilterActivity filter = openFilter(listing);
        // The options list one checkbox per bus type, so index 1 is SLEEPER and index 2 is VOLVO.
        assertEquals(asList("EXPRESS", "SLEEPER", "VOLVO"), texts(filter.findViewById(R.id.ll_options)));
        List<CheckBox> boxes = find(filter.findViewById(R.id.ll_options), CheckBox.class, new ArrayList<>());
        boxes.get(1).setChecked(true);
        boxes.get(2).setChecked(true);
        // linDesc picks descending order by departure.
        filter.findViewById(R.id.linDesc).performClick();
        filter.findViewById(R.id.imgApply).performClick();
        answer(listing, shadowOf(listing).getNextStartedActivityForResult().intent, filter);
        // Only SLEEPER and VOLVO remain, latest departure first: 1011, 1003, 1012, with the
        // EXPRESS trip 1001 dropped.
        waitFor(() -> trips(listing).equals(asList("1011", "1003", "1012")));

        filter = openFilter(listing);
        boxes = find(filter.findViewById(R.id.ll_options), CheckBox.class, new ArrayList<>());
        // Reopened, the filter screen shows the previous choices checked and isAsc false, so the
        // choices travel with the request.
        assertTrue(boxes.get(1).isChecked() && boxes.get(2).isChecked() && !filter.isAsc);
        // Reset gives back the unfiltered list in its original order.
        filter.findViewById(R.id.imgReset).performClick();
        answer(listing, shadowOf(listing).getNextStartedActivityForResult().intent, filter);
        waitFor(() -> trips(listing).equals(asList("1012", "1001", "1003", "1011")));
    }

    @Test
    public void routeDetailFromTheRouteListOrTheServer() throws Exception {
        BusListingActivity listing = search("AHMEDABAD", "VADODARA");
        // Trip 1001 is expected with a route list from the listing itself; trip 1002, below, needs
        // its stops from the server.
        BusRouteDetailActivity listed = openRow(listing, "1001");
        // Arrival is derived: 06:30 plus the 2:15 journey gives 08:45.
        assertEquals(asList("06:30", "08:45", "2:15", "EXPRESS", Utils.beautifyDateStrByPattern("dd MMM", new Date()), "112", "32", "112"),
                shown(listed, R.id.tv_departure_time, R.id.tv_arrival_time, R.id.tv_duration, R.id.tv_type, R.id.tv_date,
                        R.id.tv_distance, R.id.tv_seats, R.id.tv_fare));
        RecyclerView stops = listed.findViewById(R.id.recyclerViewBusRoutes);
        waitFor(() -> stops.getChildCount() == 4);
        // Each stop row shows the city twice, as name and landmark, then its departure time; only
        // the first two stops are compared.
        assertEquals(asList("AHMEDABAD", "AHMEDABAD", "06:30", "NADIAD", "NADIAD", "07:25"), texts(stops).subList(0, 6));

        BusRouteDetailActivity fetched = openRow(listing, "1002");
        RecyclerView fetchedStops = fetched.findViewById(R.id.recyclerViewBusRoutes);
        waitFor(() -> fetchedStops.getChildCount() == 3);
        // The last stop shows "Ends" in place of a time.
        assertEquals(asList("AHMEDABAD", "AHMEDABAD", "07:35", "NADIAD", "NADIAD", "08:35", "VADODARA", "VADODARA", "Ends"),
                texts(fetchedStops));
        // The fetched trip prints its distance as 112.0, where the listed trip prints 112.
        assertEquals(asList("112.0", "18", "101"), shown(fetched, R.id.tv_distance, R.id.tv_seats, R.id.tv_fare));
    }

    @Test
    public void shareSendsTheBusThroughAChooser() throws Exception {
        BusRouteDetailActivity detail = openRow(search("AHMEDABAD", "VADODARA"), "1001");
        detail.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text lists route, type, seats, departure and both fares, the child fare of 56
        // being half the adult 112 here, then the app link.
        assertEquals("Bus from AHMEDABAD to VADODARA\nType: EXPRESS\nSeats available: 32\nDeparture: 06:30\nAdult fare: Rs. 112\n"
                + "Child fare: Rs. 56\n\nGet the app: " + detail.getString(R.string.app_url),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookingLoadsTheSiteInTheWebView() throws Exception {
        BusRouteDetailActivity detail = openRow(search("AHMEDABAD", "VADODARA"), "1001");
        detail.findViewById(R.id.btnBookTickets).performClick();
        BusBookingActivity booking = next(detail);
        // Booking opens the operator's site in the activity's WebView rather than in a browser.
        assertEquals("https://gsrtc.in/site", shadowOf(booking.webView).getLastLoadedUrl());
    }

    @Test
    public void recentSearchesRepeatDeleteOneAndClearAll() throws Exception {
        SearchBusHistoryTableAdapter history = new SearchBusHistoryTableAdapter(app());
        // Inserted in this order, so ADI to ST is newer and lists first.
        history.insertSearchBusHistory(history(ADI, BRC), true);
        history.insertSearchBusHistory(history(ADI, ST), true);
        BusListingTableAdapter cache = new BusListingTableAdapter(app());
        long today = Utils.getTimestamp("dd/MM/yyyy", new Date());
        // A cached ADI to BRC listing for today, to show that deleting that history row also
        // removes its cache.
        cache.saveBusListingDetails("ADI", "BRC", today, "{}");
        SearchBusActivity search = Robolectric.buildActivity(SearchBusActivity.class).setup().get();
        RecyclerView rows = search.findViewById(R.id.recyclerViewSearchBusHistories);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(asList("Recent searches (2)"), shown(search, R.id.txvRecentSearchHistory));
        assertEquals(asList("AHMEDABAD (ADI) to SURAT (ST)", "AHMEDABAD (ADI) to VADODARA (BRC)"), texts(rows));

        // A long press on the second row, ADI to BRC, asks for confirmation; confirming removes
        // the row and the cached listing for its stops.
        rows.getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        // The remaining ADI to ST row keeps its search order of 2; deleting does not renumber.
        assertEquals("ADI ST 2 ", describe(history.getSearchBusHistoryList(true)));
        assertNull(cache.readBusListingDetails("ADI", "BRC", today).getData());

        // Tapping a history row opens the calendar, and the picked date is searched with that
        // row's stops.
        rows.getChildAt(0).performClick();
        Date tomorrow = Utils.getNextOrPreviousDate(2, new Date());
        pickDate(search, tomorrow);
        BusListingActivity listing = loaded(next(search));
        showsDate(listing, tomorrow);

        // Clear all asks first; once confirmed the history card hides and the table is empty.
        search.findViewById(R.id.txvClearAll).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Clear history", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted after the confirm, so the card's visibility is updated before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, search.findViewById(R.id.cardViewHistories).getVisibility());
        assertTrue(history.getSearchBusHistoryList(true).isEmpty());
    }

    // ---- the rules ----

    @Test
    public void historyTableInsertsBumpsDeletesOneAndClears() {
        // ADI to BRC gets a journey date here, so the re-insert below shows which date survives.
        SearchBusHistoryTableAdapter table = new SearchBusHistoryTableAdapter(app());
        SearchBusHistory first = history(ADI, BRC);
        first.setJourneyDate("Thu, 17 Dec 26");
        table.insertSearchBusHistory(first, true);
        table.insertSearchBusHistory(history(ADI, ST), true);
        // A search with no origin is inserted but not expected in the list.
        table.insertSearchBusHistory(history(null, ST), true);
        table.insertSearchBusHistory(history(ADI, BRC), true);
        List<SearchBusHistory> list = table.getSearchBusHistoryList(true);
        // Searching ADI to BRC again raises its order to 3 and moves it first, keeping its earlier
        // date instead of the new empty one.
        assertEquals("ADI BRC 3 Thu, 17 Dec 26, ADI ST 2 ", describe(list));

        // list.get(1) is ADI to ST; deleting it by id leaves the single ADI to BRC row.
        table.deleteHistoryById(String.valueOf(list.get(1).getId()), true);
        assertEquals("ADI BRC 3 Thu, 17 Dec 26", describe(table.getSearchBusHistoryList(true)));
        table.deleteAllHistory(true);
        assertTrue(table.getSearchBusHistoryList(true).isEmpty());
    }

    @Test
    public void listingCacheIsKeptPerStopsAndDay() throws Exception {
        BusListingTableAdapter cache = new BusListingTableAdapter(app());
        // getTimestamp with dd/MM/yyyy cuts to local midnight, so the cache is keyed per day: 5
        // March 2020 23:00 gives 5 March 2020 00:00.
        long today = Utils.getTimestamp("dd/MM/yyyy", new Date());
        cache.saveBusListingDetails("ADI", "BRC", today, "{\"busDetailList\":[{\"tripCodeNo\":\"C1\",\"departureTimeOrigin\":\"12:00\"}]}");
        // Today's cached JSON is served in place of the server's data, so the listing shows only
        // trip C1.
        assertEquals(asList("C1"), trips(listing(ADI, BRC, new Date())));

        Date tomorrow = Utils.getNextOrPreviousDate(2, new Date());
        // Tomorrow has no cache entry, so the server answers, and its response is then stored
        // under tomorrow's key with trip 1012 in it.
        assertEquals(buses(tomorrow), trips(listing(ADI, BRC, tomorrow)).size());
        long next = Utils.getTimestamp("dd/MM/yyyy", tomorrow);
        assertTrue(cache.readBusListingDetails("ADI", "BRC", next).getData().contains("\"tripCodeNo\":\"1012\""));

        // Deleting by stop pair clears every cached day for ADI to BRC, as both reads below return
        // no data.
        cache.deleteHistoryByArgs("ADI", "BRC");
        assertNull(cache.readBusListingDetails("ADI", "BRC", today).getData());
        assertNull(cache.readBusListingDetails("ADI", "BRC", next).getData());
    }

    @Test
    public void sortAndFilterByTypeAndOrder() throws Exception {
        List<BusDetail> list = asList(bus("A", "volvo", "19:00"), bus("B", "EXPRESS", "06:30"), bus("C", "AC SEATER", "23:15"),
                bus("D", "VOLVO", "00:45"));
        List<BusDetail> sorted = new ArrayList<>(list);
        // TIME_DESC orders by departure, latest first: 23:15, 19:00, 06:30, 00:45 gives C, A, B,
        // D.
        Collections.sort(sorted, BusDetail.Comparators.TIME_DESC);
        assertEquals(asList("C", "A", "B", "D"), codes(sorted));

        // Chosen types match in any case; other types show only unfiltered; with none chosen the list stays whole.
        BusListingRecyclerViewAdapter adapter = new BusListingRecyclerViewAdapter(app(), list);
        adapter.addFilterRequest(EnumSet.of(BusTypeEnum.VOLVO));
        // With only VOLVO chosen, "volvo" and "VOLVO" both match, giving A and D, while the text
        // "EXP" does not bring in B.
        adapter.getFilter().filter("EXP");
        waitFor(() -> codes(adapter.filteredList).equals(asList("A", "D")));
        adapter.addFilterRequest(EnumSet.noneOf(BusTypeEnum.class));
        adapter.getFilter().filter("EXP");
        // With the type set emptied, the same query returns all four buses.
        waitFor(() -> adapter.filteredList.size() == 4);
    }

    @Test
    public void utilsTimeAndDateRules() {
        // calculateArrivalTime adds an H:MM duration to HH:mm and wraps past midnight, so 22:30
        // plus 3:45 gives 02:15; a duration without a colon, a "-" start or a null start gives
        // "-".
        assertEquals("08:45 02:15 - - -", Utils.calculateArrivalTime("06:30", "2:15") + " " + Utils.calculateArrivalTime("22:30", "3:45")
                + " " + Utils.calculateArrivalTime("06:30", "2 hrs") + " " + Utils.calculateArrivalTime("-", "1:00")
                + " " + Utils.calculateArrivalTime(null, "1:00"));
        // beautifyTime keeps the HH:mm part of a full date-time and turns "" or "-" into "-".
        assertEquals("14:30 - -", Utils.beautifyTime("05/03/2020 14:30:00") + " " + Utils.beautifyTime("") + " " + Utils.beautifyTime("-"));

        // Day suffixes: 2 gets nd, 21 gets st, and 11 gets th even though it ends in 1.
        assertEquals("2<sup>nd</sup> Mar 2020, Monday", Utils.beautifyDate(day(2020, 3, 2, 9)));
        assertEquals("11<sup>th</sup> July 2020, Saturday", Utils.beautifyDate(day(2020, 7, 11, 9)));
        assertEquals("21<sup>st</sup> Jan 2021, Thursday", Utils.beautifyDate(day(2021, 1, 21, 9)));

        // 1 moves back across a leap day, 1 March 2020 to 29 February; 2 moves forward across a
        // year end, 31 December 2020 to 1 January 2021.
        assertEquals(day(2020, 2, 29, 9), Utils.getNextOrPreviousDate(1, day(2020, 3, 1, 9)));
        assertEquals(day(2021, 1, 1, 9), Utils.getNextOrPreviousDate(2, day(2020, 12, 31, 9)));
        assertTrue(Utils.isCurrentDate(new Date()));
        // isCurrentDate is false for tomorrow and for null.
        assertTrue(!Utils.isCurrentDate(Utils.getNextOrPreviousDate(2, new Date())) && !Utils.isCurrentDate(null));

        // Built through GregorianCalendar in the default time zone, so these midnight checks hold
        // in any zone.
        long midnight = day(2020, 3, 5, 0).getTime();
        assertEquals(midnight, Utils.getTimestamp("dd/MM/yyyy", day(2020, 3, 5, 23)));
        // "Thu, 05 Mar 20" parses to local midnight of 5 March 2020; an empty string yields
        // roughly now, within a minute, and text that does not parse yields null.
        assertEquals(midnight, Utils.formatDateByPattern("E, dd MMM yy", "Thu, 05 Mar 20").getTime());
        assertTrue(Math.abs(Utils.formatDateByPattern("E, dd MMM yy", "").getTime() - System.currentTimeMillis()) < 60000);
        assertNull(Utils.formatDateByPattern("HH:mm", "soon"));
    }

    @Test
    public void scraperParsesHeadersRowsAndTheNoBusesPage() throws Exception {
        // The five static endpoint fields are saved first and put back in finally, so the settings
        // made here do not reach other tests.
        String[] saved = {GlobalReferenceEngine.dataAccessPoint, GlobalReferenceEngine.dataAccessUrl,
                GlobalReferenceEngine.dataAccessUrlHost, GlobalReferenceEngine.dataAccessUrlOrigin, GlobalReferenceEngine.dataAccessUrlReferer};
        try {
            String base = AppTestSupport.server().base();
            // With dataAccessPoint set to INTERNAL and every endpoint aimed at the replacement
            // server, the listing is built from the pages it serves.
            GlobalReferenceEngine.dataAccessPoint = "INTERNAL";
            GlobalReferenceEngine.dataAccessUrl = base + "/GSRTCOnline/searchService";
            // The host value is host and port without a scheme, while URL, origin and referer
            // carry the full base address.
            GlobalReferenceEngine.dataAccessUrlHost = "127.0.0.1:" + AppTestSupport.server().port();
            GlobalReferenceEngine.dataAccessUrlOrigin = GlobalReferenceEngine.dataAccessUrlReferer = base;
            BusListingActivity listing = listing(ADI, BRC, new Date());
            List<String> found = new ArrayList<>();
            for (BusDetail b : listing.busDetailList) {
                found.add(b.getTripCodeNo() + " " + b.getBusTypeName() + " " + b.getDepartureTimeOrigin() + " " + b.getSeatAvailable());
            }
            // Expected rows in departure order as trip code, type, departure and seats.
            List<String> expected = new ArrayList<>(asList("1012 SLEEPER 02:00 8", "1001 EXPRESS 06:30 32",
                    "1002 GURJARNAGRI 07:35 18", "1003 VOLVO 08:50 24", "1011 VOLVO 19:00 30", "1004 SLEEPER 22:30 12"));
            if (buses(new Date()) == 7) {
                // On Monday, Wednesday and Friday trip 1007 at 10:30 falls at index 4, between the
                // 08:50 and 19:00 departures.
                expected.add(4, "1007 EXPRESS 10:30 27");
            }
            assertEquals(expected, found);
            // Index 1 is trip 1001, whose route AHMEDABAD to SURAT is parsed in full though the
            // search was ADI to BRC.
            BusDetail b = listing.busDetailList.get(1);
            String route = b.getFromStopName() + " " + b.getTillStopName() + " " + b.getJourneyHours() + " " + b.getAdultFare();
            for (RouteDetail stop : b.getRouteList()) {
                // The stops' departure times parsed here are empty, so the string holds city names
                // only.
                route += " " + stop.getCity() + stop.getDepartureTime();
            }
            assertEquals("AHMEDABAD SURAT 2:15 112 AHMEDABAD NADIAD ANAND VADODARA", route);
            // The cached entry ends with an empty cookieHeader field.
            assertTrue(new BusListingTableAdapter(app()).readBusListingDetails("ADI", "BRC", Utils.getTimestamp("dd/MM/yyyy", new Date()))
                    .getData().endsWith("\"cookieHeader\":\"\"}"));

            // The server's no-buses page also ends in the empty layout.
            assertEquals(View.VISIBLE, listing(DWK, ADI, new Date()).findViewById(R.id.emptyLayout).getVisibility());
        } finally {
            GlobalReferenceEngine.dataAccessPoint = saved[0];
            GlobalReferenceEngine.dataAccessUrl = saved[1];
            GlobalReferenceEngine.dataAccessUrlHost = saved[2];
            GlobalReferenceEngine.dataAccessUrlOrigin = saved[3];
            GlobalReferenceEngine.dataAccessUrlReferer = saved[4];
        }
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Buses from ADI to BRC on a day: trip 1007 runs on Mondays, Wednesdays and Fridays only. */
    private static int buses(Date date) {
        // "E" gives the short weekday name in the default locale, such as "Wed", which is then
        // looked up in the string.
        return "Mon Wed Fri".contains(Utils.formatDateByPatternAsString("E", date)) ? 7 : 6;
    }

    private static Date day(int year, int month, int dayOfMonth, int hour) {
        // GregorianCalendar months start at 0, hence month - 1: day(2020, 3, 2, 9) is 2 March 2020
        // at 09:00.
        return new GregorianCalendar(year, month - 1, dayOfMonth, hour, 0).getTime();
    }

    private static SearchBusHistory history(BusStop from, BusStop to) {
        SearchBusHistory h = new SearchBusHistory();
        h.setBusStopFrom(from);
        h.setBusStopTo(to);
        // An empty journey date, so describe ends each such entry with a space.
        h.setJourneyDate("");
        return h;
    }

    private static String describe(List<SearchBusHistory> list) {
        List<String> out = new ArrayList<>();
        for (SearchBusHistory h : list) {
            // From code, to code, search order and journey date, joined by single spaces; a null
            // stop here would throw.
            out.add(h.getBusStopFrom().getBusStopCode() + " " + h.getBusStopTo().getBusStopCode() + " " + h.getSearchOrder() + " " + h.getJourneyDate());
        }
        return String.join(", ", out);
    }

    private static BusDetail bus(String code, String type, String departure) {
        BusDetail b = new BusDetail();
        b.setTripCodeNo(code);
        b.setBusTypeName(type);
        b.setDepartureTimeOrigin(departure);
        return b;
    }

    private static List<String> codes(List<BusDetail> list) {
        List<String> out = new ArrayList<>();
        for (BusDetail b : list) {
            out.add(b.getTripCodeNo());
        }
        return out;
    }

    /** The buses that the listing shows, in order. */
    private static List<BusDetail> rows(BusListingActivity listing) {
        return ((BusListingRecyclerViewAdapter) ((RecyclerView) listing.findViewById(R.id.recyclerViewBuses)).getAdapter()).filteredList;
    }

    private static List<String> trips(BusListingActivity listing) {
        return codes(rows(listing));
    }

    private static List<String> shown(Activity activity, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            // Every id must name a TextView in the activity's layout, or the cast fails.
            out.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        // A matching view is not searched further, so views of the same type nested inside it are
        // not collected.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Hands the result of the finished activity back to the one that started it. */
    private static void answer(Activity to, Intent request, Activity from) {
        // The result code and data are read from the finished activity's shadow, as set by its
        // setResult call.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Opens the stop picker from a field of the search screen and taps the popular stop. */
    private static void choose(SearchBusActivity search, int field, String title) {
        search.findViewById(field).performClick();
        Intent request = shadowOf(search).getNextStartedActivity();
        CitySearchingActivity city = Robolectric.buildActivity(CitySearchingActivity.class, request).setup().get();
        ViewGroup popular = city.findViewById(R.id.ll_popular_stations);
        for (int i = 0; i < popular.getChildCount(); i++) {
            // Popular rows carry their BusStop as the view tag; rows without one, such as the
            // header, are skipped.
            Object stop = popular.getChildAt(i).getTag();
            // Each row whose title matches is clicked, and with no match the field is left as it
            // was.
            if (stop instanceof BusStop && ((BusStop) stop).getBusStopTitle().equals(title)) {
                popular.getChildAt(i).performClick();
            }
        }
        answer(search, request, city);
    }

    /** From a new search screen: both stops from the popular lists, then Search (today). */
    private static BusListingActivity search(String from, String to) throws Exception {
        SearchBusActivity search = Robolectric.buildActivity(SearchBusActivity.class).setup().get();
        choose(search, R.id.txvStopFrom, from);
        choose(search, R.id.txvStopTo, to);
        search.findViewById(R.id.btnSearchBuses).performClick();
        return loaded(next(search));
    }

    private static BusListingActivity listing(BusStop from, BusStop to, Date date) throws Exception {
        Intent intent = new Intent(app(), BusListingActivity.class)
                .putExtra("BUS_STOP_FROM", from).putExtra("BUS_STOP_TO", to).putExtra("JOURNEY_DATE", date);
        return loaded(Robolectric.buildActivity(BusListingActivity.class, intent).setup().get());
    }

    private static BusListingActivity loaded(BusListingActivity listing) throws Exception {
        // Loading has ended when one of three outcomes shows: rows with the filter button, the
        // empty layout, or the offline panel.
        waitFor(() -> listing.findViewById(R.id.fabFilter).getVisibility() == View.VISIBLE
                || listing.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE
                || listing.findViewById(R.id.noInternetConnection).getVisibility() == View.VISIBLE);
        return listing;
    }

    /** Waits until the listing shows the buses that the server computed for the date. */
    private static void showsDate(BusListingActivity listing, Date date) throws Exception {
        String day = Utils.formatDateByPatternAsString("dd/MM/yyyy", date);
        // Both the activity's date and the first row's journey date must match, so a list still
        // showing the previous date does not pass.
        waitFor(() -> day.equals(Utils.formatDateByPatternAsString("dd/MM/yyyy", listing.journeyDate))
                && day.equals(rows(listing).get(0).getJourneyDate()));
    }

    private static SortAndFilterActivity openFilter(BusListingActivity listing) {
        listing.findViewById(R.id.fabFilter).performClick();
        // peek leaves the request queued, so the caller's later getNextStartedActivityForResult
        // still finds it for answer().
        Intent request = shadowOf(listing).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SortAndFilterActivity.class, request).setup().get();
    }

    private static <T extends Activity> T openRow(BusListingActivity listing, String trip) throws Exception {
        RecyclerView list = listing.findViewById(R.id.recyclerViewBuses);
        // indexOf gives -1 for a trip not listed, and the wait below then times out.
        int position = trips(listing).indexOf(trip);
        // Rows off screen have no view holder until laid out, so the wait covers that case.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(listing);
    }

    /** Taps the day in the calendar dialog that the activity shows. */
    private static void pickDate(FragmentActivity activity, Date date) throws Exception {
        // Runs posted work so the calendar fragment has been added before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment calendar = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Calendar_Fragment");
        String day = Utils.formatDateByPatternAsString("yyyyMMdd", date);
        for (CalendarCellView cell : find(calendar.getDialog().getWindow().getDecorView(), CalendarCellView.class, new ArrayList<>())) {
            // getDate is reached by reflection and made accessible, so it can be called whatever
            // access the tag's class has.
            Method getDate = cell.getTag().getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // Only selectable days of the shown month count, so a trailing cell of a neighbouring
            // month with the same date is not clicked.
            if (cell.isSelectable() && cell.isCurrentMonth() && day.equals(Utils.formatDateByPatternAsString("yyyyMMdd", (Date) getDate.invoke(cell.getTag())))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no day " + day + " in the calendar");
    }
}
