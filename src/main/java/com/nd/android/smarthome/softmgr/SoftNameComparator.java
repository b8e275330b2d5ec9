/*
 * Orders SoftItems by title using the Chinese-locale collator, multiplied by a direction factor. A
 * null title sorts before any non-null title when order is 1, and after it when order is -1. Two
 * null titles compare equal.
 */
package com.nd.android.smarthome.softmgr;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

final class SoftNameComparator implements Comparator {

	/**
	 * 排序方向，与比较结果相乘
	 */
	private int order = 1;
	public SoftNameComparator(int order) {
		this.order = order;
	}

	public final int compare(Object o1, Object o2) {
		SoftItem item1 = (SoftItem)o1;
		SoftItem item2 = (SoftItem)o2;
		String first = item1.getTitle();
		String second = item2.getTitle();
		if (first != null) {
            if (second != null) {
                RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
                CollationKey f = collator.getCollationKey(first);
                CollationKey s = collator.getCollationKey(second);
                // The collation keys return their source strings, so this compares the two titles
                // with the collator. For example, with order -1 a result of -1 becomes 1, which
                // reverses the sort.
                return collator.compare(f.getSourceString(),s.getSourceString()) * order;
            }
            return 1 * order;			
		}else{
			if (second == null) {
				return 0;
			}
			return -1 * order;
		}

	}

}
