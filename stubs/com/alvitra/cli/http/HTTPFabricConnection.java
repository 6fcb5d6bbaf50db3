package com.alvitra.cli.http;

import com.alvitra.cli.BaseFabricConnection;
import com.alvitra.sdo.event.EventFactory;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

/**
 * Stand-in for the fabric client library's HTTP connection: request lines POSTed to its own session.
 */
public class HTTPFabricConnection extends BaseFabricConnection {
	private final HttpClient client = HttpClient.newHttpClient();
	private final EventFactory eventFactory = new EventFactory();
	private final URI uri;

	HTTPFabricConnection(String url, String user, String password) {
		super(user, password);
		uri = URI.create(url + "/fabric/" + UUID.randomUUID());
	}

	@Override
	protected String send(String line) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(uri).POST(HttpRequest.BodyPublishers.ofString(line)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	public EventFactory getEventFactory() {
		return eventFactory;
	}
}
