package com.example.gsrtcbusschedule.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StationHelpline implements Serializable {

	/**
	 * We need the serialVersionUID for interoperability. Whenever an object is
	 * serialized, object's java class name and serialVersionUID information is
	 * written to the stream. This class identifier is used by deserialization
	 * mechanism to load the class.
	 */
	private static final long serialVersionUID = 6882364978287613229L;

	/**
	 * Gson fills these fields from the depot_name and depot_helpline_number JSON keys. The Java
	 * field names can change freely, but the annotation values must match the payload.
	 */
	@SerializedName("depot_name")
	private String stationName;

	@SerializedName("depot_helpline_number")
	private String stationHelplineNo;

	/**
	 * Leaves both fields null until the setters run.
	 */
	public StationHelpline() {
	}

	public StationHelpline(String stationName, String stationHelplineNo) {
		this.stationName = stationName;
		this.stationHelplineNo = stationHelplineNo;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getStationHelplineNo() {
		return stationHelplineNo;
	}

	public void setStationHelplineNo(String stationHelplineNo) {
		this.stationHelplineNo = stationHelplineNo;
	}

	@Override
	public String toString() {
		return "StationHelpline [stationName=" + stationName
				+ ", stationHelplineNo=" + stationHelplineNo + "]";
	}

}
