/*
 * Groups a list of download items with one total byte size for them.
 */
package com.nd.android.smarthome.softmgr.util;

import java.util.ArrayList;
import java.util.List;

public final class DownloadBatch {
	private int count = 0;

	public List items = new ArrayList();
	public long totalSize;
}
