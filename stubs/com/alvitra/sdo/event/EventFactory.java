package com.alvitra.sdo.event;

/**
 * Stand-in for the fabric client library's event factory.
 */
public class EventFactory {
	public DataEvent createEvent(String eventId) {
		return new DataEvent(eventId);
	}
}
