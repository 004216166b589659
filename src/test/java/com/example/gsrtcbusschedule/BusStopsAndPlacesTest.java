/*
 * Robolectric tests that drive the stop search, bus stop, place and all-reviews screens against
 * the stub server that AppTestSupport provides. Each test builds a screen with an intent extra or
 * by tapping through an earlier screen. It waits with waitFor for the asynchronous loads, then
 * reads views by id. The helpers at the bottom cover opening a screen, looking up a Station,
 * touching stars, submitting the review form and reading columns of rows. All tests share the
 * server's in-memory review array, which serverReviews reaches by reflection. setUp records its
 * size and tearDown trims it back, and tearDown also clears stop history, the token and the
 * signed-in customer.
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.next;
import static com.example.gsrtcbusschedule.AppTestSupport.offline;
import static com.example.gsrtcbusschedule.AppTestSupport.online;
import static com.example.gsrtcbusschedule.AppTestSupport.signInAs;
import static com.example.gsrtcbusschedule.AppTestSupport.texts;
import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.gsrtcbusschedule.database.SearchBusStopHistoryTableAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.Review;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.ReplacementServer;

/** Bus stops and places from the screens that open them, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BusStopsAndPlacesTest {

    /**
     * Review count on the server when the test starts. Tests compare against it to see whether a
     * submission reached the server, and tearDown trims back to it.
     */
    private int reviewsBefore;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // Read from the same server instance that post and the screens talk to, so later counts
        // are comparable.
        reviewsBefore = serverReviews().size();
    }

    /** Drops the reviews that a test added to the server's data, the recent stops, the token and the signed-in customer. */
    @After
    public void tearDown() throws Exception {
        // Empties the recent-stops table so the next test starts with the recent list hidden, as
        // the recent-stops test asserts first.
        new SearchBusStopHistoryTableAdapter(RuntimeEnvironment.getApplication()).deleteAllHistory(true);
        JsonArray reviews = serverReviews();
        // Removes from the end only. For example, with 7 reviews before and one added, index 7 is
        // removed and the loop stops at 7.
        while (reviews.size() > reviewsBefore) {
            reviews.remove(reviews.size() - 1);
        }
        // An empty token and no customer make the next test's reviews post as Anonymous.
        PreferencesHelper.setSessionToken("");
        PreferencesHelper.setAuthSuccessful(false);
        Customer.updateCustomerInstance(null);
    }

    @Test
    public void findABusStopByTyping() throws Exception {
        final SearchBusStopActivity search = Robolectric.buildActivity(SearchBusStopActivity.class).setup().get();
        // Popular stations are read right after setup, with no wait, so they are expected to be
        // filled synchronously.
        assertTrue(column(search.findViewById(R.id.ll_popular_stations), R.id.tv_station_name).contains("GANDHINAGAR SECTOR 11"));

        // The lowercase partial query must still put GANDHINAGAR SECTOR 11 first, so the search
        // matches regardless of case.
        ExploreBusStopActivity explore = pick(search, "gandhinagar sec", "GANDHINAGAR SECTOR 11");
        assertEquals("GANDHINAGAR SECTOR 11", text(explore, R.id.action_bar_title));
        assertEquals("Bus stand of Gandhinagar in Sector 11.", text(explore, R.id.txvAboutStationDescription));
    }

    @Test
    public void exploreABusStop() throws Exception {
        final ExploreBusStopActivity explore = open(ExploreBusStopActivity.class, "STATION", station("AHMEDABAD"));
        final LinearLayout reviews = explore.findViewById(R.id.ll_reviews);
        // Review rows are added asynchronously, so the row count is polled rather than read once.
        waitFor(() -> reviews.getChildCount() == 3);
        assertEquals("Main GSRTC bus station of Ahmedabad at Geeta Mandir, with buses to every district.",
                text(explore, R.id.txvAboutStationDescription));
        assertEquals(Arrays.asList("Neha Joshi", "Amit Desai", "Priya Shah"), column(reviews, R.id.userName));

        shadowOf(explore).clickMenuItem(R.id.action_share);
        // The share text is the title, a blank line, then the review count and the rating in the
        // form "<count> People(s) Reviewed: <rating>".
        assertTrue(shared(explore).startsWith("AHMEDABAD\n\n4 People(s) Reviewed: 4\n\nGet the app: "));

        reviews.getChildAt(0).findViewById(R.id.userName).performClick();
        // peek leaves the started intent in place so that next on the following line can still
        // turn it into the profile screen.
        assertEquals("tok-neha", ((Customer) shadowOf(explore).peekNextStartedActivity().getSerializableExtra("CUSTOMER")).getSessionToken());
        assertTrue(next(explore) instanceof ProfileActivity);

        RecyclerView places = explore.findViewById(R.id.placesRecyclerView);
        // The first place for Ahmedabad is the same one exploreAPlace opens through
        // getPlaces().get(0).
        assertEquals(2, places.getAdapter().getItemCount());
        places.getChildAt(0).performClick();
        ExplorePlaceActivity place = next(explore);
        assertEquals("Sabarmati Ashram", text(place, R.id.action_bar_title));

        // Without a station the screen says so instead of closing.
        ExploreBusStopActivity none = Robolectric.buildActivity(ExploreBusStopActivity.class).setup().get();
        // No STATION extra was given, so the title falls back to N/A and a technical-error toast
        // is raised.
        assertEquals("N/A", text(none, R.id.action_bar_title));
        assertEquals(none.getString(R.string.technical_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateAndReviewABusStop() throws Exception {
        final ExploreBusStopActivity explore = open(ExploreBusStopActivity.class, "STATION", station("RAJKOT"));
        // rate waits for the ratings to load, touches four stars and returns the form fragment
        // that opens.
        Fragment form = rate(explore, 4);
        submit(form, "Neat bus port, the buses leave on time.");
        waitFor(() -> texts(explore.findViewById(R.id.ll_reviews)).contains("Neat bus port, the buses leave on time."));
        // With no token set, the review shows as Anonymous, and Rajkot has no earlier reviews, so
        // it is the only row.
        assertEquals(Collections.singletonList("Anonymous"), column(explore.findViewById(R.id.ll_reviews), R.id.userName));
        // The form fragment is gone from the back stack once the review is in.
        assertEquals(0, explore.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void exploreAPlace() throws Exception {
        final ExplorePlaceActivity place = open(ExplorePlaceActivity.class, "PLACE", station("AHMEDABAD").getPlaces().get(0));
        final LinearLayout reviews = place.findViewById(R.id.ll_reviews);
        waitFor(() -> reviews.getChildCount() == 2);
        assertEquals("Ashram Road, Ahmedabad", text(place, R.id.txvPlaceAddress));
        assertEquals(Arrays.asList("08:30 - 18:30", "Free", "079-2755 0001"),
                Arrays.asList(text(place, R.id.txvPlaceTiming), text(place, R.id.txvPlaceFee), text(place, R.id.txvPlaceContactDetails)));
        // This place has no website, so its card is hidden.
        assertEquals(View.GONE, place.findViewById(R.id.cv_place_website).getVisibility());
        assertEquals(Arrays.asList("4.5", "2 reviews"), Arrays.asList(text(place, R.id.tv_overall_rating), text(place, R.id.tv_total_ratings)));
        assertEquals(Arrays.asList("Kiran Mehta", "Ravi Patel"), column(reviews, R.id.userName));

        shadowOf(place).clickMenuItem(R.id.action_share);
        assertTrue(shared(place).startsWith("Sabarmati Ashram\nAshram Road, Ahmedabad\n\n2 People(s) Reviewed: 4.5\n\nGet the app: "));

        reviews.getChildAt(1).findViewById(R.id.userName).performClick();
        assertEquals("tok-ravi", ((Customer) shadowOf(place).peekNextStartedActivity().getSerializableExtra("CUSTOMER")).getSessionToken());
        assertTrue(next(place) instanceof ProfileActivity);
    }

    @Test
    public void rateAndReviewAPlace() throws Exception {
        final ExplorePlaceActivity place = open(ExplorePlaceActivity.class, "PLACE", station("SURAT").getPlaces().get(0));
        assertEquals("Dumas Beach", text(place, R.id.action_bar_title));
        Fragment form = rate(place, 5);
        submit(form, "Black sand and a long walk by the sea.");
        waitFor(() -> texts(place.findViewById(R.id.ll_reviews)).contains("Black sand and a long walk by the sea."));
        // userAvgRating shows the five stars given in the form as 5.0.
        assertEquals("5.0", text(place, R.id.userAvgRating));
    }

    @Test
    public void allReviewsOfABusStop() throws Exception {
        final ExploreBusStopActivity explore = open(ExploreBusStopActivity.class, "STATION", station("AHMEDABAD"));
        final View viewAll = explore.findViewById(R.id.btn_view_all);
        // View all only appears after the reviews have loaded.
        waitFor(() -> viewAll.getVisibility() == View.VISIBLE);
        viewAll.performClick();
        CityRatingAndReviewListActivity all = next(explore);
        assertEquals("AHMEDABAD reviews", text(all, R.id.action_bar_title));
        RecyclerView list = all.findViewById(R.id.rv_reviews);
        // Five items for four reviews: row 0 is a summary holding the rating and the count,
        // asserted next.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("4", "4 reviews"), texts(list.getChildAt(0)).subList(0, 2));
        // column skips the summary row because it has no userName view, so index 0 is the first
        // review.
        assertEquals("Neha Joshi", column(list, R.id.userName).get(0));
        // reviewList holds only reviews, so index 3 is the fourth and last one.
        assertEquals("Clean platforms and buses leave on time from here.", all.reviewList.get(3).getReviewText());
    }

    @Test
    public void recentStopsAreSavedOnceNewestFirstAndOnlyFromSearch() throws Exception {
        SearchBusStopActivity search = Robolectric.buildActivity(SearchBusStopActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.ll_recent_stations).getVisibility());
        pick(search, "RAJKOT", "RAJKOT");
        pick(search, "SURAT", "SURAT");
        // Rajkot is picked again after Surat, yet the final list keeps it after Surat, so a
        // repeated stop is dropped rather than moved up.
        pick(search, "RAJKOT", "RAJKOT");
        ((LinearLayout) search.findViewById(R.id.ll_popular_stations)).getChildAt(6).performClick();
        // Child 6 of the popular list is DWARKA. Opening a stop from there must not add it to the
        // recent list.
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals("DWARKA", ((Station) next(search).getIntent().getSerializableExtra("STATION")).getBusStopTitle());

        // A null city gives the technical-error toast instead of opening a screen.
        search.chooseCity(null, true);
        assertEquals(search.getString(R.string.technical_error), ShadowToast.getTextOfLatestToast());
        offline();
        // While offline, choosing Vadodara starts nothing and shows the no-network toast, yet it
        // is still stored as recent, as the last assertion shows.
        choose(search, "VADODARA", "VADODARA");
        assertEquals(search.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // A fresh screen reads history back from the database, so the order shown is what was
        // saved: Vadodara, Surat, Rajkot.
        SearchBusStopActivity again = Robolectric.buildActivity(SearchBusStopActivity.class).setup().get();
        assertEquals(Arrays.asList("VADODARA", "SURAT", "RAJKOT"), column(again.findViewById(R.id.ll_recent_stations), R.id.tv_station_name));
    }

    @Test
    public void reviewFormRefusesShortOrOfflineReviewsAndEditsTheUsersOwn() throws Exception {
        // Reviews sent with this token come back under the name Vikram Rathod.
        PreferencesHelper.setSessionToken("tok-vikram");
        Station rajkot = station("RAJKOT");
        ExploreBusStopActivity explore = open(ExploreBusStopActivity.class, "STATION", rajkot);
        Fragment form = rate(explore, 3);
        // Sets a cleanliness rating too, which must come back when the form is reopened.
        touch(form.getView().findViewById(R.id.rb_cleanliness), 3);
        // The raw text is 30 characters, but only 24 after trimming, so the 25-character minimum
        // is checked on the trimmed text.
        submit(form, "   Only twenty-four letters   ");
        assertEquals("Review must be at least 25 characters long.", ShadowToast.getTextOfLatestToast());
        offline();
        submit(form, "Clean enough, but the canteen was closed.");
        assertEquals(explore.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        // The offline attempt must not have reached the server.
        assertEquals(reviewsBefore, serverReviews().size());
        online();
        submit(form, "Clean enough, but the canteen was closed.");
        // The same form, resubmitted while online, adds exactly one review.
        waitFor(() -> serverReviews().size() == reviewsBefore + 1);

        final ExploreBusStopActivity again = open(ExploreBusStopActivity.class, "STATION", rajkot);
        // Touching the stars again opens the form filled with this user's own review and its
        // cleanliness stars, shown by the next asserts.
        form = rate(again, 4);
        EditText review = form.getView().findViewById(R.id.et_review);
        assertEquals("Clean enough, but the canteen was closed.", review.getText().toString());
        assertEquals(3f, ((RatingBar) form.getView().findViewById(R.id.rb_cleanliness)).getRating(), 0f);
        submit(form, "Clean, and now the canteen is open too.");
        waitFor(() -> texts(again.findViewById(R.id.ll_reviews)).contains("Clean, and now the canteen is open too."));
        // The count stays at one more than before, so the second submit replaced the review
        // instead of adding one.
        assertEquals(reviewsBefore + 1, serverReviews().size());
        assertEquals(Collections.singletonList("Vikram Rathod"), column(again.findViewById(R.id.ll_reviews), R.id.userName));
    }

    @Test
    public void ratingSummaryWithAndWithoutReviews() throws Exception {
        ExploreBusStopActivity ahmedabad = summary("AHMEDABAD");
        assertEquals(Arrays.asList("4", "4 reviews"), Arrays.asList(text(ahmedabad, R.id.tv_overall_rating), text(ahmedabad, R.id.tv_total_ratings)));
        assertEquals(Arrays.asList(66, 60, 86), Arrays.asList(progress(ahmedabad, R.id.pb_cleanliness), progress(ahmedabad, R.id.pb_food), progress(ahmedabad, R.id.pb_safety)));
        // With reviews, the header is shown and the empty panel hidden. Vadodara, with one review,
        // hides View all, and Rajkot, with none, shows only the empty panel.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE), shown(ahmedabad));

        ExploreBusStopActivity vadodara = summary("VADODARA");
        assertEquals("1 review", text(vadodara, R.id.tv_total_ratings));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), shown(vadodara));

        ExploreBusStopActivity rajkot = summary("RAJKOT");
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), shown(rajkot));
        assertEquals(0, ((LinearLayout) rajkot.findViewById(R.id.ll_reviews)).getChildCount());

        offline();
        ExploreBusStopActivity offline = open(ExploreBusStopActivity.class, "STATION", station("VADODARA"));
        // A failed load while offline hides the main container and shows the error text instead.
        assertEquals(View.GONE, offline.findViewById(R.id.cv_main_container).getVisibility());
        assertEquals(offline.getString(R.string.something_went_wrong), text(offline, R.id.tv_error));
    }

    @Test
    public void allReviewsLoadTheNextPageAtTheEndOfTheList() throws Exception {
        // Twelve reviews posted straight to the server give the all-reviews list more than one
        // page.
        for (int i = 1; i <= 12; i++) {
            post("addStationRatingReviews", "{\"stationId\":\"20\",\"oRating\":4,\"comment\":\"Dwarka review " + i
                    + " of twelve, for paging.\",\"objectId\":\"\",\"actionType\":\"ADD\",\"reviewId\":null}");
        }
        final ExploreBusStopActivity explore = open(ExploreBusStopActivity.class, "STATION", station("DWARKA"));
        final View viewAll = explore.findViewById(R.id.btn_view_all);
        waitFor(() -> viewAll.getVisibility() == View.VISIBLE);
        viewAll.performClick();
        final CityRatingAndReviewListActivity all = next(explore);
        final RecyclerView list = all.findViewById(R.id.rv_reviews);
        assertEquals(12, list.getAdapter().getItemCount());

        // More scrolling at the end while the page is on its way asks for it only once.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -5);
        list.scrollBy(0, 5);
        // itemStartIndex went from 0 to 1 only once, despite the three scroll events that reached
        // the end.
        assertEquals(1, all.itemStartIndex);
        waitFor(() -> all.reviewList.size() == 12);
        // Runs the posted adapter updates so the item count reflects the loaded page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, list.getAdapter().getItemCount());
        // Twelve distinct texts show that no page was added twice.
        assertEquals(12, distinctTexts(all.reviewList));

        // A review posted from this screen's stars rebuilds the list from page 0; paging then goes on from page 1.
        signInAs("fb-vikram");
        // Scrolling to the top brings the summary row, with its stars, back as child 0.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list.getChildAt(0).findViewById(R.id.rb_rating), 4);
        waitFor(() -> all.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        submit(all.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "The thirteenth review, posted from all reviews.");
        // After the rebuild, reviewList holds page 0 only, which is ten reviews.
        waitFor(() -> all.reviewList.size() == 10);
        final ImageView photo = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.userImage);
        // Adapter position 1 is the first review under the summary row. The wait ends once its
        // image is no longer the placeholder, meaning a photo was set.
        waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_nophoto);
        list.scrollToPosition(11);
        // Scrolling down loads page 1 again; 13 texts are the twelve posted reviews plus the new
        // one.
        waitFor(() -> distinctTexts(all.reviewList) == 13);

        // The rows of reviewers without a picture show the layout's image, also in the row that showed a photo before.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.userImage);
            // Rows without a userImage view, such as the summary, are skipped, and so is the photo
            // row at position 1. Recycled rows that once held the photo must be reset to the
            // placeholder.
            if (image != null && list.getChildAdapterPosition(list.getChildAt(i)) > 1) {
                assertEquals(R.drawable.ic_nophoto, shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * Counts reviews by distinct text, so a page loaded twice would not raise the count.
     */
    private static int distinctTexts(List<Review> reviews) {
        Set<String> texts = new HashSet<>();
        for (Review review : reviews) {
            texts.add(review.getReviewText());
        }
        return texts.size();
    }

    private ExploreBusStopActivity summary(String title) throws Exception {
        final ExploreBusStopActivity explore = open(ExploreBusStopActivity.class, "STATION", station(title));
        // The loading container goes away once the ratings request has finished, after which the
        // summary views can be read.
        waitFor(() -> explore.findViewById(R.id.ll_loading_container).getVisibility() == View.GONE);
        return explore;
    }

    /** Visibility of the rating header, the empty panel and View all. */
    private static List<Integer> shown(Activity explore) {
        // The order is header, empty panel, View all, matching the expected lists in
        // ratingSummaryWithAndWithoutReviews.
        return Arrays.asList(explore.findViewById(R.id.ll_header).getVisibility(),
                explore.findViewById(R.id.ll_empty_container).getVisibility(), explore.findViewById(R.id.btn_view_all).getVisibility());
    }

    private static int progress(Activity activity, int id) {
        return ((ProgressBar) activity.findViewById(id)).getProgress();
    }

    /** Types in the stop search and taps the first result, which must be the given stop. */
    private static void choose(final SearchBusStopActivity search, String query, final String title) throws Exception {
        // false only filters and does not submit the query. Results arrive asynchronously, so the
        // wait checks both that results exist and that the first one has the expected title.
        search.searchView.setQuery(query, false);
        waitFor(() -> search.adapter.getCount() > 0 && search.adapter.getItem(0).getBusStopTitle().equals(title));
        shadowOf((ListView) search.findViewById(R.id.lv_stations)).performItemClick(0);
    }

    /**
     * T is inferred from the caller's variable, and next builds the screen from the intent the tap
     * started.
     */
    private static <T extends Activity> T pick(final SearchBusStopActivity search, String query, String title) throws Exception {
        choose(search, query, title);
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        return next(search);
    }

    /** Touches the screen's stars (once its ratings are in), which opens the review form. */
    private static Fragment rate(final AppCompatActivity explore, int stars) throws Exception {
        // Touching before the ratings load could hit stars that are not yet active, so the wait
        // comes first.
        waitFor(() -> explore.findViewById(R.id.ll_loading_container).getVisibility() == View.GONE);
        touch(explore.findViewById(R.id.rb_rating), stars);
        waitFor(() -> explore.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return explore.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void touch(RatingBar bar, int stars) {
        // Assumes five equal stars: (2*stars-1)/10 of the inner width is the centre of that star.
        // For example, width 500, no padding and 4 stars give 500*7/10 = 350, the middle of the
        // 300–400 band. Multiplying first keeps the integer division from truncating to 0.
        int x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (2 * stars - 1) / 10;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time act as a tap on that star, at half the bar's
        // height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static void submit(Fragment form, String review) {
        ((EditText) form.getView().findViewById(R.id.et_review)).setText(review);
        form.getView().findViewById(R.id.btnSubmit).performClick();
    }

    /** The text of the view with the given id in each row that has one (reviewer names, stop names). */
    private static List<String> column(ViewGroup rows, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    private static String shared(Activity activity) {
        // Takes the chooser that the share action started. The send intent with the text sits in
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void post(String node, String json) throws Exception {
        // Posts the JSON to the stub server's API node directly, without going through any screen,
        // and requires a 200 response.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().base() + "/bus_api/public/api/v2/" + node).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Station that busStopDetailsByName gives for a title, as SearchBusStopActivity passes it on. */
    private static Station station(String title) throws Exception {
        // A one-element array lets the anonymous callback hand back the Station, which waitFor
        // then polls for. An error response fails the test with the server's message.
        final Station[] out = new Station[1];
        TaskHandler.newInstance().fetchBusStopDetailsByName(RuntimeEnvironment.getApplication(), title, false,
                new TaskHandler.ResponseHandler<Station>() {
                    @Override
                    public void onError(String message) {
                        throw new AssertionError(message);
                    }

                    @Override
                    public void onResponse(Station station) {
                        out[0] = station;
                    }
                });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    private static <T extends Activity> T open(Class<T> type, String key, Serializable value) {
        // Builds the screen with a single serializable extra and runs it through setup to the
        // resumed state.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value)).setup().get();
    }

    private static JsonArray serverReviews() throws Exception {
        // Reads the server's private reviews field by reflection. The array returned is the
        // server's own object, so removals in tearDown change the server's data.
        Field field = ReplacementServer.class.getDeclaredField("reviews");
        field.setAccessible(true);
        return (JsonArray) field.get(AppTestSupport.server());
    }
}
