/*
 * Holds mode numbers as mutable statics; DEFAULT_MODE 0 sits below the three numbered modes.
 */
package com.nd.android.smarthome.sql;

public final class ModeConstants
{
    private static int DEFAULT_MODE = 0;
    //以下3个模式，请保证连续，并且从1开始
    public static int MODE_1 = 1;
    public static int MODE_2 = 2;
    public static int MODE_3 = 3;

}
