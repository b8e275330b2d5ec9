package com.nd.android.smarthome.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The search keys of app names (launcher_raw_app) and the SQL quoting the DAOs use. */
public class StringUtilsTest {

    @Test
    public void sortKeyOfAMixedNameIsLowerCasePinyinWithTheChineseFlag() {
        assertArrayEquals(new Object[] { 1, "qq kong jian qqkongjian qkj" }, StringUtils.getSortInfo("QQ空间"));
        // 重 reads zhong or chong: the first reading is kept.
        assertArrayEquals(new Object[] { 1, "zhong qing zhongqing zq" }, StringUtils.getSortInfo("重庆"));
        assertArrayEquals(new Object[] { 0, "google maps" }, StringUtils.getSortInfo("Google Maps"));
    }

    @Test
    public void sqlLiteralsDoubleTheirQuotes() {
        assertEquals("Bob''s app", StringUtils.escapeSql("Bob's app"));
        assertEquals(7, StringUtils.parseInt("x7", 7));
    }
}
