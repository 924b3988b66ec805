/*
 * Singleton that polls a server for events and hands them to observers. startUp sets the host and
 * locale bundle, reloads the context and starts a background thread. Each cycle the thread sleeps
 * for the interval, and then, while at least one observer is active, fetches events over HTTP and
 * converts them through EventMap. It merges them into the EventQueue and passes each active
 * observer the events its filter accepts. Events stay queued until a caller clears them.
 */
package com.galvovex.ecc.work;

import com.galvovex.ecc.spec.EventObserver;
import com.galvovex.ecc.spec.Filter;
import com.galvovex.ecc.spec.IEvent;
import com.galvovex.ecc.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class EventWorker {

	private static EventWorker worker;
	private EventContext eventContext;
	private EventQueue eventQueue;
	private EventMap eventMap;
	private Collection<EventObserver> eventObservers;
	private EventThread eventThread;
	private EventResourceBundle eventBundle;
	private String hostName;
	private int interval = 3000;

	private EventWorker() {
		eventContext = EventContext.getInstance();
		eventQueue = new EventQueue();
		eventMap = EventMap.getInstance();
		eventObservers = new CopyOnWriteArrayList<EventObserver>();
		// Read once at construction, in milliseconds as passed to Thread.sleep, so a later
		// loadContext does not change it.
		interval = eventContext.getInt("RequestInterval", 3000);

		// Sets a JVM-wide system property to the same date pattern that DefaultEvent parses.
		System.setProperty("com.oce.wutka.dateFormat", "yyyy-MM-dd HH:mm:ss");
	}

	public synchronized static EventWorker getInstance() {
		if (worker == null)
			worker = new EventWorker();
		return worker;
	}

	/**
	 * Must be called before any polling happens, and calling it twice starts a second thread on
	 * the same worker.
	 */
	public static void startUp(String host, Locale locale, ThreadGroup threadGrp) {
		EventWorker ew = getInstance();
		ew.hostName = host;
		ew.setResourceBundle(locale);
		ew.start(threadGrp);
	}

	private void setResourceBundle(Locale locale) {
		eventBundle = EventResourceBundle.createBundle(locale);
	}

	private void start(ThreadGroup threadGrp) {
		// Reloads the context so the first request uses the current file contents rather than
		// those read at construction.
		eventContext.loadContext();
		eventThread = new EventThread(threadGrp);
		eventThread.start();
	}

	public void clearEventQueue() {
		eventQueue.clear();
	}

	public void clearEventQueue(ArrayList<IEvent> events) {
		eventQueue.clear(events);
	}

	public void addEventObserver(EventObserver observer) {
		eventObservers.add(observer);
	}

	private boolean hasActiveObserver() {
		for (EventObserver observer : eventObservers) {
			if (observer.isActiveObserver())
				return true;
		}
		return false;
	}

	private class EventThread extends Thread {

		public EventThread(ThreadGroup threadGrp) {
			super(threadGrp, "JobEventMonitorThread");
		}

		public void run() {
			while (true) {
				try {
					// Sleeping first delays the first request by one interval, and no request is
					// made while every observer is inactive.
					sleep(interval);

					if (hasActiveObserver()) {
						requestEvents();
						notifyObservers();
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					// Interruption is the only exit from the loop, while the other caught failures
					// are printed and the next cycle retries.
					break;
				} catch (SAXException saxExp) {
					saxExp.printStackTrace();
				} catch (ParserConfigurationException pe) {
					pe.printStackTrace();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	private void requestEvents() throws SAXException, IOException, ParserConfigurationException {
		// Only context entries flagged sendable are appended after act=fetch.
		Document doc = HttpUtil.doRequest("http://" + hostName + "/elecroc/evententry.aspx?act=fetch&"
				+ eventContext.toReqString());
		if (doc != null) {
			Map map = eventMap.xml2Events(doc);
			if (map != null && map.size() > 0) {
				eventQueue.putEvents(map);
			}
		}
	}

	private void notifyObservers() {
		for (Iterator it = eventObservers.iterator(); it.hasNext();) {
			EventObserver observer = (EventObserver) it.next();
			if (observer.isActiveObserver()) {
				Filter filter = observer.getFilter();
				// Each observer gets a fresh list, and events are not removed, so the same events
				// are delivered again every cycle until cleared.
				Collection events = eventQueue.getEvents(filter);
				observer.processEvent(events);
			}
		}
	}

}
