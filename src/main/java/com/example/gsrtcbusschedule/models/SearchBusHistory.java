/*
 * Records one past bus search as an id, a from stop, a to stop, a journey date and a searchOrder
 * value. Instances are built either through the full constructor or through the empty constructor
 * followed by setters. toString prints both stops through BusStop's own toString.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class SearchBusHistory implements Serializable {

	private static final long serialVersionUID = -7329566902320271579L;

	private int id;
	private BusStop busStopFrom;
	private BusStop busStopTo;
	/**
	 * Kept as text; no date format is parsed or checked here.
	 */
	private String journeyDate;
	/**
	 * Stored as given. This class neither assigns nor compares it, so callers decide any ordering
	 * of history entries.
	 */
	private int searchOrder;

	public SearchBusHistory() {
	}

	public SearchBusHistory(int id, BusStop busStopFrom, BusStop busStopTo,
			String journeyDate, int searchOrder) {
		this.id = id;
		this.busStopFrom = busStopFrom;
		this.busStopTo = busStopTo;
		this.journeyDate = journeyDate;
		this.searchOrder = searchOrder;
	}

	public int getId() {
		return id;
	}

	public BusStop getBusStopFrom() {
		return busStopFrom;
	}

	public BusStop getBusStopTo() {
		return busStopTo;
	}

	public String getJourneyDate() {
		return journeyDate;
	}

	public int getSearchOrder() {
		return searchOrder;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBusStopFrom(BusStop busStopFrom) {
		this.busStopFrom = busStopFrom;
	}

	public void setBusStopTo(BusStop busStopTo) {
		this.busStopTo = busStopTo;
	}

	public void setJourneyDate(String journeyDate) {
		this.journeyDate = journeyDate;
	}

	public void setSearchOrder(int searchOrder) {
		this.searchOrder = searchOrder;
	}

	@Override
	public String toString() {
		return "SearchBusHistory{" + "id=" + id + ", busStopFrom="
				+ busStopFrom + ", busStopTo=" + busStopTo + ", journeyDate='"
				+ journeyDate + '\'' + ", searchOrder=" + searchOrder + '}';
	}

}
