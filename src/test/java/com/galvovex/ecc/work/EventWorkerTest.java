/*
 * Runs EventWorker end to end against a local HTTP server that always answers events 3 and 4 and
 * records every query. It checks four things: nothing is requested while the only observer is
 * inactive; once active, the observer receives the served events; the first query is act=fetch
 * followed by EventContext's request string; and polling continues after the observer registers
 * itself again from inside processEvent.
 */
package com.galvovex.ecc.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvovex.ecc.filter.DefaultFilter;
import com.galvovex.ecc.spec.EventObserver;
import com.galvovex.ecc.spec.Filter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class EventWorkerTest {

	@Test
	public void pollsOnlyForActiveObserversAndHandsThemTheServedEvents() throws Exception {
		final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system choose a free port, which startUp later reads back through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/elecroc/evententry.aspx", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			byte[] answer = ("<Response><EventList><Event Name=\"JobEvent\"><id>3</id></Event>"
					+ "<Event Name=\"JobEvent\"><id>4</id></Event></EventList></Response>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();

		final AtomicBoolean active = new AtomicBoolean();
		final AtomicBoolean registered = new AtomicBoolean();
		final BlockingQueue<Collection> received = new LinkedBlockingQueue<Collection>();
		EventContext context = EventContext.getInstance();
		// read once, when the worker is created
		context.put("RequestInterval", "100", true);
		EventWorker.getInstance().addEventObserver(new EventObserver() {
			public boolean isActiveObserver() {
				return active.get();
			}

			public Filter getFilter() {
				return new DefaultFilter();
			}

			// compareAndSet allows the re-registration only once, on the first non-empty batch.
			public void processEvent(Collection events) {
				// registering an observer while the list is being notified must not stop the polling
				if (!events.isEmpty() && received.add(events) && registered.compareAndSet(false, true))
					EventWorker.getInstance().addEventObserver(this);
			}
		});
		ThreadGroup group = new ThreadGroup("events");
		try {
			EventWorker.startUp("127.0.0.1:" + server.getAddress().getPort(), Locale.getDefault(), group);
			// Built before any response arrives, so it holds the request string the first fetch
			// should carry.
			String query = "act=fetch&" + context.toReqString();
			// 400 ms covers about four 100 ms intervals, during which the inactive observer must
			// leave the server unqueried.
			Thread.sleep(400);
			assertTrue(queries.isEmpty());

			active.set(true);
			// poll waits up to 5 seconds. On a timeout it gives null and ids then throws, so a
			// missing delivery shows up as an error.
			assertEquals(Arrays.asList(3, 4), EventQueueTest.ids(received.poll(5, TimeUnit.SECONDS)));
			assertEquals(query, queries.get(0));
			// A second batch shows that polling went on after the re-registration inside
			// processEvent.
			assertEquals(Arrays.asList(3, 4), EventQueueTest.ids(received.poll(5, TimeUnit.SECONDS)));
		} finally {
			// Interrupts the threads in the group passed to startUp, and stop(0) closes the server
			// without delay.
			group.interrupt();
			server.stop(0);
		}
	}
}
