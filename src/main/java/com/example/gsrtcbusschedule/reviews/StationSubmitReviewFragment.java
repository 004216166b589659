/*
 * Shows a form where the user rates a bus station overall and on cleanliness, safety and food,
 * writes a review, and sends it through TaskHandler. newInstance stores the starting overall
 * rating, the station and any earlier rating and review as arguments, and onCreate reads them
 * back. onCreateView prefills the bars and text from that earlier data and wires listeners that
 * keep the public float fields in step with the bars. submitReview checks the text and the
 * network, picks ADD or EDIT, posts the values as a map, hands the result to the callback set with
 * setCallback, and pops this fragment.
 */
package com.example.gsrtcbusschedule.reviews;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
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
import com.example.gsrtcbusschedule.models.Station;
import com.example.gsrtcbusschedule.models.StationRatingAndReviews;
import com.example.gsrtcbusschedule.utils.PreferencesHelper;
import com.example.gsrtcbusschedule.utils.Utils;

import java.util.HashMap;

public class StationSubmitReviewFragment extends Fragment {

    private EditText etReview;
    private TextView txvRating;
    private Station station;
    /**
     * The user's earlier rating and review for this station, or null. Its review text switches
     * submitReview from ADD to EDIT.
     */
    private StationRatingAndReviews response;

    /**
     * These fields mirror the bars and are sent by submitReview. A sub-rating stays 0 when its bar
     * is untouched and there is no earlier nonzero value.
     */
    public float overallRating;
    public float cleanlinessRating;
    public float safetyRating;
    public float foodRating;

    /**
     * The arguments bundle lets the values survive when the fragment is recreated. The keys must
     * match those used in onCreate.
     */
    static public StationSubmitReviewFragment newInstance(float overallRating, Station station, StationRatingAndReviews stationRatingAndReviews) {
        StationSubmitReviewFragment f = new StationSubmitReviewFragment();
        Bundle b = new Bundle();
        b.putFloat("KEY_OVERALL_RATING", overallRating);
        b.putSerializable("KEY_STATION_DETAIL", station);
        b.putSerializable("KEY_STATION_RATING_REVIEW", stationRatingAndReviews);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only non-null when the fragment was created through newInstance.
        overallRating = getArguments().getFloat("KEY_OVERALL_RATING");
        station = (Station) getArguments().getSerializable("KEY_STATION_DETAIL");
        response = (StationRatingAndReviews) getArguments().getSerializable("KEY_STATION_RATING_REVIEW");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_station_submit_review, container, false);

        // v is not attached to the container, so getRootView is v itself, and the toolbar must be
        // part of this fragment's layout.
        Toolbar toolbar = v.getRootView().findViewById(R.id.toolbar);
        TextView txvTitle = toolbar.findViewById(R.id.action_bar_title);
        txvTitle.setText(getString(R.string.fragment_review));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is popped only while it is added, not detached or being removed,
                // and its activity is not finishing.
                if (getActivity() != null && !getActivity().isFinishing()
                        && StationSubmitReviewFragment.this.isAdded()
                        && !StationSubmitReviewFragment.this.isDetached()
                        && !StationSubmitReviewFragment.this.isRemoving()
                        && getFragmentManager() != null) {
                    getFragmentManager().popBackStackImmediate();
                }
            }
        });

        RatingBar rbOverallRating = v.findViewById(R.id.rb_rating);
        // txvRating must be set before the first changeOverallRatingText call below.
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
        // An earlier value of 0 is treated as unset, and the field stays 0. The safety and food
        // bars follow the same rule.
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

        RatingBar rbFood = v.findViewById(R.id.rb_food);
        if (response != null && response.getUserRating() != null
                && response.getUserRating().getFoodRating() != 0) {
            rbFood.setRating((float) response.getUserRating().getFoodRating());
            foodRating = (float) response.getUserRating().getFoodRating();
        }
        rbFood.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                foodRating = rating;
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
        // The text is trimmed first, so surrounding spaces do not count toward the 25-character
        // minimum. A 24-character review is rejected and a 25-character one passes.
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
        // When editing, the earlier review's id becomes reviewId. For ADD, reviewId is put into
        // the map as null.
        if (response != null && response.getUserReview() != null && response.getUserReview().getReviewText() != null) {
            actionType = "EDIT";
            reviewId = String.valueOf(response.getUserReview().getId());
        }

        HashMap<String, Object> params = new HashMap<>();
        // The station is identified by its bus stop id under the stationId key.
        params.put("stationId", station.getBusStopId());
        params.put("oRating", overallRating);
        params.put("cleanlinessRating", cleanlinessRating);
        params.put("safetyRating", safetyRating);
        params.put("foodRating", foodRating);
        params.put("comment", review);

        // The session token stored by PreferencesHelper is sent as objectId.
        params.put("objectId", PreferencesHelper.getSessionToken());
        params.put("actionType", actionType);
        params.put("reviewId", reviewId);

        // Both outcomes are forwarded to callback, which must have been set through setCallback
        // before the submit.
        TaskHandler.newInstance().saveOrUpdateStationRatingReviews(getContext(), params, new TaskHandler.ResponseHandler<StationRatingAndReviews>() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onResponse(StationRatingAndReviews response) {
                callback.onSuccess(response);
            }
        });

        // The pop happens right after saveOrUpdateStationRatingReviews returns, without waiting
        // for its handler. The outcome therefore reaches the host only through callback.
        try {
            if (getActivity() != null && !getActivity().isFinishing()
                    && StationSubmitReviewFragment.this.isAdded()
                    && !StationSubmitReviewFragment.this.isDetached()
                    && !StationSubmitReviewFragment.this.isRemoving()
                    && getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }catch (Exception e) {
            // If the guarded pop throws, it is tried once more whenever a FragmentManager exists.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * The cast truncates the rating, so 2.5 shows "poor" and 5.0 shows "great". Values below 1
     * clear the label.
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
     * Receives the outcome of submitReview. It is set by the host through setCallback.
     */
    public IAddStationRatingReviewCallback callback;

    public void setCallback(IAddStationRatingReviewCallback callback) {
        this.callback = callback;
    }

    /**
     * The host implements this to receive either an error string or the updated station ratings
     * and reviews after a submit.
     */
    public interface IAddStationRatingReviewCallback {
        void onError(String error);

        void onSuccess(StationRatingAndReviews response);
    }
}
