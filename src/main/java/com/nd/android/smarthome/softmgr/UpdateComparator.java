package com.nd.android.smarthome.softmgr;

import java.util.Comparator;

/**
 * A java.util.Comparator that compares application by update time.
 * 
 */
final class UpdateComparator implements Comparator {

    private int direction = 1;

    /**
     * Constructor
     * 
     * @param direction 1 for ascending, -1 for descending
     */
    public UpdateComparator(final int direction) {
        this.direction = direction;
    }

    /**
     * Two null descriptions are equal; otherwise a null first description returns -1, and a null
     * second returns 1; direction is not applied to these.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        final SoftItem item1 = (SoftItem) o1;
        final SoftItem item2 = (SoftItem) o2;

        final String updateTime1 = item1.getDescription();
        final String updateTime2 = item2.getDescription();

        int result = 0;
        if (updateTime1 == null) {
            result = updateTime2 == null ? 0 : -1;
        } else if (updateTime2 == null) {
            result = 1;
        } else {
            // 去除非数字字符后按数值比较
            String timeStr1 = updateTime1.replaceAll("\\D", "");
            String timeStr2 = updateTime2.replaceAll("\\D", "");

            // Keeps digits only, e.g. "v1.2.30" becomes 1230. A description with no digits counts
            // as 0.
            result = Long.valueOf(Long.parseLong("0" + timeStr1)).compareTo(Long.parseLong("0" + timeStr2));
            result *= direction;
        }

        return result;
    }

}
