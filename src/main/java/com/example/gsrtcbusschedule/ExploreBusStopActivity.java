/*
 * Shows one bus station passed in the intent under "STATION": a cover image, a description, a
 * horizontal list of places, and a rating and review summary fetched over the network. onCreate
 * sets up the title and back button, then calls setupCoverUi and setUI. setUI binds the review
 * views and starts fetchStationRating. handleResponse stores the result in the shared response
 * field and renders it. Touching the rating bar saves overallRating and opens a submit-review
 * fragment, which is also reopened after a successful login result. Back pops that fragment before
 * finishing the activity.
 */
package com.example.gsrtcbusschedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.Network.Ads_Management_Java;
import com.example.gsrtcbusschedule.adapters.PlaceHorizontalRecyclerAdapter;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.helpers.CustomerObjectViewLogger;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.Review;
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.models.StationRatingAndReviews;
import com.example.gsrtcbusschedule.reviews.StationSubmitReviewFragment;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ExploreBusStopActivity extends BaseActivity implements StationSubmitReviewFragment.IAddStationRatingReviewCallback {

    /**
     * Read from the intent and possibly null; setupCoverUi and setUI both check it before use.
     */
    public Station _station;

    /**
     * Last fetched rating data, or null before a fetch succeeds. It is forwarded to the review
     * list screen and to the submit-review fragment.
     */
    public StationRatingAndReviews response;
    /**
     * Set only when the user drags the rating bar. It is kept so the fragment can be reopened with
     * the same value after login.
     */
    public float overallRating;
    private Button btnViewAll;
    private LinearLayout layoutHeader, layoutReviews, layoutErrorContainer, layoutEmptyContainer, layoutLoadingContainer;
    private ProgressBar pbCleanliness, pbFood, pbSafety;
    private CardView cardViewMainContainer;
    private TextView txvTotalRatings, txvOverallRating, txvError;
    private RatingBar rating;
    ImageView img_back;

    FrameLayout adslayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout is laid out fullscreen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_explore_bus_stop);
        // The station comes from the intent and may be null; the title falls back to "N/A",
        // setupCoverUi returns early and setUI stops with a toast in that case.
        _station = (Station) getIntent().getSerializableExtra("STATION");
        Ads_Management_Java.showFullscreen(this);
        adslayout = (FrameLayout) findViewById(R.id.adslayout);
        // Native ads are requested only when a connection is reported; the full-screen ad call
        // above runs either way.
        if (Ads_Management_Java.isConnected(ExploreBusStopActivity.this)) {

            Ads_Management_Java.loadGoogleNativeAds(ExploreBusStopActivity.this, adslayout, 150);
        }

        TextView actionBarTitle = findViewById(R.id.action_bar_title);
        //action bar
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (null != _station && null != _station.getBusStopTitle()
                && !_station.getBusStopTitle().isEmpty()) {
            actionBarTitle.setText(_station.getBusStopTitle());
        } else {
            actionBarTitle.setText("N/A");
        }
        // onCreate runs on every creation of this activity, including recreation after a
        // configuration change, and each run adds one here.
        BaseApplication.EXPLORE_BUS_STOP_SCREEN_VIEW_COUNTER += 1;
        CustomerObjectViewLogger.logStationToCustomerAccount(this, _station);

        // The cover is set up first. setUI ends by starting the network fetch, so every view it
        // needs is bound before any callback can arrive.
        setupCoverUi();
        setUI();
    }

    private void setUI() {
        // With no station, no review views are bound and no fetch starts, so the retry and
        // rating-bar listeners are never attached.
        if (_station == null) {
            Toast.makeText(ExploreBusStopActivity.this, getString(R.string.technical_error), Toast.LENGTH_LONG).show();
            return;
        }

        ((TextView) findViewById(R.id.txvAboutStationDescription)).setText(_station.getDescription());

        LinearLayout llytStationPlacesContainer = findViewById(R.id.llytStationPlacesContainer);
        // The places section is hidden when the list is null or empty, and shown with a horizontal
        // adapter otherwise.
        if (_station.getPlaces() != null && _station.getPlaces().size() > 0) {
            llytStationPlacesContainer.setVisibility(View.VISIBLE);
            RecyclerView rcvPlaces = findViewById(R.id.placesRecyclerView);
            // The station is attached as the RecyclerView's tag, so code holding the view can get
            // it back.
            rcvPlaces.setTag(_station);

            rcvPlaces.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            PlaceHorizontalRecyclerAdapter adapter = new PlaceHorizontalRecyclerAdapter(this, _station.getPlaces());
            rcvPlaces.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            llytStationPlacesContainer.setVisibility(View.GONE);
        }

        // These fields must be bound before fetchStationRating runs. Both of its outcomes call
        // showOrHideRatingReviewElements, which dereferences them.
        cardViewMainContainer = findViewById(R.id.cv_main_container);
        layoutLoadingContainer = findViewById(R.id.ll_loading_container);
        layoutErrorContainer = findViewById(R.id.ll_error_container);
        layoutEmptyContainer = findViewById(R.id.ll_empty_container);
        layoutHeader = findViewById(R.id.ll_header);
        layoutReviews = findViewById(R.id.ll_reviews);
        txvError = findViewById(R.id.tv_error);
        txvOverallRating = findViewById(R.id.tv_overall_rating);

        txvTotalRatings = findViewById(R.id.tv_total_ratings);

        btnViewAll = findViewById(R.id.btn_view_all);

        pbCleanliness = findViewById(R.id.pb_cleanliness);
        pbFood = findViewById(R.id.pb_food);
        pbSafety = findViewById(R.id.pb_safety);
        rating = findViewById(R.id.rb_rating);

        Button btn_retry = findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry simply repeats the whole fetch.
                fetchStationRating();
            }
        });

        btnViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // response may still be null here if the fetch has not finished or has failed.
                Intent intent = new Intent(ExploreBusStopActivity.this, CityRatingAndReviewListActivity.class);
                intent.putExtra("STATION", _station);
                intent.putExtra("STATION_RATING_REVIEW", response);
                startActivity(intent);
            }
        });

        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // handleResponse calls setRating from code, which also fires this listener. The
                // fromUser check stops that preload from opening the review fragment.
                if (fromUser) {
                    overallRating = rating;
                    showAddRatingFragment();
                }
            }
        });
        // Started last, once every listener and view reference above is in place.
        fetchStationRating();
    }

    public void fetchStationRating() {
        // When offline, no request is made; the error container shows the generic message and the
        // main card stays hidden.
        if (Utils.isNetworkConnected(this)) {
            // Requests page 0 with the stored session token. The result arrives later through one
            // of the two callbacks.
            TaskHandler.newInstance().fetchStationRatingAndReviews(this, _station.getBusStopId(),
                    PreferencesHelper.getSessionToken(), 0, new TaskHandler.ResponseHandler<StationRatingAndReviews>() {
                        @Override
                        public void onError(String message) {
                            showOrHideRatingReviewElements(false, false, message);
                        }

                        @Override
                        public void onResponse(StationRatingAndReviews response) {
                            handleResponse(response);
                        }
                    });
        } else {
            showOrHideRatingReviewElements(false, false, getString(R.string.something_went_wrong));
        }
    }



    public void handleResponse(StationRatingAndReviews response) {
        this.response = response;
        // Pre-fills the bar with the user's own earlier rating. This is not a user change, so the
        // listener does not open the fragment.
        if (response != null && response.getUserRating() != null) {
            rating.setRating((float) response.getUserRating().getOverallRating());
        }

        // A null response, or one without an aggregate rating, falls to the "no ratings" state:
        // success with no reviews.
        if (response != null && response.gettRating() != null) {
            // Set Overall
            txvOverallRating.setText(new DecimalFormat("#.#").format(response.gettRating().getOverallRating()));
            // A count of exactly 1 uses the singular string; any other count is formatted into the
            // plural string.
            if (response.gettRating().getCount() == 1)
                txvTotalRatings.setText(getString(R.string.review_text_bus));
            else
                txvTotalRatings.setText(String.format(getString(R.string.reviews_text_bus), response.gettRating().getCount()));

            // Set Reviews
            loadReviews(response);
            // Set Rating Progress
            pbCleanliness.setProgress((int) Math.round(response.gettRating().getCleanlinessRating() * 20));
            // Each category rating is multiplied by 20 and rounded, so 4.3 becomes 86 and 5
            // becomes 100.
            pbFood.setProgress((int) Math.round(response.gettRating().getFoodRating() * 20));
            pbSafety.setProgress((int) Math.round(response.gettRating().getSafetyRating() * 20));
            // Both flags are true: the header, reviews and card are shown, and the empty and error
            // views are hidden.
            showOrHideRatingReviewElements(true, true, "");

            // Show View All button only if more than 3 reviews available
            if (response.gettRating().getCount() <= 3) {
                btnViewAll.setVisibility(View.GONE);
            }
        } else {
            // No ratings so far
            showOrHideRatingReviewElements(true, false, "");
        }
    }

    /**
     * Display the first 3 reviews
     */
    private void loadReviews(StationRatingAndReviews response) {
        // With no aggregate rating or a zero count, existing rows are left untouched.
        if (response.gettRating() != null && response.gettRating().getCount() > 0) {
            // Old rows are cleared first, so reloading after a new review is submitted does not
            // duplicate them.
            layoutReviews.removeAllViews();

            ArrayList<Review> reviews = response.getReviewList();
            // At most three rows are added. The early return handles shorter lists: with two
            // reviews, at i = 2 the size 2 is below 3, so it stops.
            for (int i = 0; i < 3; i++) {
                if (reviews.size() < i + 1) {
                    return;
                }

                // Declared final so the click listener below can capture it.
                final Review review = reviews.get(i);
                // Inflated against layoutReviews without attaching, so the row gets the parent's
                // layout params; it is added explicitly at the end of the loop.
                LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.row_rating_review_item, layoutReviews, false);

                ImageView userImage = v.findViewById(R.id.userImage);
                TextView userName = v.findViewById(R.id.userName);
                TextView reviewDate = v.findViewById(R.id.reviewDate);
                TextView userAvgRating = v.findViewById(R.id.userAvgRating);
                TextView reviewText = v.findViewById(R.id.reviewText);

                userName.setText(review.getUserName());
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Customer customer = new Customer();
                        // Long.parseLong needs the user id to be a decimal number; otherwise it
                        // throws NumberFormatException.
                        customer.setCustomerId(Long.parseLong(review.getUserId()));
                        customer.setCustomerName(review.getUserName());
                        customer.setSessionToken(review.getUserPic());
                        customer.setGender(review.getGender());

                        Intent intent = new Intent(ExploreBusStopActivity.this, ProfileActivity.class);
                        intent.putExtra("CUSTOMER", customer);
                        startActivity(intent);
                    }
                });
                reviewDate.setText(Utils.humanReadableTime(review.getReviewDate()));
                reviewText.setText(review.getReviewText());

                String userPicAbsolute = review.getUserPicAbsolute();
                // A picture is loaded only for a non-empty URL; otherwise the row keeps the image
                // from its layout.
                if (!Utils.isNullOrEmpty(userPicAbsolute)) {
                    // The avatar is fetched, resized to 32 by 32 pixels and center-cropped. The
                    // no-photo drawable is shown while loading and on failure.
                    Picasso.with(this)
                            .load(userPicAbsolute)
                            .placeholder(R.drawable.ic_nophoto)
                            .error(R.drawable.ic_nophoto)
                            .resize(32, 32)
                            .centerCrop()
                            .into(userImage);
                }

                userAvgRating.setText(String.valueOf(review.getOverallRating()));
                // The background colour is chosen by a helper from the review itself.
                userAvgRating.setBackgroundColor(Utils.getRatingBackgroundColor(this, review));
                layoutReviews.addView(v);
            }
        }
    }

    /**
     * Loading is always hidden. (false, false) shows error and empty views and hides the card.
     * (true, false) shows the card with the empty view. (true, true) shows the card, header and
     * View All.
     */
    public void showOrHideRatingReviewElements(boolean isSuccess, boolean hasReviews, String error) {
        layoutLoadingContainer.setVisibility(View.GONE);
        layoutErrorContainer.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        layoutEmptyContainer.setVisibility(hasReviews ? View.GONE : View.VISIBLE);
        layoutHeader.setVisibility(isSuccess && hasReviews ? View.VISIBLE : View.GONE);
        btnViewAll.setVisibility(hasReviews ? View.VISIBLE : View.GONE);
        cardViewMainContainer.setVisibility(isSuccess ? View.VISIBLE : View.GONE);

        if (!isSuccess) {
            // The error text is written only on failure; on success the old text stays but its
            // container is hidden.
            txvError.setText(error);
        }
    }

    /**
     * Setup Station cover
     */
    private void setupCoverUi() {
        if (_station == null) {
            return;
        }
        final ImageView imageView = findViewById(R.id.ivStationImage);
        // The image is loaded into the same view twice: once through the station's own helper and
        // once through Picasso. Only the Picasso callback leads to the palette step.
        _station.getTradetuImageFull(this).loadImageToView(this, R.drawable.hot_hotel_cover, imageView);

        Picasso.with(this)
                .load(_station.getTradetuImageFull(this).getUrl())
                .placeholder(R.drawable.hot_hotel_cover)
                .error(R.drawable.hot_hotel_cover)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // An exception from the cast or the palette step is caught and
                            // printed, and the status bar is left as it is.
                            BitmapDrawable bitmapDrawable = ((BitmapDrawable) imageView.getDrawable());
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            Palette palette = Palette.from(bitmap).generate();
                            // Uses the muted swatch, falling back to colorPrimary when the palette
                            // finds no muted colour.
                            int color = palette.getMutedColor(ContextCompat.getColor(ExploreBusStopActivity.this, R.color.colorPrimary));
                            onStationImageLoaded(color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the error drawable stays and no colour is applied.
                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Change the status-bar color to match the Station image once it loads
     */
    public void onStationImageLoaded(int color) {
        // Hands the palette colour to the status-bar helper.
        Utils.changeStatusBarColor(this, color);
    }

    public void showAddRatingFragment() {
        // The fragment receives the chosen rating, the station and the last response. Adding it to
        // the back stack lets back remove it. commitAllowingStateLoss lets the commit go through
        // even after state is saved, but the change may then be lost on restore.
        StationSubmitReviewFragment fragment = StationSubmitReviewFragment.newInstance(overallRating, _station, response);
        fragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, StationSubmitReviewFragment.class.getSimpleName())
                .addToBackStack(StationSubmitReviewFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 is checked whatever the request code is. Success needs request 100 together
        // with result 102, and then reopens the fragment with the stored overallRating.
        if (resultCode == 101) { // If login failed
            Toast.makeText(this, "Please login to rate this station", Toast.LENGTH_LONG).show();
        } else if (requestCode == 100 && resultCode == 102) { // If login success
            StationSubmitReviewFragment fragment = StationSubmitReviewFragment.newInstance(overallRating, _station, response);
            fragment.setCallback(this);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, StationSubmitReviewFragment.class.getSimpleName())
                    .addToBackStack(StationSubmitReviewFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }


    public void shareTo3rdParty(Station station) {
        if (station == null) {
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }
        DecimalFormat df = new DecimalFormat("#.#");
        // The suffix is added only when there is at least one review. For example, 12 reviews
        // averaging 4.36 give "\n\n12 People(s) Reviewed: 4.4"; with no reviews it is empty.
        String review = station.getNoOfReviews() > 0 ? "\n\n" + station.getNoOfReviews() + " People(s) Reviewed: " + df.format(station.getAvgRating()) : "";

        // The share_station format gets the title, the review suffix and the app URL, in that
        // order.
        String msgText = String.format(getString(R.string.share_station), station.getBusStopTitle(), review,  getString(R.string.app_url));

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, msgText);
        // A chooser is shown so the user picks which app receives the plain-text message.
        startActivity(Intent.createChooser(sharingIntent, "Share with"));
    }

    @Override
    public void onError(String errorText) {
        // errorText is ignored; the user always sees the same fixed message.
        Toast toast = Toast.makeText(ExploreBusStopActivity.this, "Error in your request, please try again later!", Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onSuccess(StationRatingAndReviews stationRatingAndReviews) {
        // After a review is submitted, only the review rows are redrawn. The summary numbers and
        // progress bars keep their earlier values.
        loadReviews(stationRatingAndReviews);
    }

    @Override
    public void onBackPressed() {
        // The submit-review fragment sits on the back stack, so back closes it before the activity
        // is finished.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else {
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_menus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The result of super for other items is discarded, and true is returned for every item.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                shareTo3rdParty(_station);
                break;
            default:
                super.onOptionsItemSelected(item);
        }

        return true;
    }
}
