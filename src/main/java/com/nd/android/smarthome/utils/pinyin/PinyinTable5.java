package com.nd.android.smarthome.utils.pinyin;

/**
 * Readings of U+8F9F..U+9FA5 for PinyinHelper: entry i belongs to character 36767 + i (see PinyinTable1).
 */
final class PinyinTable5 {

	static final String[] entries = PinyinTable1.load(36767, 40869);

	private PinyinTable5() {
	}
}
