/*
 * Singleton holding two lookup tables read from XML configuration: server event names mapped to
 * client class names, and event class names mapped to arrays of ActionClass descriptors.
 * getEventClass turns a server name into a loaded Class, and xml2Events uses it with an XPath
 * query and BeanXMLConverter to turn a server response into events keyed by ID. After a batch it
 * records the next event ID in EventContext, so the following fetch asks for later events. saveMap
 * writes both tables back in the layout the loaders read.
 */
package com.galvovex.ecc.work;

import com.galvovex.ecc.spec.IEvent;
import com.galvovex.ecc.util.BeanXMLConverter;
import com.galvovex.ecc.util.XMLParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class EventMap {

	private static EventMap em = null;
	private HashMap eventClassMap = new HashMap();
	private HashMap eventActionMap = new HashMap();

	private EventMap() {
		loadMap();
	}

	/**
	 * Lazy creation is synchronized, and the constructor loads both files before the instance is
	 * returned.
	 */
	public synchronized static EventMap getInstance() {
		if (em == null)
			em = new EventMap();
		return em;
	}

	public void loadEventClassMap() {
		try {
			// The map is cleared before parsing so a reload drops removed names, and a later
			// duplicate ServerName overwrites the earlier one.
			eventClassMap.clear();
			Document doc = XMLParser.parse("../conf/event/EventClassMap.xml");
			Element mapElement = doc.getDocumentElement();
			NodeList nodeList = mapElement.getElementsByTagName("Event");
			int len = nodeList.getLength();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Element element = (Element) nodeList.item(i);
					eventClassMap.put(element.getAttribute("ServerName"), element.getAttribute("ClientName"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadEventActionMap() {
		try {
			eventActionMap.clear();
			Document doc = XMLParser.parse("../conf/event/EventActionMap.xml");
			Element mapElement = doc.getDocumentElement();
			NodeList nodeList = mapElement.getElementsByTagName("Entry");
			int len = nodeList.getLength();
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Element element = (Element) nodeList.item(i);
					// Takes the text of the first Event child. An Entry without one throws, and
					// because the catch sits outside the loop, every remaining entry is left
					// unloaded.
					String eventName = element.getElementsByTagName("Event").item(0).getFirstChild().getNodeValue();
					Element alElement = (Element) element.getElementsByTagName("ActionList").item(0);
					NodeList actionList = alElement.getElementsByTagName("Action");
					int sz = actionList.getLength();
					// An entry with no Action elements is never put in the map, so its event maps
					// to no actions.
					if (sz > 0) {
						ActionClass[] actions = new ActionClass[sz];
						for (int j = 0; j < sz; j++) {
							Element actionElement = (Element) actionList.item(j);
							actions[j] = new ActionClass();
							actions[j].setClassName(actionElement.getFirstChild().getNodeValue());
							// AutoExec counts only when it equals TRUE ignoring case, so a missing
							// attribute means false.
							actions[j].setAutoExecutable(actionElement.getAttribute("AutoExec").equalsIgnoreCase("TRUE"));
						}
						eventActionMap.put(eventName, actions);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadMap() {
		loadEventClassMap();
		loadEventActionMap();
	}

	/**
	 * Writes both maps back to their files in the forms loadMap reads.
	 */
	public void saveMap() {
		try {
			Document doc = XMLParser.newDocumentBuilder().newDocument();
			Element mapElement = (Element) doc.appendChild(doc.createElement("EventClassMap"));
			for (Iterator it = eventClassMap.keySet().iterator(); it.hasNext();) {
				String serverName = (String) it.next();
				Element element = (Element) mapElement.appendChild(doc.createElement("Event"));
				element.setAttribute("ServerName", serverName);
				element.setAttribute("ClientName", (String) eventClassMap.get(serverName));
			}
			XMLParser.write(doc, "../conf/event/EventClassMap.xml");

			// A second fresh document is built for the action map after the class map file is
			// already written. A failure from here on leaves the class map saved but the action
			// map not.
			doc = XMLParser.newDocumentBuilder().newDocument();
			mapElement = (Element) doc.appendChild(doc.createElement("EventActionMap"));
			for (Iterator it = eventActionMap.keySet().iterator(); it.hasNext();) {
				String eventName = (String) it.next();
				Element element = (Element) mapElement.appendChild(doc.createElement("Entry"));
				element.appendChild(doc.createElement("Event")).setTextContent(eventName);
				Element alElement = (Element) element.appendChild(doc.createElement("ActionList"));
				ActionClass[] actions = (ActionClass[]) eventActionMap.get(eventName);
				for (int j = 0; j < actions.length; j++) {
					Element actionElement = (Element) alElement.appendChild(doc.createElement("Action"));
					actionElement.setTextContent(actions[j].getClassName());
					actionElement.setAttribute("AutoExec", actions[j].isAutoExecutable() ? "TRUE" : "FALSE");
				}
			}
			XMLParser.write(doc, "../conf/event/EventActionMap.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ActionClass[] getActionClass(IEvent event) {
		// Looks up by the event object's runtime class name, so entries must use fully qualified
		// names such as com.galvovex.ecc.event.DefaultEvent. Returns null when nothing is mapped.
		String name = event.getClass().getName();
		Object obj = eventActionMap.get(name);
		if (obj != null) {
			return (ActionClass[]) obj;
		}
		return null;
	}

	public Class getEventClass(String key) {
		Object obj = eventClassMap.get(key);
		if (obj != null) {
			try {
				// An unknown class name or a load failure gives null, the same as an unmapped key.
				return Class.forName((String) obj);
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	private XPathExpression eventResolver = null;

	private XPathExpression getEventResolver() {
		// Compiled once on first use. A compile error leaves the field null, so the evaluate call
		// in xml2Events fails into its catch and returns null.
		if (eventResolver == null) {
			try {
				eventResolver = XPathFactory.newInstance().newXPath().compile("/Response/EventList/Event");
			} catch (XPathExpressionException e) {
				e.printStackTrace();
			}
		}
		return eventResolver;
	}

	public Map xml2Events(Document doc) {
		Map map = null;
		try {
			NodeList nodeList = (NodeList) getEventResolver().evaluate(doc, XPathConstants.NODESET);
			int len = nodeList.getLength();
			// When no nodes match, map stays null rather than empty, which requestEvents checks
			// for.
			if (len > 0) {
				map = new HashMap();
				for (int i = 0; i < len; i++) {
					Node node = nodeList.item(i);
					Class cls = getEventClass(((Element) node).getAttribute("Name"));
					Object obj = BeanXMLConverter.fromXML((Element) node, cls);
					// If the last node converts to null, EventID is not updated for this batch.
					// For example, a last event ID of 41 stores EventID 42 as sendable.
					if (obj != null) {
						IEvent event = (IEvent) obj;
						// Keys are boxed IDs, so when two events share an ID only the later one is
						// kept.
						map.put(new Integer(event.getID()), event);
						// the last event determines the next ID to request from the server
						if (i == len - 1)
							EventContext.getInstance().put("EventID", String.valueOf(event.getID() + 1), true);
					}
				}
			}
		} catch (Exception e) {
			// A failure mid-batch returns the events collected so far, or null if none were.
			e.printStackTrace();
		}
		return map;
	}
}
