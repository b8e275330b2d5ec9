/*
 * Parses shop-style JSON replies with JsonNode2 and reads them back. getChild walks objects and
 * returns null for an absent key. getString falls back to its default both for a missing field and
 * for a JSON null. Numbers come back as text, so 42 reads as "42".
 */
package com.nd.android.smarthome.utils.data.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's JSON replies: result.pageinfo, result.data.item as a list or a single item. */
@RunWith(RobolectricTestRunner.class)
public class JsonNode2Test {

    @Test
    public void listReplyGivesItsItemsAndDefaultsForMissingFields() throws Exception {
        JsonNode2 root = JsonNode2.parse("{\"result\":{\"pageinfo\":{\"recordnum\":\"12\"},"
                + "\"data\":{\"item\":[{\"id\":\"7\",\"name\":\"Blue\"},{\"id\":\"8\",\"logo\":null}]}}}");
        assertEquals("12", root.getChild("result").getChild("pageinfo").getString("recordnum", "0"));
        // The elements of the item array come back as the children of data, two nodes here, not as
        // a single item child.
        Vector<JsonNode2> items = root.getChild("result").getChild("data").getChildren();
        assertEquals(2, items.size());
        assertEquals("Blue", items.get(0).getString("name", ""));
        assertEquals("", items.get(1).getString("name", ""));
        assertNull(items.get(1).getString("logo", null));
        assertNull(root.getChild("result").getChild("missing"));
    }

    @Test
    public void detailReplyReadsTheSingleItem() throws Exception {
        JsonNode2 item = JsonNode2.parse("{\"result\":{\"data\":{\"item\":{\"id\":\"3\",\"downnum\":42}}}}")
                .getChild("result").getChild("data").getChild("item");
        assertEquals("3", item.getString("id", ""));
        assertEquals("42", item.getString("downnum", "0"));
    }
}
