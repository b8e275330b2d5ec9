/*
 * Writes every entry of ComponentLookup.adaptationMap into THEME_APP_ADAPTATION as a single batch
 * of insert statements. The map key fills the first column, and the value is split on "|" to fill
 * the other two. The database helper is closed in a finally block, even if building or running the
 * batch fails.
 */
package com.nd.android.smarthome.theme.adaptation;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;

import java.util.Iterator;

final class AdaptationInsertTask implements Runnable {
	public final void run() {
		DatabaseHelper databaseHelper = null;
		try {
			databaseHelper = new DatabaseHelper(AppEnvironment.getContext());
			String sqlSet[] = new String[ComponentLookup.adaptationMap.size()];
			int loop = 0;
			Iterator iterator = ComponentLookup.adaptationMap.keySet()
					.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = (String) ComponentLookup.adaptationMap.get(key);
				// Each value needs at least one "|": "a|b|c" yields columns a and b and drops c,
				// while a value with no "|" leaves params with one element and throws before any
				// row is written.
				String params[] = value.split("\\|");
				// quotes are doubled so the values stay inside the SQL literals
				sqlSet[loop] = "insert into THEME_APP_ADAPTATION values('" + key.replace("'", "''")
						+ "','" + params[0].replace("'", "''") + "','" + params[1].replace("'", "''") + "')";
				loop++;
			}
			databaseHelper.execSqlBatch(sqlSet);
		} finally {
			if (databaseHelper != null)
				databaseHelper.close();
		}
	}
}
