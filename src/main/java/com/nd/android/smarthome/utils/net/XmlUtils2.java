package com.nd.android.smarthome.utils.net;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reading values out of a parsed XML reply.
 */
public final class XmlUtils2 {

	private XmlUtils2() {
	}

	/** The text of the first element called tag, or null when there is none. */
	public static String getTagText(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return null;
		}
		Node text = nodes.item(0).getFirstChild();
		return text == null ? null : text.getNodeValue();
	}
}
