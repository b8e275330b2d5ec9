package com.nd.android.smarthome.utils.pinyin;

/**
 * Readings of U+7F37..U+8F9E for PinyinHelper: entry i belongs to character 32567 + i (see PinyinTable1).
 */
final class PinyinTable4 {

	static final String[] entries = PinyinTable1.load(32567, 36766);

	private PinyinTable4() {
	}
}
