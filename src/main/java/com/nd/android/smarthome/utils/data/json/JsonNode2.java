package com.nd.android.smarthome.utils.data.json;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A node of a parsed JSON reply (the platform's org.json does the parsing). Server replies look
 * like {"result":{"pageinfo":{...},"data":{"item":[{...},...]}}}: getChild walks the members,
 * getChildren lists the entries of a data node, getString reads a member's text.
 */
public final class JsonNode2 {

	private final Object value;

	private JsonNode2(Object value) {
		this.value = value;
	}

	/** Parses a JSON text: an object, an array or a single value. */
	public static JsonNode2 parse(String text) throws JSONException {
		return new JsonNode2(new JSONTokener(text.trim()).nextValue());
	}

	/** The member called name of this object node, or null when there is none. */
	public JsonNode2 getChild(String name) {
		if (!(value instanceof JSONObject)) {
			return null;
		}
		Object child = ((JSONObject) value).opt(name);
		return child == null || child == JSONObject.NULL ? null : new JsonNode2(child);
	}

	/**
	 * The entries under this node: the elements of an array, or the member values of an object,
	 * where a member holding an array (repeated "item"s) gives each of its elements.
	 */
	public Vector<JsonNode2> getChildren() {
		Vector<JsonNode2> children = new Vector<JsonNode2>();
		if (value instanceof JSONArray) {
			addElements(children, (JSONArray) value);
		} else if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			for (Iterator keys = object.keys(); keys.hasNext();) {
				Object child = object.opt((String) keys.next());
				if (child instanceof JSONArray) {
					addElements(children, (JSONArray) child);
				} else if (child != null && child != JSONObject.NULL) {
					children.add(new JsonNode2(child));
				}
			}
		}
		return children;
	}

	private static void addElements(Vector<JsonNode2> children, JSONArray array) {
		for (int i = 0; i < array.length(); i++) {
			children.add(new JsonNode2(array.opt(i)));
		}
	}

	/** The text of the member called name, or defaultValue when it is missing or null. */
	public String getString(String name, String defaultValue) {
		JsonNode2 child = getChild(name);
		return child == null ? defaultValue : child.getText();
	}

	/** The value of this node as text (JSON text for an object or array). */
	public String getText() {
		return String.valueOf(value);
	}
}
