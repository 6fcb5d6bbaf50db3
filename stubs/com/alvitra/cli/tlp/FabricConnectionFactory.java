package com.alvitra.cli.tlp;

/**
 * Stand-in for the fabric client library's TLP connection factory.
 */
public class FabricConnectionFactory {
	private final String url;

	public FabricConnectionFactory(String url) {
		this.url = url;
	}

	public FabricConnection createConnection(String user, String password) {
		return new FabricConnection(url, user, password);
	}
}
