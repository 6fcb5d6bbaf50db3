package com.alvitra.cli;

import com.alvitra.sdo.event.DataEvent;
import com.alvitra.sef.enums.EventScope;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Stand-in for what the fabric client library's TLP and HTTP connections share. Each request is a
 * line of text, answered by "OK" or by "ERR" and the server's reason.
 */
public abstract class BaseFabricConnection {
	private final String login;
	private boolean opened;

	protected BaseFabricConnection(String user, String password) {
		login = "OPEN " + user + " " + password;
	}

	protected abstract String send(String line) throws Exception;

	private void request(String line) throws Exception {
		String answer;
		try {
			answer = send(line);
		} catch (IOException e) {
			opened = false;
			throw e;
		}
		if (!answer.equals("OK")) {
			throw new Exception("Fabric refused: " + answer);
		}
	}

	public void open() throws Exception {
		request(login);
		opened = true;
	}

	public void importEventPrototype(String eventId) throws Exception {
		request("IMPORT " + eventId);
	}

	public void bindProducerFor(String eventId) throws Exception {
		request("BIND " + eventId);
	}

	public void raiseEvent(DataEvent event, EventScope scope, long timeToLive) throws Exception {
		request("RAISE " + event.getId() + " " + scope + " " + timeToLive + " " + new Gson().toJson(event.getData()));
	}

	public boolean isOpened() {
		return opened;
	}

	public void close() throws Exception {
		opened = false;
	}
}
