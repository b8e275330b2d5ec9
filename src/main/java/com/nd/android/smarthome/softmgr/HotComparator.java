package com.nd.android.smarthome.softmgr;

import java.util.Comparator;

final class HotComparator implements Comparator {

    private int direction = 1;

    /**
     * Constructor
     * 
     * @param direction 1 for ascending, -1 for descending
     */
    public HotComparator(int direction) {
        this.direction = direction;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        final SoftItem item1 = (SoftItem) o1;
        final SoftItem item2 = (SoftItem) o2;

        String fileName1 = item1.getFileName();
        String fileName2 = item2.getFileName();

        // A null file name counts as "0".
        String numberStr1 = fileName1 != null ? fileName1 : "0";
        String numberStr2 = fileName2 != null ? fileName2 : "0";

        // 去除非数字字符后按数值比较
        final String digits1 = numberStr1.replaceAll("\\D", "");
        final String digits2 = numberStr2.replaceAll("\\D", "");

        // Compares only the digits of the file name, e.g. "app_120" gives 120. A name with no
        // digits counts as 0.
        final long count1 = digits1.length() == 0 ? 0 : Long.parseLong(digits1);
        final long count2 = digits2.length() == 0 ? 0 : Long.parseLong(digits2);
        return (count1 < count2 ? -1 : (count1 == count2 ? 0 : 1)) * direction;
    }

}
