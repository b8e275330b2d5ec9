package com.nd.android.smarthome.utils.pinyin;

/**
 * Readings of U+5E67..U+6ECE for PinyinHelper: entry i belongs to character 24167 + i (see PinyinTable1).
 */
final class PinyinTable2 {

	static final String[] entries = PinyinTable1.load(24167, 28366);

	private PinyinTable2() {
	}
}
