package com.nd.android.smarthome.launcher;

import java.util.Comparator;

import com.nd.android.smarthome.pandabox.util.CollationUtil;
import com.nd.android.smarthome.pandabox.view.helper.DragInfo;

/**
 * Orders DragInfo items by scale descending; equal scales fall back to title ascending, which is
 * not reversed.
 */
final class ReversedAppItemComparator
  implements Comparator<Object>
{
  @Override
  public final int compare(Object o1, Object o2)
  {
		return (CollationUtil.compareFloats(((DragInfo) o1).scale, ((DragInfo) o2).scale) == 0 ? CollationUtil
				.compareStrings(((DragInfo) o1).title.toString(),
						((DragInfo) o2).title.toString())
				: CollationUtil.compareFloats(((DragInfo) o1).scale,
						((DragInfo) o2).scale) * -1);
  }
}
