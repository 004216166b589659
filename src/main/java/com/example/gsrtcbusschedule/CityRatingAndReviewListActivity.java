/*
 * Lists the reviews of one station a page at a time and lets a signed-in user add a rating. The
 * first page may come with the intent; otherwise it is requested with the station id, session
 * token and page index itemStartIndex. Each reply is appended to reviewList, and the adapter
 * receives the list together with the total count from the rating. A scroll listener asks for the
 * next page when the last row is fully visible and fewer reviews are held than that total. Adding
 * a rating opens a fragment at once for a logged-in customer, or after sign-in reports result 102
 * for request 100.
 */
package com.example.gsrtcbusschedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.adapters.CityReviewsRecyclerViewAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.helpers.socialLogin.FacebookAuthentication;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.Review;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.models.StationRatingAndReviews;
import com.example.gsrtcbusschedule.reviews.StationSubmitReviewFragment;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CityRatingAndReviewListActivity extends AppCompatActivity implements StationSubmitReviewFragment.IAddStationRatingReviewCallback, FacebookAuthentication.Host {

    private Station station;
    public StationRatingAndReviews response;
    public List<Review> reviewList;

    public CityReviewsRecyclerViewAdapter adapter;
    /**
     * Rises by one for each page request and drops by one when a request fails or there is no
     * connection, so the same value is sent again on the next try.
     */
    public int itemStartIndex = 0;
    /**
     * True only while a page request is in flight; it stops the scroll listener from sending a
     * second request at the same time.
     */
    private boolean isLoading;

    /**
     * Kept so that the fragment built after sign-in in onActivityResult receives the rating chosen
     * before sign-in started.
     */
    private float overallRating;

    private FacebookAuthentication facebookAuthentication = new FacebookAuthentication(this);

    @Override
    public FacebookAuthentication getFacebookAuthentication() {
        return facebookAuthentication;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_city_rating_review_list);

        station = (Station) getIntent().getSerializableExtra("STATION");
        response = (StationRatingAndReviews) getIntent().getSerializableExtra("STATION_RATING_REVIEW");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        Ads_Management_Java.showFullscreen(CityRatingAndReviewListActivity.this);
        String actionBarTitle = getString(R.string.bus_review_header);

        if (station != null) {
            actionBarTitle = getString(R.string.format_bus_reviews_activity_title, station.getBusStopTitle());
        }

        ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(actionBarTitle);
        initRatingReviewElements();

        // A response handed in through the intent is shown without a request; only its absence
        // triggers a fetch.
        if (response == null) {
            fetchStationRating();
        } else {
            handleResponse();
        }
    }

    private void initRatingReviewElements() {
        RecyclerView rvReviews = (RecyclerView) findViewById(R.id.rv_reviews);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvReviews.setLayoutManager(linearLayoutManager);

        reviewList = new ArrayList<>();
        // The adapter shares this reviewList instance, so the pages appended in handleResponse are
        // the list it displays.
        adapter = new CityReviewsRecyclerViewAdapter(this, response, reviewList);
        rvReviews.setAdapter(adapter);

        rvReviews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // load the next page once the last item is fully visible, one request at a time
                if (!isLoading && response != null && response.gettRating() != null && reviewList.size() < response.gettRating().getCount() &&
                        (linearLayoutManager.getItemCount() - 1 == linearLayoutManager.findLastCompletelyVisibleItemPosition())) {
                    // Example: with a total count of 25 and 10 reviews held, reaching the last row
                    // moves the index from 0 to 1 and requests that page.
                    itemStartIndex++;
                    fetchStationRating();
                }
            }
        });
    }

    /**
     * Both a request error and a missing connection end in the adapter's no-data state, and the
     * page is asked for again on the next scroll. In neither case is any message shown.
     */
    public void fetchStationRating() {
        if (Utils.isNetworkConnected(this)) {
            isLoading = true;
            TaskHandler.newInstance().fetchStationRatingAndReviews(this, station.getBusStopId(), PreferencesHelper.getSessionToken(), itemStartIndex,
                    new TaskHandler.ResponseHandler<StationRatingAndReviews>() {
                        @Override
                        public void onError(String errorMessage) {
                            isLoading = false;
                            itemStartIndex--;
                            adapter.noDataAvailable();
                        }

                        @Override
                        public void onResponse(StationRatingAndReviews response) {
                            isLoading = false;
                            // Assigns the activity field rather than the parameter, because
                            // handleResponse reads the field.
                            CityRatingAndReviewListActivity.this.response = response;
                            handleResponse();
                        }
                    });
        } else {
            itemStartIndex--;
            adapter.noDataAvailable();
        }
    }

    public void handleResponse() {
        if (response == null || response.gettRating() == null) {
            adapter.noDataAvailable();
            return;
        }

        // Appends rather than replaces, so each page adds onto the reviews from earlier pages.
        reviewList.addAll(response.getReviewList());
        adapter.updateList(reviewList, response.gettRating().getCount());
    }

    /**
     * The chosen rating is stored before either branch runs, so both the direct path and the
     * sign-in path build the fragment with it.
     */
    public void showAddRatingFragment(float rating) {
        overallRating = rating;
        if (Utils.isCustomerLoggedIn(Customer.getInstance())) {
            StationSubmitReviewFragment reviewFragment = StationSubmitReviewFragment.newInstance(overallRating, station, response);
            reviewFragment.setCallback(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, reviewFragment, StationSubmitReviewFragment.class.getSimpleName()).addToBackStack(StationSubmitReviewFragment.class.getSimpleName()).commitAllowingStateLoss();
        } else {
            // On success the sign-in callback calls onActivityResult(100, 102, null) directly,
            // reusing the same fragment-opening path as a real activity result.
            FacebookAuthentication.signIn(this, 100, new Runnable() {
                @Override
                public void run() {
                    onActivityResult(100, 102, null);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the sign-in helper first, whatever its request code.
        facebookAuthentication.onActivityResult(requestCode, resultCode, data);

        // Result 101 shows the login prompt and stops, whatever the request code.
        if (resultCode == 101) {
            Toast.makeText(this, "Please login to rate this station", Toast.LENGTH_LONG).show();
            return;
        }

        if (requestCode == 100 &&
                resultCode == 102) {
            StationSubmitReviewFragment reviewFragment = StationSubmitReviewFragment.newInstance(overallRating, station, response);
            reviewFragment.setCallback(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, reviewFragment, StationSubmitReviewFragment.class.getSimpleName())
                    .addToBackStack(StationSubmitReviewFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // While the review fragment is on the back stack, home closes that fragment first;
                // only with an empty stack does it close the screen.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
            default:
                super.onOptionsItemSelected(menuItem);
                break;
        }

        // Returns true for every item, including those passed on to the superclass.
        return true;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library's context wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Called by the review fragment when a submission fails; the message passed in is not shown,
     * only a fixed toast.
     */
    @Override
    public void onError(String errorMessage) {
        Toast.makeText(this, "Error in your request, please try again later!", Toast.LENGTH_LONG).show();
    }

    /**
     * Called by the review fragment after a successful submission, with the station's refreshed
     * ratings and reviews.
     */
    @Override
    public void onSuccess(StationRatingAndReviews response) {
        this.response = response;
        // After a submission, the accumulated list is cleared and rebuilt from the returned
        // response (page 0) alone, so paging starts again from there.
        reviewList.clear();
        itemStartIndex = 0;
        handleResponse();
    }
}
