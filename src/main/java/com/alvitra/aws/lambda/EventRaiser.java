package com.alvitra.aws.lambda;

import com.amazonaws.services.lambda.runtime.Context;
import com.alvitra.cli.ClientContext;
import com.alvitra.cli.tlp.FabricConnection;
import com.alvitra.cli.tlp.FabricConnectionFactory;
import com.alvitra.sdo.event.DataEvent;
import com.alvitra.sef.enums.EventScope;

import java.util.HashMap;
import java.util.Map;

public class EventRaiser {

	static String host = System.getenv().getOrDefault("ST_HOST", "203.0.113.10");

	FabricConnection connection;

	static String eventId = "event.aws.event.request";
	public String raise(Object event, Context context) throws Exception {
		openConnection();
		DataEvent evt = (DataEvent) ClientContext.getInstance().getEventDatagramFactory().createEvent(eventId);
		Map dataMap = new HashMap();
		// The input must be a Map or a ClassCastException is thrown; its entries are copied into a
		// fresh HashMap.
		dataMap.putAll((Map)event);
		evt.setData(dataMap);
		connection.raiseEvent(evt, EventScope.INHERITED, -1L);
		// Returns an empty string on every successful raise.
		return "";
	}

	public static void main(String[] args) throws Exception {
		try {
			Map<String, String> m = new HashMap<>();
			m.put("key111", "value111");
			new EventRaiser().raise(m, null);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}

	@Override
	public void finalize() {
		try {
			this.connection.close();
		} catch(Exception e) {}
	}

	private void openConnection() throws Exception {
		// A null connection has never been opened; one that reports closed is closed again quietly
		// and replaced.
		if (connection == null) {
			doOpenConnection();
		} else if (!connection.isOpened()) {
			try {
				connection.close();
			} catch (Exception e) {}
			doOpenConnection();
		}
	}
	private void doOpenConnection() throws Exception {
		ClientContext.getInstance();

		// Host comes from ST_HOST or the default, with port 20000; credentials come from ST_USER
		// and ST_PASSWORD.
		connection = new FabricConnectionFactory("tlp://" + host + ":20000").createConnection(System.getenv("ST_USER"), System.getenv("ST_PASSWORD"));

		connection.open();
		try {
			connection.importEventPrototype(eventId);
			connection.bindProducerFor(eventId);
		} catch (Exception e) {
			connection.close();
			throw e;
		}
	}
}
