/*
 * Tests sign-in through the Facebook sign-in activity, and profiles, followers, follow and
 * unfollow, against the test server. A signed-out follow or rating first starts sign-in and then
 * completes. Profiles show the customer's details and tabs. The followers list pages up to its
 * total, and its rows follow and unfollow behind a confirmation. A failed sign-in shows a toast,
 * the logged-in helpers follow fixed rules, and signed-in views are logged. The helpers share one
 * path. profile opens ProfileActivity with a Customer extra and waits for its pager.
 * finishFacebookSignIn runs the sign-in activity the host started and delivers its result or a
 * cancel. api queries the server's REST API directly, so outcomes are checked apart from the UI.
 * signOut clears the signed-in state after each test, so every test starts signed out.
 */
package com.example.gsrtcbusschedule;

import static com.example.gsrtcbusschedule.AppTestSupport.next;
import static com.example.gsrtcbusschedule.AppTestSupport.offline;
import static com.example.gsrtcbusschedule.AppTestSupport.online;
import static com.example.gsrtcbusschedule.AppTestSupport.signInAs;
import static com.example.gsrtcbusschedule.AppTestSupport.texts;
import static com.example.gsrtcbusschedule.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.Place;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.models.StationRatingAndReviews;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;
import com.facebook.FacebookActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Sign-in, and profiles, followers, follow and unfollow, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInAndFollowTest {

    @Before
    public void setUp() {
        // Gets the shared test server before any activity runs; the returned value is not needed
        // here.
        AppTestSupport.server();
    }

    /** Signed-in state lives in preferences, the Customer table and Customer's shared instance. */
    @After
    public void signOut() {
        PreferencesHelper.setAuthSuccessful(false);
        // Set to an empty string, since the tests check sign-in with getSessionToken().isEmpty().
        PreferencesHelper.setSessionToken("");
        Customer.updateCustomerInstance(null);
    }

    @Test
    public void signedOutFollowSignsInThenFollows() throws Exception {
        ProfileActivity profile = profile(14, "Vikram Rathod", "tok-vikram");
        TextView follow = profile.findViewById(R.id.followBtn);
        // While signed out, the tap starts Facebook sign-in instead of following;
        // finishFacebookSignIn checks the request code.
        follow.performClick();
        finishFacebookSignIn(profile, true);

        // Sign-in is done once a session token exists, and the follow is done once the server
        // lists that token among Vikram's followers.
        waitFor(() -> !PreferencesHelper.getSessionToken().isEmpty()
                && api("followers/tok-vikram?page=1&limit=50", null).contains(PreferencesHelper.getSessionToken()));
        assertEquals("FOLLOWING", follow.getText().toString());
        assertTrue(Utils.isCustomerLoggedIn(null));
        assertEquals("facebook", PreferencesHelper.getPreLoginKey());
        // Removes the follow on the server directly, so the edge does not carry into other tests.
        followEdge("UNFOLLOW", PreferencesHelper.getSessionToken(), "tok-vikram");
    }

    @Test
    public void signedOutRatingOnAllReviewsSignsInThenOpensTheForm() throws Exception {
        Station station = new Station();
        station.setBusStopId("1");
        final StationRatingAndReviews[] page = new StationRatingAndReviews[1];
        // Fetches the first review page for stop 1 through the app's own TaskHandler, so the
        // activity gets the payload it expects.
        TaskHandler.newInstance().fetchStationRatingAndReviews(RuntimeEnvironment.getApplication(), "1", "", 0,
                new TaskHandler.ResponseHandler<StationRatingAndReviews>() {
                    @Override
                    public void onResponse(StationRatingAndReviews response) {
                        page[0] = response;
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
        // page[0] is only set by onResponse, so this waits for a successful fetch.
        waitFor(() -> page[0] != null);
        CityRatingAndReviewListActivity reviews = Robolectric.buildActivity(CityRatingAndReviewListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CityRatingAndReviewListActivity.class)
                        .putExtra("STATION", station).putExtra("STATION_RATING_REVIEW", page[0])).setup().get();
        RatingBar stars = ((RecyclerView) reviews.findViewById(R.id.rv_reviews)).getChildAt(0).findViewById(R.id.rb_rating);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A DOWN then UP at 70% of the bar's width and half its height acts as a tap on the
            // first row's stars; obtain's arguments are downTime, eventTime, action, x, y and
            // metaState.
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stars.getWidth() * 0.7f, stars.getHeight() / 2f, 0));
        }
        // While signed out, the rating opens no fragment; sign-in comes first.
        assertEquals(0, reviews.getSupportFragmentManager().getFragments().size());
        finishFacebookSignIn(reviews, true);
        // After sign-in, the same rating opens the review form fragment.
        waitFor(() -> reviews.getSupportFragmentManager().findFragmentByTag("StationSubmitReviewFragment") != null);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void profileShowsTheCustomerAndItsTabs() throws Exception {
        final ProfileActivity profile = profile(1, "Ravi Patel", "tok-ravi");
        List<String> shown = texts(profile.getWindow().getDecorView());
        // Each label must be among the texts shown; passing s as the message names the missing one
        // on failure.
        for (String s : new String[]{"Ravi Patel", "12 followers", "Male", "Travels by GSRTC", "FOLLOW", "Activities", "Followings"}) {
            assertTrue(s, shown.contains(s));
        }
        // The tab contents load asynchronously, so this waits for the reviewers' names and the
        // review text.
        waitFor(() -> texts(profile.viewPager).containsAll(Arrays.asList("Priya Shah", "Amit Desai",
                "Clean platforms and buses leave on time from here.")));
        final ImageView picture = profile.findViewById(R.id.profile_picture);
        // Passes once the cover image shows the very same Drawable instance as the profile
        // picture.
        waitFor(() -> profile.coverImg.getDrawable() == picture.getDrawable());

        // Without a customer the profile still opens, with empty tabs.
        ProfileActivity none = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Without a CUSTOMER extra, the pager still has its two tabs.
        assertEquals(2, none.viewPager.getAdapter().getCount());
    }

    @Test
    public void followersPageToTheTotalAndRowsFollowAndUnfollow() throws Exception {
        signInAs("fb-vikram");
        ProfileActivity profile = profile(1, "Ravi Patel", "tok-ravi");
        // Tapping the follower count opens the followers list; next returns the activity that
        // profile started.
        profile.findViewById(R.id.follower_count).performClick();
        final CustomerFollowersActivity followers = next(profile);
        final RecyclerView list = followers.findViewById(R.id.recyclerViewFollowers);
        waitFor(() -> followers.followerList.size() == 10);
        // The first page holds 10 followers, and the adapter holds one item more (11), an extra
        // row after them.
        assertEquals(11, list.getAdapter().getItemCount());

        // Offline at the end, the rows stay; more scrolling while the next page is on its way asks for it once.
        offline();
        // Scrolling to the end while offline makes the next page fail, but the list stays visible.
        list.scrollBy(0, 100000);
        assertEquals(View.VISIBLE, list.getVisibility());
        online();
        // Two up-and-down scrolls fire the scroll listener twice while the second page is loading.
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, -5);
            list.scrollBy(0, 5);
        }
        // The total is 12, so page 2 adds 2 followers and the extra row goes: 12 followers give 12
        // items.
        waitFor(() -> followers.followerList.size() == 12 && list.getAdapter().getItemCount() == 12);
        scrollTo(list, 11);
        // The two scroll cycles led to a single request, so the page count is 2, not 3.
        assertEquals(2, followers.pageCount);

        scrollTo(list, 0);
        final TextView rowButton = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profileFollowBtn);
        assertTrue(texts(list.getChildAt(0)).contains("Priya Shah"));
        rowButton.performClick();
        waitFor(() -> api("followers/tok-priya?page=1&limit=50", null).contains("tok-vikram"));
        assertEquals("FOLLOWING", rowButton.getText().toString());
        rowButton.performClick();
        // Unfollowing asks first; the message names the customer.
        confirm("Unfollow Priya Shah?", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !api("followers/tok-priya?page=1&limit=50", null).contains("tok-vikram"));
        assertEquals("FOLLOW", rowButton.getText().toString());
    }

    @Test
    public void unfollowAsksFirst() throws Exception {
        signInAs("fb-vikram");
        ProfileActivity profile = profile(2, "Priya Shah", "tok-priya");
        TextView follow = profile.findViewById(R.id.followBtn);
        follow.performClick();
        waitFor(() -> api("followers/tok-priya?page=1&limit=50", null).contains("tok-vikram"));

        follow.performClick();
        // Cancelling keeps the follow, both on the button and on the server.
        confirm("Unfollow Priya Shah?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("FOLLOWING", follow.getText().toString());
        assertTrue(api("followers/tok-priya?page=1&limit=50", null).contains("tok-vikram"));

        follow.performClick();
        confirm("Unfollow Priya Shah?", DialogInterface.BUTTON_POSITIVE);
        // Confirming switches the button label at once; the server is checked afterwards.
        assertEquals("FOLLOW", follow.getText().toString());
        waitFor(() -> !api("followers/tok-priya?page=1&limit=50", null).contains("tok-vikram"));
    }

    @Test
    public void failedSignInShowsTheHostsMessage() throws Exception {
        ProfileActivity profile = profile(1, "Ravi Patel", "tok-ravi");
        profile.findViewById(R.id.followBtn).performClick();
        // A cancelled sign-in after a follow tap shows the follow toast.
        finishFacebookSignIn(profile, false);
        assertEquals("Please log in to follow.", ShadowToast.getTextOfLatestToast());
        // Calling onActivityResult directly with 101/101 gives the unfollow toast.
        profile.onActivityResult(101, 101, null);
        assertEquals("Please log in to unfollow.", ShadowToast.getTextOfLatestToast());
        // The pair 100/102 shows no new toast, so the count stays at 2.
        profile.onActivityResult(100, 102, null);
        assertEquals(2, ShadowToast.shownToastCount());

        profile.findViewById(R.id.follower_count).performClick();
        final CustomerFollowersActivity followers = next(profile);
        final RecyclerView list = followers.findViewById(R.id.recyclerViewFollowers);
        waitFor(() -> followers.followerList.size() == 10);
        scrollTo(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.profileFollowBtn).performClick();
        finishFacebookSignIn(followers, false);
        // The follow tap on a follower row, with a cancelled sign-in, adds a third toast.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Please log in to follow.", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isCustomerLoggedIn(null));
    }

    @Test
    public void loggedInAndSameCustomerRules() throws Exception {
        Customer ravi = new Customer();
        ravi.setCustomerId(1);
        ravi.setSessionToken("tok-ravi");
        // While signed out, even a customer with an id and a token is neither logged in nor the
        // same customer.
        assertFalse(Utils.isCustomerLoggedIn(ravi));
        assertFalse(Utils.isCustomerSame(ravi));

        signInAs("fb-vikram");
        assertTrue(Utils.isCustomerLoggedIn(null));
        // Once signed in, any customer with a nonzero id counts as logged in, but only the shared
        // signed-in instance counts as the same customer; null never does.
        assertTrue(Utils.isCustomerLoggedIn(ravi));
        assertFalse(Utils.isCustomerSame(ravi));
        assertFalse(Utils.isCustomerSame(null));
        assertTrue(Utils.isCustomerSame(Customer.getInstance()));
        // An id of 0 is not logged in, even while signed in.
        ravi.setCustomerId(0);
        assertFalse(Utils.isCustomerLoggedIn(ravi));

        // Clearing only the auth flag makes both checks false, though the shared Customer instance
        // remains.
        PreferencesHelper.setAuthSuccessful(false);
        assertFalse(Utils.isCustomerLoggedIn(null));
        assertFalse(Utils.isCustomerSame(Customer.getInstance()));
    }

    @Test
    public void signedInViewsOfStationsAndPlacesAreLogged() throws Exception {
        signInAs("fb-amit");
        Station station = new Station();
        station.setBusStopId("4");
        station.setBusStopTitle("Rajkot");
        Place place = new Place();
        place.setPlaceId(6);
        place.setPlaceName("Akshardham");
        // Opening each explore screen while signed in logs a view to the server.
        Robolectric.buildActivity(ExploreBusStopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExploreBusStopActivity.class).putExtra("STATION", station)).setup();
        Robolectric.buildActivity(ExplorePlaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExplorePlaceActivity.class).putExtra("PLACE", place)).setup();
        waitFor(() -> {
            String seen = api("recentViewHistories/tok-amit", null);
            // The view history holds the stop id as a JSON string and the place id as a number, so
            // both patterns must match.
            return seen.contains("\"busStopId\":\"4\"") && seen.contains("\"placeId\":6");
        });
    }

    /** Opens a profile as a reviewer-name tap does, and waits for the customer's details. */
    private static ProfileActivity profile(long id, String name, String token) throws Exception {
        Customer customer = new Customer();
        customer.setCustomerId(id);
        customer.setCustomerName(name);
        customer.setSessionToken(token);
        final ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("CUSTOMER", customer)).setup().get();
        // Waits until the pager has an adapter, which the tests take as the customer's details
        // having loaded.
        waitFor(() -> profile.viewPager.getAdapter() != null);
        return profile;
    }

    /** Runs the Facebook stand-in that the host started and hands its result, or a cancel, back. */
    private static void finishFacebookSignIn(Activity host, boolean signIn) throws Exception {
        // peek rather than take, so next(host) can still take the same started activity
        // afterwards.
        Intent started = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.REQUEST_CODE, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        // Starts the sign-in activity; its onCreate sets a result and finishes at once.
        Activity facebook = next(host);
        // On success, the host gets the sign-in activity's own result code and intent; otherwise
        // it gets RESULT_CANCELED with no data.
        shadowOf(host).receiveResult(started, signIn ? shadowOf(facebook).getResultCode() : Activity.RESULT_CANCELED,
                signIn ? shadowOf(facebook).getResultIntent() : null);
    }

    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition only requests a scroll; idling runs the layout, so
        // findViewHolderForAdapterPosition can find the row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm(String message, int button) {
        // The latest dialog is the app's support AlertDialog, whose message lives in
        // android.R.id.message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the handlers the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the replacement server directly (GET, or POST with a JSON body). */
    private static String api(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server().base() + "/bus_api/public/api/v2/" + path).openConnection();
        // With a body, setDoOutput makes HttpURLConnection send a POST; without one, it sends a
        // GET.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the whole response one token; an empty response would make
            // next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    private static void followEdge(String action, String me, String target) throws Exception {
        // For example, followEdge("UNFOLLOW", "t1", "tok-vikram") posts
        // {"action":"UNFOLLOW","customerToken":"t1","targetCustomerToken":"tok-vikram"}.
        api("follows", "{\"action\":\"" + action + "\",\"customerToken\":\"" + me + "\",\"targetCustomerToken\":\"" + target + "\"}");
    }
}
