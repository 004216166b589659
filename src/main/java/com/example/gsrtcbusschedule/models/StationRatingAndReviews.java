package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups a station's review list with two ratings of the same type, tRating and userRating.
 * userReview is held apart from reviewList.
 */
public class StationRatingAndReviews implements Serializable {
	
	/**
	 * We need the serialVersionUID for interoperability. Whenever
	 * an object is serialized, object's java class name and 
	 * serialVersionUID information is written to the stream. This
	 * class identifier is used by deserialization mechanism to load the class.
	 */
	private static final long serialVersionUID = -3250310677158896498L;
	private ArrayList<Review> reviewList;
	private StationRating tRating;
	private StationRating userRating;
	private Review userReview;

	/**
	 * Stores the given references unchanged; any of them may be null, and nothing here checks.
	 */
	public StationRatingAndReviews(ArrayList<Review> reviewList,
			StationRating tRating, StationRating userRating, Review userReview) {
		super();
		this.reviewList = reviewList;
		this.tRating = tRating;
		this.userRating = userRating;
		this.userReview = userReview;
	}
	
	public ArrayList<Review> getReviewList() {
		return reviewList;
	}
	public void setReviewList(ArrayList<Review> reviewList) {
		this.reviewList = reviewList;
	}
	public StationRating gettRating() {
		return tRating;
	}
	public void settRating(StationRating tRating) {
		this.tRating = tRating;
	}
	public StationRating getUserRating() {
		return userRating;
	}
	public void setUserRating(StationRating userRating) {
		this.userRating = userRating;
	}
	public Review getUserReview() {
		return userReview;
	}
	public void setUserReview(Review userReview) {
		this.userReview = userReview;
	}

	@Override
	public String toString() {
		// Prints every nested review and rating in full, so the output grows with the review list.
		return "StationRatingAndReviews{" +
				"reviewList=" + reviewList +
				", tRating=" + tRating +
				", userRating=" + userRating +
				", userReview=" + userReview +
				'}';
	}
}
