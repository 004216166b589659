/*
 * A customer profile model that also holds the process-wide signed-in customer. getInstance loads
 * that customer from CustomerTableAdapter on first use through GlobalContext, so GlobalContext
 * must be initialized before any call; updateCustomerInstance replaces the held customer and
 * writes non-null ones to the table. The static holder is not part of the serialized form, so a
 * deserialized Customer carries only the profile fields.
 */
package com.example.gsrtcbusschedule.models;

import com.example.gsrtcbusschedule.database.CustomerTableAdapter;
import com.example.gsrtcbusschedule.utils.GlobalContext;

import java.io.Serializable;
import java.util.List;

/**
 * A customer profile as the server sends it. The signed-in customer is kept in one shared
 * instance and in the Customer table, so the sign-in survives a restart.
 */
public class Customer implements Serializable {

	/**
	 * Null until the first read or update; if the table read returns null the field stays null,
	 * and the next getInstance call reads the table again.
	 */
	private static Customer instance;

	private long customerId;
	private String customerName;
	private String email;
	private String gender;
	private String customerPic;
	private String website;
	private String bio;
	private int followersCount;
	private int followingsCount;
	private int reviewsCount;
	private String sessionToken;
	private int createdAt;
	private int updatedAt;
	private boolean followedByMe;
	/**
	 * This class has no setters for activities or followings, so their getters return whatever
	 * deserialization filled in, or null.
	 */
	private List<CustomerActivity> activities;
	private List<Customer> followings;

	/**
	 * The signed-in customer, read back from the Customer table when this process has none yet.
	 */
	public static Customer getInstance() {
		// The first call in a process reads the database on the calling thread.
		if (instance == null) {
			instance = new CustomerTableAdapter(GlobalContext.getInstance().getContext()).readCustomerDetails();
		}
		return instance;
	}

	/**
	 * Passing null clears the held customer without touching the table, so a later getInstance
	 * reads the stored row back again.
	 */
	public static void updateCustomerInstance(Customer customer) {
		instance = customer;
		// Only a non-null customer is saved, through saveOrUpdateCustomerDetails, so repeated
		// updates keep one stored profile rather than adding rows.
		if (customer != null) {
			new CustomerTableAdapter(GlobalContext.getInstance().getContext()).saveOrUpdateCustomerDetails(customer);
		}
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCustomerPic() {
		return customerPic;
	}

	public void setCustomerPic(String customerPic) {
		this.customerPic = customerPic;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public int getFollowingsCount() {
		return followingsCount;
	}

	public void setFollowingsCount(int followingsCount) {
		this.followingsCount = followingsCount;
	}

	public int getReviewsCount() {
		return reviewsCount;
	}

	public void setReviewsCount(int reviewsCount) {
		this.reviewsCount = reviewsCount;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public int getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(int createdAt) {
		this.createdAt = createdAt;
	}

	public int getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(int updatedAt) {
		this.updatedAt = updatedAt;
	}

	public boolean isFollowedByMe() {
		return followedByMe;
	}

	public void setFollowedByMe(boolean followedByMe) {
		this.followedByMe = followedByMe;
	}

	public List<CustomerActivity> getActivities() {
		return activities;
	}

	public List<Customer> getFollowings() {
		return followings;
	}
}
