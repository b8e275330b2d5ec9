/*
 * Runs on the thread that built the group: each message writes wobbleOffsets[animFrame % 20] to
 * AppEnvironment.screenWidth, lets advanceFrame queue the next message, then redraws.
 */
package com.nd.android.smarthome.ui.smartlabels.v2;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smarthome.core2.AppEnvironment;

final class SortHandler extends Handler
{
    private SmartSortViewGroup group;

    SortHandler(SmartSortViewGroup group)
    {
    	this.group = group;
    }

    @Override
    public final void handleMessage(Message message)
    {
        AppEnvironment.screenWidth = SmartSortViewGroup.wobbleOffsets[group.animFrame % SmartSortViewGroup.wobbleOffsets.length];
        group.advanceFrame();
        group.invalidate();
    }
}
