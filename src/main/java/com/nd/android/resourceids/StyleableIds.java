/*
 * Pairs attribute identifier arrays with index constants that give positions inside them. Each int
 * array holds the identifiers for one prefix, in ascending order, and each `<Prefix>_<name>`
 * constant is an offset into the array with that prefix. The same identifier can sit in several
 * arrays at different offsets, so an index is only valid for its own array. Reordering or
 * inserting into an array shifts positions and requires every index constant for that prefix to be
 * updated with it.
 */
package com.nd.android.resourceids;

public final class StyleableIds {
  /**
   * Eight entries, addressed by the CellLayout index constants 0 to 7, each used exactly once. For
   * example, CellLayout_cellHeight = 1 selects the second entry, 0x7f010003.
   */
  public static final int[] CellLayout = { 0x7f010002, 0x7f010003, 0x7f010004,
      0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };

  public static final int CellLayout_cellHeight = 1;
  public static final int CellLayout_cellWidth = 0;
  public static final int CellLayout_longAxisCells = 7;
  public static final int CellLayout_longAxisEndPadding = 3;
  public static final int CellLayout_longAxisStartPadding = 2;
  public static final int CellLayout_shortAxisCells = 6;
  public static final int CellLayout_shortAxisEndPadding = 5;
  public static final int CellLayout_shortAxisStartPadding = 4;

  public static final int[] ClippedImageView = { 0x7f010014 };
  public static final int ClippedImageView_ignoreZone = 0;

  /**
   * Holds the same single identifier as HandleView, and both arrays read it at index 0.
   */
  public static final int[] DeleteZone = { 0x7f010000 };
  public static final int DeleteZone_direction = 0;

  /**
   * Ten entries, addressed by indices 0 to 9. Favorite_packageName = 1 picks 0x7f01000b, the same
   * value that pandaCustomClockWidget stores at index 0.
   */
  public static final int[] Favorite = { 0x7f01000a, 0x7f01000b, 0x7f01000c,
      0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
      0x7f010013 };
  public static final int Favorite_className = 0;
  public static final int Favorite_icon = 7;
  public static final int Favorite_packageName = 1;
  public static final int Favorite_screen = 2;
  public static final int Favorite_spanX = 5;
  public static final int Favorite_spanY = 6;
  public static final int Favorite_title = 8;
  public static final int Favorite_uri = 9;
  public static final int Favorite_x = 3;
  public static final int Favorite_y = 4;

  public static final int[] HandleView = new int[] { 0x7f010000 };
  public static final int HandleView_direction = 0;

  public static final int[] ScrollLayout = { 0x7f010015, 0x7f010016 };
  public static final int ScrollLayout_default_screen = 0;
  public static final int ScrollLayout_scrollLayout_orientation = 1;

  public static final int[] Workspace = { 0x7f010001 };
  public static final int Workspace_defaultScreen = 0;

  /**
   * Shares four identifiers with Favorite but at other offsets. For example, 0x7f010011 is
   * Favorite index 7 and index 1 here, so Favorite_* constants must not be used on this array.
   */
  public static final int[] pandaCustomClockWidget = { 0x7f01000b, 0x7f010011,
      0x7f010012, 0x7f010019, 0x7f01001a };
  public static final int pandaCustomClockWidget_icon = 1;
  public static final int pandaCustomClockWidget_packageName = 0;
  public static final int pandaCustomClockWidget_preview = 3;
  public static final int pandaCustomClockWidget_title = 2;
  public static final int pandaCustomClockWidget_xmlConfig = 4;

  /**
   * Six entries. Index 0 (className) and index 1 (packageName) line up with Favorite, but icon and
   * title sit at 2 and 3 instead of 7 and 8.
   */
  public static final int[] pandaCustomWidgetCatalog = { 0x7f01000a,
      0x7f01000b, 0x7f010011, 0x7f010012, 0x7f010017, 0x7f010018 };
  public static final int pandaCustomWidgetCatalog_className = 0;
  public static final int pandaCustomWidgetCatalog_icon = 2;
  public static final int pandaCustomWidgetCatalog_localPkgName = 4;
  public static final int pandaCustomWidgetCatalog_packageName = 1;
  public static final int pandaCustomWidgetCatalog_title = 3;
  public static final int pandaCustomWidgetCatalog_type = 5;
}
