/*
 * Records one past search for a single bus stop, with an id, the time it was searched as text, and
 * a searchOrder value. Nothing is validated or derived; values are only stored and printed.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class SearchBusStopHistory implements Serializable {

	private static final long serialVersionUID = -7329566902320271579L;

	private int id;
	private BusStop busStop;
	/**
	 * Plain text; its format is not checked here.
	 */
	private String searchedOn;
	private int searchOrder;

	/**
	 * Leaves every field at its default (0 or null) until setters are called.
	 */
	public SearchBusStopHistory() {
	}

	public SearchBusStopHistory(int id, BusStop busStop, String searchedOn,
			int searchOrder) {
		this.id = id;
		this.busStop = busStop;
		this.searchedOn = searchedOn;
		this.searchOrder = searchOrder;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BusStop getBusStop() {
		return busStop;
	}

	public void setBusStop(BusStop busStop) {
		this.busStop = busStop;
	}

	public void setSearchedOn(String searchedOn) {
		this.searchedOn = searchedOn;
	}

	public String getSearchedOn() {
		return searchedOn;
	}

	public int getSearchOrder() {
		return searchOrder;
	}

	public void setSearchOrder(int searchOrder) {
		this.searchOrder = searchOrder;
	}

	@Override
	public String toString() {
		return "SearchBusStopHistory{" + "id=" + id + ", busStop=" + busStop
				+ ", searchedOn='" + searchedOn + '\'' + ", searchOrder="
				+ searchOrder + '}';
	}

}
