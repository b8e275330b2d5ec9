/*
 * Checks DateUtils.getTabs. From "2011-02-15" it yields eight tabs counting back a month at a time
 * (Feb, Jan, Dec, Nov, Oct, Sep, Aug, Jul), so index 7 is 2010-07. The flag picks the label form:
 * true gives "2月" and false gives "Jul".
 */
package com.nd.android.smarthome.utils;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

/** The eight month tabs of the shop rankings. */
public class DateUtilsTest {

    @Test
    public void monthTabsCountBackEightMonthsAcrossTheYear() {
        List tabs = DateUtils.getTabs("2011-02-15", true);
        assertEquals(8, tabs.size());
        TabInfo first = (TabInfo) tabs.get(0);
        TabInfo last = (TabInfo) tabs.get(7);
        assertEquals("2011-02", first.value);
        assertEquals("2月", first.label);
        assertEquals("2010-07", last.value);
        assertEquals("Jul", ((TabInfo) DateUtils.getTabs("2011-02", false).get(7)).label);
    }
}
