/*
 * Wraps the JDK's DOM parser and transformer so XML files can be read into a Document and written
 * back. Every call creates its own factory and builder or transformer, so no parser state is
 * shared between callers or threads.
 */
package com.galvovex.ecc.util;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class XMLParser {

	private XMLParser() {
	}

	public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		// Factory defaults apply: the builder is neither namespace-aware nor validating.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	public static Document parse(String path) throws ParserConfigurationException, SAXException, IOException {
		return newDocumentBuilder().parse(new File(path));
	}

	public static void write(Document doc, String path) throws TransformerException {
		// A transformer built without a stylesheet copies the tree unchanged.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// INDENT only adds line breaks and indentation to the output.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The target file is created or overwritten.
		transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}
}
