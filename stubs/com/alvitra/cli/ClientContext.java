package com.alvitra.cli;

import com.alvitra.sdo.event.EventFactory;

/**
 * Stand-in for the fabric client library's context: one instance for the process.
 */
public class ClientContext {
	private static final ClientContext instance = new ClientContext();

	private final EventFactory eventDatagramFactory = new EventFactory();

	public static ClientContext getInstance() {
		return instance;
	}

	public EventFactory getEventDatagramFactory() {
		return eventDatagramFactory;
	}
}
