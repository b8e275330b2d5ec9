/*
 * Mutable pair of two strings with public fields and no behavior.
 */
package com.nd.android.smarthome.softmgr;

final class StringPair {

    /**
     * 第一个string
     */
    public String first;

    /**
     * 第二个string
     */
    public String second;
}
