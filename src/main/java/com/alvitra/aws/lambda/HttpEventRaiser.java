/*
 * Does the same work as the tlp-based raiser, but through an HTTP fabric connection on port 20001.
 * Events are created by the connection's own event factory rather than by a client context. Each
 * raise opens or reopens the connection, copies the input map into the event and raises it with
 * inherited scope. Opening the connection imports the prototype and binds a producer.
 */
package com.alvitra.aws.lambda;

import com.amazonaws.services.lambda.runtime.Context;
import com.alvitra.cli.http.HTTPFabricConnection;
import com.alvitra.cli.http.HTTPFabricConnectionFactory;
import com.alvitra.sdo.event.DataEvent;
import com.alvitra.sef.enums.EventScope;

import java.util.HashMap;
import java.util.Map;

public class HttpEventRaiser {

	static String host = System.getenv().getOrDefault("ST_HOST", "203.0.113.10");

	HTTPFabricConnection connection;

	static String eventId = "event.aws.event.request";
	public String raise(Object event, Context context) throws Exception {
		openConnection();
		// The factory is taken from the connection, so this call needs openConnection to have run
		// first.
		DataEvent evt = (DataEvent) connection.getEventFactory().createEvent(eventId);
		Map dataMap = new HashMap();
		dataMap.putAll((Map)event);
		evt.setData(dataMap);
		connection.raiseEvent(evt, EventScope.INHERITED, -1L);
		return "";
	}

	public static void main(String[] args) throws Exception {
		try {
			Map<String, String> m = new HashMap<>();
			m.put("key444", "value444");
			new HttpEventRaiser().raise(m, null);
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
		// A missing connection is created; a closed one is closed quietly and then recreated.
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
		connection = new HTTPFabricConnectionFactory("http://" + host + ":20001").createConnection(System.getenv("ST_USER"), System.getenv("ST_PASSWORD"));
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
