package com.alvitra.cli.http;

/**
 * Stand-in for the fabric client library's HTTP connection factory.
 */
public class HTTPFabricConnectionFactory {
	private final String url;

	public HTTPFabricConnectionFactory(String url) {
		this.url = url;
	}

	public HTTPFabricConnection createConnection(String user, String password) {
		return new HTTPFabricConnection(url, user, password);
	}
}
