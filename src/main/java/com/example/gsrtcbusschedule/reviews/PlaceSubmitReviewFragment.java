/*
 * Shows a form where the user rates a place overall and on cleanliness, safety, staff and
 * location, writes a review, and sends it through TaskHandler. newInstance packs the starting
 * overall rating, the place and any earlier rating and review into the arguments bundle, and
 * onCreate reads them back. onCreateView prefills the bars and text from that earlier data and
 * wires listeners that copy each bar's value into the matching public float field. submitReview
 * checks the text and the network, chooses between adding and editing, posts the fields as a map,
 * forwards the result to the callback set with setCallback, and pops this fragment off the back
 * stack.
 */
package com.example.gsrtcbusschedule.reviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gsrtcbusschedule.R;
import com.example.gsrtcbusschedule.handlers.TaskHandler;
import com.example.gsrtcbusschedule.models.Place;
import com.example.gsrtcbusschedule.models.PlaceRatingAndReviews;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.HashMap;

public class PlaceSubmitReviewFragment extends Fragment {

    private EditText etReview;
    private TextView txvRating;
    private Place place;
    /**
     * The user's earlier rating and review for this place, or null. Its review text decides
     * whether submitReview sends ADD or EDIT.
     */
    private PlaceRatingAndReviews response;

    /**
     * Each of these fields holds the current value of its bar, and submitReview sends them as they
     * are. A sub-rating stays 0 if the user never moves its bar and there is no earlier nonzero
     * value.
     */
    public float overallRating;
    public float cleanlinessRating;
    public float safetyRating;
    public float staffRating;
    public float locationRating;

    /**
     * The values go into the arguments bundle so that they survive when the fragment is recreated.
     * The keys must match the ones that onCreate reads.
     */
    static public PlaceSubmitReviewFragment newInstance(float overallRating, Place place, PlaceRatingAndReviews placeRatingAndReviews) {
        PlaceSubmitReviewFragment f = new PlaceSubmitReviewFragment();
        Bundle b = new Bundle();
        b.putFloat("KEY_OVERALL_RATING", overallRating);
        b.putSerializable("KEY_PLACE_DETAIL", place);
        b.putSerializable("KEY_PLACE_RATING_REVIEW", placeRatingAndReviews);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was built through newInstance.
        overallRating = getArguments().getFloat("KEY_OVERALL_RATING");
        place = (Place) getArguments().getSerializable("KEY_PLACE_DETAIL");
        response = (PlaceRatingAndReviews) getArguments().getSerializable("KEY_PLACE_RATING_REVIEW");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_place_submit_review, container, false);

        // The view was inflated without attaching it to the container, so getRootView returns v
        // itself. The toolbar must therefore sit inside this fragment's own layout.
        Toolbar toolbar = v.getRootView().findViewById(R.id.toolbar);
        TextView txvTitle = toolbar.findViewById(R.id.action_bar_title);
        txvTitle.setText(getString(R.string.fragment_review));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is popped only while it is still added, is not detached or being
                // removed, and its activity is not finishing, so that a late tap does not act on a
                // torn-down fragment.
                if (getActivity() != null && !getActivity().isFinishing()
                        && PlaceSubmitReviewFragment.this.isAdded()
                        && !PlaceSubmitReviewFragment.this.isDetached()
                        && !PlaceSubmitReviewFragment.this.isRemoving()
                        && getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
        });
        RatingBar rbOverallRating = v.findViewById(R.id.rb_rating);
        // txvRating must be assigned before the first changeOverallRatingText call a few lines
        // below, because that method writes into it.
        txvRating = v.findViewById(R.id.tv_rating_text);
        rbOverallRating.setRating(overallRating);
        rbOverallRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                overallRating = rating;
                changeOverallRatingText(overallRating);
            }
        });
        // Sets the label for the starting rating, since the listener fires only on later changes.
        changeOverallRatingText(overallRating);

        RatingBar rbCleanliness = v.findViewById(R.id.rb_cleanliness);
        // A stored value of 0 counts as "no earlier rating". The bar keeps its layout default and
        // the field stays 0. The same rule applies to the safety, staff and location bars.
        if (response != null && response.getUserRating() != null
                && response.getUserRating().getCleanlinessRating() != 0) {
            rbCleanliness.setRating((float) response.getUserRating().getCleanlinessRating());
            cleanlinessRating = (float) response.getUserRating().getCleanlinessRating();
        }
        rbCleanliness.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                cleanlinessRating = rating;
            }
        });

        RatingBar rbSafety = v.findViewById(R.id.rb_safety);
        if (response != null && response.getUserRating() != null
                && response.getUserRating().getSafetyRating() != 0) {
            rbSafety.setRating((float) response.getUserRating().getSafetyRating());
            safetyRating = (float) response.getUserRating().getSafetyRating();
        }
        rbSafety.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                safetyRating = rating;
            }
        });

        RatingBar rbStaff = v.findViewById(R.id.rb_staff);
        if (response != null && response.getUserRating() != null
                && response.getUserRating().getStaffRating() != 0) {
            rbStaff.setRating((float) response.getUserRating().getStaffRating());
            staffRating = (float) response.getUserRating().getStaffRating();
        }
        rbStaff.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                staffRating = rating;
            }
        });
        RatingBar rbLocation = v.findViewById(R.id.rb_location);
        if (response != null && response.getUserRating() != null
                && response.getUserRating().getLocationRating() != 0) {
            rbLocation.setRating((float) response.getUserRating().getLocationRating());
            locationRating = (float) response.getUserRating().getLocationRating();
        }
        rbLocation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                locationRating = rating;
            }
        });

        etReview = v.findViewById(R.id.et_review);
        // The earlier review text is the same condition that submitReview uses to choose EDIT.
        if (response != null && response.getUserReview() != null
                && response.getUserReview().getReviewText() != null) {
            etReview.setText(response.getUserReview().getReviewText());
        }

        Button btnSubmitReview = v.findViewById(R.id.btnSubmit);
        btnSubmitReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReview();
            }
        });

        return v;
    }

    public void submitReview() {
        // The text is trimmed before the length check. For example, "  great bus stand  " counts
        // as 15 characters and is rejected. Text of 25 or more characters after trimming passes.
        String review = etReview.getText().toString().trim();
        if (Utils.isNullOrEmpty(review) || review.length() < 25) {
            Toast.makeText(getActivity(), "Review must be at least 25 characters long.", Toast.LENGTH_LONG).show();
            return;
        }
        if (!Utils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        // An existing review text means the user is editing a previous review
        String actionType = "ADD", reviewId = null;
        // For an edit, reviewId is the earlier review's id as a string. For ADD it stays null, and
        // that null is still put into the map below.
        if (response != null && response.getUserReview() != null && response.getUserReview().getReviewText() != null) {
            actionType = "EDIT";
            reviewId = String.valueOf(response.getUserReview().getId());
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("placeId", place.getPlaceId());
        params.put("oRating", overallRating);
        params.put("cleanlinessRating", cleanlinessRating);
        params.put("safetyRating", safetyRating);
        params.put("staffRating", staffRating);
        params.put("locationRating", locationRating);
        params.put("comment", review);

        // The session token from PreferencesHelper is sent under objectId to identify the user.
        params.put("objectId", PreferencesHelper.getSessionToken());
        params.put("actionType", actionType);
        params.put("reviewId", reviewId);

        // Both outcomes are passed straight to callback, so setCallback must have been called
        // before a submit gets this far.
        TaskHandler.newInstance().saveOrUpdatePlaceRatingReviews(getContext(), params, new TaskHandler.ResponseHandler<PlaceRatingAndReviews>() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(PlaceRatingAndReviews response) {
                callback.onSuccess(response);
            }
        });

        // The pop runs as soon as saveOrUpdatePlaceRatingReviews returns. It does not wait for
        // onError or onResponse, which is why the result is reported through callback and not
        // through this fragment's views.
        try {
            if (getActivity() != null && !getActivity().isFinishing()
                    && PlaceSubmitReviewFragment.this.isAdded()
                    && !PlaceSubmitReviewFragment.this.isDetached()
                    && !PlaceSubmitReviewFragment.this.isRemoving()
                    && getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }catch (Exception e) {
            // If the guarded pop throws, the error is logged and the pop is tried once more
            // whenever a FragmentManager is available.
            Log.e("submitReview", "submitReview");
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * The rating is truncated to an int, so 3.5 shows the "okay" text and 4.9 shows "good".
     * Anything below 1, such as 0 or 0.5, clears the label.
     */
    public void changeOverallRatingText(float rating) {
        switch ((int) rating) {
            case 1:
                txvRating.setText(getString(R.string.txt_terrible));
                break;
            case 2:
                txvRating.setText(getString(R.string.txt_poor));
                break;
            case 3:
                txvRating.setText(getString(R.string.txt_okay));
                break;
            case 4:
                txvRating.setText(getString(R.string.txt_good));
                break;
            case 5:
                txvRating.setText(getString(R.string.txt_great));
                break;
            default:
                txvRating.setText("");
        }
    }

    /**
     * Receives the server result of submitReview. It is set by the host through setCallback.
     */
    public IAddPlaceRatingReviewCallback callback;

    public void setCallback(IAddPlaceRatingReviewCallback callback) {
        this.callback = callback;
    }

    /**
     * The host implements this to learn whether saving the place rating and review failed, with an
     * error string, or succeeded, with the updated data.
     */
    public interface IAddPlaceRatingReviewCallback {
        void onError(String error);

        void onSuccess(PlaceRatingAndReviews response);
    }
}
