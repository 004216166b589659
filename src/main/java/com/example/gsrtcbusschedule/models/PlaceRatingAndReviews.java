/*
 * Bundles a place's review list, two PlaceRating values and one Review, each stored as passed to
 * the constructor and exposed through getters and setters.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceRatingAndReviews implements Serializable {

    private static final long serialVersionUID = -3250310677158896498L;
    
    private ArrayList<Review> reviewList;
    /**
     * tRating and userRating share the PlaceRating type; only the accessors gettRating and
     * getUserRating tell them apart.
     */
    private PlaceRating tRating;
    private PlaceRating userRating;
    private Review userReview;

	/**
	 * Keeps the given list object itself, so later changes by the caller show up here.
	 */
	public PlaceRatingAndReviews(ArrayList<Review> reviewList, PlaceRating tRating,
			PlaceRating userRating, Review userReview) {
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
	public PlaceRating gettRating() {
		return tRating;
	}
	public void settRating(PlaceRating tRating) {
		this.tRating = tRating;
	}
	public PlaceRating getUserRating() {
		return userRating;
	}
	public void setUserRating(PlaceRating userRating) {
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
		return "PlaceRatingAndReviews{" +
				"reviewList=" + reviewList +
				", tRating=" + tRating +
				", userRating=" + userRating +
				", userReview=" + userReview +
				'}';
	}
}
