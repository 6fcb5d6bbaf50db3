package com.alvitra.sdo.event;

import java.util.Map;

/**
 * Stand-in for the fabric client library's data event: an event id and its data.
 */
public class DataEvent {
	private final String id;
	private Map data;

	public DataEvent(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}
}
