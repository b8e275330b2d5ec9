/*
 * Sorts download items first by state rank and then, within some ranks, by download time. The rank
 * order is 40000, then 40002, then 40001, then any other state, then 40003. Items with state 40000
 * or 40002 compare equal among themselves, while items with state 40001 or 40003 put the larger
 * time value first. Times are compared as the numbers formed by the digits of their time strings.
 */
package com.nd.android.smarthome.softmgr.util;

import java.util.Comparator;

/**
 * 下载项比较器
 */
final class DownloadItemComparator implements Comparator<Object> {
    private DownloadedActivity activity;
    
    DownloadItemComparator(DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        DownloadItem item1 = (DownloadItem)object1;
        DownloadItem item2 = (DownloadItem)object2;
        
        int state1 = item1.getState();
        int state2 = item2.getState();
        // A null time counts as 0, so such an item sorts after every timed item of the same state.
        String downloadTime1 = item1.getDownloadTime() == null ? "0" : item1.getDownloadTime();
        String downloadTime2 = item2.getDownloadTime() == null ? "0" : item2.getDownloadTime();
        // Non-digits are stripped before parsing, so "10:05" becomes 1005. This only orders
        // correctly when all time strings share one digit layout. A string with no digits, or a
        // value above Long.MAX_VALUE, makes parseLong throw NumberFormatException.
        long time1 = Long.parseLong(downloadTime1.replaceAll("\\D", ""));
        long time2 = Long.parseLong(downloadTime2.replaceAll("\\D", ""));
        
        // Orders by state first; items of state 40001 or 40003 are ordered newest first
        if (state1 == 40000 && state2 == 40000) {
            return 0;
        }
        
        if (state1 == 40000) {
            return -1;
        } else if (state2 == 40000) {
            return 1;
        }
        
        if (state1 == 40002 && state2 == 40002) {
            return 0;
        }
        
        if (state1 == 40002) {
            return -1;
        } else if (state2 == 40002) {
            return 1;
        }
        
        if (state1 == 40001 && state2 == 40001) {
            // Sorts by time, largest first: with time1 1005 and time2 930 the result is -1, so
            // item1 comes first.
            return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0);
        }
        
        if (state1 == 40001) {
            return -1;
        } else if (state2 == 40001) {
            return 1;
        }
        
        if (state1 == 40003 && state2 == 40003) {
            return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0);
        }
        
        // The signs here are the reverse of the blocks above, so 40003 sorts after every other
        // state, unknown ones included.
        if (state1 == 40003) {
            return 1;
        } else if (state2 == 40003) {
            return -1;
        }
        
        // Two states outside the four named ones compare equal.
        return 0;
    }
    
    

}
