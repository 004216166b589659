/*
 * Describes one bus stop by id, title, code and status flag, with equality and hashing based only
 * on id and code.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class BusStop implements Serializable {
	
	private static final long serialVersionUID = -7329566902320271579L;
	private int id;
	private String busStopTitle;
	private String busStopCode;
	private boolean busStopStatus;

	/**
	 * With no arguments the id stays 0, the strings null and the status false until the setters
	 * run.
	 */
	public BusStop(){

	}

	public BusStop(int id, String busStopTitle, String busStopCode,
			boolean busStopStatus) {
		super();
		this.id = id;
		this.busStopTitle = busStopTitle;
		this.busStopCode = busStopCode;
		this.busStopStatus = busStopStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBusStopTitle() {
		return busStopTitle;
	}

	public void setBusStopTitle(String busStopTitle) {
		this.busStopTitle = busStopTitle;
	}

	public String getBusStopCode() {
		return busStopCode;
	}

	public void setBusStopCode(String busStopCode) {
		this.busStopCode = busStopCode;
	}

	public boolean isBusStopStatus() {
		return busStopStatus;
	}

	public void setBusStopStatus(boolean busStopStatus) {
		this.busStopStatus = busStopStatus;
	}
			 

	/**
	 * Uses the same two fields as equals, so equal stops hash alike; for example, id 7 with a null
	 * code gives 31*(31*1+0)+7 = 968.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((busStopCode == null) ? 0 : busStopCode.hashCode());
		result = prime * result + id;
		return result;
	}

	/**
	 * Title and status are ignored, so two stops with the same id and code are equal even if their
	 * titles differ; two null codes match. A subclass instance never equals a BusStop because
	 * getClass must match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BusStop other = (BusStop) obj;
		if (busStopCode == null) {
			if (other.busStopCode != null)
				return false;
		} else if (!busStopCode.equals(other.busStopCode))
			return false;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Station [id=" + id + ", busStopTitle=" + busStopTitle
				+ ", busStopCode=" + busStopCode + ", busStopStatus="
				+ busStopStatus + "]";
	}
}
