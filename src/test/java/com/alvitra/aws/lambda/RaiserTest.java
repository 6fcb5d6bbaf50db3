/*
 * Runs each raiser against the in-process fabric server, which is started once, and checks every
 * raise by the newest entry the server kept; the connection-based raisers must also deliver after
 * their connection is closed.
 */
package com.alvitra.aws.lambda;

import com.alvitra.server.FabricServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.function.ThrowingConsumer;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class RaiserTest {
	@BeforeAll
	static void startServer() throws Exception {
		FabricServer.start();
	}

	/**
	 * With no event kept the index is -1 and get throws.
	 */
	private static Object lastEvent() {
		return FabricServer.events.get(FabricServer.events.size() - 1);
	}

	private static void deliversEachRaise(ThrowingConsumer<Map<String, String>> raise, Executable close) throws Throwable {
		List<Map<String, String>> sent = List.of(Map.of("city", "Oslo", "day", "mon"), Map.of("city", "Rome"), Map.of("day", "sun"));
		for (Map<String, String> data : sent) {
			// Identity picks the third map, so the connection is closed just before that map is
			// raised.
			if (data == sent.get(2)) {
				close.execute();
			}
			raise.accept(data);
			// The server keeps a raise under its event id and scope, with the JSON data parsed
			// back into an equal map.
			assertEquals(List.of("event.aws.event.request INHERITED", data), lastEvent());
		}
	}

	@Test
	void eventRaiserDeliversEachRaiseAndReopensAClosedConnection() throws Throwable {
		EventRaiser raiser = new EventRaiser();
		deliversEachRaise(data -> raiser.raise(data, null), () -> raiser.connection.close());
	}

	@Test
	void httpEventRaiserDeliversEachRaiseAndReopensAClosedConnection() throws Throwable {
		HttpEventRaiser raiser = new HttpEventRaiser();
		deliversEachRaise(data -> raiser.raise(data, null), () -> raiser.connection.close());
	}

	@Test
	void simpleHttpEventRaiserPostsThePayloadAndReportsTheServersReason() throws Exception {
		Map<String, Object> data = Map.of("order", Map.of("item", "tea", "size", "big"));
		new SimpleHttpEventRaiser().raise(data, null);
		assertEquals(List.of("nuv1", data), lastEvent());
		// The server answers a body that is not a JSON object with a 400 carrying Gson's parse
		// error, and that text must reach the exception.
		Exception refused = assertThrows(RaiserException.class, () -> new SimpleHttpEventRaiser().raise("tea", null));
		assertTrue(refused.getMessage().contains("Not a JSON Object"));
	}
}
