/*
 * Fetches server answers and parses them into DOM documents with XMLParser's builder.
 */
package com.galvovex.ecc.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class HttpUtil {

	private HttpUtil() {
	}

	/**
	 * Sends a GET request to the URL and parses its XML answer.
	 */
	public static Document doRequest(String url) throws SAXException, IOException, ParserConfigurationException {
		InputStream in = new URL(url).openStream();
		try {
			return XMLParser.newDocumentBuilder().parse(in);
		} finally {
			// This runs whether parse returns or throws, so a malformed answer still releases the
			// stream.
			in.close();
		}
	}
}
