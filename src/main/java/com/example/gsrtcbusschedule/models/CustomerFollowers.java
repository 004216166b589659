package com.example.gsrtcbusschedule.models;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a customer's followers, with the total number of followers in recordsCount.
 */
public class CustomerFollowers implements Serializable {

	private int recordsCount;
	private List<Customer> followers;

	public int getRecordsCount() {
		return recordsCount;
	}

	public List<Customer> getFollowers() {
		return followers;
	}
}
