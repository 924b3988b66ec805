/*
 * Checks the EventMap singleton's two lookups, both read from the XML files under ../conf/event:
 * server event name to event class, and event to ordered action entries. It also checks how a
 * server response becomes events keyed by ID and moves the shared EventContext's EventID forward.
 */
package com.galvovex.ecc.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.ecc.action.DefaultAction;
import com.galvovex.ecc.action.PlainAction;
import com.galvovex.ecc.event.DefaultEvent;
import com.galvovex.ecc.spec.IEvent;
import com.galvovex.ecc.util.XMLParser;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class EventMapTest {

	private EventMap map = EventMap.getInstance();

	@Test
	public void mapsServerNamesAndEventClassesAsTheFilesSay() {
		assertEquals(DefaultEvent.class, map.getEventClass("JobEvent"));
		// A name with no entry in the class map gives null.
		assertNull(map.getEventClass("OtherEvent"));
		// A blank DefaultEvent already gets both entries, in file order, so the lookup needs none
		// of the event's fields.
		ActionClass[] actions = map.getActionClass(new DefaultEvent());
		assertEquals(2, actions.length);
		assertEquals(DefaultAction.class.getName(), actions[0].getClassName());
		assertTrue(actions[0].isAutoExecutable());
		assertEquals(PlainAction.class.getName(), actions[1].getClassName());
		assertFalse(actions[1].isAutoExecutable());
	}

	@Test
	public void saveKeepsTheLookupsAcrossReload() throws Exception {
		Path classFile = Paths.get("../conf/event/EventClassMap.xml");
		Path actionFile = Paths.get("../conf/event/EventActionMap.xml");
		byte[] classes = Files.readAllBytes(classFile);
		byte[] actions = Files.readAllBytes(actionFile);
		try {
			// Deleting both files first shows that saveMap writes them again from memory, and that
			// loadMap rebuilds the same lookups from them.
			Files.delete(classFile);
			Files.delete(actionFile);
			map.saveMap();
			map.loadMap();
			mapsServerNamesAndEventClassesAsTheFilesSay();
		} finally {
			Files.write(classFile, classes);
			Files.write(actionFile, actions);
		}
	}

	@Test
	public void readsKnownEventsOfAResponseAndAdvancesEventID() throws Exception {
		// OtherEvent has no class mapping, so its element is dropped; the other events are keyed
		// by their Integer ID.
		Map events = map.xml2Events(parse("<Response><EventList>"
				+ "<Event Name=\"JobEvent\"><id>7</id></Event>"
				+ "<Event Name=\"OtherEvent\"><id>8</id></Event>"
				+ "<Event Name=\"JobEvent\"><id>9</id><time>2026-12-15 20:30:00</time></Event>"
				+ "</EventList></Response>"));
		assertEquals(new HashSet(Arrays.asList(7, 9)), events.keySet());
		// A missing time element leaves getTime null instead of failing the conversion.
		assertNull(((IEvent) events.get(7)).getTime());
		IEvent event = (IEvent) events.get(9);
		assertEquals(9, event.getID());
		// The time is read with the pattern yyyy-MM-dd HH:mm:ss in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-15 20:30:00"), event.getTime());
		// EventID becomes the number after the newest event read: 9 + 1 = 10.
		assertEquals("10", EventContext.getInstance().getString("EventID", null));
		// An empty EventList gives null rather than an empty map.
		assertNull(map.xml2Events(parse("<Response><EventList/></Response>")));
	}

	private static Document parse(String xml) throws Exception {
		return XMLParser.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
