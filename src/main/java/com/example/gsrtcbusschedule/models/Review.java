/*
 * Holds one user review of a station as a plain serializable value. The constructor fills every
 * field, getters and setters read and replace fields one at a time, and toString renders all nine
 * fields for logging. Nothing is validated or derived, so nulls and any rating value pass through
 * unchanged.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class Review implements Serializable {

	/**
	 * Pinned explicitly so Java serialization does not compute one from the class shape. Changing
	 * it makes previously serialized Review objects fail to deserialize.
	 */
	private static final long serialVersionUID = 3451080449311416783L;
	private int _id;
	private double overallRating;
	private String reviewDate;
	private String reviewText;
	private String userName;
	private String userPic;
	private String userPicAbsolute;
	private String userId;
	private String gender;

	/**
	 * The rating arrives as an int and is widened to the double field, so a passed 4 is stored as
	 * 4.0. A fractional value such as 3.5 can only be stored through setOverallRating.
	 */
	public Review(int _id, int overallRating, String reviewDate,
			String reviewText, String userName, String userPic,
			String userPicAbsolute, String userId, String gender) {
		super();
		this._id = _id;
		this.overallRating = overallRating;
		this.reviewDate = reviewDate;
		this.reviewText = reviewText;
		this.userName = userName;
		this.userPic = userPic;
		this.userPicAbsolute = userPicAbsolute;
		this.userId = userId;
		this.gender = gender;
	}

	/**
	 * Exposed as getId/setId, although the backing field is named _id.
	 */
	public int getId() {
		return _id;
	}

	public void setId(int _id) {
		this._id = _id;
	}

	public double getOverallRating() {
		return overallRating;
	}

	public String getReviewDate() {
		return reviewDate;
	}

	public String getReviewText() {
		return reviewText;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public String getUserId() {
		return userId;
	}

	public void setOverallRating(double overallRating) {
		this.overallRating = overallRating;
	}

	public void setReviewDate(String reviewDate) {
		this.reviewDate = reviewDate;
	}

	public void setReviewText(String reviewText) {
		this.reviewText = reviewText;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserPicAbsolute() {
		return userPicAbsolute;
	}

	public void setUserPicAbsolute(String userPicAbsolute) {
		this.userPicAbsolute = userPicAbsolute;
	}

	@Override
	public String toString() {
		return "Review{" +
				"_id=" + _id +
				", overallRating=" + overallRating +
				", reviewDate='" + reviewDate + '\'' +
				", reviewText='" + reviewText + '\'' +
				", userName='" + userName + '\'' +
				", userPic='" + userPic + '\'' +
				", userPicAbsolute='" + userPicAbsolute + '\'' +
				", userId='" + userId + '\'' +
				", gender='" + gender + '\'' +
				'}';
	}
}
