package com.alvitra.cli.tlp;

import com.alvitra.cli.BaseFabricConnection;

import java.io.*;
import java.net.Socket;
import java.net.URI;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the fabric client library's TLP connection: request lines over a TCP socket.
 */
public class FabricConnection extends BaseFabricConnection {
	private final URI uri;
	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;

	FabricConnection(String url, String user, String password) {
		super(user, password);
		uri = URI.create(url);
	}

	@Override
	public void open() throws Exception {
		socket = new Socket(uri.getHost(), uri.getPort());
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
		out = new PrintWriter(socket.getOutputStream(), true, UTF_8);
		super.open();
	}

	@Override
	protected String send(String line) throws Exception {
		out.println(line);
		String answer = in.readLine();
		if (answer == null) {
			throw new EOFException("Connection lost");
		}
		return answer;
	}

	@Override
	public void close() throws Exception {
		super.close();
		socket.close();
	}
}
