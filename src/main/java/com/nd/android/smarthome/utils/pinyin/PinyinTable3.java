package com.nd.android.smarthome.utils.pinyin;

/**
 * Readings of U+6ECF..U+7F36 for PinyinHelper: entry i belongs to character 28367 + i (see PinyinTable1).
 */
final class PinyinTable3 {

	static final String[] entries = PinyinTable1.load(28367, 32566);

	private PinyinTable3() {
	}
}
