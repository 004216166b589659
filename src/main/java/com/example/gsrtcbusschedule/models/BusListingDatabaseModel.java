package com.example.gsrtcbusschedule.models;

/**
 * One cached row of the BusListing table: the bus list JSON saved for a search.
 */
public class BusListingDatabaseModel {

	private int id;
	private String currentDate;
	private String data;

	public void setId(int id) {
		this.id = id;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
