/*
 * Exercises the EventContext singleton against ../conf/event/EventContext.xml. It covers lookups
 * with defaults, the send flag that decides what toReqString includes, and a save-and-reload round
 * trip. Because the instance is shared, each test starts by reloading the file.
 */
package com.galvovex.ecc.work;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

public class EventContextTest {

	private EventContext context = EventContext.getInstance();

	@Before
	public void load() {
		context.loadContext();
	}

	@Test
	public void readsTheFileAndSendsOnlySendableEntries() {
		assertEquals("1", context.getString("EventID", null));
		assertEquals(3000, context.getInt("RequestInterval", 0));
		assertEquals("none", context.getString("User", "none"));
		// getInt falls back to its default for a missing key, just as getString does.
		assertEquals(7, context.getInt("User", 7));
		// Stored but not sent: a false flag keeps User out of toReqString, while Dept, put with
		// true, appears.
		context.put("User", "ann", false);
		context.put("Dept", "ops", true);
		// The pairs are compared as sets, so the test does not rely on the order of the &-joined
		// pairs.
		assertEquals(new HashSet(Arrays.asList("EventID=1", "RequestInterval=3000", "Dept=ops")),
				new HashSet(Arrays.asList(context.toReqString().split("&"))));
	}

	@Test
	public void saveKeepsValuesAndSendFlagsAcrossReload() throws Exception {
		Path file = Paths.get("../conf/event/EventContext.xml");
		// saveContext overwrites the real file, so its bytes are written back in finally.
		byte[] original = Files.readAllBytes(file);
		try {
			context.put("EventID", "42", false);
			context.saveContext();
			context.loadContext();
			assertEquals(42, context.getInt("EventID", 0));
			// EventID, saved with flag false, stays unsent after the reload, which shows the flag
			// reaches the file.
			assertEquals("RequestInterval=3000", context.toReqString());
		} finally {
			Files.write(file, original);
		}
	}
}
