/*
 * Shows one place passed in the launching intent under the "PLACE" extra, together with its
 * aggregate ratings and up to three reviews fetched from the network. onCreate reads the place,
 * loads ads and the title, then setupCoverUi loads the cover image and tints the status bar from
 * it, and setUI fills the detail rows, wires the rating widgets and calls fetchPlaceRating. A
 * fetched result goes through handleResponse, which keeps it in the response field, fills the
 * summary, bars and review rows, and picks a container state through
 * showOrHideRatingReviewElements. Moving the rating bar opens PlaceSubmitReviewFragment with the
 * chosen stars, the place and the last response, and its callbacks come back to onError and
 * onSuccess here.
 */
package com.example.gsrtcbusschedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.helpers.CustomerObjectViewLogger;
import com.example.gsrtcbusschedule.models.Customer;
import com.example.gsrtcbusschedule.models.Place;
import com.example.gsrtcbusschedule.models.PlaceRatingAndReviews;
import com.example.gsrtcbusschedule.models.Review;
import com.example.gsrtcbusschedule.reviews.PlaceSubmitReviewFragment;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements the review fragment's callback, so the onError and onSuccess methods near the end
 * receive the result of a submitted rating rather than of the initial fetch.
 */
public class ExplorePlaceActivity extends BaseActivity
        implements PlaceSubmitReviewFragment.IAddPlaceRatingReviewCallback {
    FrameLayout adslayout;
    ImageView img_back;

    private CardView cardViewMainContainer;
    private LinearLayout layoutLoadingContainer;
    private LinearLayout layoutErrorContainer;
    private LinearLayout layoutEmptyContainer;
    private LinearLayout layoutHeader;
    private LinearLayout layoutReviews;
    private TextView txvError;
    private TextView txvOverallRating;
    private TextView txvTotalRatings;
    private Button btnViewAll;
    private ProgressBar pbCleanliness;
    private ProgressBar pbLocation;
    private ProgressBar pbStaff;
    private ProgressBar pbSafety;
    private RatingBar rating;

    /**
     * Null when the intent carries no "PLACE" extra; setUI and setupCoverUi both check for this
     * before touching it.
     */
    public Place place;
    /**
     * Last fetched rating data, null until the first successful response; it is also handed to the
     * review fragment so the fragment sees existing ratings.
     */
    public PlaceRatingAndReviews response;
    /**
     * Star value last chosen by the user on the rating bar; it is set only on user changes and
     * reused when the fragment is reopened after login.
     */
    public float overallRating;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is drawn without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_explore_place);
        // getSerializableExtra returns null when the extra is absent, which leaves place null for
        // the checks below.
        place = (Place) getIntent().getSerializableExtra("PLACE");

        Ads_Management_Java.showFullscreen(ExplorePlaceActivity.this);
        adslayout=(FrameLayout)findViewById(R.id.adslayout);
        // Native ads are requested only when a connection is reported; the size argument is passed
        // through as given.
        if(Ads_Management_Java.isConnected(this)) {
            Ads_Management_Java.loadGoogleNativeAds(this, adslayout,150);
        }


        TextView title = (TextView) findViewById(R.id.action_bar_title);
        img_back=(ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Falls back to "N/A" when the place is missing or its name is null or empty, so the title
        // is not left blank.
        if(place!=null && place.getPlaceName()!=null && !place.getPlaceName().isEmpty()) {
            title.setText(place.getPlaceName());
        }else{
            title.setText("N/A");
        }

        //analytics
        BaseApplication.EXPLORE_PLACE_SCREEN_VIEW_COUNTER++;

        //Log the Place object to user's account
        CustomerObjectViewLogger.logPlaceToCustomerAccount(this, place);



        // Both setup steps return early on a null place; only setUI reports that case to the user
        // with a toast.
        setupCoverUi();
        setUI();
    }

    private void setUI(){
        if(place==null){
            Toast.makeText(this, getString(R.string.technical_error), Toast.LENGTH_LONG).show();
            return;
        }
        TextView txvPlaceAddress = (TextView) findViewById(R.id.txvPlaceAddress);
        TextView txvPlaceFee = (TextView) findViewById(R.id.txvPlaceFee);
        TextView txvPlaceTiming = (TextView) findViewById(R.id.txvPlaceTiming);
        TextView txvPlaceWebsite = (TextView) findViewById(R.id.txvPlaceWebsite);
        TextView txvPlaceContactDetails = (TextView) findViewById(R.id.txvPlaceContactDetails);
        LinearLayout cvPlaceFee = (LinearLayout) findViewById(R.id.cv_place_fee);
        LinearLayout cvPlaceTiming = (LinearLayout) findViewById(R.id.cv_place_timing);
        LinearLayout cvPlaceWebsite = (LinearLayout) findViewById(R.id.cv_place_website);
        LinearLayout cvPlaceContactDetails = (LinearLayout) findViewById(R.id.cv_place_contact_details);
        TextView txvAboutPlaceDescription = (TextView) findViewById(R.id.txvAboutPlaceDescription);

        txvAboutPlaceDescription.setText(place.getDescription());
        txvPlaceAddress.setText(Utils.getValidatedString(place.getAddress()));

        // Each optional row is hidden when Utils.isNullOrEmpty reports no value, so empty fields
        // take no space in the card.
        if(Utils.isNullOrEmpty(place.getTiming())){
            cvPlaceTiming.setVisibility(View.GONE);
        }else{
            cvPlaceTiming.setVisibility(View.VISIBLE);
            txvPlaceTiming.setText(Utils.getValidatedString(place.getTiming()));
        }

        if(Utils.isNullOrEmpty(place.getFee())){
            cvPlaceFee.setVisibility(View.GONE);
        }else{
            cvPlaceFee.setVisibility(View.VISIBLE);
            txvPlaceFee.setText(Utils.getValidatedString(place.getFee()));
        }

        if(Utils.isNullOrEmpty(place.getWebsite())){
            cvPlaceWebsite.setVisibility(View.GONE);
        }else{
            cvPlaceWebsite.setVisibility(View.VISIBLE);
            txvPlaceWebsite.setText(Utils.getValidatedString(place.getWebsite()));
        }

        if(Utils.isNullOrEmpty(place.getContactDetail())){
            cvPlaceContactDetails.setVisibility(View.GONE);
            txvPlaceContactDetails.setText(Utils.getValidatedString(place.getContactDetail()));
        }else{
            cvPlaceContactDetails.setVisibility(View.VISIBLE);
            txvPlaceContactDetails.setText(Utils.getValidatedString(place.getContactDetail()));
        }

        //show ratings and reviews....
        cardViewMainContainer = (CardView) findViewById(R.id.cv_main_container);
        layoutLoadingContainer = (LinearLayout) findViewById(R.id.ll_loading_container);
        layoutErrorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
        layoutEmptyContainer = (LinearLayout) findViewById(R.id.ll_empty_container);
        layoutHeader = (LinearLayout) findViewById(R.id.ll_header);
        layoutReviews = (LinearLayout) findViewById(R.id.ll_reviews);
        txvError = (TextView) findViewById(R.id.tv_error);
        txvOverallRating = (TextView) findViewById(R.id.tv_overall_rating);
        txvTotalRatings = (TextView) findViewById(R.id.tv_total_ratings);
        btnViewAll = (Button) findViewById(R.id.btn_view_all);
        pbCleanliness = (ProgressBar) findViewById(R.id.pb_cleanliness);
        pbLocation = (ProgressBar) findViewById(R.id.pb_location);
        pbStaff = (ProgressBar) findViewById(R.id.pb_staff);
        pbSafety = (ProgressBar) findViewById(R.id.pb_safety);
        rating = (RatingBar) findViewById(R.id.rb_rating);

        // Retry reruns the same fetch for the current place after an error or lost connection.
        Button btnRetry = (Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchPlaceRating();
            }
        });
        layoutHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(response!=null){
                    response.gettRating().getCount();
                }
            }
        });
        btnViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // setRating in handleResponse also fires this listener with fromUser false; the check
        // stops a prefilled rating from opening the review fragment by itself.
        rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                if(!fromUser){
                    return;
                }
                overallRating = newRating;
                showAddRatingFragment();
            }
        });


        /** checking internet connection, and fetching ratings
         * **/
        fetchPlaceRating();





    }
    /**
     * Offline, it goes straight to the error state with a generic message and sends no request.
     * Otherwise it asks for ratings with the place id as a string, the session token and the 0
     * argument as given; errors go to the error state and responses to handleResponse.
     */
    public void fetchPlaceRating(){
        if(!Utils.isNetworkConnected(this)){
            showOrHideRatingReviewElements(false, false, getString(R.string.something_went_wrong));
            return;
        }
        TaskHandler.newInstance().fetchPlaceRatingAndReviews(this, String.valueOf(place.getPlaceId()), PreferencesHelper.getSessionToken(),
                0, new TaskHandler.ResponseHandler<PlaceRatingAndReviews>() {
                    @Override public void onError(String message) {
                        showOrHideRatingReviewElements(false, false, message); }

                    @Override public void onResponse(PlaceRatingAndReviews response) {
                        handleResponse(response); }
                });
    }
    /**
     * Stores the response first so later taps and the review fragment use it. It prefills the
     * user's own rating, fills the summary, bars and review rows when aggregate data exists, and
     * otherwise shows the empty state.
     */
    public void handleResponse(PlaceRatingAndReviews response){
        this.response = response;
        if(response!=null && response.getUserRating()!=null){
            rating.setRating((float) response.getUserRating().getOverallRating());
        }

        if(response!=null && response.gettRating()!=null){
            // "#.#" keeps at most one fractional digit and drops a trailing zero, so 4.34 shows as
            // "4.3" and 3.96 shows as "4".
            DecimalFormat df = new DecimalFormat("#.#");
            String overallRating = df.format(response.gettRating().getOverallRating());

            txvOverallRating.setText(overallRating);
            // A count of exactly 1 uses the singular text; any other count, including 0, is
            // formatted into the plural text.
            if(response.gettRating().getCount()==1){
                txvTotalRatings.setText(getString(R.string.review_text_bus));
            }else{
                txvTotalRatings.setText(String.format(getString(R.string.reviews_text_bus), response.gettRating().getCount()));
            }

            loadReviews(response);


            // Each sub-rating is multiplied by 20 and rounded before it is set as progress, so 3.7
            // becomes 74 and 5 becomes 100.
            pbCleanliness.setProgress((int) Math.round(response.gettRating().getCleanlinessRating()*20.0));
            pbLocation.setProgress((int) Math.round(response.gettRating().getLocationRating()*20.0));
            pbStaff.setProgress((int) Math.round(response.gettRating().getStaffRating()*20.0));
            pbSafety.setProgress((int) Math.round(response.gettRating().getSafetyRating()*20.0));

            // Success with ratings hides the loading, error and empty containers and shows the
            // card and its header.
            showOrHideRatingReviewElements(true, true, "");
            if(response.gettRating().getCount() <= 3){
                btnViewAll.setVisibility(View.GONE);
            }
        }else{
            //there is no ratings, so show empty state
            showOrHideRatingReviewElements(true, false, "");
        }
    }
    /**
     * isSuccess=false shows the error container with the message; the message is ignored on
     * success. hasRatings=true means there is rating data: it hides the empty container and, together
     * with isSuccess, shows the header. The loading container is always hidden.
     */
    public void showOrHideRatingReviewElements(boolean isSuccess, boolean hasRatings, String message){
        // The loading container is hidden on every outcome, so after the first result it stays
        // hidden, including during a retry.
        layoutLoadingContainer.setVisibility(View.GONE);
        layoutErrorContainer.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        layoutEmptyContainer.setVisibility(hasRatings ? View.GONE : View.VISIBLE);
        layoutHeader.setVisibility(isSuccess && hasRatings ? View.VISIBLE : View.GONE);
        btnViewAll.setVisibility(View.GONE);
        cardViewMainContainer.setVisibility(isSuccess ? View.VISIBLE : View.GONE);

        // The error text is only replaced on failure; on success any earlier message stays in the
        // hidden view.
        if(!isSuccess){
            txvError.setText(message);
        }
    }
    /**
     * Rebuilds the review rows from the first three reviews of the response. It does nothing when
     * there is no aggregate rating or the count is zero or less. It runs both after a fetch and
     * after a review is submitted.
     */
    private void loadReviews(PlaceRatingAndReviews response){
        if(response.gettRating()==null || response.gettRating().getCount() <= 0){
            return;
        }

        // Clearing first stops repeated loads, such as a reload after a submission, from appending
        // a second set of rows.
        layoutReviews.removeAllViews();

        ArrayList<Review> reviewList = response.getReviewList();
        // The loop caps the rows at three and stops early on shorter lists; with two reviews it
        // fills positions 0 and 1, then breaks at 2.
        for(int pos = 0; pos < 3; pos++){
            if(reviewList.size() < pos+1){
                break;
            }
            final Review review = reviewList.get(pos);

            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflating with attachToRoot false gives the row the parent's layout params without
            // adding it yet; it is added only after it is filled, at the end of the loop.
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.row_rating_review_item, layoutReviews, false);

            ImageView userImage = (ImageView) view.findViewById(R.id.userImage);
            TextView userName = (TextView) view.findViewById(R.id.userName);
            TextView reviewDate = (TextView) view.findViewById(R.id.reviewDate);
            TextView userAvgRating = (TextView) view.findViewById(R.id.userAvgRating);
            TextView reviewText = (TextView) view.findViewById(R.id.reviewText);

            userName.setText(review.getUserName());
            // Tapping the name opens ProfileActivity with a Customer built from the review's
            // fields; Long.parseLong throws if the user id is not numeric.
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Customer customer = new Customer();
                    customer.setCustomerId(Long.parseLong(review.getUserId()));
                    customer.setCustomerName(review.getUserName());
                    customer.setSessionToken(review.getUserPic());
                    customer.setGender(review.getGender());

                    Intent intent = new Intent(ExplorePlaceActivity.this, ProfileActivity.class);

                    intent.putExtra("CUSTOMER", customer);
                    ExplorePlaceActivity.this.startActivity(intent);
                }
            });

            reviewDate.setText(Utils.humanReadableTime(review.getReviewDate()));
            reviewText.setText(review.getReviewText());

            String imageUrl = review.getUserPicAbsolute();
            // The photo is requested only for a non-empty URL, shown as a 32 by 32 centre crop,
            // with the no-photo drawable while loading and on failure.
            if(!Utils.isNullOrEmpty(imageUrl)){
                Picasso.with(this)
                        .load(imageUrl)
                        .placeholder(R.drawable.ic_nophoto)
                        .error(R.drawable.ic_nophoto)
                        .resize(32, 32)
                        .centerCrop()
                        .into(userImage);
            }

            userAvgRating.setText(String.valueOf(review.getOverallRating()));
            // The badge colour comes from Utils based on the whole review.
            userAvgRating.setBackgroundColor(Utils.getRatingBackgroundColor(this, review));

            layoutReviews.addView(view);
        }
    }
    /**
     * The cover is loaded twice from the same place image: once through the image object's own
     * helper with the hotel cover as fallback, and once through Picasso so a success callback is
     * available for colouring the status bar.
     */
    private void setupCoverUi() {
        if (place == null) {
            return;
        }
        final ImageView imageView = (ImageView) findViewById(R.id.ivPlaceImage);
        place.getTradetuImageFull(this).loadImageToView(
                this, R.drawable.hot_hotel_cover, imageView);

        Picasso.with(this)
                .load(place.getTradetuImageFull(this).getUrl())
                .placeholder(R.drawable.hot_hotel_cover)
                .error(R.drawable.hot_hotel_cover)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // The cast assumes Picasso left a BitmapDrawable in the view; any
                            // exception here, including a failed cast, is caught, and the status
                            // bar keeps its colour.
                            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                            Palette palette = Palette.from(bitmap).generate();
                            // Palette is generated synchronously on this thread; colorPrimary is
                            // the fallback when the image has no muted swatch.
                            onPlaceImageLoaded(palette.getMutedColor(ContextCompat
                                    .getColor(ExplorePlaceActivity.this, R.color.colorPrimary)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On a failed load the placeholder image stays and the status bar is not
                    // recoloured.
                    @Override public void onError() { }
                });
    }
    public void onPlaceImageLoaded(int color){
        Utils.changeStatusBarColor(this, color);
    }

    /**
     * The fragment is added over fragment_container with a back stack entry, so onBackPressed pops
     * it before leaving the screen. commitAllowingStateLoss does not throw when state is already
     * saved, but the transaction can then be lost.
     */
    public void showAddRatingFragment() {
        PlaceSubmitReviewFragment fragment =
                PlaceSubmitReviewFragment.newInstance(overallRating, place, response);
        fragment.setCallback(this);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment, PlaceSubmitReviewFragment.class.getSimpleName())
                .addToBackStack(PlaceSubmitReviewFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 101 is handled before the request code is checked, so it shows the login
        // prompt for any request.
        if (resultCode == 101) {
            Toast.makeText(this, "Please login to rate this place", Toast.LENGTH_LONG).show();
            return;
        }
        // Reopening the fragment reuses the overallRating and response already stored in this
        // activity.
        if (requestCode == 100 && resultCode == 102) {
            //return from login screen, and show the rating panel to update the ratings
            showAddRatingFragment();
        }
    }

    /**
     * Shares the place's name, address and, when it has reviews, a review count with its average,
     * as plain text through the system chooser; 12 reviews with an average of 4.26 add "12
     * People(s) Reviewed: 4.3".
     */
    public void shareTo3rdParty(Place place){
        if(place==null){
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }
        String reviewText = "";
        if(place.getNoOfReviews() > 0){
            DecimalFormat df = new DecimalFormat("#.#");
            reviewText = "\n\n"+place.getNoOfReviews()+" People(s) Reviewed: "+ df.format(place.getAvgRating());
        }
        // Arguments fill the share_place format in order: name, address, the optional review text,
        // then the app URL.
        String text = String.format(getString(R.string.share_place),
                place.getPlaceName(), place.getAddress(), reviewText, getString(R.string.app_url));

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent,"Share with"));
    }

    /**
     * Called by the review fragment; the toast text is fixed and the fragment's message is not
     * shown.
     */
    @Override
    public void onError(String message) {
        Toast.makeText(this, "Error in your request, please try again later!",
                Toast.LENGTH_LONG).show();
    }

    /**
     * After a submission only the review rows are rebuilt from the returned data; the summary
     * text, bars and rating bar keep their earlier values.
     */
    @Override
    public void onSuccess(PlaceRatingAndReviews response) {
        loadReviews(response);
    }
    @Override
    public void onBackPressed() {
        // An open review fragment is popped first, so back closes the fragment before it closes
        // the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_menus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item path returns true, including the default branch after the superclass has
        // handled the item.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                shareTo3rdParty(place);
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        return true;
    }
}
