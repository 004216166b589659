/*
 * Holds a bus type name with a count, both set once by the constructor and read-only afterwards.
 */
package com.example.gsrtcbusschedule.models;

import java.io.Serializable;

public class BusHeader implements Serializable {
	private int count;
	private String busType;
	
	public BusHeader(int count, String typeName) {
		this.count = count;
		busType = typeName;
	}

	public int getCount() {
		return count;
	}
	public String getBusType() {
		return busType;
	}
	@Override
	public String toString() {
		return "BusHeader{" +
				"count=" + count +
				", busType='" + busType + '\'' +
				'}';
	}
}
