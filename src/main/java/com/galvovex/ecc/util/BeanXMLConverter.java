/*
 * Turns one Event XML element into an IEvent by reflection. An instance of the given class is made
 * with its no-argument constructor, the element's direct child elements are collected as
 * tag-name-to-text pairs, and the pairs are handed to readProperties.
 */
package com.galvovex.ecc.util;

import com.galvovex.ecc.spec.IEvent;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BeanXMLConverter {

	private BeanXMLConverter() {
	}

	/**
	 * Creates an event of the class and hands it the element's child elements, tag name to text.
	 * Returns null when the class is null.
	 */
	public static Object fromXML(Element element, Class cls) throws ReflectiveOperationException {
		if (cls == null)
			return null;
		IEvent event = (IEvent) cls.getDeclaredConstructor().newInstance();
		HashMap<String, String> propMap = new HashMap<String, String>();
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// Text nodes, such as the whitespace between tags, are skipped, and a repeated tag
			// name keeps only its last text.
			if (node.getNodeType() == Node.ELEMENT_NODE)
				propMap.put(node.getNodeName(), node.getTextContent());
		}
		event.readProperties(propMap);
		return event;
	}
}
