/*
 * Groups fixed int identifiers under layout names, so callers can refer to a field instead of a
 * literal value.
 */
package com.nd.android.resourceids;

public final class LayoutIds {
  public static final int default_workspace = 0x7f050000;

  public static final int preferences = 0x7f050001;

  public static final int smart_clock_widget = 0x7f050002;

  public static final int smart_widget_catalog = 0x7f050003;
}
