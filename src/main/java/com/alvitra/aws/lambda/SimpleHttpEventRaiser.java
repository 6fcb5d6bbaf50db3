/*
 * Serializes any input object to JSON with Gson and POSTs it to stUrl plus /aws/eventLambda/ plus
 * a URL-encoded context name. Requests go through an HttpClient whose Authenticator supplies
 * ST_USER and ST_PASSWORD. Every constructor call rereads the URL and credentials from the
 * environment into static fields, and the URL falls back to a local default. The Gson instance is
 * static and the client is per instance; both are built on first use. Any status except 200 raises
 * RaiserException with the response body.
 */
package com.alvitra.aws.lambda;

import com.amazonaws.services.lambda.runtime.Context;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleHttpEventRaiser {
	public SimpleHttpEventRaiser() {
		stUrl = System.getenv("ST_AWS_URL");
		if (stUrl == null) {
			stUrl = DEFAULT_URL;
		}
		stUser = System.getenv("ST_USER");
		// Neither credential is checked here; the authenticator reads them only when the server
		// asks for credentials.
		stPassword = System.getenv("ST_PASSWORD");
	}

	private static String DEFAULT_URL = "http://localhost:20001";
	private static String stUrl;
	private static String stUser;
	private static String stPassword;
	private static Gson gson;

	private HttpClient httpClient;

	public void raise(Object event, Context context) throws Exception {
		// Fixed path segment; since it has only letters and digits, URL-encoding leaves it
		// unchanged.
		String ctx = "nuv1";
		String evt = getGson().toJson(event);

		HttpRequest request = HttpRequest.newBuilder()
				.uri(URI.create(stUrl + "/aws/eventLambda/" + URLEncoder.encode(ctx, "UTF-8")))
				.POST(HttpRequest.BodyPublishers.ofString(evt)).build();
		HttpResponse<String> response = getClient().send(request, HttpResponse.BodyHandlers.ofString());
		// Only exactly 200 counts as success, so a 201 or 204 would also throw.
		if (response.statusCode() != 200) {
			throw new RaiserException("AlviTra error: " + response.body());
		}
	}

	public static void main(String[] args) throws Exception {
		try {
			Map nested = new LinkedHashMap<>();
			nested.put("resources", "apn");
			Map<String, Object> m = new HashMap<>();
			m.put("key444", nested);
			new SimpleHttpEventRaiser().raise(m, null);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}

	private HttpClient getClient() throws Exception {
		// Built once per instance and reused by later raise calls.
		if (httpClient == null) {
			httpClient = HttpClient.newBuilder()
					.authenticator(new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							// Reads the static fields at call time, so a later constructor call
							// changes the credentials this client sends.
							return new PasswordAuthentication(stUser, stPassword.toCharArray());
						}
					}).build();
		}
		return httpClient;
	}


	private Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().create();
		}
		return gson;
	}
}
