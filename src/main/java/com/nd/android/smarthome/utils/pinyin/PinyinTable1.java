package com.nd.android.smarthome.utils.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Readings of U+4E00..U+5E66 for PinyinHelper: entry i belongs to character 19968 + i.
 * The tables are read from the pinyin4j package's data. Each entry lists the tone-less readings,
 * comma-separated, e.g. "zhong,chong"; a character with no reading holds itself.
 */
final class PinyinTable1 {

	static final String[] entries = load(19968, 24166);

	private PinyinTable1() {
	}

	/** The entries of the characters first..last, both included. */
	static String[] load(int first, int last) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		String[] table = new String[last - first + 1];
		for (int ch = first; ch <= last; ch++) {
			String[] readings = null;
			try {
				readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray((char) ch, format);
			} catch (Exception e) {
				// no reading
			}
			StringBuilder entry = new StringBuilder();
			if (readings != null) {
				for (String reading : readings) {
					if (("," + entry + ",").indexOf("," + reading + ",") < 0) {
						entry.append(entry.length() == 0 ? "" : ",").append(reading);
					}
				}
			}
			table[ch - first] = entry.length() == 0 ? String.valueOf((char) ch) : entry.toString();
		}
		return table;
	}
}
