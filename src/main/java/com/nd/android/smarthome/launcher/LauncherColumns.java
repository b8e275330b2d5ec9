/*
 * Interface adding nothing beyond BaseColumns' standard column names.
 */
package com.nd.android.smarthome.launcher;

import android.provider.BaseColumns;

abstract interface LauncherColumns
extends BaseColumns
{
}
